package com.mirerio.mixmic.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/**
	 * GET 取得网页内容；失败时返回 ""，不返回 null
	 */
	public static String getWebContent(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Util.LogD(e.getMessage());
			return "";
		}
	}
}
