/*
 * Performs the HTTP requests for the web-service layer; the four public entry points all go
 * through Call, which picks GET or form POST by whether a parameter map is present, applies
 * optional headers, and reads the full body as UTF-8 text. Any exception or non-200 status ends in
 * the same failure marker, which the managers do not match by "error_msg" and instead reject when
 * JSON parsing fails.
 */
package com.mirerio.mixmic.webservice;

import android.content.Context;

import com.mirerio.mixmic.util.ConfigUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 调用服务: 返回应答内容, 请求失败时返回 "network_error", 不返回 null.
 */
public class WebServiceCaller {
	/**
	 * Copied from ConfigUtil.WebServiceURL when this class is first initialized;
	 * WebserviceMethodFactory prefixes built URLs with this field, so the base address must be
	 * changed here to affect later requests.
	 */
	public static String WebServiceURL = ConfigUtil.WebServiceURL;

	public static String CallWebservice(String methodUrl, boolean flag) {
		return Call(methodUrl, null, null);
	}

	public static String CallWebservice(Context context, String methodUrl, boolean flag) {
		return Call(methodUrl, null, null);
	}

	public static String CallWebservicePost(Context context, String url, HashMap<String, String> params) {
		// Swapping null for an empty map keeps Call on the POST path, so a post without parameters
		// still sends an empty form body.
		return Call(url, params == null ? new HashMap<String, String>() : params, null);
	}

	public static String CallWebservicePost(Context context, String url, HashMap<String, String> params,
			Map<String, String> headers) {
		return Call(url, params == null ? new HashMap<String, String>() : params, headers);
	}

	// params 为 null 时 GET, 否则以表单 POST
	private static String Call(String url, Map<String, String> params, Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect timeout 15 s, read timeout 30 s; a timeout throws and ends as
			// "network_error".
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet())
					conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if (params != null) {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, String> p : params.entrySet()) {
					if (body.length() > 0)
						body.append("&");
					// Keys and values are URL-encoded as UTF-8, a null value becoming empty; e.g.
					// {q:"a b"} gives the body q=a+b. Pair order follows the map's iteration
					// order.
					body.append(URLEncoder.encode(p.getKey(), "UTF-8")).append("=")
							.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, such as 201 or 404, returns "network_error" without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "network_error";
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1)
				buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			return "network_error";
		} finally {
			// Disconnecting in finally releases the connection on every path, including the early
			// return above.
			if (conn != null)
				conn.disconnect();
		}
	}
}
