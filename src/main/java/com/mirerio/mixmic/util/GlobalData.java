/*
 * Static fields hold the state shared across screens for one run: app version, the signed-in user
 * and session, and the latest data each screen loaded. Request managers such as ManagerBulletin
 * and ManagerMain overwrite a current object or replace a whole list after parsing a response, and
 * WebserviceMethodFactory reads the login and session fields whenever it builds a URL.
 * GetQuanZiHeaderInfo turns the circle token into a request header, and clearData resets
 * everything from the home-page group on while the version and user groups keep their values.
 */
package com.mirerio.mixmic.util;

import java.util.ArrayList;
import java.util.HashMap;

import com.mirerio.mixmic.entity.EntityAD;
import com.mirerio.mixmic.entity.EntityBulletin;
import com.mirerio.mixmic.entity.EntityCourseCatalog;
import com.mirerio.mixmic.entity.EntityCourseComment;
import com.mirerio.mixmic.entity.EntityCourseNew;
import com.mirerio.mixmic.entity.EntityCourseScore;
import com.mirerio.mixmic.entity.EntityCourseSection;
import com.mirerio.mixmic.entity.EntityFavouriteObj;
import com.mirerio.mixmic.entity.EntityLive;
import com.mirerio.mixmic.entity.EntityMapInfo;
import com.mirerio.mixmic.entity.EntityMapStepInfo;
import com.mirerio.mixmic.entity.EntityMapTrainInfo;
import com.mirerio.mixmic.entity.EntityOnlineCount;
import com.mirerio.mixmic.entity.EntityPopo;
import com.mirerio.mixmic.entity.EntityQuanZiTopic;
import com.mirerio.mixmic.entity.EntityStudyMap;
import com.mirerio.mixmic.entity.EntityStudyMapGrant;
import com.mirerio.mixmic.entity.EntityStudyPlan2017;
import com.mirerio.mixmic.entity.EntitySubscribe;
import com.mirerio.mixmic.entity.EntityVersionInfo;

/**
 * 全局数据
 */
public class GlobalData {
	// 版本
	public static int VERSION_CODE = 0;
	/**
	 * VERSION_CODE and VERSION_NAME are filled by VersionUtil.InitVersionInfo; GetVersionInfo
	 * sends VERSION_CODE, which stays 0 in that URL until InitVersionInfo has run.
	 */
	public static String VERSION_NAME = "";
	public static EntityVersionInfo objLatestVersionInfo = null;
	public static EntityOnlineCount curOnlineCount = null;

	// 登录用户
	public static String CustomerCode = "";
	/**
	 * Together with CustomerCode, UserName and Pwd are read by
	 * WebserviceMethodFactory.GetLoginMethod at call time, so they must be stored before the login
	 * URL is built.
	 */
	public static String UserName = "";
	public static String Pwd = "";
	/**
	 * CustomerID, SessionID and MemberId are appended by BuildUrl to every URL it builds; a new
	 * value affects only URLs built after it is set.
	 */
	public static String CustomerID = "";
	public static String SessionID = "";
	public static String MemberId = "";
	public static String NickName = "";
	public static String RealName = "";
	public static String DepartmentName = "";
	public static String UserHeadImgUrl = "";
	public static String YearScore = "";
	public static String TotalScore = "";
	public static boolean Msg_Remind = true;
	public static int findPwdResult = 0;
	public static String findPwdEmail = "";

	// 首页
	public static EntityPopo curPopo = null;
	/**
	 * Set by ManagerBulletin.GetBulletinInfo on success; a failed request leaves the previous
	 * bulletin here.
	 */
	public static EntityBulletin curBulletin = null;
	/**
	 * Replaced as a whole by ManagerBulletin.GetBulletinListMain, so code still holding the old
	 * list does not see the new items.
	 */
	public static ArrayList<EntityBulletin> listBulletinMain = new ArrayList<EntityBulletin>();
	/**
	 * Replaced by ManagerMain.GetAdList with the server's list as parsed by Gson; on failure the
	 * old list stays.
	 */
	public static ArrayList<EntityAD> listAd = new ArrayList<EntityAD>();

