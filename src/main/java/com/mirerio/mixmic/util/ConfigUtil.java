/*
 * Holds the web-service base address, the page addresses the app opens, and folders under
 * Constant.ROOT_SRC; SAVE_PATH and SDCARD_GONGGAO_PAGE_DIR are plain strings, while the two
 * getters create their folder on every call before returning it.
 */
package com.mirerio.mixmic.util;

import java.io.File;

/**
 * 服务地址与本地目录. 默认页面地址与默认服务在同一主机.
 */
public class ConfigUtil {
	// 默认服务地址, 设置项 webservice_url 可改
	public static String WebServiceURL = "http://localhost:8088/api/";

	// 网页
	public static String URL_APP_OFFLINE = "http://localhost:8088/page/offline";
	public static String URL_VIDEO_EXAM = "http://localhost:8088/page/player";
	// %s: memberid, planid
	public static String URL_VIEW_ABILITYREPORT = "http://localhost:8088/page/abilityreport?memberid=%s&planid=%s";
	/**
	 * Fill both %s with String.format in member ID, then plan ID order, as for the report address.
	 */
	public static String URL_VIEW_CERTIFICATE = "http://localhost:8088/page/certificate?memberid=%s&planid=%s";
	public static String URL_WRITE_ARCHIVES = "http://localhost:8088/page/archives?memberid=%s&planid=%s";

	// 本地目录
	public static String SAVE_PATH = Constant.ROOT_SRC + "/download/";
	public static String SDCARD_GONGGAO_PAGE_DIR = Constant.ROOT_SRC + "/gonggao/";

	// 文档下载目录, 以 "/" 结尾
	public static String GetDocumentAbsPath() {
		return MakeDir(Constant.ROOT_SRC + "/document/");
	}

	// 视频目录
	public static String GetVideoNamePrefix() {
		return MakeDir(Constant.ROOT_SRC + "/video/");
	}

	private static String MakeDir(String path) {
		// The path is returned whether or not mkdirs created anything, so a folder that could not
		// be made shows up only when writing fails.
		new File(path).mkdirs();
		return path;
	}
}
