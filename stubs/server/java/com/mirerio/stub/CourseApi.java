// Stand-in for the app's back end: the course calls (catalogs, course lists, course info, sections, resources,
// study counts and records, comments, credit score, subscriptions), answered from the state in data.json.
package com.mirerio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

final class CourseApi {
	static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
	static final int COURSE_PAGE_SIZE = 10;

	public static void register(StubServer s) {
		on(s, "GetCourseCatalogList", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : objs(r, "catalogs"))
				if (num(c, "CatalogType") == num(r.p("catalogType")))
					out.add(c);
			return Reply.data(out);
		});
		on(s, "GetTJCourseList", r -> Reply.data(courseList(r, "TJ")));
		on(s, "GetZXCourseList", r -> Reply.data(courseList(r, "ZX")));
		on(s, "GetSubscribeCourseList", r -> Reply.data(courseList(r, "SUB")));
		on(s, "GetCourseList", r -> Reply.data(courseList(r, "")));
		on(s, "GetCourseListByMic", r -> Reply.data(courseList(r, "")));
		on(s, "GetCourseListMy", r -> {
			List<String[]> studied = new ArrayList<>(); // {UpdateDate, CourseID}, latest record per course
			for (JsonObject rec : objs(r, "studyRecords"))
				if (str(rec, "MemberID").equals(mid(r))) {
					String[] row = studied.stream().filter(x -> x[1].equals(str(rec, "CourseID"))).findFirst().orElse(null);
					if (row == null)
						studied.add(new String[] { str(rec, "UpdateDate"), str(rec, "CourseID") });
					else if (str(rec, "UpdateDate").compareTo(row[0]) > 0)
						row[0] = str(rec, "UpdateDate");
				}
			studied.sort((a, b) -> b[0].compareTo(a[0]));
			JsonArray out = new JsonArray();
			for (String[] row : studied)
				out.add(view(r, r.store.find("courses", "CourseID", row[1])));
			return Reply.data(out);
		});
		on(s, "GetCourseInfo", r -> {
			JsonObject c = course(r);
			return c == null ? noCourse() : Reply.data(view(r, c));
		});
		on(s, "GetCourseSection", r -> {
			JsonObject c = course(r);
			return c == null ? noCourse() : Reply.data(sections(r, c));
		});
		on(s, "GetCourseResource", r -> {
			JsonObject c = course(r);
			return c == null ? noCourse() : Reply.data(c.getAsJsonArray("Resources"));
		});
		on(s, "AddCourseStudyCount", r -> {
			JsonObject c = course(r);
			if (c == null)
				return noCourse();
			c.addProperty("StudyCount", num(c, "StudyCount") + 1);
			return Reply.success(true);
		});
		on(s, "AddStudyRecord", CourseApi::addStudyRecord);
		on(s, "GetCourseComment", r -> {
			JsonObject c = course(r);
			if (c == null)
				return noCourse();
			JsonObject d = new JsonObject();
			d.addProperty("CourseID", str(c, "CourseID"));
			d.addProperty("CustomerID", str(r.member(), "CustomerID"));
			d.addProperty("CommentAvgScore", avgScore(r, str(c, "CourseID")));
			d.addProperty("UserName", str(r.member(), "RealName"));
			List<JsonObject> list = new ArrayList<>();
			boolean mine = false;
			for (JsonObject cm : objs(r, "comments"))
				if (str(cm, "CourseID").equals(str(c, "CourseID"))) {
					JsonObject m = r.store.find("members", "MemberID", str(cm, "MemberID"));
					JsonObject row = cm.deepCopy();
					row.addProperty("RealName", m == null ? str(cm, "RealName") : str(m, "RealName"));
					row.addProperty("HeaderUrl", m == null ? str(cm, "HeaderUrl") : str(m, "HeaderUrl"));
					list.add(row);
					mine |= str(cm, "MemberID").equals(mid(r));
				}
			list.sort(Comparator.comparing((JsonObject cm) -> str(cm, "AddTime")).reversed());
			JsonArray info = new JsonArray();
			list.forEach(info::add);
			d.addProperty("HasComment", mine);
			d.add("Comment_Info", info);
			return Reply.data(d);
		});
		on(s, "AddCourseComment", r -> {
			JsonObject c = course(r);
			if (c == null)
				return noCourse();
			int score = num(r.p("score"));
			if (r.p("msg").trim().isEmpty() || score < 1 || score > 5)
				return Reply.error(400, "评论内容不能为空，评分为1到5分");
			JsonObject cm = new JsonObject();
			cm.addProperty("CommentID", UUID.randomUUID().toString());
			cm.addProperty("CourseID", str(c, "CourseID"));
			cm.addProperty("MemberID", mid(r));
			cm.addProperty("Score", score);
			cm.addProperty("Comment", r.p("msg").trim());
			cm.addProperty("AddTime", now());
			r.store.arr("comments").add(cm);
			return Reply.success(true);
		});
		on(s, "GetPositionCourseScore", r -> {
			double got = 0;
			String year = now().substring(0, 4);
			for (JsonObject c : objs(r, "courses"))
				if (progress(r, c) == 100 && lastStudy(r, c).startsWith(year))
					got += c.has("Credit") ? c.get("Credit").getAsDouble() : 0;
			JsonObject d = new JsonObject();
			d.addProperty("ObtainScore", got);
			d.addProperty("YearMaxScore", r.store.root.get("creditYearMax").getAsDouble());
			return Reply.data(d);
		});
		on(s, "GetMySubscribe", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject sub : objs(r, "subscriptions"))
				if (str(sub, "MemberID").equals(mid(r))) {
					JsonObject cat = r.store.find("catalogs", "CatalogID", str(sub, "CatalogID"));
					JsonObject row = new JsonObject();
					row.addProperty("CatalogID", str(cat, "CatalogID"));
					row.addProperty("CatalogName", str(cat, "CatalogName"));
					out.add(row);
				}
			return Reply.data(out);
		});
		on(s, "SubmitCancelSubscribe", r -> {
			// catalogIDList: the member's whole new subscription set, comma-separated ("" unsubscribes all)
			List<String> ids = split(r.p("catalogIDList"));
			for (String id : ids)
				if (r.store.find("catalogs", "CatalogID", id) == null)
					return Reply.error(404, "分类不存在: " + id);
			JsonArray subs = r.store.arr("subscriptions");
			for (int i = subs.size() - 1; i >= 0; i--)
				if (str(subs.get(i).getAsJsonObject(), "MemberID").equals(mid(r)))
					subs.remove(i);
			for (String id : ids) {
				JsonObject sub = new JsonObject();
				sub.addProperty("MemberID", mid(r));
				sub.addProperty("CatalogID", str(r.store.find("catalogs", "CatalogID", id), "CatalogID"));
				subs.add(sub);
			}
			return Reply.success(true);
		});
	}

	// ---- the course lists: method kind, then the request's filter, catalog, keyword, tags, sort and page ----
	static JsonArray courseList(Req r, String kind) {
		String catalog = r.p("catalogID");
		String keyword = r.p("keyword").toLowerCase();
		int filter = num(r.p("filter"));
		List<String> tagIDs = split(r.p("tagIDs")), related = split(r.p("relationCourseIDs"));
		Set<String> subscribed = new HashSet<>();
		for (JsonObject sub : objs(r, "subscriptions"))
			if (str(sub, "MemberID").equals(mid(r)))
				subscribed.add(str(sub, "CatalogID").toLowerCase());
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : objs(r, "courses")) {
			String cat = str(c, "CatalogID");
			if (!catalog.isEmpty() && !catalog.equalsIgnoreCase(UUID_EMPTY) && !under(r, cat, Set.of(catalog.toLowerCase())))
				continue;
			if (!keyword.isEmpty() && !str(c, "CourseName").toLowerCase().contains(keyword)
					&& !str(c, "Description").toLowerCase().contains(keyword))
				continue;
			if ((kind.equals("TJ") || filter == 1) && num(c, "IsRecommend") != 1)
				continue;
			if ((kind.equals("ZX") || filter == 2) && num(c, "IsLastest") != 1)
				continue;
			if (filter == 3 && num(c, "IsTop") != 1)
				continue;
			if ((kind.equals("SUB") || filter == 7) && !under(r, cat, subscribed))
				continue;
			List<String> tags = new ArrayList<>();
			c.getAsJsonArray("Tags").forEach(t -> tags.add(t.getAsString()));
			if (!tagIDs.isEmpty() && tagIDs.stream().noneMatch(tags::contains))
				continue;
			if (!r.p("tag").isEmpty() && !tags.contains(r.p("tag")))
				continue;
			if (!related.isEmpty() && !related.contains(str(c, "CourseID")))
				continue;
			found.add(c);
		}
		int sort = num(r.p("sort"));
		Comparator<JsonObject> byTime = Comparator.comparing((JsonObject c) -> str(c, "AddTime")).reversed();
		if (sort == 6)
			found.sort(Comparator.comparing((JsonObject c) -> num(c, "StudyCount")).reversed().thenComparing(byTime));
		else if (sort == 5)
			found.sort(byTime);
		else
			found.sort(Comparator.comparing((JsonObject c) -> num(c, "IsTop")).reversed().thenComparing(byTime));
		int page = num(r.p("page"));
		if (page > 0)
			found = found.subList(Math.min(found.size(), (page - 1) * COURSE_PAGE_SIZE),
					Math.min(found.size(), page * COURSE_PAGE_SIZE));
		JsonArray out = new JsonArray();
		for (JsonObject c : found)
			out.add(view(r, c));
		return out;
	}

	/** Whether catalog id lies in (or under) one of the catalogs in roots (lower-case ids). */
	static boolean under(Req r, String id, Set<String> roots) {
		for (int depth = 0; id != null && !id.isEmpty() && depth < 5; depth++) {
			if (roots.contains(id.toLowerCase()))
				return true;
			JsonObject cat = r.store.find("catalogs", "CatalogID", id);
			id = cat == null ? null : str(cat, "ParentID");
		}
		return false;
	}

	// ---- one course as the member sees it ----
	static JsonObject view(Req r, JsonObject c) {
		JsonObject v = c.deepCopy();
		v.remove("Sections");
		v.remove("Resources");
		String id = str(c, "CourseID");
		int total = 0;
		JsonObject exam = null;
		for (JsonElement e : c.getAsJsonArray("Sections")) {
			JsonObject sec = e.getAsJsonObject();
			if (num(sec, "SectionType") == 2)
				exam = sec;
			else
				total += num(sec, "PlayLength");
		}
		int progress = progress(r, c);
		JsonObject examRec = exam == null ? null : record(r, str(exam, "SectionID"));
		v.addProperty("Progress", progress);
		v.addProperty("TotalPlayLength", total);
		v.addProperty("Score", examRec == null ? 0 : num(examRec, "Score"));
		v.addProperty("IsPass", exam == null ? progress == 100 : examRec != null && examRec.has("IsPass") && examRec.get("IsPass").getAsBoolean());
		v.addProperty("CatalogName", str(r.store.find("catalogs", "CatalogID", str(c, "CatalogID")), "CatalogName"));
		v.addProperty("CommentAvgScore", avgScore(r, id));
		boolean fav = false;
		for (JsonObject f : objs(r, "favourites"))
			fav |= str(f, "MemberID").equals(mid(r)) && str(f, "KeyID").equalsIgnoreCase(id);
		v.addProperty("HasFavorite", fav);
		Set<String> learners = new HashSet<>();
		String last = "", lastId = "";
		for (JsonObject rec : objs(r, "studyRecords"))
			if (str(rec, "CourseID").equals(id)) {
				learners.add(str(rec, "MemberID"));
				if (str(rec, "MemberID").equals(mid(r)) && str(rec, "UpdateDate").compareTo(last) > 0) {
					last = str(rec, "UpdateDate");
					lastId = str(rec, "SectionID");
				}
			}
		v.addProperty("StudyNumber", learners.size());
		v.addProperty("LastStudySectionID", lastId);
		return v;
	}

	/** The course's sections with the member's progress, location, status and score. */
	static JsonArray sections(Req r, JsonObject c) {
		JsonArray out = new JsonArray();
		int premise = num(c, "ExamPremise"), progress = progress(r, c);
		for (JsonElement e : c.getAsJsonArray("Sections")) {
			JsonObject sec = e.getAsJsonObject().deepCopy();
			JsonObject rec = record(r, str(sec, "SectionID"));
			sec.addProperty("Progress", rec == null ? 0 : num(rec, "Progress"));
			sec.addProperty("Location", rec == null ? 0 : num(rec, "Location"));
			sec.addProperty("RunStatus", rec == null ? "" : str(rec, "RunStatus"));
			sec.addProperty("Score", rec == null ? 0 : num(rec, "Score"));
			sec.addProperty("IsPass", rec != null && rec.has("IsPass") && rec.get("IsPass").getAsBoolean());
			if (num(sec, "SectionType") == 2) // ExamPremise 1: studied at all, 2: studied through
				sec.addProperty("CanTest", premise == 0 || (premise == 1 ? progress > 0 : progress == 100));
			out.add(sec);
		}
		return out;
	}

	/** Average of the member's progress over the course's video sections (0-100). */
	static int progress(Req r, JsonObject c) {
		int sum = 0, n = 0;
		for (JsonElement e : c.getAsJsonArray("Sections")) {
			JsonObject sec = e.getAsJsonObject();
			if (num(sec, "SectionType") == 2)
				continue;
			JsonObject rec = record(r, str(sec, "SectionID"));
			sum += rec == null ? 0 : num(rec, "Progress");
			n++;
		}
		return n == 0 ? 0 : sum / n;
	}

	static String lastStudy(Req r, JsonObject c) {
		String last = "";
		for (JsonObject rec : objs(r, "studyRecords"))
			if (str(rec, "MemberID").equals(mid(r)) && str(rec, "CourseID").equals(str(c, "CourseID"))
					&& str(rec, "UpdateDate").compareTo(last) > 0)
				last = str(rec, "UpdateDate");
		return last;
	}

	static JsonObject record(Req r, String sectionID) {
		for (JsonObject rec : objs(r, "studyRecords"))
			if (str(rec, "MemberID").equals(mid(r)) && str(rec, "SectionID").equalsIgnoreCase(sectionID))
				return rec;
		return null;
	}

	/** SectionStudyRecord: [{sectionid, score, runstatus, runtime, progress, Location, updatedate}] */
	static Object addStudyRecord(Req r) {
		JsonObject c = course(r);
		if (c == null)
			return noCourse();
		String json = r.p("SectionStudyRecord").isEmpty() ? r.p("sectionStudyRecord") : r.p("SectionStudyRecord");
		JsonArray items;
		try {
			items = JsonParser.parseString(json).getAsJsonArray();
		} catch (RuntimeException e) {
			return Reply.error(400, "学习记录格式错误");
		}
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			JsonObject sec = null;
			for (JsonElement x : c.getAsJsonArray("Sections"))
				if (str(x.getAsJsonObject(), "SectionID").equalsIgnoreCase(str(item, "sectionid")))
					sec = x.getAsJsonObject();
			if (sec == null)
				return Reply.error(404, "章节不存在: " + str(item, "sectionid"));
			JsonObject rec = record(r, str(sec, "SectionID"));
			if (rec == null) {
				rec = new JsonObject();
				rec.addProperty("MemberID", mid(r));
				rec.addProperty("CourseID", str(c, "CourseID"));
				rec.addProperty("SectionID", str(sec, "SectionID"));
				rec.addProperty("Progress", 0);
				rec.addProperty("RunTime", 0);
				r.store.arr("studyRecords").add(rec);
			}
			int runTime = num(rec, "RunTime") + num(str(item, "runtime"));
			int length = Math.max(1, num(sec, "PlayLength"));
			boolean done = "completed".equals(str(item, "runstatus"));
			int progress = done ? 100 : Math.max(num(rec, "Progress"), Math.min(100, runTime * 100 / length));
			rec.addProperty("RunTime", runTime);
			rec.addProperty("Progress", progress);
			rec.addProperty("Location", num(str(item, "Location")));
			rec.addProperty("Score", Math.max(num(rec, "Score"), num(str(item, "score"))));
			rec.addProperty("RunStatus", progress == 100 ? "completed" : "incomplete");
			rec.addProperty("UpdateDate", now());
		}
		return Reply.success(true);
	}

	static double avgScore(Req r, String courseID) {
		double sum = 0;
		int n = 0;
		for (JsonObject cm : objs(r, "comments"))
			if (str(cm, "CourseID").equalsIgnoreCase(courseID)) {
				sum += num(cm, "Score");
				n++;
			}
		return n == 0 ? 0 : Math.round(sum * 10 / n) / 10.0;
	}

	static JsonObject course(Req r) {
		return r.store.find("courses", "CourseID", r.p("courseID"));
	}

	static JsonObject noCourse() {
		return Reply.error(404, "课程不存在");
	}

	// ---- small helpers shared by the stand-in's area APIs ----
	/** Registers a call that needs a signed-in member (error 401 otherwise). */
	static void on(StubServer s, String method, Api api) {
		s.route(method, r -> r.member() == null ? Reply.error(401, "请先登录") : api.handle(r));
	}

	static String mid(Req r) {
		return str(r.member(), "MemberID");
	}

	static List<JsonObject> objs(Req r, String key) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : r.store.arr(key))
			out.add(e.getAsJsonObject());
		return out;
	}

	static String str(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	static int num(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsInt();
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static List<String> split(String list) {
		List<String> out = new ArrayList<>();
		for (String x : Arrays.asList(list.split(",")))
			if (!x.trim().isEmpty())
				out.add(x.trim());
		return out;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
