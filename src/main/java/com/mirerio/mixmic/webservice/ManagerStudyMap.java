/*
 * Fetches study-plan and study-map data from web services and stores the parsed results in fields
 * of GlobalData, which other code reads after a "success" result. Every method follows the same
 * path: call the service, treat a reply containing "error_msg" as failure, parse the reply's
 * "data" member with Gson, and replace the matching GlobalData field. Exceptions are swallowed, so
 * "fail" covers service errors, malformed JSON and missing keys alike. Several lists are cleared
 * before parsing, so a failure after that point can leave them empty or, for step info, partly
 * filled.
 */
package com.mirerio.mixmic.webservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirerio.mixmic.entity.EntityMapInfo;
import com.mirerio.mixmic.entity.EntityMapStepDeatilInfo;
import com.mirerio.mixmic.entity.EntityMapStepInfo;
import com.mirerio.mixmic.entity.EntityMapStepInfoCondition;
import com.mirerio.mixmic.entity.EntityMapTrainInfo;
import com.mirerio.mixmic.entity.EntityStudyMap;
import com.mirerio.mixmic.entity.EntityStudyMapGrant;
import com.mirerio.mixmic.entity.EntityStudyPlan2017;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagerStudyMap {
	/**
	 * Uses the same service call and arguments as GetStudyMapList2017 but stores the result in
	 * listStudyMapIndex2017, so the two lists are filled independently.
	 */
	public static String GetStudyMapListIndex2017(Context context, int userID, int planType, int appBackType) {
		String result = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetStudyPlan(userID, planType, appBackType), true);
		// The check is a plain substring test on the raw reply, so "error_msg" appearing anywhere
		// in the text skips parsing and returns "fail".
		if (result.contains("error_msg")) {
		} else {
			try {
				Util.LogD("\u0467\u03f0\ufffd\ufffd\u037c\ufffd\u0431\ufffd:" + result);
				JSONObject paresjson = new JSONObject(result);
				Gson gson = new Gson();

				// Clearing happens before parsing, so if "data" is missing or cannot be parsed the
				// exception leaves this list empty rather than holding its old contents.
				GlobalData.listStudyMapIndex2017.clear();
				GlobalData.listStudyMapIndex2017 = gson.fromJson(paresjson.getString("data"),
						new TypeToken<ArrayList<EntityStudyPlan2017>>() {
						}.getType());
				System.gc();
				return "success";
			} catch (Exception ex) {
			}
		}
		return "fail";
	}
	
	public static String GetStudyMapList2017(Context context, int userID, int planType, int appBackType) {
		String result = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetStudyPlan(userID, planType, appBackType), true);
		if (result.contains("error_msg")) {
		} else {
			try {
				Util.LogD("\u0467\u03f0\ufffd\ufffd\u037c\ufffd\u0431\ufffd:" + result);
				JSONObject paresjson = new JSONObject(result);
				Gson gson = new Gson();

				GlobalData.listStudyMap2017.clear();
				GlobalData.listStudyMap2017 = gson.fromJson(paresjson.getString("data"),
						new TypeToken<ArrayList<EntityStudyPlan2017>>() {
						}.getType());
				System.gc();
				return "success";
			} catch (Exception ex) {
			}
		}
		return "fail";
	}

	public static String GetStudyMapList(Context context) {
		String result = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetStudyMapList(), true);
		if (result.contains("error_msg")) {
		} else {
			try {
				Util.LogD("\u0467\u03f0\ufffd\ufffd\u037c\ufffd\u0431\ufffd:" + result);
				JSONObject paresjson = new JSONObject(result);
				Gson gson = new Gson();

				// The old list is emptied and then replaced by the new list object Gson returns,
				// so holders of the previous list reference see it empty.
				GlobalData.listStudyMap.clear();
				GlobalData.listStudyMap = gson.fromJson(paresjson.getString("data"),
						new TypeToken<ArrayList<EntityStudyMap>>() {
						}.getType());
				System.gc();
				return "success";
			} catch (Exception ex) {
			}
		}
		return "fail";
	}

	public static String GetStudyMapAuthSelfList(Context context, String BatchID) {
		String result = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetStudyMapAuthSelfList(BatchID), true);
		if (result.contains("error_msg")) {
		} else {
			try {
				Util.LogD("\ufffd\ufffd\u0228\ufffd\ufffd\ufffd\u0536\ufffd\ufffd\ufffd\ufffd\u0431\ufffd:" + result);
				JSONObject paresjson = new JSONObject(result);
				Gson gson = new Gson();

				GlobalData.listStudyMapAuthSelf.clear();
				GlobalData.listStudyMapAuthSelf = gson.fromJson(paresjson.getString("data"),
						new TypeToken<ArrayList<EntityStudyMapGrant>>() {
						}.getType());
				System.gc();
				return "success";
			} catch (Exception ex) {
			}
		}
		return "fail";
	}

	public static String GetStudyMapInfo(Context context, String PlanID, String BatchID) {
		String result = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetStudyMapInfo(PlanID, BatchID), true);
		if (result.contains("error_msg")) {
		} else {
			try {
				Util.LogD("\u0467\u03f0\ufffd\ufffd\u037c\ufffd\ufffd\ufffd\ufffd:" + result);
				JSONObject paresjson = new JSONObject(result);
				Gson gson = new Gson();

				// Unlike the list methods nothing is cleared here; on failure curMapInfo keeps the
				// value from the previous successful call.
				GlobalData.curMapInfo = gson.fromJson(paresjson.getString("data"), EntityMapInfo.class);
				System.gc();
				return "success";
			} catch (Exception ex) {
			}
		}
		return "fail";
	}

	public static String GetStudyMapStepInfo(Context context, String PlanID, String BatchID) {
		String result = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetStudyMapStepInfo(PlanID, BatchID), true);
		if (result.contains("error_msg")) {
		} else {
			try {
				Util.LogD("\u0467\u03f0\ufffd\ufffd\u037c\ufffd\u05f6\ufffd\ufffd\ufffd\ufffd\ufffd:" + result);
				JSONArray steps = new JSONObject(result).getJSONArray("data");
				Gson gson = new Gson();

				// Steps are appended one at a time after this clear, so an exception on a later
				// element leaves the earlier steps in the list while the method returns "fail".
				GlobalData.listStudyMapStepInfo.clear();

				for (int i = 0; i < steps.length(); i++) {
					// Each element is deserialized twice: once whole into the step object, then
					// its nested arrays are parsed again with explicit element types and assigned
					// over the step's list fields.
					EntityMapStepInfo stepinfo = gson.fromJson(steps.optString(i), EntityMapStepInfo.class);
					// optString yields the nested value as text whether it is a JSON array or a
					// string holding one; a missing key falls back to "[]", giving an empty list
					// instead of null.
					stepinfo.listDetail = gson.fromJson(steps.getJSONObject(i).optString("Member_StepDetail", "[]"),
							new TypeToken<ArrayList<EntityMapStepDeatilInfo>>() {
							}.getType());
					stepinfo.listOpenCondition = gson.fromJson(
							steps.getJSONObject(i).optString("OpenCondition", "[]"),
							new TypeToken<ArrayList<EntityMapStepInfoCondition>>() {
							}.getType());
					stepinfo.listCompletedCondition = gson.fromJson(
							steps.getJSONObject(i).optString("CompletedCondition", "[]"),
							new TypeToken<ArrayList<EntityMapStepInfoCondition>>() {
							}.getType());
					GlobalData.listStudyMapStepInfo.add(stepinfo);
				}

				System.gc();
				return "success";
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return "fail";
	}

	public static String GetStudyMapTrainInfo(Context context, String BatchID) {
		String result = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetStudyMapTrainInfo(BatchID), true);
		if (result.contains("error_msg")) {
		} else {
			try {
				Util.LogD("\u0467\u03f0\ufffd\ufffd\u037c\ufffd\ufffd\u0475\ufffd\u01bb\ufffd\ufffd\ufffd\ufffd\ufffd:" + result);
				JSONObject paresjson = new JSONObject(result);
				Gson gson = new Gson();

				// curTrainInfo is assigned before its detail list is parsed; if "data" is not a
				// JSON object, getJSONObject throws after this assignment and the method returns
				// "fail" with the new object already stored.
				GlobalData.curTrainInfo = gson.fromJson(paresjson.optString("data"), EntityMapTrainInfo.class);
				// Member_PlanDetail is parsed separately with an explicit element type and
				// overwrites whatever listDetail the first deserialization produced; a missing key
				// gives an empty list.
				GlobalData.curTrainInfo.listDetail = gson.fromJson(
						paresjson.getJSONObject("data").optString("Member_PlanDetail", "[]"),
						new TypeToken<ArrayList<EntityMapStepDeatilInfo>>() {
						}.getType());
				System.gc();
				return "success";
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return "fail";
	}
}
