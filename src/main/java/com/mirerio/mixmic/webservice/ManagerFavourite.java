/*
 * Wraps the favourites web calls: each method builds a request through WebserviceMethodFactory,
 * sends it with WebServiceCaller, and reduces the JSON reply to the string "success" or "fail".
 * Any reply containing the text "error_msg" counts as failure without being parsed. The delete and
 * add calls only read data.Success. The two list calls build entity objects from the data array:
 * favourites go into the shared GlobalData.listFavouriteObj, and tags go into a list the caller
 * passes in. Every exception during parsing is caught and reported as "fail".
 */
package com.mirerio.mixmic.webservice;

import android.content.Context;

import com.mirerio.mixmic.entity.EntityFavouriteObj;
import com.mirerio.mixmic.entity.EntityFavouriteTag;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagerFavourite {
    
    /**
	 * 删除收藏
	 * @param keyID
	 * @param tagID
	 * @return
	 */
	public static String DeleteFavourite(Context context, String keyID, String tagID)
	{
		String result = "";
		String response = WebServiceCaller.CallWebservice(context, WebserviceMethodFactory.GetDeleteFavourite(keyID ,tagID),true);
		// The check is a plain substring match on the raw reply, so it decides failure before any
		// JSON parsing happens.
		if(response.contains("error_msg"))
		{
			result = "fail";
		}
		else
		{
			try
			{
				Util.LogD("\u0221\ufffd\ufffd\ufffd\u0572\ufffd:"+response);
				JSONObject obj = new JSONObject(response);
				JSONObject objData = obj.getJSONObject("data");
				
				// A missing or non-boolean Success field is read as false, so the call reports
				// "fail" even when the reply parsed.
				boolean isSuccess = objData.optBoolean("Success",false);
				
				if(isSuccess)
				{
					result = "success";
				}else{
					result = "fail";
				}	
			}catch(Exception err)
			{
				result = "fail";
			}
		}
		return result;
	}
	
	
	/**
	 * 获取收藏列表
	 * @param tagID
	 * @param isRefresh
	 * @return
	 */
	public static String GetFavouriteList(Context context, String tagID, boolean isRefresh)
	{
		String result = "";
		String response = WebServiceCaller.CallWebservice(context, WebserviceMethodFactory.GetFavouriteListMethod(tagID),true);
		if(response.contains("error_msg"))
		{
			result = "fail";
		}
		else
		{
			try
			{
				Util.LogD("\ufffd\u0572\ufffd:"+response);
				// A refresh empties the shared list before anything is parsed; otherwise the new
				// page is appended to what is already there. Because clearing comes first, a
				// refreshed reply that then fails to parse leaves the list empty or only partly
				// filled.
				if(isRefresh)
				{
					GlobalData.listFavouriteObj.clear();
				}
				JSONObject obj = new JSONObject(response);
				JSONArray arrData = obj.getJSONArray("data");
				for(int i=0;i<arrData.length();i++)
				{
					JSONObject objData = arrData.getJSONObject(i);
					
					EntityFavouriteObj objItem = new EntityFavouriteObj();
					// Course_Info is optional; when it is absent, no course info is set on the
					// item.
					JSONObject objCourse = objData.optJSONObject("Course_Info");
					if(objCourse != null)
					{
						EntityFavouriteObj.CourseInfo objCourseInfo = objItem.getCourseInfoInstance();
						objCourseInfo.setAddTime(objCourse.optString("AddTime", ""));
						objCourseInfo.setCommentAvgScore(objCourse.optDouble("CommentAvgScore", 0));
						objCourseInfo.setIsLastest(objCourse.optInt("IsLastest",0));
						objCourseInfo.setIsRecommend(objCourse.optInt("IsRecommend",0));
						objCourseInfo.setProgress(objCourse.optInt("Progress",0));
						objCourseInfo.setStudyCount(objCourse.optInt("StudyCount",0));
						objCourseInfo.setSupportMobile(objCourse.optBoolean("SupportMobile",false));
						objItem.setCourseInfo(objCourseInfo);
					}
					
					// Missing top-level fields fall back to empty strings or 0 instead of
					// throwing.
					objItem.setCreateDate(objData.optString("CreateDate",""));
					objItem.setFavoriteID(objData.optString("FavoriteID","")) ;
					objItem.setFavoriteType(objData.optInt("FavoriteType",0));
					objItem.setKeyID(objData.optString("KeyID",""));
					objItem.setPicture(objData.optString("Picture",""));
					objItem.setTitle(objData.optString("Title",""));
					
					// Items are added one at a time, so an exception midway leaves this page's
					// earlier items in the list while the method returns "fail".
					GlobalData.listFavouriteObj.add(objItem);
				}
				
				result = "success";
				
			}catch(Exception err)
			{
				result = "fail";
			}
		}
		return result;
	}
	
	/**
	 * 添加收藏
	 * @param KeyID
	 * @param Title
	 * @param TagID
	 * @param FavoriteType
	 * @return
	 */
	public static String AddFavouriteTag(Context context, String KeyID, String Title, String TagID, int FavoriteType)
	{
		String result = "";
		String response = WebServiceCaller.CallWebservice(context, 
				                  WebserviceMethodFactory.GetAddFavouriteTagMethod(KeyID, Title, TagID, FavoriteType),true);
		if(response.contains("error_msg"))
		{
			result = "fail";
		}
		else
		{
			try
			{
				Util.LogD("\ufffd\ufffd\u04f1\ufffd\u01e9\ufffd\u0431\ufffd:"+response);
				JSONObject obj = new JSONObject(response);
				JSONObject objData = obj.getJSONObject("data");
				
				boolean isSuccess = objData.optBoolean("Success",false);
				
				if(isSuccess)
				{
					result = "success";
				}else{
					result = "fail";
				}	
			}catch(Exception err)
			{
				result = "fail";
			}
		}
		return result;
	}
	
	
	/**
	 * 获取收藏标签夹列表
	 * @param listFavouriteTag 本页数据
	 * @return
	 */
	public static String GetFavouriteTagList(Context context, ArrayList<EntityFavouriteTag> listFavouriteTag)
	{
		String result = "";
		String response = WebServiceCaller.CallWebservice(context, WebserviceMethodFactory.GetFavouriteTagListMethod(),true);
		if(response.contains("error_msg"))
		{
			result = "fail";
		}
		else
		{
			try
			{
				Util.LogD("\ufffd\ufffd\u01e9\ufffd\u0431\ufffd:"+response);
				JSONObject obj = new JSONObject(response);
				JSONArray arrData = obj.getJSONArray("data");
				
				// The caller's list is cleared only after the data array has been read
				// successfully, so a reply without one leaves the list untouched. The list is
				// filled in place, and only the status string is returned.
				listFavouriteTag.clear();
				for(int i=0;i<arrData.length();i++)
				{
					JSONObject objData = arrData.getJSONObject(i);
					EntityFavouriteTag objItem = new EntityFavouriteTag();
					objItem.setTagID(objData.optString("TagID",""));
					objItem.setTagName(objData.optString("TagName", ""));
					
					listFavouriteTag.add(objItem);
				}
				result = "success";
			}catch(Exception err)
			{
				result = "fail";
			}
		}
		return result;
	}
}
