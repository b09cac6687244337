// Stand-in for the app's back end: the live-class calls (list, details, whether one may join, joining),
// answered from the state in data.json.
package com.mirerio.stub;

import static com.mirerio.stub.CourseApi.mid;
import static com.mirerio.stub.CourseApi.num;
import static com.mirerio.stub.CourseApi.objs;
import static com.mirerio.stub.CourseApi.on;
import static com.mirerio.stub.CourseApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class LiveApi {
	static final int ENDED = 2;

	public static void register(StubServer s) {
		on(s, "GetLiveList", r -> {
			// keyword matches the name or the teacher; live first, then upcoming, then ended, by start
			String kw = r.p("keyword").toLowerCase();
			java.util.List<JsonObject> found = new java.util.ArrayList<>();
			for (JsonObject l : objs(r, "lives"))
				if (str(l, "VCName").toLowerCase().contains(kw) || str(l, "Teacher").toLowerCase().contains(kw))
					found.add(view(r, l));
			found.sort(java.util.Comparator.comparing((JsonObject l) -> num(l, "VCStatus") == 1 ? 0 : num(l, "VCStatus") == 0 ? 1 : 2)
					.thenComparing(l -> str(l, "StartDate")));
			JsonArray out = new JsonArray();
			found.forEach(out::add);
			return Reply.data(out);
		});
		on(s, "GetLiveInfo", r -> {
			JsonObject l = r.store.find("lives", "VCID", r.p("liveID"));
			return l == null ? noLive() : Reply.data(view(r, l));
		});
		on(s, "GetLiveCanJoin", r -> {
			JsonObject l = r.store.find("lives", "VCID", r.p("liveID"));
			return l == null ? noLive() : canJoin(num(l, "VCStatus") != ENDED && (joined(r, l) || open(r, l)));
		});
		on(s, "GetLiveMemberJoin", r -> {
			// joins the member once; refused (CanJoin false) when ended or full
			JsonObject l = r.store.find("lives", "VCID", r.p("liveID"));
			if (l == null)
				return noLive();
			if (num(l, "VCStatus") == ENDED || !joined(r, l) && !open(r, l))
				return canJoin(false);
			if (joined(r, l))
				return canJoin(true);
			JsonObject j = new JsonObject();
			j.addProperty("VCID", str(l, "VCID"));
			j.addProperty("MemberID", mid(r));
			r.store.arr("liveJoins").add(j);
			return canJoin(true);
		});
	}

	/** JoinCount = those counted in the data plus the members who joined here. */
	static JsonObject view(Req r, JsonObject l) {
		JsonObject v = l.deepCopy();
		int n = 0;
		for (JsonObject j : objs(r, "liveJoins"))
			if (str(j, "VCID").equals(str(l, "VCID")))
				n++;
		v.addProperty("JoinCount", num(l, "JoinCount") + n);
		return v;
	}

	/** Room left: no limit (0) or fewer joined than the limit. */
	static boolean open(Req r, JsonObject l) {
		int limit = num(l, "PopulationLimit");
		return limit == 0 || num(view(r, l), "JoinCount") < limit;
	}

	static boolean joined(Req r, JsonObject l) {
		for (JsonObject j : objs(r, "liveJoins"))
			if (str(j, "VCID").equals(str(l, "VCID")) && str(j, "MemberID").equals(mid(r)))
				return true;
		return false;
	}

	static JsonObject canJoin(boolean ok) {
		JsonObject d = new JsonObject();
		d.addProperty("CanJoin", ok);
		return Reply.data(d);
	}

	static JsonObject noLive() {
		return Reply.error(404, "直播不存在");
	}
}
