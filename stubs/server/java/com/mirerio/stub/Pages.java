// Stand-in for the app's back end: the web pages ConfigUtil names (maintenance notice, web player, ability report,
// certificate, archive form), as plain HTML built from the state.
package com.mirerio.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Pages {
	static final String[] ARCHIVE_FIELDS = {"Phone", "Education", "WorkYears", "Intro"};
	static final String[] ARCHIVE_LABELS = {"联系电话", "学历", "工作年限", "自我介绍"};

	static String page(String name, Req r, String httpMethod) {
		Store st = r.store;
		JsonObject m = st.find("members", "MemberID", r.p("memberid"));
		JsonObject plan = st.find("studyPlans", "PlanID", r.p("planid"));
		int progress = m == null || plan == null ? 0 : StudyApi.progress(new Req(st, r.params, r.headers, m), plan);
		switch (name) {
			case "offline":
				return html("系统维护", "<p>" + esc(str(st.root.getAsJsonObject("maintain"), "Message")) + "</p>");
			case "player": {
				JsonObject course = st.find("courses", "CourseID", r.p("courseid"));
				if (course == null)
					return html("播放", "<p>课程不存在</p>");
				JsonObject sec = deepFind(course, "SectionID", r.p("sectionid"));
				String body = "<h2>" + esc(str(course, "CourseName")) + "</h2><p>学员：" + esc(r.p("realname")) + "</p>";
				if (sec != null) {
					String href = str(sec, "ScoHref");
					body += "<h3>" + esc(str(sec, "ScoTitle")) + "</h3>" + (href.endsWith(".mp4")
							? "<video controls src=\"" + esc(href) + "\"></video>" : "<a href=\"" + esc(href) + "\">打开</a>");
				}
				return html("播放", body);
			}
			case "abilityreport":
				if (m == null || plan == null)
					return html("能力报告", "<p>没有找到学员或学习计划</p>");
				return html("能力报告", "<h2>" + esc(str(m, "RealName")) + "（" + esc(str(m, "DepartmentName")) + "）</h2><p>学习计划："
						+ esc(str(plan, "PlanName")) + "</p><p>完成进度：" + progress + "%</p><p>积分："
						+ esc(str(m, "TotalScore")) + "</p>");
			case "certificate":
				if (m == null || plan == null)
					return html("证书", "<p>没有找到学员或学习计划</p>");
				if (progress < 100)
					return html("证书", "<p>" + esc(str(plan, "PlanName")) + " 尚未完成，暂无证书</p>");
				return html("证书", "<h2>结业证书</h2><p>兹证明 " + esc(str(m, "RealName")) + " 已完成学习计划「"
						+ esc(str(plan, "PlanName")) + "」。</p>");
			case "archives":
				return archives(st, r, m, plan, "POST".equalsIgnoreCase(httpMethod));
			default:
				return null;
		}
	}

	private static String archives(Store st, Req r, JsonObject m, JsonObject plan, boolean save) {
		if (m == null || plan == null)
			return html("填写档案", "<p>没有找到学员或学习计划</p>");
		JsonObject a = null;
		for (JsonElement e : st.arr("archives")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "MemberID").equals(str(m, "MemberID")) && str(o, "PlanID").equals(str(plan, "PlanID")))
				a = o;
		}
		if (save) {
			if (a == null) {
				a = new JsonObject();
				a.add("MemberID", m.get("MemberID"));
				a.add("PlanID", plan.get("PlanID"));
				st.arr("archives").add(a);
			}
			for (String f : ARCHIVE_FIELDS)
				a.addProperty(f, r.p(f));
			return html("填写档案", "<p>档案已保存</p>");
		}
		StringBuilder form = new StringBuilder("<h2>" + esc(str(m, "RealName")) + " · " + esc(str(plan, "PlanName"))
				+ "</h2><form method=\"post\">");
		for (int i = 0; i < ARCHIVE_FIELDS.length; i++)
			form.append("<p>").append(ARCHIVE_LABELS[i]).append("：<input name=\"").append(ARCHIVE_FIELDS[i])
					.append("\" value=\"").append(esc(a == null ? "" : str(a, ARCHIVE_FIELDS[i]))).append("\"></p>");
		return html("填写档案", form.append("<p><button type=\"submit\">保存</button></p></form>").toString());
	}

	/** The first object under e (at any depth) whose field equals value. */
	static JsonObject deepFind(JsonElement e, String field, String value) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, field).equalsIgnoreCase(value) && !value.isEmpty())
				return o;
			for (Map.Entry<String, JsonElement> c : o.entrySet()) {
				JsonObject f = deepFind(c.getValue(), field, value);
				if (f != null)
					return f;
			}
		} else if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) {
				JsonObject f = deepFind(c, field, value);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	static String str(JsonObject o, String k) {
		JsonElement v = o == null ? null : o.get(k);
		return v == null || v.isJsonNull() || !v.isJsonPrimitive() ? "" : v.getAsString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>";
	}
}
