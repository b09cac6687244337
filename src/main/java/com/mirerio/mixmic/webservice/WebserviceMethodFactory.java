/*
 * Builds the GET address of each service method from WebServiceCaller.WebServiceURL, the method
 * name and name/value pairs, through BuildUrl. Values are URL-encoded and read at call time,
 * including the GlobalData session, member and customer IDs appended last, so the same method
 * gives a different URL once those fields change. Most public methods pass their arguments
 * straight through; some use a server method name that differs from their own, add fixed values
 * such as client=android, or read the static paging fields. GetAPPMaintain alone builds its
 * address without BuildUrl.
 */
package com.mirerio.mixmic.webservice;

import com.mirerio.mixmic.util.GlobalData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求地址: WebServiceURL + 方法名 + "?" + 参数.
 * 登录后每个地址都带 sessionid, memberid, customerid.
 */
public class WebserviceMethodFactory {
	public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
	public static int CourseCatalogLevel = 1;
	/**
	 * Read by GetForumTopicList_json each time it runs, so a caller sets the page index here
	 * before building the next page's URL; the start values are index 0 and size 10.
	 */
	public static int PAGEINDEX_QUANZI_TOPIC = 0;
	public static int PAGESIZE_QUANZI_TOPIC = 10;

	private static String Encode(Object value) {
		try {
			// A null value becomes empty and other objects go through toString, so Integer 2 gives
			// "2" and a space gives "+".
			return URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** 方法名后跟 名称,值,名称,值... */
	private static String BuildUrl(String method, Object... args) {
		// The base address is read on each call, so a change to WebServiceCaller.WebServiceURL
		// applies to URLs built afterwards.
		StringBuilder sb = new StringBuilder(WebServiceCaller.WebServiceURL + method + "?");
		// Arguments are read as name,value pairs; the i + 1 bound drops a trailing name that has
		// no value. Names go in as given and values encoded, e.g. ("GetBulletinInfo",
		// "bulletinID", "a b") gives base + "GetBulletinInfo?bulletinID=a+b&" before the identity
		// fields.
		for (int i = 0; i + 1 < args.length; i += 2) {
			sb.append(args[i]).append("=").append(Encode(args[i + 1])).append("&");
		}
		// The three identity parameters always come last and are added even for methods with no
		// arguments, e.g. base + "GetOnlineCount?sessionid=...&memberid=...&customerid=...".
		sb.append("sessionid=").append(Encode(GlobalData.SessionID));
		sb.append("&memberid=").append(Encode(GlobalData.MemberId));
		sb.append("&customerid=").append(Encode(GlobalData.CustomerID));
		return sb.toString();
	}

	// 登录
	public static String GetLoginMethod() {
		// The login values come from GlobalData rather than arguments, so CustomerCode, UserName
		// and Pwd must be stored before this is called.
		return BuildUrl("GetLoginMethod", "customercode", GlobalData.CustomerCode,
				"username", GlobalData.UserName, "password", GlobalData.Pwd);
	}

	public static String GetMobileValidateCodeMethod(String tel) {
		// CustomerCode comes from GlobalData; tel is the only argument.
		return BuildUrl("GetMobileValidateCodeMethod", "customercode", GlobalData.CustomerCode, "tel", tel);
	}

	public static String GetMemberLoginByTelVcodeMethod(String tel, String vcode) {
		return BuildUrl("GetMemberLoginByTelVcodeMethod", "customercode", GlobalData.CustomerCode,
				"tel", tel, "vcode", vcode);
	}

	public static String GetMemberScoreMethod() {
		return BuildUrl("GetMemberScoreMethod");
	}

	public static String GetFindPassword(String userAccount) {
		return BuildUrl("GetFindPassword", "customercode", GlobalData.CustomerCode, "userAccount", userAccount);
	}

	public static String GetVersionInfo() {
		// client is fixed to "android" and versionCode is GlobalData.VERSION_CODE, which stays 0
		// until VersionUtil.InitVersionInfo has run.
		return BuildUrl("GetVersionInfo", "client", "android", "versionCode", GlobalData.VERSION_CODE);
	}

	public static String GetRegisterPush(String userID, String channelID, String isLogin) {
		return BuildUrl("GetRegisterPush", "userID", userID, "channelID", channelID, "isLogin", isLogin);
	}

	public static String GetOnlineCount() {
		return BuildUrl("GetOnlineCount");
	}

	public static String GetUpdatePassword(String newPassword, String srcPassword) {
		return BuildUrl("GetUpdatePassword", "newPassword", newPassword, "srcPassword", srcPassword);
	}

	public static String GetUrlModifyHeader() {
		// The server method is "ModifyHeader", without this method's Get and Url wording.
		return BuildUrl("ModifyHeader");
	}

	// APP维护信息(完整地址)
	public static String GetAPPMaintain() {
		// This URL has no query string and none of the session, member or customer parameters.
		return WebServiceCaller.WebServiceURL + "GetAPPMaintain";
	}

	// 首页
	public static String GetWelcomeAd() {
		return BuildUrl("GetWelcomeAd");
	}

	public static String GetAdList(int type, String adID) {
		// type is sent as decimal text and a null adID as empty, e.g. type 1 with null gives
		// "type=1&adID=&".
		return BuildUrl("GetAdList", "type", type, "adID", adID);
	}

	public static String GetMessageCountUnRead() {
		return BuildUrl("GetMessageCountUnRead");
	}

	public static String GetBubble() {
		return BuildUrl("GetBubble");
	}

	public static String AuthorizationTask(String type, String content) {
		// ManagerMain.AuthorizationTask passes the stored bubble's Type and Content here.
		return BuildUrl("AuthorizationTask", "type", type, "content", content);
	}

	public static String SendSuggest(String content) {
		// content is URL-encoded, so feedback text containing spaces or "&" stays one parameter
		// value.
		return BuildUrl("SendSuggest", "content", content);
	}

	public static String GetBulletinListMain() {
		return BuildUrl("GetBulletinListMain");
	}

	public static String GetBulletinInfo(String bulletinID) {
		return BuildUrl("GetBulletinInfo", "bulletinID", bulletinID);
	}

	// 课程
	public static String GetUrlAddStudyRecord(String courseID, String sectionStudyRecord) {
		// The server method is "AddStudyRecord"; sectionStudyRecord is sent encoded as one value.
		return BuildUrl("AddStudyRecord", "courseID", courseID, "sectionStudyRecord", sectionStudyRecord);
	}

	public static String GetCourseResourceMethod(String courseID) {
		// The server method is "GetCourseResource", without this method's Method suffix.
		return BuildUrl("GetCourseResource", "courseID", courseID);
	}

	public static String GetCourseSectionMethod(String courseID) {
		return BuildUrl("GetCourseSection", "courseID", courseID);
	}

	public static String GetCourseInfoMethod(String courseID, String catalogID) {
		return BuildUrl("GetCourseInfo", "courseID", courseID, "catalogID", catalogID);
	}

	public static String GetTJCourseListMethod(Integer filter, Integer sort, String catalogID, String keyword) {
		// filter and sort are Integer, so null is allowed and sent as an empty value, e.g.
		// "filter=&sort=&".
		return BuildUrl("GetTJCourseList", "filter", filter, "sort", sort, "catalogID", catalogID, "keyword", keyword);
	}

	public static String GetZXCourseListMethod(Integer filter, Integer sort, String catalogID, String keyword) {
		return BuildUrl("GetZXCourseList", "filter", filter, "sort", sort, "catalogID", catalogID, "keyword", keyword);
	}

	public static String GetSubscribeCourseListMethod(Integer filter, Integer sort, String catalogID, String keyword) {
		return BuildUrl("GetSubscribeCourseList", "filter", filter, "sort", sort, "catalogID", catalogID, "keyword", keyword);
	}

	public static String GetCourseListMyMethod() {
		return BuildUrl("GetCourseListMy");
	}

	public static String GetCourseListMethod(Integer filter, Integer sort, String catalogID, String keyword,
			String tagIDs, String relationCourseIDs, String tag) {
		// Adds tagIDs, relationCourseIDs and tag after the four list filters; each null argument
		// is sent empty.
		return BuildUrl("GetCourseList", "filter", filter, "sort", sort, "catalogID", catalogID, "keyword", keyword,
				"tagIDs", tagIDs, "relationCourseIDs", relationCourseIDs, "tag", tag);
	}

	public static String GetCourseListMethodByMic(Integer filter, Integer sort, String catalogID, String keyword,
			String tagIDs, String relationCourseIDs, String tag) {
		// Same parameters as GetCourseListMethod, sent to the server method "GetCourseListByMic".
		return BuildUrl("GetCourseListByMic", "filter", filter, "sort", sort, "catalogID", catalogID, "keyword", keyword,
				"tagIDs", tagIDs, "relationCourseIDs", relationCourseIDs, "tag", tag);
	}

	public static String GetCourseListMethodByMicRefreshCurrentPage(Integer filter, Integer sort, String catalogID,
			String keyword, String tagIDs, String relationCourseIDs, String tag, int page) {
		// Same server method as GetCourseListMethodByMic with an extra page parameter, sent as
		// decimal text.
		return BuildUrl("GetCourseListByMic", "filter", filter, "sort", sort, "catalogID", catalogID, "keyword", keyword,
				"tagIDs", tagIDs, "relationCourseIDs", relationCourseIDs, "tag", tag, "page", page);
	}

	public static String GetCourseCatalogListByAccessAuthorityMethod(int catalogType) {
		// The server method is "GetCourseCatalogList"; catalogType is the only parameter.
		return BuildUrl("GetCourseCatalogList", "catalogType", catalogType);
	}

	public static String GetCourseAddStudyCountMethod(String courseID) {
		// The server method is "AddCourseStudyCount".
		return BuildUrl("AddCourseStudyCount", "courseID", courseID);
	}

	public static String GetCourseCommentMethod(String courseID) {
		return BuildUrl("GetCourseComment", "courseID", courseID);
	}

	public static String GetAddCourseCommentMethod(String courseID, String msg, int score) {
		// score is sent as decimal text and msg URL-encoded.
		return BuildUrl("AddCourseComment", "courseID", courseID, "msg", msg, "score", score);
	}

	public static String GetPositionCourseScoreForDXXY() {
		// The server method is "GetPositionCourseScore", with no parameters besides the identity
		// fields.
		return BuildUrl("GetPositionCourseScore");
	}

	public static String GetMySubscribe(int type) {
		return BuildUrl("GetMySubscribe", "type", type);
	}

	public static String SubmitCancelSubscribe(String catalogIDList) {
		// catalogIDList is sent as one encoded value, so a comma inside it becomes %2C.
		return BuildUrl("SubmitCancelSubscribe", "catalogIDList", catalogIDList);
	}

	// 收藏
	public static String GetDeleteFavourite(String keyID, String tagID) {
		// The server method is "DeleteFavourite".
		return BuildUrl("DeleteFavourite", "keyID", keyID, "tagID", tagID);
	}

	public static String GetFavouriteListMethod(String tagID) {
		return BuildUrl("GetFavouriteList", "tagID", tagID);
	}

	public static String GetAddFavouriteTagMethod(String keyID, String title, String tagID, int favoriteType) {
		// The server method is "AddFavouriteTag"; favoriteType is sent as decimal text.
		return BuildUrl("AddFavouriteTag", "keyID", keyID, "title", title, "tagID", tagID, "favoriteType", favoriteType);
	}

	public static String GetFavouriteTagListMethod() {
		return BuildUrl("GetFavouriteTagList");
	}

	// 直播
	public static String GetLiveListMethod(String keyword) {
		return BuildUrl("GetLiveList", "keyword", keyword);
	}

	public static String GetLiveInfo(String liveID) {
		return BuildUrl("GetLiveInfo", "liveID", liveID);
	}

	public static String GetLiveCanJoin(String liveID) {
		return BuildUrl("GetLiveCanJoin", "liveID", liveID);
	}

	public static String GetLiveMemberJoin(String liveID) {
		return BuildUrl("GetLiveMemberJoin", "liveID", liveID);
	}

	// 学习地图
	public static String GetStudyPlan(int userID, int planType, int appBackType) {
		// userID is an int here and is sent next to the memberid that BuildUrl appends.
		return BuildUrl("GetStudyPlan", "userID", userID, "planType", planType, "appBackType", appBackType);
	}

	public static String GetStudyMapList() {
		return BuildUrl("GetStudyMapList");
	}

	public static String GetStudyMapAuthSelfList(String batchID) {
		return BuildUrl("GetStudyMapAuthSelfList", "batchID", batchID);
	}

	public static String GetStudyMapInfo(String planID, String batchID) {
		// planID comes before batchID in the query string.
		return BuildUrl("GetStudyMapInfo", "planID", planID, "batchID", batchID);
	}

	public static String GetStudyMapStepInfo(String planID, String batchID) {
		return BuildUrl("GetStudyMapStepInfo", "planID", planID, "batchID", batchID);
	}

	public static String GetStudyMapTrainInfo(String batchID) {
		return BuildUrl("GetStudyMapTrainInfo", "batchID", batchID);
	}

	// 圈子
	public static String GetSSOAuth_QuanZi() {
		return BuildUrl("GetSSOAuth_QuanZi");
	}

	public static String GetForumTopicList_json() {
		// The server method is "GetForumTopicList"; paging comes from PAGEINDEX_QUANZI_TOPIC and
		// PAGESIZE_QUANZI_TOPIC at call time, e.g. "pageIndex=0&pageSize=10&" with the start
		// values.
		return BuildUrl("GetForumTopicList", "pageIndex", PAGEINDEX_QUANZI_TOPIC, "pageSize", PAGESIZE_QUANZI_TOPIC);
	}

	public static String QuanZiTopicRate(String postID, String iconID) {
		return BuildUrl("QuanZiTopicRate", "postID", postID, "iconID", iconID);
	}

	public static String QuanZiDelTopicRate(String postID) {
		return BuildUrl("QuanZiDelTopicRate", "postID", postID);
	}
}
