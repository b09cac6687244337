/*
 * Loads the home bulletin list and one bulletin through WebServiceCaller, stores the Gson-parsed
 * result in GlobalData and returns "success" or "fail"; any failure leaves the previous GlobalData
 * value in place.
 */
package com.mirerio.mixmic.webservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirerio.mixmic.entity.EntityBulletin;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 公告
 */
public class ManagerBulletin {
	/**
	 * 首页公告列表 -> GlobalData.listBulletinMain
	 */
	public static String GetBulletinListMain(Context context) {
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetBulletinListMain(), true);
		// An error body is spotted by the "error_msg" substring anywhere in it, before parsing; a
		// "network_error" body passes this check and fails in the JSON parse below.
		if (response.contains("error_msg")) {
			return "fail";
		}
		try {
			Util.LogD("公告列表:" + response);
			JSONObject obj = new JSONObject(response);
			GlobalData.listBulletinMain = new Gson().fromJson(obj.getJSONArray("data").toString(),
					new TypeToken<ArrayList<EntityBulletin>>() {
					}.getType());
			return "success";
		} catch (Exception err) {
			return "fail";
		}
	}

	/**
	 * 公告详细 -> GlobalData.curBulletin
	 */
	public static String GetBulletinInfo(Context context, String bulletinID) {
		String response = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetBulletinInfo(bulletinID), true);
		if (response.contains("error_msg")) {
			return "fail";
		}
		try {
			JSONObject obj = new JSONObject(response);
			// getJSONObject throws when "data" is missing or not an object, which the catch turns
			// into "fail".
			GlobalData.curBulletin = new Gson().fromJson(obj.getJSONObject("data").toString(), EntityBulletin.class);
			return "success";
		} catch (Exception err) {
			return "fail";
		}
	}
}
