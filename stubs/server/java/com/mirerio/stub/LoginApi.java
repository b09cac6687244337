// Stand-in for the app's back end: sign-in and account calls (ManagerLogin).
package com.mirerio.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

final class LoginApi {
	static final int NOT_LOGGED_IN = 401, WRONG_PASSWORD = 301, USER_NOT_EXIST = 305, WRONG_CODE = 306;
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(StubServer s) {
		s.route("GetLoginMethod", r -> {
			JsonObject m = member(r.store, r.p("customercode"), "UserAccount", r.p("username"));
			if (m == null)
				return Reply.error(USER_NOT_EXIST, "用户不存在");
			if (!m.get("Password").getAsString().equals(r.p("password")))
				return Reply.error(WRONG_PASSWORD, "密码错误");
			return signedIn(r.store, m, false);
		});
		s.route("GetMobileValidateCodeMethod", r -> {
			JsonObject m = member(r.store, r.p("customercode"), "Tel", r.p("tel"));
			if (m == null)
				return Reply.error(USER_NOT_EXIST, "用户不存在");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			r.store.smsCodes.put(r.p("tel"), code);
			System.out.println("[SMS to " + r.p("tel") + "] 验证码: " + code);
			return Reply.success(true);
		});
		s.route("GetMemberLoginByTelVcodeMethod", r -> {
			JsonObject m = member(r.store, r.p("customercode"), "Tel", r.p("tel"));
			if (m == null)
				return Reply.error(USER_NOT_EXIST, "用户不存在");
			String code = r.store.smsCodes.get(r.p("tel"));
			if (code == null || !code.equals(r.p("vcode")))
				return Reply.error(WRONG_CODE, "验证码错误");
			r.store.smsCodes.remove(r.p("tel"));
			return signedIn(r.store, m, true);
		});
		s.route("GetMemberScoreMethod", r -> {
			JsonObject m = r.member();
			if (m == null)
				return notLoggedIn();
			return Reply.data(pick(m, "YearScore", "TotalScore"));
		});
		s.route("GetFindPassword", r -> {
			JsonObject m = member(r.store, r.p("customercode"), "UserAccount", r.p("userAccount"));
			JsonObject d = new JsonObject();
			String email = m == null ? "" : m.get("Email").getAsString();
			d.addProperty("Result", m == null ? 2 : email.isEmpty() ? 3 : 1);
			d.addProperty("Email", email);
			if (!email.isEmpty())
				System.out.println("[mail to " + email + "] 密码: " + m.get("Password").getAsString());
			return Reply.data(d);
		});
		s.route("GetVersionInfo", r -> {
			JsonObject v = r.store.root.getAsJsonObject("version").deepCopy();
			int client = CourseApi.num(r.p("versionCode"));
			v.addProperty("IsLatest", client >= v.get("VersionCode").getAsInt());
			return Reply.data(v);
		});
		s.route("GetRegisterPush", r -> {
			JsonObject m = r.member();
			if (m == null)
				return notLoggedIn();
			m.addProperty("PushUserID", r.p("userID"));
			m.addProperty("PushChannelID", r.p("channelID"));
			return Reply.success(true);
		});
		s.route("GetOnlineCount", r -> {
			Set<String> online = new HashSet<>(r.store.sessions.values());
			int limit = r.store.root.getAsJsonObject("online").get("Limit").getAsInt();
			JsonObject d = new JsonObject();
			d.addProperty("CurrentOnline", online.size());
			d.addProperty("IsReached", online.size() > limit);
			return Reply.data(d);
		});
		s.route("GetUpdatePassword", r -> {
			JsonObject m = r.member();
			if (m == null)
				return notLoggedIn();
			boolean ok = m.get("Password").getAsString().equals(r.p("srcPassword")) && !r.p("newPassword").isEmpty();
			if (ok)
				m.addProperty("Password", r.p("newPassword"));
			return Reply.success(ok);
		});
		s.route("ModifyHeader", r -> {
			JsonObject m = r.member();
			if (m == null)
				return notLoggedIn();
			boolean ok = !r.p("HeaderUrl").isEmpty();
			if (ok)
				m.addProperty("HeaderUrl", r.p("HeaderUrl"));
			return Reply.success(ok);
		});
	}

	/** The member of the customer code (any, when it is empty) whose field equals value (ignoring case), or null. */
	static JsonObject member(Store st, String customerCode, String field, String value) {
		for (JsonElement e : st.arr("members")) {
			JsonObject m = e.getAsJsonObject();
			if ((customerCode.isEmpty() || m.get("CustomerCode").getAsString().equalsIgnoreCase(customerCode))
					&& m.get(field).getAsString().equalsIgnoreCase(value) && !value.isEmpty())
				return m;
		}
		return null;
	}

	static JsonObject notLoggedIn() {
		return Reply.error(NOT_LOGGED_IN, "未登录或登录已过期");
	}

	static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			o.add(k, from.get(k));
		return o;
	}

	private static JsonObject signedIn(Store st, JsonObject m, boolean withAccount) {
		JsonObject d = pick(m, "MemberID", "CustomerID", "RealName", "HeaderUrl", "NickName", "DepartmentName");
		if (withAccount) {
			d.add("UserAccount", m.get("UserAccount"));
			d.add("Password", m.get("Password"));
		}
		JsonObject o = Reply.data(d);
		o.addProperty("sessionid", st.newSession(m));
		return o;
	}
}