	// 课程
	public static String curCourseID = "";
	public static String lastPlaySectionID = "";
	public static EntityCourseNew curCourseInfo = null;
	public static EntityCourseComment curCourseInfoComment = null;
	public static EntityCourseScore courseCore = null;
	public static ArrayList<EntityCourseCatalog> listCourseCatalog = new ArrayList<EntityCourseCatalog>();
	public static ArrayList<EntityCourseNew> listTJCourse = new ArrayList<EntityCourseNew>();
	public static ArrayList<EntityCourseNew> listZXCourse = new ArrayList<EntityCourseNew>();
	public static ArrayList<EntityCourseNew> listSubscribeCourse = new ArrayList<EntityCourseNew>();
	public static ArrayList<EntityCourseNew> listMyCourse = new ArrayList<EntityCourseNew>();
	public static ArrayList<EntityCourseNew> listCourse = new ArrayList<EntityCourseNew>();
	public static ArrayList<EntitySubscribe> listMySubscribe = new ArrayList<EntitySubscribe>();
	public static ArrayList<EntityCourseSection> listSection = new ArrayList<EntityCourseSection>();
	public static ArrayList<EntityFavouriteObj> listFavouriteObj = new ArrayList<EntityFavouriteObj>();

	// 考试
	public static String curExamID = "";

	// 学习地图
	public static EntityMapInfo curMapInfo = null;
	public static EntityMapTrainInfo curTrainInfo = null;
	public static ArrayList<EntityMapStepInfo> listStudyMapStepInfo = new ArrayList<EntityMapStepInfo>();
	public static ArrayList<EntityStudyMap> listStudyMap = new ArrayList<EntityStudyMap>();
	public static ArrayList<EntityStudyMapGrant> listStudyMapAuthSelf = new ArrayList<EntityStudyMapGrant>();
	public static ArrayList<EntityStudyPlan2017> listStudyMapIndex2017 = new ArrayList<EntityStudyPlan2017>();
	public static ArrayList<EntityStudyPlan2017> listStudyMap2017 = new ArrayList<EntityStudyPlan2017>();

	// 直播
	public static String curLiveID = "";
	public static EntityLive curEntityLive = null;
	public static ArrayList<EntityLive> listLive = new ArrayList<EntityLive>();
	public static boolean isLiveCanJoin = false;

	// 圈子
	public static String token_quanzi = "";
	public static ArrayList<EntityQuanZiTopic> listQuanZiTopic = new ArrayList<EntityQuanZiTopic>();

	/**
	 * 圈子请求头：带圈子登录取得的 access_token
	 */
	public static HashMap<String, String> GetQuanZiHeaderInfo() {
		// A new map is built on each call and the token is read at that moment, so later token
		// changes reach only headers built afterwards; it fits the headers argument of
		// WebServiceCaller.CallWebservicePost, which sets each entry as a request property.
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("Authorization", "Bearer " + token_quanzi);
		return header;
	}

	/**
	 * 退出程序时清空本次使用的数据（登录用户信息保留，启动时从配置重新读取）
	 */
	public static void clearData() {
		// Objects become null, IDs and the circle token "", isLiveCanJoin false; the version and
		// user fields, Msg_Remind and the password-recovery fields keep their values.
		curPopo = null;
		curBulletin = null;
		// Lists get new instances rather than clear(), so an adapter or other code still holding
		// an old list keeps its old contents.
		listBulletinMain = new ArrayList<EntityBulletin>();
		listAd = new ArrayList<EntityAD>();
		curCourseID = "";
		lastPlaySectionID = "";
		curCourseInfo = null;
		curCourseInfoComment = null;
		courseCore = null;
		listCourseCatalog = new ArrayList<EntityCourseCatalog>();
		listTJCourse = new ArrayList<EntityCourseNew>();
		listZXCourse = new ArrayList<EntityCourseNew>();
		listSubscribeCourse = new ArrayList<EntityCourseNew>();
		listMyCourse = new ArrayList<EntityCourseNew>();
		listCourse = new ArrayList<EntityCourseNew>();
		listMySubscribe = new ArrayList<EntitySubscribe>();
		listSection = new ArrayList<EntityCourseSection>();
		listFavouriteObj = new ArrayList<EntityFavouriteObj>();
		curExamID = "";
		curMapInfo = null;
		curTrainInfo = null;
		listStudyMapStepInfo = new ArrayList<EntityMapStepInfo>();
		listStudyMap = new ArrayList<EntityStudyMap>();
		listStudyMapAuthSelf = new ArrayList<EntityStudyMapGrant>();
		listStudyMapIndex2017 = new ArrayList<EntityStudyPlan2017>();
		listStudyMap2017 = new ArrayList<EntityStudyPlan2017>();
		curLiveID = "";
		curEntityLive = null;
		listLive = new ArrayList<EntityLive>();
		isLiveCanJoin = false;
		token_quanzi = "";
		listQuanZiTopic = new ArrayList<EntityQuanZiTopic>();
	}
}
