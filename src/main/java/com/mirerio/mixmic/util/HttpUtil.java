/*
 * Wraps the web-service GET so page fetches give plain text, mapping the failure marker
 * "network_error" to an empty string.
 */
package com.mirerio.mixmic.util;

import com.mirerio.mixmic.webservice.WebServiceCaller;

public class HttpUtil {

	/**
	 * GET 取得网页内容；失败时返回 ""，不返回 null
	 */
	public static String getWebContent(String url) {
		String body = WebServiceCaller.CallWebservice(url, false);
		return body.equals("network_error") ? "" : body;
	}
}
