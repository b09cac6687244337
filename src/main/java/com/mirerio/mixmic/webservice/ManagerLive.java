/*
 * Fetches live-broadcast data and stores it in shared GlobalData fields rather than returning it;
 * each method returns only "success" or "fail". Replies containing "error_msg" fail at once, and
 * parsing errors are caught and turned into "fail". GetLiveList and GetLiveInfo map JSON onto
 * EntityLive with Gson. The two join checks both write the same flag, GlobalData.isLiveCanJoin, so
 * whichever ran last decides its value.
 */
package com.mirerio.mixmic.webservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirerio.mixmic.entity.EntityLive;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagerLive {
    /**
	 * 直播列表
	 * @param isRefresh true:刷新 false:加载下一页
	 * @return
	 */
	public static String GetLiveList(Context context, boolean isRefresh, String keyword)
	{
		String result = "";
		String response = WebServiceCaller.CallWebservice(context, WebserviceMethodFactory.GetLiveListMethod(keyword),true);
		if(response.contains("error_msg"))
		{
			result = "fail";
		}
		else
		{
			try
			{
				Util.LogD("\u05b1\ufffd\ufffd\ufffd\u0431\ufffd:"+response);
				JSONObject obj = new JSONObject(response);
				JSONArray arrData = obj.getJSONArray("data");
				Gson json = new Gson();
				
				// Loading the next page parses each array element separately and appends it to the
				// shared list.
				if(!isRefresh)
				{   
					for(int i=0;i<arrData.length();i++)
					{
						EntityLive objItem = json.fromJson(arrData.getString(i), EntityLive.class);
						GlobalData.listLive.add(objItem);
					}
				}
				else
				{
					// A refresh clears the current list object, so any code still holding that
					// reference sees it empty. GlobalData.listLive is then replaced by a new list
					// parsed from the whole data array.
					GlobalData.listLive.clear();

					GlobalData.listLive = json.fromJson(obj.getString("data"), new TypeToken<ArrayList<EntityLive>>(){}.getType());
				}
				System.gc();
				result = "success";
				
			}catch(Exception err)
			{
				result = "fail";
			}
		}
		return result;
	}
	
	/**
	 * 获取直播信息
	 * @param liveID
	 * @return
	 */
	public static String GetLiveInfo(Context context, String liveID)
	{
		String result = "";
		String response = WebServiceCaller.CallWebservice(context, WebserviceMethodFactory.GetLiveInfo(liveID),true);
		if(response.contains("error_msg"))
		{
			result = "fail";
		}
		else
		{
			try
			{
				Util.LogD("\u05b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:"+response);
				JSONObject obj = new JSONObject(response);
				JSONObject objData = obj.getJSONObject("data");
				
				// The data object is turned back into text so Gson can map it onto EntityLive; the
				// result replaces the current live entry.
				GlobalData.curEntityLive = new Gson().fromJson(objData.toString(), EntityLive.class);
				
				result = "success";
				
			}catch(Exception err)
			{
				result = "fail";
			}
		}
		return result;
	}
	
	/**
	 * 直播是否可以加入
	 * @param liveID
	 * @return
	 */
	public static String GetLiveCanJoin(Context context, String liveID)
	{
		String result = "";
		String response = WebServiceCaller.CallWebservice(context, WebserviceMethodFactory.GetLiveCanJoin(liveID),true);
		if(response.contains("error_msg"))
		{
			result = "fail";
		}
		else
		{
			try
			{
				Util.LogD("\u05b1\ufffd\ufffdcanjoin:"+response);
				JSONObject obj = new JSONObject(response);
				JSONObject objData = obj.getJSONObject("data");
				
				// optBoolean without a default yields false when CanJoin is missing or not a
				// boolean.
				GlobalData.isLiveCanJoin = objData.optBoolean("CanJoin");
				result = "success";
				
			}catch(Exception err)
			{
				result = "fail";
			}
		}
		return result;
	}
	
	/**
	 * 直播是否可以加入(会员)
	 * @param liveID
	 * @return
	 */
	public static String GetLiveMemberJoin(Context context, String liveID)
	{
		String result = "";
		String response = WebServiceCaller.CallWebservice(context, WebserviceMethodFactory.GetLiveMemberJoin(liveID),true);
		if(response.contains("error_msg"))
		{
			result = "fail";
		}
		else
		{
			try
			{
				Util.LogD("\u05b1\ufffd\ufffdmemberjoin:"+response);
				JSONObject obj = new JSONObject(response);
				JSONObject objData = obj.getJSONObject("data");
				
				// This writes the same flag as GetLiveCanJoin, so callers must read it right after
				// the call they care about.
				GlobalData.isLiveCanJoin = objData.optBoolean("CanJoin");
				result = "success";
				
			}catch(Exception err)
			{
				result = "fail";
			}
		}
		return result;
	}
}
