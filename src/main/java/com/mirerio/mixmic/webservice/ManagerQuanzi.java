/*
 * Calls the forum web services and keeps their results in shared GlobalData state, reporting the
 * outcome as the string "success" or "fail" instead of throwing. login_quanzi reads "access_token"
 * from the SSO response into GlobalData.token_quanzi. getTopic and TopicRateControl post with the
 * headers from GlobalData.GetQuanZiHeaderInfo(). getTopic either replaces or extends
 * GlobalData.listQuanZiTopic, which is read by whatever displays topics.
 */
package com.mirerio.mixmic.webservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirerio.mixmic.entity.EntityQuanZiTopic;
import com.mirerio.mixmic.util.DateUtil;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerQuanzi {
	public static String login_quanzi(Context context) {
		String result = WebServiceCaller.CallWebservice(
				WebserviceMethodFactory.GetSSOAuth_QuanZi(), true);

		// The response carries the access token, so it is not written to the log
		Util.LogD("\u0226\ufffd\u04f5\ufffd\u00bc:");

		try {
			JSONObject responseJSONobj = new JSONObject(result);
			// A well-formed reply without an "access_token" key also throws JSONException, so the
			// stored token is kept and "fail" is returned.
			GlobalData.token_quanzi = responseJSONobj.getString("access_token");

			return "success";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "fail";
	}

	public static String getTopic(Context context,boolean isRefresh) {
		String result = WebServiceCaller.CallWebservicePost(context,WebserviceMethodFactory.GetForumTopicList_json(),
				null,GlobalData.GetQuanZiHeaderInfo());

		Util.LogD("\u0226\ufffd\u04fb\ufffd\ufffd\ufffd:" + result);

		try {
			// Parsing as an array first means a reply that is not a JSON array throws here and
			// returns "fail" before the shared list is touched.
			JSONArray topics = new JSONArray(result);
			Gson gson = new Gson();
			// Server dates arrive as "/Date(millis)/" and are converted to display strings
			if(isRefresh){
				GlobalData.listQuanZiTopic.clear();
				GlobalData.listQuanZiTopic = gson.fromJson(result,
						new TypeToken<ArrayList<EntityQuanZiTopic>>() {
						}.getType());
				
				for(int i = 0;i < GlobalData.listQuanZiTopic.size(); i++){
					// For example "/Date(1500000000000)/" is reduced to "1500000000000", parsed
					// with Long.valueOf and wrapped in a Date for DateUtil.getStringDate. Text in
					// any other form makes Long.valueOf throw NumberFormatException, which the
					// JSONException handler does not catch.
					GlobalData.listQuanZiTopic.get(i).setLastPostDateTime(DateUtil.getStringDate(new Date(Long.valueOf(GlobalData.listQuanZiTopic.get(i).LastPostDateTime.replace("/Date(", "").replace(")/", "")))));
					GlobalData.listQuanZiTopic.get(i).setPostDateTime(DateUtil.getStringDate(new Date(Long.valueOf(GlobalData.listQuanZiTopic.get(i).PostDateTime.replace("/Date(", "").replace(")/", "")))));
				}
			}else{

				// Each element is deserialized on its own from its JSON text, so every appended
				// topic has its two dates converted before it joins the list.
				for(int i = 0;i < topics.length();i ++){
					EntityQuanZiTopic topic = gson.fromJson(topics.getString(i), EntityQuanZiTopic.class);
					topic.setLastPostDateTime(DateUtil.getStringDate(new Date(Long.valueOf(topic.LastPostDateTime.replace("/Date(", "").replace(")/", "")))));
					topic.setPostDateTime(DateUtil.getStringDate(new Date(Long.valueOf(topic.PostDateTime.replace("/Date(", "").replace(")/", "")))));
					GlobalData.listQuanZiTopic.add(topic);
				}
			}

			System.gc();

			return "success";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "fail";
	}
	
	public static String TopicRateControl(Context context,String postID,String IconID,boolean doRate){
		String result = "";
		// doRate true posts a rating with the chosen icon for the post, while false asks the
		// service to remove the rating for that post, so the icon is ignored.
		if(doRate){
			result = WebServiceCaller.CallWebservicePost(context,WebserviceMethodFactory.QuanZiTopicRate(postID,IconID),
					null,GlobalData.GetQuanZiHeaderInfo());
		}else{
			result = WebServiceCaller.CallWebservicePost(context,WebserviceMethodFactory.QuanZiDelTopicRate(postID),
					null,GlobalData.GetQuanZiHeaderInfo());
		}
			
		
		
		Util.LogD("\u0226\ufffd\u04f5\ufffd\ufffd\ufffd:" + result);
		
		// Only a body that is exactly "true" counts as success; any other text, including an error
		// message, yields "fail".
		if(result.equals("true")){
			return "success";
		}else{
			return "fail";
		}
	}
	
}
