// Stand-in for the app's back end: home-screen calls (ManagerMain, ManagerBulletin) and the maintenance document.
package com.mirerio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class MainApi {
	static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

	public static void register(StubServer s) {
		s.route("GetAPPMaintain", r -> {
			JsonArray a = new JsonArray();
			a.add(LoginApi.pick(r.store.root.getAsJsonObject("maintain"), "maintain"));
			return a.toString();
		});
		s.route("GetWelcomeAd", r -> Reply.data(r.store.arr("welcomeAds")));
		s.route("GetAdList", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : r.store.arr("ads")) {
				JsonObject ad = e.getAsJsonObject();
				if ((r.p("adID").isEmpty() || ad.get("ADID").getAsString().equalsIgnoreCase(r.p("adID")))
						&& (r.p("type").isEmpty() || r.p("type").equals("0") || ad.get("Type").getAsString().equals(r.p("type"))))
					a.add(ad);
			}
			return Reply.data(a);
		});
		s.route("GetMessageCountUnRead", r -> {
			JsonObject m = r.member();
			if (m == null)
				return LoginApi.notLoggedIn();
			int n = 0;
			for (JsonElement e : r.store.arr("messages")) {
				JsonObject msg = e.getAsJsonObject();
				if (msg.get("MemberID").getAsString().equals(m.get("MemberID").getAsString()) && !msg.get("IsRead").getAsBoolean())
					n++;
			}
			JsonObject d = new JsonObject();
			d.addProperty("Count", n);
			return Reply.data(d);
		});
		s.route("GetBubble", r -> {
			JsonElement b = r.store.root.get("bubble");
			if (b == null || !b.isJsonObject()) {
				JsonObject none = new JsonObject();
				none.addProperty("BubbleID", UUID_EMPTY);
				return Reply.data(none);
			}
			return Reply.data(b);
		});
		s.route("AuthorizationTask", r -> {
			if (r.member() == null)
				return LoginApi.notLoggedIn();
			boolean ok;
			switch (r.p("type")) {
				case "1": ok = r.store.find("courses", "CourseID", r.p("content")) != null; break;
				case "2": // an exam: a task of DetailType 3 in a study plan
					JsonObject t = Pages.deepFind(r.store.arr("studyPlans"), "TaskID", r.p("content"));
					ok = t != null && CourseApi.num(t, "DetailType") == 3; break;
				case "5": ok = r.store.find("studyPlans", "PlanID", r.p("content")) != null; break;
				default: ok = false; // the app authorises only courses, exams and study plans
			}
			return Reply.success(ok);
		});
		s.route("SendSuggest", r -> {
			JsonObject m = r.member();
			if (m == null)
				return LoginApi.notLoggedIn();
			if (r.p("content").trim().isEmpty())
				return Reply.success(false);
			JsonObject sug = new JsonObject();
			sug.add("MemberID", m.get("MemberID"));
			sug.addProperty("Content", r.p("content"));
			sug.addProperty("AddTime", now());
			r.store.arr("suggestions").add(sug);
			return Reply.success(true);
		});
		s.route("GetBulletinListMain", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : r.store.arr("bulletins"))
				a.add(LoginApi.pick(e.getAsJsonObject(), "BulletinID", "BulletinTitle", "Source", "AddTime"));
			return Reply.data(a);
		});
		s.route("GetBulletinInfo", r -> {
			JsonObject b = r.store.find("bulletins", "BulletinID", r.p("bulletinID"));
			return b == null ? Reply.error(404, "公告不存在") : Reply.data(b);
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
