// Stand-in for the app's back end: the forum ("quanzi") service, which has its own sign-in token and answers
// without the {"data": …} wrapper: the token object, a bare topic array, and the literal true/false for likes.
package com.mirerio.stub;

import static com.mirerio.stub.CourseApi.num;
import static com.mirerio.stub.CourseApi.objs;
import static com.mirerio.stub.CourseApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.UUID;

final class ForumApi {
	public static void register(StubServer s) {
		CourseApi.on(s, "GetSSOAuth_QuanZi", r -> {
			String token = UUID.randomUUID().toString().replace("-", "");
			JsonArray tokens = r.store.arr("forumTokens");
			for (int i = tokens.size() - 1; i >= 0; i--)
				if (str(tokens.get(i).getAsJsonObject(), "MemberID").equals(CourseApi.mid(r)))
					tokens.remove(i);
			JsonObject t = new JsonObject();
			t.addProperty("Token", token);
			t.addProperty("MemberID", CourseApi.mid(r));
			tokens.add(t);
			JsonObject out = new JsonObject();
			out.addProperty("access_token", token);
			return out;
		});
		s.route("GetForumTopicList", r -> {
			// pageIndex from 0; newest reply first
			String who = forumMember(r);
			if (who == null)
				return noToken();
			java.util.List<JsonObject> topics = objs(r, "topics");
			topics.sort(java.util.Comparator.comparing((JsonObject t) -> t.get("LastPostDateTime").getAsLong()).reversed());
			int size = num(r.p("pageSize")) > 0 ? num(r.p("pageSize")) : 10, from = num(r.p("pageIndex")) * size;
			JsonArray out = new JsonArray();
			for (int i = Math.max(0, from); i < Math.min(topics.size(), from + size); i++)
				out.add(view(r, topics.get(i), who));
			return out;
		});
		s.route("QuanZiTopicRate", r -> rate(r, true));
		s.route("QuanZiDelTopicRate", r -> rate(r, false));
	}

	/** Likes (or takes back the like of) the post: "true" when it changed, "false" when already so. */
	static Object rate(Req r, boolean like) {
		String who = forumMember(r);
		if (who == null)
			return noToken();
		JsonObject topic = r.store.find("topics", "PostID", r.p("postID"));
		if (topic == null)
			return Reply.error(404, "帖子不存在");
		JsonArray rates = r.store.arr("topicRates");
		for (int i = 0; i < rates.size(); i++) {
			JsonObject x = rates.get(i).getAsJsonObject();
			if (str(x, "PostID").equals(str(topic, "PostID")) && str(x, "MemberID").equals(who)) {
				if (like)
					return "false";
				rates.remove(i);
				return "true";
			}
		}
		if (!like)
			return "false";
		JsonObject x = new JsonObject();
		x.addProperty("PostID", num(topic, "PostID"));
		x.addProperty("MemberID", who);
		x.addProperty("IconID", r.p("iconID"));
		x.addProperty("Date", System.currentTimeMillis());
		rates.add(x);
		return "true";
	}

	/** The topic with dates as "/Date(ms)/", the like counts and whether this member liked it. */
	static JsonObject view(Req r, JsonObject t, String who) {
		JsonObject v = t.deepCopy();
		v.addProperty("PostDateTime", "/Date(" + t.get("PostDateTime").getAsLong() + ")/");
		v.addProperty("LastPostDateTime", "/Date(" + t.get("LastPostDateTime").getAsLong() + ")/");
		v.addProperty("FullHeaderUrl", "{base}" + str(t, "HeaderUrl"));
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		int all = 0, thisMonth = 0, mine = 0;
		for (JsonObject x : objs(r, "topicRates"))
			if (str(x, "PostID").equals(str(t, "PostID"))) {
				all++;
				thisMonth += x.get("Date").getAsLong() >= month.getTimeInMillis() ? 1 : 0;
				mine += str(x, "MemberID").equals(who) ? 1 : 0;
			}
		v.addProperty("TopicRate", num(t, "TopicRate") + all);
		v.addProperty("MonthTopicRate", num(t, "MonthTopicRate") + thisMonth);
		v.addProperty("IsRate", mine > 0 ? 1 : 0);
		return v;
	}

	/** The member whose forum token the Authorization header ("Bearer <token>") carries, or null. */
	static String forumMember(Req r) {
		String h = r.header("Authorization");
		String token = h == null ? "" : h.replaceFirst("^Bearer ", "").trim();
		JsonObject t = r.store.find("forumTokens", "Token", token);
		return t == null || token.isEmpty() ? null : str(t, "MemberID");
	}

	static JsonObject noToken() {
		return Reply.error(401, "圈子认证已失效");
	}
}
