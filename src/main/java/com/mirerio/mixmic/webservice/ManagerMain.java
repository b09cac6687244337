/*
 * Each method calls one home-page endpoint through WebServiceCaller with a URL from
 * WebserviceMethodFactory and returns a status string: "fail" when the body contains "error_msg",
 * cannot be parsed or lacks the expected fields, otherwise "success" or, for the unread count, the
 * number as text. Results go to GlobalData fields or, for welcome ads, to the local ad table
 * through CommonDAO. AuthorizationTask reads GlobalData.curPopo, so GetBubble must succeed first.
 */
package com.mirerio.mixmic.webservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.entity.EntityAD;
import com.mirerio.mixmic.entity.EntityPopo;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页: 广告, 冒泡, 未读消息, 意见反馈
 */
public class ManagerMain {
	/**
	 * 欢迎页广告, 存入本地 mix_ad 表
	 */
	public static String GetWelcomeAd(Context context) {
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetWelcomeAd(), true);
		// A failed request returns "network_error", which does not contain "error_msg"; it then
		// fails JSON parsing below and still ends as "fail".
		if (response.contains("error_msg")) {
			return "fail";
		}
		CommonDAO dao = CommonDAO.getInstance(context);
		// The write connection is opened before the try so the finally block closes it on every
		// path, including the JSON error paths.
		dao.openWrite();
		try {
			Util.LogD("欢迎页广告:" + response);
			JSONArray arrData = new JSONObject(response).getJSONArray("data");
			// Old rows are deleted only after "data" parsed as an array, so a malformed response
			// leaves the previous ads in the table.
			dao.delete(CommonDAO.TABLE_NAME_Ad, null, null);
			// These names serve both as the JSON keys read and the column names written, in the
			// same order; BatchID from EntityAD is not among them.
			String[] fields = { "ADID", "Title", "Type", "Content", "Picture", "OrderNum", "Source", "AddTime" };
			for (int i = 0; i < arrData.length(); i++) {
				JSONObject objAd = arrData.getJSONObject(i);
				String[] values = new String[fields.length];
				for (int j = 0; j < fields.length; j++)
					values[j] = objAd.optString(fields[j], "");
				dao.insert(CommonDAO.TABLE_NAME_Ad, fields, values);
			}
			return "success";
		} catch (Exception err) {
			return "fail";
		} finally {
			dao.close();
		}
	}

	/**
	 * 广告列表 -> GlobalData.listAd
	 * @param adID null:全部
	 */
	public static String GetAdList(Context context, int type, String adID) {
		// A null adID goes through the factory's encoding as an empty adID parameter.
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetAdList(type, adID), true);
		if (response.contains("error_msg")) {
			return "fail";
		}
		try {
			Util.LogD("广告列表:" + response);
			JSONObject obj = new JSONObject(response);
			// Gson fills each EntityAD by field name, so keys absent from an item leave that field
			// at its initial value.
			GlobalData.listAd = new Gson().fromJson(obj.getJSONArray("data").toString(),
					new TypeToken<ArrayList<EntityAD>>() {
					}.getType());
			return "success";
		} catch (Exception err) {
			return "fail";
		}
	}

	/**
	 * 未读消息数
	 */
	public static String GetMessageCountUnRead(Context context) {
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetMessageCountUnRead(), true);
		if (response.contains("error_msg")) {
			return "fail";
		}
		try {
			JSONObject obj = new JSONObject(response);
			// The count comes back as text, e.g. {"data":{"Count":3}} gives "3", so callers must
			// tell a number apart from "fail".
			return obj.getJSONObject("data").getInt("Count") + "";
		} catch (Exception err) {
			return "fail";
		}
	}

	/**
	 * 冒泡 -> GlobalData.curPopo
	 */
	public static String GetBubble(Context context) {
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetBubble(), true);
		if (response.contains("error_msg")) {
			return "fail";
		}
		try {
			Util.LogD("冒泡:" + response);
			JSONObject obj = new JSONObject(response);
			GlobalData.curPopo = new Gson().fromJson(obj.getJSONObject("data").toString(), EntityPopo.class);
			return "success";
		} catch (Exception err) {
			return "fail";
		}
	}

	/**
	 * 冒泡跳转前的授权认证(GlobalData.curPopo)
	 */
	public static String AuthorizationTask(Context context) {
		// Without a stored bubble no request is made.
		if (GlobalData.curPopo == null) {
			return "fail";
		}
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.AuthorizationTask(GlobalData.curPopo.Type, GlobalData.curPopo.Content), true);
		if (response.contains("error_msg")) {
			return "fail";
		}
		try {
			JSONObject obj = new JSONObject(response);
			// Only a "Success" value of true counts; a missing key or false both give "fail".
			return obj.getJSONObject("data").optBoolean("Success", false) ? "success" : "fail";
		} catch (Exception err) {
			return "fail";
		}
	}

	/**
	 * 意见反馈
	 */
	public static String SendSuggest(Context context, String content) {
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.SendSuggest(content), true);
		if (response.contains("error_msg")) {
			return "fail";
		}
		try {
			JSONObject obj = new JSONObject(response);
			return obj.getJSONObject("data").optBoolean("Success", false) ? "success" : "fail";
		} catch (Exception err) {
			return "fail";
		}
	}
}
