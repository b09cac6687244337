// Stand-in for the app's back end: one request's parameters (query and form), headers and session.
package com.mirerio.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.util.Map;

public final class Req {
	public final Store store;
	final Map<String, String> params;
	final Headers headers;
	/** the member a web page names by its memberid (pages carry no session), else null */
	private final JsonObject as;

	Req(Store store, Map<String, String> params, Headers headers) {
		this(store, params, headers, null);
	}

	Req(Store store, Map<String, String> params, Headers headers, JsonObject as) {
		this.store = store;
		this.params = params;
		this.headers = headers;
		this.as = as;
	}

	/** Query or form parameter, "" if absent. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public String header(String name) {
		return headers.getFirst(name);
	}

	/** The member whose sessionid the request carries, null if none. */
	public JsonObject member() {
		return as != null ? as : store.memberBySession(p("sessionid"));
	}
}
