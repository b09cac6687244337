/*
 * Stores and reads app settings in one private SharedPreferences file named by STUDY_FILE, under
 * the string keys declared below. The typed getPref and setPref overloads open that file on each
 * call. The first-use checks use them as read-then-mark flags. InitPreferences copies the stored
 * login and server values into GlobalData and WebServiceCaller statics, so Constant.mContext must
 * be set before it runs.
 */
package com.mirerio.mixmic.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirerio.mixmic.webservice.WebServiceCaller;

public class PrefUtil {
	
	public final static String STUDY_FILE = "com.mirerio.mixmic.info";
	
	public final static String TEST_FILE = "test";	
	public final static String CHANGE_SERVICE="changeMsgService";
	public final static String PRE_SESSION_ID="sessionid";
	public final static String PRE_MEMBER_ID="memberid";
	public final static String PRE_CUSTOMERCODE="customercode";
	public final static String PRE_USERNAME="username";
	public final static String PRE_CUSTOMER_ID="customerid";
	public final static String PRE_USERHEADIMGURL="headimgurl";
	public final static String PRE_NICKNAME="nickname";
	public final static String PRE_REALNAME="realname";
	public final static String PRE_DEPARTMENT_NAME="departmentname";
	public final static String PRE_YEARSCORE="yearscore";
	public final static String PRE_TOTALSCORE="totalscore";	
	public final static String PRE_PASSWORD ="password";	
	public final static String PRE_ISFIRST_LOGIN="isfirstlogin";
	public final static String PRE_ISFIRST_USE_EXAM="isfirstuseexam";
	public final static String PRE_MSG_REMIND="msg_remind";
	public final static String PRE_PRIVATE_POLICY="private_policy";
	public final static String PRE_WEBSERVICE_URL="webservice_url";
	public final static String PRE_WEBSERVICE_NAMESPACE="webservice_namespace";
	public final static String PRE_ASHX_URL="ashx_url";
	public final static String SYSTEM_CONFIG="system_config";
	
	
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(STUDY_FILE, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}
	/**
	 * Each write uses commit, which saves synchronously before returning; its success result is
	 * ignored.
	 */
	public static void setPref(Context context,String key,int value){
		SharedPreferences.Editor edit = getEditor(context);
		edit.putInt(key, value);
		edit.commit();
	}
	public static void setPref(Context context,String key,String value){
		SharedPreferences.Editor edit = getEditor(context);
		edit.putString(key, value);
		edit.commit();
	}
	/**
	 * Returns defaultKey when the key is absent; despite its name, that parameter is the fallback
	 * value, not a key.
	 */
	public static int getPref(Context context,String key,int defaultKey){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getInt(key, defaultKey);
	}
	public static String getPref(Context context,String key,String defaultKey){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(key, defaultKey);
	}
	
	/**
	 * 是否第一次使用本系统
	 */
	public static boolean isFirstUseSystem(Context context)
	{
		boolean lb_Return = true;
		int li_Return=0;
		try
		{
			// A missing key reads as 0, so 0 means never marked. If a value of another type is
			// stored under this key, getInt throws ClassCastException; the empty catch then leaves
			// li_Return at 0, so the method reports true.
			li_Return = getPref(context, PRE_ISFIRST_LOGIN, 0);
			if(li_Return!=1)
			{
				// The first call returns true and stores 1; every later call reads 1, writes
				// nothing and returns false.
				setPref(context, PRE_ISFIRST_LOGIN, 1);
			}
		}catch(Exception e){}
		lb_Return = li_Return == 0;
		return lb_Return;
	}
	
	/**
	 * Works like isFirstUseSystem on its own flag, but stores 1 only when isSaveFlag is true, so
	 * passing false checks the flag without consuming it.
	 */
	public static boolean isFirstUseExam(Context context,boolean isSaveFlag){  //true，改变标志值
		boolean lb_Return = true;
		int li_Return=0;
		try
		{
			li_Return = getPref(context, PRE_ISFIRST_USE_EXAM, 0);
			if(li_Return!=1 && isSaveFlag)
			{
				setPref(context, PRE_ISFIRST_USE_EXAM, 1);
			}
		}catch(Exception e){}
		lb_Return = li_Return == 0;
		return lb_Return;
	}
	public static void InitPreferences(){
		GlobalData.CustomerID=getPref(Constant.mContext,PRE_CUSTOMER_ID,"");
		GlobalData.SessionID=getPref(Constant.mContext,PRE_SESSION_ID,"");
		GlobalData.MemberId=getPref(Constant.mContext,PRE_MEMBER_ID,"");
		GlobalData.CustomerCode=getPref(Constant.mContext,PRE_CUSTOMERCODE,"");
		GlobalData.UserName=getPref(Constant.mContext,PRE_USERNAME,"");
		GlobalData.NickName=getPref(Constant.mContext,PRE_NICKNAME,"");
		GlobalData.RealName=getPref(Constant.mContext,PRE_REALNAME,"");	
		GlobalData.DepartmentName=getPref(Constant.mContext,PRE_DEPARTMENT_NAME,"");	
		GlobalData.UserHeadImgUrl=getPref(Constant.mContext,PRE_USERHEADIMGURL,"");
		GlobalData.Pwd=getPref(Constant.mContext,PRE_PASSWORD,"");
		// Stored as a string and defaulting to "true", so reminders stay on until the stored
		// string is anything other than "true".
		GlobalData.Msg_Remind=getPref(Constant.mContext,PRE_MSG_REMIND,"true").equals("true");
		// Falls back to ConfigUtil.WebServiceURL when no URL has been saved.
		WebServiceCaller.WebServiceURL=getPref(Constant.mContext,PRE_WEBSERVICE_URL,ConfigUtil.WebServiceURL);	
	}
}
