/*
 * Runs the account-related web calls: password or SMS-code login, sending the SMS code, score,
 * password recovery and change, avatar upload, version check, push registration, online count and
 * the maintenance page. The login-type calls return "success", a fixed network-error message, or
 * the server's error_msg text, and keep the server's error_code in the static LOGIN_ERROR_CODE. A
 * successful login copies the session and user fields from the reply into GlobalData, then
 * persists them through PrefUtil together with the service URL and stored credentials. The other
 * methods return "success" or "fail" and leave their parsed data in GlobalData fields for callers
 * to read afterwards.
 */
package com.mirerio.mixmic.webservice;

import android.content.Context;

import com.google.gson.Gson;
import com.mirerio.mixmic.entity.EntityOnlineCount;
import com.mirerio.mixmic.entity.EntityVersionInfo;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.HttpUtil;
import com.mirerio.mixmic.util.PrefUtil;
import com.mirerio.mixmic.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerLogin {
    /**
     * Holds the error code from the latest login-type call. It is reset to 0 at the start of each
     * such call and stays 0 when the reply has no error_code.
     */
    public static int LOGIN_ERROR_CODE = 0;
	/**
	 * 登录
	 * 
	 * @return
	 */
	public static String login(Context context) {
		// Reset first so a code left by an earlier failed call is not read as this call's result.
		LOGIN_ERROR_CODE = 0;
		// Uses the CallWebservice overload that takes no Context.
		String response = WebServiceCaller
				.CallWebservice(
						WebserviceMethodFactory.GetLoginMethod(), true);
		String result = "";

		// A network failure is recognised by an exact match on the reply and returns a fixed
		// message instead of "fail". Nothing else in the method runs in that case, including the
		// welcome-ad request.
		if (response.equals("network_error")) {
			result = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		} else {
			// On a server error, the server's own error_msg text becomes the result so callers can
			// show it. If that error reply is not valid JSON, the result stays an empty string.
			if (response.contains("error_msg")) {

				try {
					JSONObject objCommon = new JSONObject(response);

					LOGIN_ERROR_CODE = objCommon.optInt("error_code", 0);
					result = objCommon.optString("error_msg", "");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else
				result = "success";

			// Only a reply without error_msg reaches this parse. getString throws on any missing
			// field, which turns the login into "fail"; GlobalData fields assigned before the
			// missing one keep their new values.
			if (result.equals("success")) {
				try {
					JSONObject obj = new JSONObject(response);

					// sessionid is read from the top level of the reply, beside data, while the
					// user fields come from inside data.
					GlobalData.SessionID = obj.getString("sessionid");

					JSONObject userInfo = obj.getJSONObject("data");
					GlobalData.MemberId = userInfo.getString("MemberID");
					GlobalData.CustomerID = userInfo.getString("CustomerID");
					GlobalData.RealName = userInfo.getString("RealName");
					GlobalData.UserHeadImgUrl = userInfo.getString("HeaderUrl");
					GlobalData.NickName = userInfo.getString("NickName");
					GlobalData.DepartmentName = userInfo
							.getString("DepartmentName");
				} catch (JSONException e) {
					e.printStackTrace();
					result = "fail";
				}
			}
			// Persisting happens only after every field was read. CustomerCode, UserName and Pwd
			// are not taken from this reply, so whatever GlobalData already holds for them is
			// saved. Constant.mContext is used for the preferences rather than the context
			// parameter.
			if (result.equals("success")) {
				// 保存
				PrefUtil.setPref(Constant.mContext, "webservice_url",
						WebServiceCaller.WebServiceURL);
				PrefUtil.setPref(Constant.mContext, "sessionid",
						GlobalData.SessionID);
				PrefUtil.setPref(Constant.mContext, "memberid",
						GlobalData.MemberId);
				PrefUtil.setPref(Constant.mContext, "customerid",
						GlobalData.CustomerID);
				PrefUtil.setPref(Constant.mContext, "nickname",
						GlobalData.NickName);
				PrefUtil.setPref(Constant.mContext, "headimgurl",
						GlobalData.UserHeadImgUrl);
				PrefUtil.setPref(Constant.mContext, "departmentname",
						GlobalData.DepartmentName);
				PrefUtil.setPref(Constant.mContext, "realname",
						GlobalData.RealName);
				PrefUtil.setPref(Constant.mContext, "customercode",
						GlobalData.CustomerCode);
				PrefUtil.setPref(Constant.mContext, "username",
						GlobalData.UserName);
				PrefUtil.setPref(Constant.mContext, "password", GlobalData.Pwd);
			}

			// The welcome ad is requested after every outcome except a network error, whether
			// login succeeded or not.
			ManagerMain.GetWelcomeAd(context);
		}
		
		return result;
	}

	/**
	 * 发送手机验证码
	 * 
	 * @return
	 */
	public static String SendValidateCode(Context context, String tel) {
		// As in login, each call starts from error code 0.
		LOGIN_ERROR_CODE = 0;
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetMobileValidateCodeMethod(tel), true);
		String result = "";

		if (response.equals("network_error")) {
			result = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		} else if (response.contains("error_msg")) {
			try {
				JSONObject objCommon = new JSONObject(response);

				LOGIN_ERROR_CODE = objCommon.optInt("error_code", 0);
				result = objCommon.optString("error_msg", "");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Any reply without error_msg counts as success; its body is only logged.
			result = "fail";
			try {
				Util.LogD("\ufffd\u05bb\ufffd\ufffd\ufffd\u05a4\ufffd\ufffd:" + response);

				result = "success";

			} catch (Exception err) {
				result = "fail";
			}
		}
		return result;
	}

	/**
	 * 验证手机验证码并登录
	 */
	public static String GetMemberLoginByTelVcodeMethod(Context context,
			String tel, String vcode) {
		// Resets the shared error code, as the other login-type calls do.
		LOGIN_ERROR_CODE = 0;
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetMemberLoginByTelVcodeMethod(tel,
						vcode), true);

		String result = "";
		if (response.equals("network_error")) {
			result = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		} else {
			if (response.contains("error_msg")) {
				try {
					JSONObject objCommon = new JSONObject(response);

					LOGIN_ERROR_CODE = objCommon.optInt("error_code", 0);
					result = objCommon.optString("error_msg", "");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else
				result = "success";

			if (result.equals("success")) {
				try {
					JSONObject obj = new JSONObject(response);

					GlobalData.SessionID = obj.getString("sessionid");

					JSONObject userInfo = obj.getJSONObject("data");
					// Unlike login, this reply also carries the account name and password, which
					// are stored in GlobalData and saved below.
					GlobalData.UserName = userInfo.getString("UserAccount");
					GlobalData.Pwd = userInfo.getString("Password");
					GlobalData.MemberId = userInfo.getString("MemberID");
					GlobalData.CustomerID = userInfo.getString("CustomerID");
					GlobalData.RealName = userInfo.getString("RealName");
					GlobalData.UserHeadImgUrl = userInfo.getString("HeaderUrl");
					GlobalData.NickName = userInfo.getString("NickName");
					GlobalData.DepartmentName = userInfo
							.getString("DepartmentName");
				} catch (JSONException e) {
					e.printStackTrace();
					result = "fail";
				}
			}
			if (result.equals("success")) {
				// 保存
				PrefUtil.setPref(Constant.mContext, "webservice_url",
						WebServiceCaller.WebServiceURL);
				PrefUtil.setPref(Constant.mContext, "sessionid",
						GlobalData.SessionID);
				PrefUtil.setPref(Constant.mContext, "memberid",
						GlobalData.MemberId);
				PrefUtil.setPref(Constant.mContext, "customerid",
						GlobalData.CustomerID);
				PrefUtil.setPref(Constant.mContext, "nickname",
						GlobalData.NickName);
				PrefUtil.setPref(Constant.mContext, "headimgurl",
						GlobalData.UserHeadImgUrl);
				PrefUtil.setPref(Constant.mContext, "departmentname",
						GlobalData.DepartmentName);
				PrefUtil.setPref(Constant.mContext, "realname",
						GlobalData.RealName);
				PrefUtil.setPref(Constant.mContext, "customercode",
						GlobalData.CustomerCode);
				PrefUtil.setPref(Constant.mContext, "username",
						GlobalData.UserName);
				PrefUtil.setPref(Constant.mContext, "password", GlobalData.Pwd);
			}

			// As in login, the welcome ad is requested whatever the outcome, except on a network
			// error.
			ManagerMain.GetWelcomeAd(context);
		}
		
		return result;
	}

	/**
	 * 获取登录用户积分
	 * 
	 * @return
	 */
	public static String GetMemberScoreMethod(Context context) {
		String result = "";
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetMemberScoreMethod(), true);
		if (response.contains("error_msg")) {
			result = "fail";
		} else {
			try {
				Util.LogD("\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd:" + response);
				JSONObject obj = new JSONObject(response);
				JSONObject objData = obj.getJSONObject("data");

				// getString throws if either score is missing, so a partial reply gives "fail",
				// possibly after YearScore was already updated.
				GlobalData.YearScore = objData.getString("YearScore");
				GlobalData.TotalScore = objData.getString("TotalScore");

				result = "success";
			} catch (Exception err) {
				result = "fail";
			}
		}
		
		return result;
	}

	/**
	 * 邮件找回密码
	 */
	public static String FindPassword(Context context, String userAccount) {
		String result = "";
		// Defaults are written before the call, so after a failure callers read Result 4 and an
		// empty email instead of values from an earlier request.
		GlobalData.findPwdResult = 4;
		GlobalData.findPwdEmail = "";
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetFindPassword(userAccount), true);
		if (response.contains("error_msg")) {
			result = "fail";
		} else {
			try {
				Util.LogD("FindPassword:" + response);
				JSONObject obj = new JSONObject(response);
				JSONObject objData = obj.getJSONObject("data");

				// A missing Result also falls back to 4, matching the default set above.
				GlobalData.findPwdResult = objData.optInt("Result", 4);
				GlobalData.findPwdEmail = objData.optString("Email", "");
				result = "success";
			} catch (Exception err) {
				result = "fail";
			}
		}
		return result;
	}

	/**
	 * 获取最新版本信息
	 * 
	 * @return
	 */
	public static String GetNewVersionInfo(Context context) {
		String result = "";
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetVersionInfo(), true);
		if (response.contains("error_msg")) {
			result = "fail";
		} else {
			try {
				Util.LogD("\ufffd\u6c7e\ufffd\ufffd\u03e2:" + response);
				JSONObject obj = new JSONObject(response);

				Gson json = new Gson();
				// The data field is read as text and mapped by Gson onto EntityVersionInfo,
				// replacing the stored version info.
				GlobalData.objLatestVersionInfo = json.fromJson(
						obj.optString("data", ""), EntityVersionInfo.class);

				result = "success";
			} catch (Exception err) {
				result = "fail";
			}
		}
		return result;
	}

	/**
	 * 注册推送通道
	 * 
	 * @param userID
	 * @param channelID
	 * @param isLogin
	 * @return
	 */
	public static String RegistPushInfo(Context context, String userID,
			String channelID, String isLogin) {
		String result = "";
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetRegisterPush(userID, channelID,
						isLogin), true);
		if (response.contains("error_msg")) {
			result = "fail";
		} else {
			try {
				Util.LogD("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0375\u0138\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2:" + response);
				JSONObject obj = new JSONObject(response);
				JSONObject objData = obj.getJSONObject("data");

				// Only data.Success decides the result; a missing value counts as false.
				boolean isSuccess = objData.optBoolean("Success", false);

				if (isSuccess) {
					result = "success";
				} else {
					result = "fail";
				}

			} catch (Exception err) {
				result = "fail";
			}
		}
		return result;
	}

	/**
	 * 获取最近在线人数
	 * 
	 * @return
	 */
	public static String GetOnlineCount(Context context) {
		String result = "";
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetOnlineCount(), true);
		if (response.contains("error_msg")) {
			result = "fail";
		} else {
			try {
				Util.LogD("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:" + response);
				JSONObject obj = new JSONObject(response);

				Gson json = new Gson();
				// The data text is mapped onto EntityOnlineCount and replaces the stored count; a
				// parse error is printed and reported as "fail".
				GlobalData.curOnlineCount = json.fromJson(
						obj.optString("data", ""), EntityOnlineCount.class);

				result = "success";
			} catch (Exception err) {
				err.printStackTrace();
				result = "fail";
			}
		}
		return result;
	}

	/**
	 * 修改密码
	 * 
	 * @param newPassword
	 * @param srcPassword
	 * @return
	 */
	public static String ChangePassword(Context context, String newPassword,
			String srcPassword) {
		String result = "";
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetUpdatePassword(newPassword,
						srcPassword), true);
		if (response.contains("error_msg")) {
			result = "fail";
		} else {
			try {
				Util.LogD("\ufffd\u07b8\ufffd\ufffd\ufffd\ufffd\ufffd:" + response);
				JSONObject obj = new JSONObject(response);
				JSONObject objData = obj.getJSONObject("data");

				// As with the other write calls, only data.Success decides the result.
				boolean isSuccess = objData.optBoolean("Success", false);

				if (isSuccess) {
					result = "success";
				} else {
					result = "fail";
				}

			} catch (Exception err) {
				result = "fail";
			}
		}
		return result;
	}

	/**
	 * 更换头像
	 */
	public static String ModifyHeader(Context context,
			HashMap<String, String> params)
	{
		String result = "";
		// Sent as a POST with the caller's params map. Unlike the other methods, the reply is
		// logged before the error check.
		String response = WebServiceCaller.CallWebservicePost(context,
				WebserviceMethodFactory.GetUrlModifyHeader(), params);
		Util.LogD("\ufffd\ufffd\u0377\ufffd\ufffd:" + response);
		if (response.contains("error_msg")) {
			result = "fail";
		} else {
			try {
				JSONObject obj = new JSONObject(response);
				JSONObject objData = obj.getJSONObject("data");

				boolean isSuccess = objData.optBoolean("Success", false);

				if (isSuccess) {
					result = "success";
				} else {
					result = "fail";
				}

			} catch (Exception err) {
				result = "fail";
			}
		}
		return result;
	}


	/**
	 * 获取APP维护信息(直接获取url地址)
	 * 
	 * @return
	 */
	public static String GetAppMaintain(Context context) {

		// Returns the raw page content from HttpUtil, with no error check or parsing.
		return HttpUtil.getWebContent(WebserviceMethodFactory
				.GetAPPMaintain());
	}
}
