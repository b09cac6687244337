/*
 * Starts the stub server on port 0, which lets the system pick a free port. It then points the
 * app's static service addresses and the stored web service preference at that server's base URL,
 * and returns the server so the caller can stop it.
 */
package com.mirerio.mixmic;

import com.mirerio.mixmic.util.ConfigUtil;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.PrefUtil;
import com.mirerio.mixmic.webservice.WebServiceCaller;
import com.mirerio.stub.StubServer;

/** Starts the back-end stand-in in-process on a free port and points the app's addresses at it. */
public final class TestBackend {
	public static StubServer start() {
		StubServer s = StubServer.start(0);
		String base = s.baseUrl();
		WebServiceCaller.WebServiceURL = ConfigUtil.WebServiceURL = base + "api/";
		ConfigUtil.URL_APP_OFFLINE = repoint(ConfigUtil.URL_APP_OFFLINE, base);
		ConfigUtil.URL_VIDEO_EXAM = repoint(ConfigUtil.URL_VIDEO_EXAM, base);
		ConfigUtil.URL_VIEW_ABILITYREPORT = repoint(ConfigUtil.URL_VIEW_ABILITYREPORT, base);
		ConfigUtil.URL_VIEW_CERTIFICATE = repoint(ConfigUtil.URL_VIEW_CERTIFICATE, base);
		ConfigUtil.URL_WRITE_ARCHIVES = repoint(ConfigUtil.URL_WRITE_ARCHIVES, base);
		if (Constant.mContext != null)
			PrefUtil.setPref(Constant.mContext, PrefUtil.PRE_WEBSERVICE_URL, base + "api/");
		return s;
	}

	/**
	 * Replaces only a leading local http host and port and keeps the path; an address that does
	 * not match is returned unchanged.
	 */
	private static String repoint(String url, String base) {
		return url.replaceFirst("^http://localhost:\\d+/", base);
	}
}
