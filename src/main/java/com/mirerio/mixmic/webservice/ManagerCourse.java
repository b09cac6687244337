/*
 * Fetches course-center data from a web service, turns the JSON replies into entities, and hands
 * the results back in one of three ways: through a list the caller passes in, through static lists
 * and fields on GlobalData, or through local tables written via CommonDAO. Each web-service method
 * builds its URL with WebserviceMethodFactory and calls WebServiceCaller. It treats any reply
 * containing "error_msg" as a failure and otherwise reads the "data" member, returning the string
 * "success" or "fail". Methods that cache rows open the DAO for writing before their loop and
 * insert or update one row per entity, keyed by its id. GetCourseCatlog also resets and raises the
 * shared WebserviceMethodFactory.CourseCatalogLevel.
 */
package com.mirerio.mixmic.webservice;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.entity.EntityCourseCatalog;
import com.mirerio.mixmic.entity.EntityCourseComment;
import com.mirerio.mixmic.entity.EntityCourseCommentInfo;
import com.mirerio.mixmic.entity.EntityCourseNew;
import com.mirerio.mixmic.entity.EntityCourseResource;
import com.mirerio.mixmic.entity.EntityCourseScore;
import com.mirerio.mixmic.entity.EntityCourseSection;
import com.mirerio.mixmic.entity.EntitySubscribe;
import com.mirerio.mixmic.util.FileUtil;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * @describe 课程中心
 */
