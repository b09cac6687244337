// Stand-in for the app's back end: the study-plan ("study map") calls, answered from the state in data.json.
// A course task's state follows the member's study records, a live task's whether the member joined the live;
// a step is done when its required tasks (StudyType 1) are, and opens when the one before it is done.
package com.mirerio.stub;

import static com.mirerio.stub.CourseApi.mid;
import static com.mirerio.stub.CourseApi.num;
import static com.mirerio.stub.CourseApi.objs;
import static com.mirerio.stub.CourseApi.on;
import static com.mirerio.stub.CourseApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StudyApi {
	static final int COURSE = 1, LIVE = 4;
	static final int STARTED = 1, DONE = 2, DELAYED = 3;
	static final int REQUIRED = 1;

	public static void register(StubServer s) {
		on(s, "GetStudyPlan", r -> {
			// planType 0: every kind; newest first
			JsonArray out = new JsonArray();
			java.util.List<JsonObject> plans = objs(r, "studyPlans");
			plans.sort(java.util.Comparator.comparing((JsonObject p) -> str(p, "BeginDate")).reversed());
			for (JsonObject p : plans)
				if (num(r.p("planType")) == 0 || num(p, "PlanType") == num(r.p("planType")))
					out.add(summary(r, p));
			return Reply.data(out);
		});
		on(s, "GetStudyMapList", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject p : objs(r, "studyPlans"))
				out.add(summary(r, p));
			return Reply.data(out);
		});
		on(s, "GetStudyMapAuthSelfList", r -> {
			JsonObject p = r.store.find("studyPlans", "BatchID", r.p("batchID"));
			if (p == null)
				return noPlan();
			JsonArray out = new JsonArray();
			for (JsonObject t : tasks(r, p)) {
				t.addProperty("Creator", str(p, "Creator"));
				out.add(t);
			}
			return Reply.data(out);
		});
		on(s, "GetStudyMapInfo", r -> {
			JsonObject p = plan(r);
			if (p == null)
				return noPlan();
			JsonObject d = new JsonObject();
			for (String k : new String[] { "Creator", "PlanID", "BatchID", "PlanName", "Description", "TargetGroup",
					"Target", "BeginDate", "EndDate" })
				d.addProperty(k, str(p, k));
			d.addProperty("Progress", progress(r, p));
			d.addProperty("IsAllow", p.get("IsAllow").getAsBoolean());
			boolean delayed = false;
			for (JsonObject t : tasks(r, p))
				delayed |= num(t, "Status") == DELAYED;
			d.addProperty("CanContinue", !delayed);
			boolean filled = false;
			for (JsonObject a : objs(r, "archives"))
				filled |= str(a, "MemberID").equals(mid(r)) && str(a, "PlanID").equals(str(p, "PlanID"));
			d.addProperty("IsFillArchive", p.has("NeedArchive") && p.get("NeedArchive").getAsBoolean() && !filled ? 1 : 0);
			return Reply.data(d);
		});
		on(s, "GetStudyMapStepInfo", r -> {
			JsonObject p = plan(r);
			return p == null ? noPlan() : Reply.data(steps(r, p));
		});
		on(s, "GetStudyMapTrainInfo", r -> {
			JsonObject p = r.store.find("studyPlans", "BatchID", r.p("batchID"));
			if (p == null)
				return noPlan();
			JsonObject d = new JsonObject();
			for (String k : new String[] { "PlanID", "PlanName", "Description", "BeginDate", "EndDate" })
				d.addProperty(k, str(p, k));
			d.addProperty("Progress", progress(r, p));
			JsonArray detail = new JsonArray();
			tasks(r, p).forEach(detail::add);
			d.add("Member_PlanDetail", detail);
			return Reply.data(d);
		});
	}

	static JsonObject plan(Req r) {
		JsonObject p = r.store.find("studyPlans", "PlanID", r.p("planID"));
		return p != null && str(p, "BatchID").equalsIgnoreCase(r.p("batchID")) ? p : null;
	}

	static JsonObject summary(Req r, JsonObject p) {
		JsonObject d = new JsonObject();
		for (String k : new String[] { "PlanID", "BatchID", "PlanName", "BeginDate", "EndDate" })
			d.addProperty(k, str(p, k));
		d.addProperty("PlanType", num(p, "PlanType"));
		int total = 0, open = 0;
		for (JsonObject t : tasks(r, p)) {
			total++;
			open += num(t, "Status") == DONE ? 0 : 1;
		}
		String current = "";
		for (JsonElement e : steps(r, p))
			if (e.getAsJsonObject().get("IsCurrentStep").getAsBoolean())
				current = str(e.getAsJsonObject(), "StepName");
		d.addProperty("CurrentStep", current);
		d.addProperty("Progress", progress(r, p));
		d.addProperty("InCompletedCount", open);
		d.addProperty("Total", total);
		return d;
	}

	/** The plan's steps with their tasks' states, conditions, which are open and which is current. */
	static JsonArray steps(Req r, JsonObject p) {
		JsonArray out = new JsonArray();
		boolean prevDone = true, currentSet = false;
		int[] prev = { 0, 0 };
		for (JsonElement e : p.getAsJsonArray("Steps")) {
			JsonObject st = e.getAsJsonObject(), v = new JsonObject();
			for (String k : new String[] { "StepID", "StepName", "BeginDate", "EndDate" })
				v.addProperty(k, str(st, k));
			v.addProperty("PlanID", str(p, "PlanID"));
			v.addProperty("BatchID", str(p, "BatchID"));
			v.addProperty("OrderNum", num(st, "OrderNum"));
			JsonArray detail = new JsonArray();
			int[] req = { 0, 0 }; // done, total
			for (JsonElement t : st.getAsJsonArray("Tasks")) {
				JsonObject task = task(r, t.getAsJsonObject());
				detail.add(task);
				if (num(task, "StudyType") == REQUIRED) {
					req[1]++;
					req[0] += num(task, "Status") == DONE ? 1 : 0;
				}
			}
			boolean done = req[0] == req[1];
			v.addProperty("IsOpen", prevDone ? 1 : 0);
			v.add("OpenCondition", out.size() == 0 ? new JsonArray() : condition("已完成上一阶段必修任务", prev));
			v.add("CompletedCondition", condition("已完成本阶段必修任务", req));
			v.add("Member_StepDetail", detail);
			boolean current = !currentSet && prevDone && !done;
			currentSet |= current;
			v.addProperty("IsCurrentStep", current);
			out.add(v);
			prevDone = prevDone && done;
			prev = req;
		}
		return out;
	}

	static JsonArray condition(String name, int[] doneOfTotal) {
		JsonObject c = new JsonObject();
		c.addProperty("Name", name + " " + doneOfTotal[0] + "/" + doneOfTotal[1] + " 项");
		c.addProperty("IsCompleted", doneOfTotal[0] == doneOfTotal[1] ? 1 : 0);
		JsonArray a = new JsonArray();
		a.add(c);
		return a;
	}

	/** One task as the member stands: a course by its progress, a live by whether the member joined. */
	static JsonObject task(Req r, JsonObject t) {
		JsonObject v = t.deepCopy();
		int status = num(t, "Status");
		if (num(t, "DetailType") == COURSE) {
			JsonObject c = r.store.find("courses", "CourseID", str(t, "TaskID"));
			int progress = c == null ? 0 : CourseApi.progress(r, c);
			status = progress == 100 ? DONE : progress > 0 ? STARTED : status;
		} else if (num(t, "DetailType") == LIVE) {
			JsonObject l = r.store.find("lives", "VCID", str(t, "TaskID"));
			status = l != null && LiveApi.joined(r, l) ? DONE : status;
		}
		v.addProperty("Status", status);
		return v;
	}

	static java.util.List<JsonObject> tasks(Req r, JsonObject p) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonElement st : p.getAsJsonArray("Steps"))
			for (JsonElement t : st.getAsJsonObject().getAsJsonArray("Tasks"))
				out.add(task(r, t.getAsJsonObject()));
		return out;
	}

	/** Share of required tasks done, 0-100. */
	static int progress(Req r, JsonObject p) {
		int done = 0, total = 0;
		for (JsonObject t : tasks(r, p))
			if (num(t, "StudyType") == REQUIRED) {
				total++;
				done += num(t, "Status") == DONE ? 1 : 0;
			}
		return total == 0 ? 0 : done * 100 / total;
	}

	static JsonObject noPlan() {
		return Reply.error(404, "学习计划不存在");
	}
}
