// Stand-in for the app's back end: the two answer shapes, {"data": …} and {"error_code", "error_msg"}.
package com.mirerio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Reply {
	static final Gson GSON = new Gson();

	public static JsonObject data(Object data) {
		JsonObject o = new JsonObject();
		o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		return o;
	}

	public static JsonObject error(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("error_code", code);
		o.addProperty("error_msg", msg);
		return o;
	}

	/** {"data": {"Success": ok}} */
	static JsonObject success(boolean ok) {
		JsonObject d = new JsonObject();
		d.addProperty("Success", ok);
		return data(d);
	}
}