public class ManagerCourse {
	//课程提交
	public static String SectionCommit(Context context,String courseId,HashMap<String,String> params) {

		// The same params map supplies the "SectionStudyRecord" value for the URL and is also sent
		// as the POST body.
		String url= WebserviceMethodFactory.GetUrlAddStudyRecord(courseId,params.get("SectionStudyRecord"));
		String json=WebServiceCaller.CallWebservicePost(context, url,params);
		// The error test is a substring match on the raw reply, so "error_msg" anywhere in the
		// text counts as failure before any parsing.
		if (json.contains("error_msg")) {
			return "fail";
		}else{
				try {
					Util.LogD("\ufffd\u1f7b\u0467\u03f0\ufffd\ufffd\u00bc:" + json);

					JSONObject jsonObj = new JSONObject(json);
					JSONObject obj = jsonObj.getJSONObject("data");
					// Returns "success" only when data.Success is the boolean true. A missing key,
					// a "data" that is not an object, or text that is not JSON all give "fail".
					return obj.optBoolean("Success", false)?"success":"fail";
				} catch (Exception e) {
					return "fail";
				}
		}
	}
	/**
	 * Fills the caller's list with the course's resources and mirrors each one into the
	 * course_resource table, matching rows by ResourceID.
	 */
	public static String GetCourseResource(Context context,
			String courseID,ArrayList<EntityCourseResource> listCourseResource) {
		String json = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetCourseResourceMethod(courseID), true);
		if (json.contains("error_msg")) {
			return "fail";
		} else {
			// The DAO is opened once, before the loop, and the outer finally closes it on every
			// return path, including when parsing fails.
			CommonDAO dao=CommonDAO.getInstance(context);
			dao.openWrite();
			try {
				Util.LogD("\ufffd\u03b3\ufffd\ufffd\ufffd\ufffd\ufffd:" + json);
				
				JSONObject jsonObj = new JSONObject(json);
				JSONArray _arry = jsonObj.getJSONArray("data");
				EntityCourseResource cr;
				// The list is cleared only after the reply has parsed and a "data" array was
				// found, so a malformed reply leaves the earlier contents untouched.
				listCourseResource.clear();

				for (int i = 0; i < _arry.length(); i++) {
					JSONObject _obj = _arry.getJSONObject(i);
					cr = new EntityCourseResource();

					// Missing fields fall back to false, "" or 0 rather than throwing, so a sparse
					// element still yields an entity.
					cr.setCanDownload(_obj.optBoolean("CanDownload", false));
					cr.setExtension(_obj.optString("Extension", ""));
					cr.setFileUrl(_obj.optString("FileUrl", ""));
					cr.setResourceID(_obj.optString("ResourceID", ""));
					cr.setResourceName(_obj.optString("ResourceName", ""));
					cr.setResourceSize(_obj.optInt("ResourceSize", 0));

					// The entity joins the list before the database step, so a failed row write
					// still leaves it in the returned list.
					listCourseResource.add(cr);
					
					try {
						// Every value is stored as a String, because the DAO takes String arrays:
						// booleans become "1"/"0" and ints are concatenated, so a ResourceSize of
						// 2048 becomes "2048".
						HashMap<String,Object> mapItem=new HashMap<String,Object>();
						mapItem.put("CourseID", courseID);
						mapItem.put("CanDownload", cr.isCanDownload()?"1":"0");
						mapItem.put("Extension", cr.getExtension());
						mapItem.put("FileUrl", cr.getFileUrl());
						mapItem.put("ResourceID", cr.getResourceID());
						mapItem.put("ResourceName", cr.getResourceName());
						mapItem.put("ResourceSize",cr.getResourceSize()+"");
						// Upsert: count the rows already holding this ResourceID, insert when
						// there are none, otherwise update them. The match ignores CourseID, so a
						// resource already stored under another course is updated in place and
						// takes this courseID.
						Cursor cs=dao.get("course_resource",new String[]{"ResourceID"},
								" ResourceID=? ",	new String[]{mapItem.get("ResourceID").toString()},"","","");
						int cnts=cs.getCount();
						cs.close();
						// keySet and values of one unmodified HashMap iterate in the same order,
						// so arrayField[i] always names the column for arrayValue[i], although the
						// column order itself is arbitrary.
						String[] arrayField=mapItem.keySet().toArray(new String[mapItem.keySet().size()]);
						String[] arrayValue=mapItem.values().toArray(new String[mapItem.keySet().size()]);						
						if(cnts==0)
							dao.insert("course_resource",arrayField,arrayValue);
						else
							dao.update("course_resource",arrayField,arrayValue," ResourceID=? ",  new String[]{mapItem.get("ResourceID").toString()});
					} catch (Exception e) {
						// A failure on one row is only logged, and the loop moves on to the next
						// element.
						Util.LogD(e.getMessage());
					} 

				}
				return "success";
			} catch (Exception e) {
				// An exception thrown mid-loop, such as a non-object array element, returns "fail"
				// with the list holding only the elements parsed so far.
				return "fail";
			}
			finally {
				dao.close();
			}
		}
	}
	
	/**
	 * Returns the value of the first child of the first descendant element named eleName, or ""
	 * when e has no children, has no such element, or that element is empty. For example, with
	 * <a><b>x</b></a> and "b" the result is "x". getElementsByTagName searches all descendants,
	 * not just direct children. If that first child is an element rather than text, the DOM node
	 * value is null.
	 */
	public static String GetChildNodeValue(Element e, String eleName) {
		String ls_Return = "";
		if (e.hasChildNodes()
				&& e.getElementsByTagName(eleName).getLength() > 0) {
			if (e.getElementsByTagName(eleName).item(0).hasChildNodes())
				ls_Return = e.getElementsByTagName(eleName).item(0)
						.getFirstChild().getNodeValue();
		}
		return ls_Return;
	}

	/**
	 * Same flow as GetCourseResource, for sections: it fills the caller's list and upserts rows
	 * into course_chapter_new, keyed by SectionID.
	 */
	public static String GetCourseSection(Context context,
			String courseID,
			ArrayList<EntityCourseSection> listCourseSection) {
		String json = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetCourseSectionMethod(courseID), true);
		if (json.contains("error_msg")) {
			return "fail";
		} else {
			CommonDAO dao=CommonDAO.getInstance(context);
			dao.openWrite();
			try {
				Util.LogD("\ufffd\u00bd\ufffd:" + json);
				
				JSONObject jsonObj = new JSONObject(json);
				JSONArray _arry = jsonObj.getJSONArray("data");
				EntityCourseSection cs;
				listCourseSection.clear();

				for (int i = 0; i < _arry.length(); i++) {
					JSONObject _obj = _arry.getJSONObject(i);
					cs = new EntityCourseSection();

					cs.setCanTest(_obj.optBoolean("CanTest", false));
					cs.setProgress(_obj.optInt("Progress", 0));
					cs.setScoHref(_obj.optString("ScoHref", ""));
					// The local file name is the MD5 of the file name taken from the href. An
					// empty href skips hashing, so md5FileName keeps whatever value the new entity
					// starts with.
					if(!cs.getScoHref().equals("")){
						cs.setMd5FileName(Util.MD5(FileUtil.getFileNameFromUrl(cs.getScoHref())));
					}
					
					
					cs.setScoNumber(_obj.optInt("ScoNumber", 0));
					cs.setScore(_obj.optInt("Score", 0));
					cs.setScoTitle(_obj.optString("ScoTitle", ""));
					// The JSON key PlayLength feeds SecLength. SectionType defaults to 1, unlike
					// the other ints, which default to 0.
					cs.setSecLength(_obj.optInt("PlayLength", 0));
					cs.setSectionID(_obj.optString("SectionID", ""));
					cs.setSectionType(_obj.optInt("SectionType", 1));
					cs.setLocation(_obj.optInt("Location", 0));
					cs.setZipfile(_obj.optString("Zipfile", ""));
					
					cs.setRunStatus(_obj.optString("RunStatus", ""));
					cs.setIsPass(_obj.optBoolean("IsPass", false));

					listCourseSection.add(cs);
					
					try {
						HashMap<String,Object> mapItem=new HashMap<String,Object>();
						mapItem.put("CourseID", courseID);						
						mapItem.put("SectionID", cs.getSectionID());
						mapItem.put("ScoTitle", cs.getScoTitle());
						mapItem.put("ScoHref", cs.getScoHref());
						mapItem.put("Zipfile", cs.getZipfile());
						mapItem.put("ScoNumber", cs.getScoNumber()+"");
						mapItem.put("Progress", cs.getProgress()+"");
						mapItem.put("Score", cs.getScore()+"");
						mapItem.put("CanTest", cs.isCanTest()?"1":"0");
						mapItem.put("SectionType",cs.getSectionType()+"");
						mapItem.put("SecLength", cs.getSecLength()+"");
						mapItem.put("Location", cs.getLocation()+"");
						
						mapItem.put("md5FileName", cs.getMd5FileName());
						mapItem.put("RunStatus", cs.getRunStatus());
						mapItem.put("IsPass", cs.isIsPass()?"1":"0");

						// RunTime is written as "0" on both insert and update, so fetching the
						// section list resets the stored RunTime of every returned section.
						mapItem.put("RunTime", "0");
						Cursor cc=dao.get("course_chapter_new",new String[]{"SectionID"},
								" SectionID=? ",	new String[]{mapItem.get("SectionID").toString()},"","","");
						int cnts=cc.getCount();
						cc.close();
						String[] arrayField=mapItem.keySet().toArray(new String[mapItem.keySet().size()]);
						String[] arrayValue=mapItem.values().toArray(new String[mapItem.keySet().size()]);						
						if(cnts==0)
							dao.insert("course_chapter_new",arrayField,arrayValue);
						else{
							dao.update("course_chapter_new",arrayField,arrayValue," SectionID=? ",  new String[]{mapItem.get("SectionID").toString()});
						}
						
						
					} catch (Exception e) {
						Util.LogD(e.getMessage());
					} 
				}
				return "success";
			} catch (Exception e) {
				return "fail";
			}
			finally{
				dao.close();
			}
		}
	}
	
	
	/**
	 * Parses the data object into EntityCourseNew, publishes it as GlobalData.curCourseInfo, then
	 * writes the detail columns onto an existing course row. There is no insert branch, so the
	 * details land only where a row, such as one written by GetCourseList, already exists.
	 */
	public static String GetCourseInfo(Context context, String courseID,String catalogID) {
		String json = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetCourseInfoMethod(courseID,catalogID),
				true);
		if (json.contains("error_msg")) {
			return "fail";
		} else {
			CommonDAO dao=CommonDAO.getInstance(context);
			try {
				dao.openWrite();
				Util.LogD("\ufffd\u03b3\ufffd\ufffd\ufffd\ufffd\ufffd:" + json);

				JSONObject jsonObj = new JSONObject(json);
				// The result is discarded, but the call throws when "data" is missing or is not an
				// object, which sends control to "fail" before Gson reads the data text.
				jsonObj.getJSONObject("data");
				Gson gson = new Gson();
				EntityCourseNew result = gson.fromJson(jsonObj.optString("data",""), EntityCourseNew.class);
				
				// The global is set before the database write, so it holds the new course even
				// when the write below fails.
				GlobalData.curCourseInfo=result;

				HashMap<String,Object> mapItem=new HashMap<String,Object>();
				mapItem.put("CourseID", result.getCourseID());
				mapItem.put("TotalPlayLength", result.getTotalPlayLength()+"");
				mapItem.put("Description", result.getDescription());
				mapItem.put("CanDownload", result.isCanDownload()?"1":"0");
				mapItem.put("ZipFile", result.getZipFile());
				
				// The column HasFavourite is fed from isHasFavorite.
				mapItem.put("HasFavourite", result.isHasFavorite()?"1":"0");
				mapItem.put("CanPlay", result.isCanPlay()?"1":"0");
				mapItem.put("CourseSize", result.getCourseSize()+"");
				
				mapItem.put("Score", result.getScore()+"");
				mapItem.put("SerialNumber", result.getSerialNumber());
				mapItem.put("LastStudySectionID", result.getLastStudySectionID());
				mapItem.put("CourseType", result.getCourseType()+"");
				mapItem.put("CatalogName", result.getCatalogName());
				mapItem.put("StudyNumber", result.getStudyNumber());

				try {
					String[] arrayField=mapItem.keySet().toArray(new String[mapItem.keySet().size()]);
					String[] arrayValue=mapItem.values().toArray(new String[mapItem.keySet().size()]);						
					dao.update("course",arrayField,arrayValue," CourseID=? ",  new String[]{mapItem.get("CourseID").toString()});
				} catch (Exception e) {
					Util.LogD(e.getMessage());
				}
				finally{
					// Here the DAO is closed in the inner finally, right after the update attempt,
					// rather than in an outer finally as in the list methods.
					dao.close();
				}
				
				return "success";
			} catch (Exception e) {
				return "fail";
			}
		}
	}

	/**
	 * Replaces GlobalData.listTJCourse with every element of "data", with no database write.
	 * getString yields each element's JSON text, which Gson maps to EntityCourseNew.
	 */
	public static String GetTJCourseList(Context context,
			Integer filter, Integer sort, String catalogID,
			String keyword) {
		String json = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetTJCourseListMethod(filter, sort,
						catalogID, keyword), true);

		if (json.contains("error_msg")) {
			return "fail";
		} else {
			Util.LogD("\ufffd\u01bc\ufffd\ufffd\u03b3\ufffd\ufffd\u0431\ufffd:" + json);

			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray _arrys = jsonObj.getJSONArray("data");

				EntityCourseNew result;
				// The list is cleared only after "data" is found. A Gson failure partway through
				// the loop leaves it partly filled and returns "fail".
				GlobalData.listTJCourse.clear();
				Gson gson = new Gson();
				for (int i = 0; i < _arrys.length(); i++) {
					
					result = gson.fromJson(_arrys.getString(i), EntityCourseNew.class);

					GlobalData.listTJCourse.add(result);
				}
				// System.gc only asks the runtime to collect, and the result does not depend on
				// it.
				System.gc();

				return "success";
			} catch (Exception e) {
				e.printStackTrace();
				return "fail";
			}
		}
	}
	/**
	 * Same flow as GetTJCourseList, with a different factory URL, filling GlobalData.listZXCourse
	 * instead.
	 */
	public static String GetZXCourseList(Context context,Integer filter, Integer sort, String catalogID, String keyword) {
		String json = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetZXCourseListMethod(filter, sort,
						catalogID, keyword), true);

		if (json.contains("error_msg")) {
			return "fail";
		} else {
			Util.LogD("\ufffd\u01bc\ufffd\ufffd\u03b3\ufffd\ufffd\u0431\ufffd:" + json);

			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray _arrys = jsonObj.getJSONArray("data");

				EntityCourseNew result;
				GlobalData.listZXCourse.clear();
				Gson gson = new Gson();
				for (int i = 0; i < _arrys.length(); i++) {
					
					result = gson.fromJson(_arrys.getString(i), EntityCourseNew.class);

					GlobalData.listZXCourse.add(result);
				}
				System.gc();

				return "success";
			} catch (Exception e) {
				e.printStackTrace();
				return "fail";
			}
		}
	}	
	//订阅者
		public static String GetSubscribeCourseList(Context context,Integer filter, Integer sort, String catalogID, String keyword) {
			// Same flow as GetTJCourseList, using the subscribe-list URL and filling
			// GlobalData.listSubscribeCourse.
			String json = WebServiceCaller.CallWebservice(context,
					WebserviceMethodFactory.GetSubscribeCourseListMethod(filter, sort,
							catalogID, keyword), true);

			if (json.contains("error_msg")) {
				return "fail";
			} else {
				Util.LogD("\ufffd\ufffd\ufffd\u013f\u03b3\ufffd\ufffd\u0431\ufffd:" + json);

				try {
					JSONObject jsonObj = new JSONObject(json);
					JSONArray _arrys = jsonObj.getJSONArray("data");

					EntityCourseNew result;
					GlobalData.listSubscribeCourse.clear();
					Gson gson = new Gson();
					for (int i = 0; i < _arrys.length(); i++) {
						
						result = gson.fromJson(_arrys.getString(i), EntityCourseNew.class);

						GlobalData.listSubscribeCourse.add(result);
					}
					System.gc();

					return "success";
				} catch (Exception e) {
					e.printStackTrace();
					return "fail";
				}
			}
		}	
		
		
			
	/**
	 * With isRefresh false, new courses are appended to GlobalData.listMyCourse without checking
	 * for duplicates. With true, the list is cleared first, but only once the reply has parsed.
	 */
	public static String GetMyCourseList(Context context,boolean isRefresh) {
		String json = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetCourseListMyMethod(), true);

		if (json.contains("error_msg")) {
			return "fail";
		} else {
			Util.LogD("\ufffd\u04b5\u013f\u03b3\ufffd\ufffd\u0431\ufffd:" + json);

			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray _arrys = jsonObj.getJSONArray("data");

				EntityCourseNew result;
				
				if(isRefresh){
					GlobalData.listMyCourse.clear();
				}
				
				Gson gson = new Gson();
				for (int i = 0; i < _arrys.length(); i++) {
					
					result = gson.fromJson(_arrys.getString(i), EntityCourseNew.class);

					GlobalData.listMyCourse.add(result);
				}
				
				System.gc();

				return "success";
			} catch (Exception e) {
				
				return "fail";
			}
		}
	}
	
	/**
	 * Delegates with empty tag and relation filters and isGangWeiJiFen false, so this overload
	 * always uses GetCourseListMethod.
	 */
	public static String GetCourseList(Context context,Integer filter, Integer sort,String catalogID,boolean isRefresh,String keyword) {
		return GetCourseList( context,  filter,  sort,  catalogID,  isRefresh,  keyword ,"","","",false );
	}
	
	/**
	 * Picks one of two list URLs by isGangWeiJiFen. It adds the courses to GlobalData.listCourse,
	 * clearing it first on refresh, and upserts each course's summary columns into the course
	 * table by CourseID. An update writes only these summary columns, so detail columns stored by
	 * GetCourseInfo stay as they were.
	 */
	public static String GetCourseList(Context context,Integer filter, Integer sort,String catalogID,boolean isRefresh,String keyword,
			String strSelectTagIDList, String strRelationCourseIDList, String tag, boolean isGangWeiJiFen) {
		String json="";
		if(isGangWeiJiFen){
			json = WebServiceCaller.CallWebservice(context ,
					WebserviceMethodFactory.GetCourseListMethodByMic(filter, sort,
							catalogID, keyword,strSelectTagIDList,strRelationCourseIDList,tag), true);
		}else{
			json = WebServiceCaller.CallWebservice(context ,
					WebserviceMethodFactory.GetCourseListMethod(filter, sort,
							catalogID, keyword,strSelectTagIDList,strRelationCourseIDList,tag), true);
		}
		if (json.contains("error_msg")) {
			return "fail";
		} else {
			Util.LogD("\ufffd\u03b3\ufffd\ufffd\u0431\ufffd:" + json);
			CommonDAO dao=CommonDAO.getInstance(context);
			dao.openWrite();
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray _arrys = jsonObj.getJSONArray("data");

				EntityCourseNew result;
				if(isRefresh){
					GlobalData.listCourse.clear();
				}
				
				Gson gson = new Gson();
				for (int i = 0; i < _arrys.length(); i++) {
					result = gson.fromJson(_arrys.getString(i), EntityCourseNew.class);
					
					GlobalData.listCourse.add(result);
					try {
						HashMap<String,Object> mapItem=new HashMap<String,Object>();
						mapItem.put("AddTime", result.getAddTime());
						mapItem.put("CommentAvgScore", result.getCommentAvgScore()+"");
						mapItem.put("CourseID", result.getCourseID());
						mapItem.put("CourseName", result.getCourseName());
						mapItem.put("CoursePicture", result.getCoursePicture());
						
						mapItem.put("IsLastest", result.getIsLastest()+"");
						mapItem.put("IsRecommend",result.getIsRecommend()+"");
						mapItem.put("Progress", result.getProgress()+"");
						mapItem.put("StudyCount", result.getStudyCount()+"");
						mapItem.put("SupportMobile", result.isSupportMobile()?"1":"0");
						Cursor cs=dao.get("course",new String[]{"CourseID"},
								" CourseID=? ",	new String[]{mapItem.get("CourseID").toString()},"","","");
						int cnts=cs.getCount();
						cs.close();
						String[] arrayField=mapItem.keySet().toArray(new String[mapItem.keySet().size()]);
						String[] arrayValue=mapItem.values().toArray(new String[mapItem.keySet().size()]);						
						if(cnts==0)
							dao.insert("course",arrayField,arrayValue);
						else{
							// The update result is only logged and never changes the return value.
							boolean ret = dao.update("course",arrayField,arrayValue," CourseID=? ",  new String[]{mapItem.get("CourseID").toString()});
							Util.LogD("\ufffd\ufffd\ufffd\ufffd:"+ret);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Util.LogD(e.getMessage());
					}
				}
				System.gc();

				return "success";
			} catch (Exception e) {
				
				return "fail";
			}finally{
				dao.close();
			}
		}
	}


		// 获取课程列表数据，刷新当前页面
		public static String GetCourseListRefreshCurrentPage(Context context,
				Integer filter, Integer sort, String catalogID,
				boolean isRefresh, String keyword, String strSelectTagIDList,
				String strRelationCourseIDList, String tag,
				boolean isGangWeiJiFen, int page) {
			// Refreshes courses already shown in GlobalData.listCourse without reordering them,
			// and writes every received course to the course table. Only the isGangWeiJiFen branch
			// passes page to the factory.
			String json = "";
			if (isGangWeiJiFen) {
				json = WebServiceCaller.CallWebservice(
						context,
						WebserviceMethodFactory
								.GetCourseListMethodByMicRefreshCurrentPage(
										filter, sort, catalogID, keyword,
										strSelectTagIDList,
										strRelationCourseIDList, tag, page),
						true);
			} else {
				json = WebServiceCaller.CallWebservice(context,
						WebserviceMethodFactory.GetCourseListMethod(filter,
								sort, catalogID, keyword, strSelectTagIDList,
								strRelationCourseIDList, tag), true);
			}
			if (json.contains("error_msg")) {
				return "fail";
			} else {
				Util.LogD("\ufffd\u03b3\ufffd\ufffd\u0431\ufffd:" + json);
				CommonDAO dao = CommonDAO.getInstance(context);
				dao.openWrite();
				try {
					JSONObject jsonObj = new JSONObject(json);
					JSONArray _arrys = jsonObj.getJSONArray("data");

					EntityCourseNew result;

					Gson gson = new Gson();
					for (int i = 0; i < _arrys.length(); i++) {
						result = gson
								.fromJson(_arrys.getString(i), EntityCourseNew.class);
						//通过，替换的方式，保证原有的顺序，
						for (int j = 0; j < GlobalData.listCourse.size(); j++) {
							if(result.getCourseID().equals(GlobalData.listCourse.get(j).getCourseID())){								
								// remove followed by add at j keeps the size and positions
								// unchanged, so the loop index stays valid.
								GlobalData.listCourse.remove(j);
								GlobalData.listCourse.add(j, result);
							}
						}

						try {
							HashMap<String, Object> mapItem = new HashMap<String, Object>();
							mapItem.put("AddTime", result.getAddTime());
							mapItem.put("CommentAvgScore", result
									.getCommentAvgScore()
									+ "");
							mapItem.put("CourseID", result.getCourseID());
							mapItem.put("CourseName", result.getCourseName());
							mapItem.put("CoursePicture", result
									.getCoursePicture());

							mapItem.put("IsLastest", result.getIsLastest() + "");
							mapItem.put("IsRecommend", result.getIsRecommend()
									+ "");
							mapItem.put("Progress", result.getProgress() + "");
							mapItem.put("StudyCount", result.getStudyCount()
									+ "");
							mapItem.put("SupportMobile", result
									.isSupportMobile() ? "1" : "0");
							Cursor cs = dao.get("course",
									new String[] { "CourseID" },
									" CourseID=? ",
									new String[] { mapItem.get("CourseID")
											.toString() }, "", "", "");
							int cnts = cs.getCount();
							cs.close();
							String[] arrayField = mapItem.keySet().toArray(
									new String[mapItem.keySet().size()]);
							String[] arrayValue = mapItem.values().toArray(
									new String[mapItem.keySet().size()]);
							if (cnts == 0)
								dao.insert("course", arrayField, arrayValue);
							else {
								boolean ret = dao.update("course", arrayField,
										arrayValue, " CourseID=? ",
										new String[] { mapItem
												.get("CourseID").toString() });
								Util.LogD("\ufffd\ufffd\ufffd\ufffd:" + ret);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Util.LogD(e.getMessage());
						}
					}
					System.gc();

					return "success";
				} catch (Exception e) {

					return "fail";
				} finally {
					dao.close();
				}
			}
		}
	
	
	
	
	/**
	 * Fills GlobalData.listCourseCatalog, clearing it first when needClear is set, and records the
	 * deepest catalog level in WebserviceMethodFactory.CourseCatalogLevel.
	 */
	public static String GetCourseCatlog(Context context,int catalogType,boolean needClear) {
		String json = WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetCourseCatalogListByAccessAuthorityMethod(catalogType), true);
		if (json.contains("error_msg")) {
			return "fail";
		} else {
			// The clear happens before the reply is parsed, so with needClear a malformed reply
			// leaves the catalog list empty.
			if(needClear)
				GlobalData.listCourseCatalog.clear();
			
			// The level resets to 1 and is raised to the largest LevelID seen. Levels 1, 2 and 3
			// give 3, while an empty array or levels no higher than 1 leave 1.
			WebserviceMethodFactory.CourseCatalogLevel=1;
			
			CommonDAO dao = CommonDAO.getInstance(context);
			dao.openWrite();
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray _arrys = jsonObj.getJSONArray("data");
				EntityCourseCatalog result;
				Gson gson = new Gson();
				for (int i = 0; i < _arrys.length(); i++) {
					
					result = gson.fromJson(_arrys.getString(i), EntityCourseCatalog.class);

					GlobalData.listCourseCatalog.add(result);
					if (result.getLevelID()>WebserviceMethodFactory.CourseCatalogLevel){
						WebserviceMethodFactory.CourseCatalogLevel =result.getLevelID();
					}
				}
				System.gc();

				return "success";
			} catch (Exception e) {
				
				return "fail";
			}
			finally{
				dao.close();
			}
		}
		
	}
	
	
	/**
	 * Asks the server to count one more study of the course. The outcome comes from data.Success,
	 * as in SectionCommit.
	 */
	public static String AddCourseStudyCount(Context context,String courseID) {        
	    String json=WebServiceCaller.CallWebservice(context,WebserviceMethodFactory.GetCourseAddStudyCountMethod(courseID),
				true);      
		if (json.contains("error_msg")) {
			return "fail";
		}else{
			try {
				Util.LogD("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u07ff\u03b3\ufffd\u0467\u03f0\ufffd\ufffd\ufffd\ufffd:" + json);

				JSONObject jsonObj = new JSONObject(json);
				JSONObject obj = jsonObj.getJSONObject("data");
				return obj.optBoolean("Success", false)?"success":"fail";
			} catch (Exception e) {
				return "fail";
			}
		}
	}
	
	/**
	 * Parses in two steps. Gson maps "data" to EntityCourseComment into
	 * GlobalData.curCourseInfoComment, then Comment_Info is parsed separately into its
	 * listCommentInfo.
	 */
	public static String GetCourseComment(Context context,String courseId) {        
	     String json=WebServiceCaller.CallWebservice(context,WebserviceMethodFactory.GetCourseCommentMethod(courseId),
				true);
		if (json.contains("error_msg")) {
			return "fail";
		}else{
			try {
				Util.LogD("\ufffd\u03b3\ufffd\ufffd\ufffd\ufffd\ufffd:" + json);

				JSONObject jsonObj = new JSONObject(json);
				
				GlobalData.curCourseInfoComment= new Gson().fromJson(jsonObj.optString("data",""), EntityCourseComment.class);
				// The anonymous TypeToken subclass captures the generic type
				// ArrayList<EntityCourseCommentInfo>, which a plain class literal cannot express.
				Type myType = new TypeToken<ArrayList<EntityCourseCommentInfo>>(){}.getType();
				Gson gson = new Gson();
				try {
					// A JsonSyntaxException here is only logged, and the method still returns
					// "success". A missing Comment_Info gives "", which Gson maps to null, so
					// size() throws outside this catch and the method returns "fail".
					GlobalData.curCourseInfoComment.listCommentInfo= gson.fromJson(jsonObj.getJSONObject("data").optString("Comment_Info",""), myType);
					// This loop only logs each comment's text.
					for (int j = 0; j < GlobalData.curCourseInfoComment.listCommentInfo.size(); j++) {
						Util.LogD( GlobalData.curCourseInfoComment.listCommentInfo.get(j).Comment);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					Util.LogD("\ufffd\ucce3:"+e.getMessage());
				}
				return "success";
			} catch (Exception e) {
				return "fail";
			}
		}
	}
	
	/**
	 * The comment text and score travel in the URL built by the factory. The outcome is read from
	 * data.Success.
	 */
	public static String AddCourseComment(Context context,String courseId,String msg,int score) {        
	     String json=WebServiceCaller.CallWebservice(context,WebserviceMethodFactory.GetAddCourseCommentMethod(courseId,msg,score),
				true); 
		if (json.contains("error_msg")) {
			return "fail";
		}else{
			try {
				Util.LogD("\ufffd\ufffd\u04ff\u03b3\ufffd\ufffd\ufffd\ufffd\ufffd:" + json);

				JSONObject jsonObj = new JSONObject(json);
				JSONObject obj = jsonObj.getJSONObject("data");
				return obj.optBoolean("Success", false)?"success":"fail";
			} catch (Exception e) {
				return "fail";
			}
		}
	}
	
	public static String GetPositionCourseScoreForDXXY(Context context) {        
	     String json=WebServiceCaller.CallWebservice(context,WebserviceMethodFactory.GetPositionCourseScoreForDXXY(),
				true);
				
		if (json.contains("error_msg")) {
			return "fail";
		}else{
			try {
				JSONObject jsonObj = new JSONObject(json);
				
				// getString, unlike optString, throws when "data" is absent, so a reply without it
				// returns "fail" and leaves GlobalData.courseCore unchanged.
				GlobalData.courseCore= new Gson().fromJson(jsonObj.getString("data"), EntityCourseScore.class);
								
				return "success";
			} catch (Exception e) {
				return "fail";
			}
		}
	}
	
	public static String GetMySubscribe(Context context) {
		String json=WebServiceCaller.CallWebservice(context,
				WebserviceMethodFactory.GetMySubscribe(0), true);
				
		if (json.contains("error_msg")) {
			return "fail";
		}else{
			try {
				// The old list is cleared before parsing, so a reply that fails to parse leaves
				// the global empty. On success the field is pointed at a new list built by Gson,
				// and the cleared old object stays empty.
				GlobalData.listMySubscribe.clear();
				Util.LogD("\ufffd\u04b5\u0136\ufffd\ufffd\ufffd:" + json);
				JSONObject jsonObj = new JSONObject(json);

				Type myType = new TypeToken<ArrayList<EntitySubscribe>>(){}.getType();
				Gson gson = new Gson();
				GlobalData.listMySubscribe=gson.fromJson(jsonObj.getJSONArray("data").toString(), myType);
				
				return "success";
			} catch (Exception e) {
				
				e.printStackTrace();
				return "fail";
			}
		}
	}
	
	/**
	 * 提交订阅变更
	 * @param context
	 * @param CatalogIDList 目录id列表
	 * @param params POST参数
	 * @return
	 */
	public static String SubmitMySubscribe(Context context,String CatalogIDList,HashMap<String,String> params) {
		// The URL carries the catalog id list, and params are sent as the POST body.
		String url=WebserviceMethodFactory.SubmitCancelSubscribe(CatalogIDList);
		String json=WebServiceCaller.CallWebservicePost(context,url,params);
		// The reply is logged before the error check, so failed replies are logged too.
		Util.LogD("\ufffd\u1f7b/\u0221\ufffd\ufffd \ufffd\ufffd\ufffd\u0135\u013f\u03b3\ufffd\u013f\u00bc:" + json);
		if (json.contains("error_msg")) {
			return "fail";
		}else{
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONObject obj = jsonObj.getJSONObject("data");
				return obj.optBoolean("Success", false)?"success":"fail";
			} catch (Exception e) {
				return "fail";
			}
		}
	}

}
