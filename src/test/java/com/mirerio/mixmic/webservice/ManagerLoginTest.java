/*
 * Checks ManagerLogin sign-in by password and by SMS code, along with account calls that need a
 * session. The class does not extend StandInCase: setUp starts the server and blanks the session,
 * member and customer IDs, so each test begins signed out. The static login helper is also how the
 * other test classes sign in. Calls return "success", "fail" or a server message, and they leave
 * their results in GlobalData, preferences and the local SQLite tables.
 */
package com.mirerio.mixmic.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.mirerio.mixmic.TestBackend;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.PrefUtil;
import com.mirerio.stub.StubServer;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManagerLoginTest {
	StubServer server;
	Context ctx;

	@Before
	public void setUp() {
		// Constant.mContext is set to the same application, so code that reads it sees the test
		// context.
		ctx = Constant.mContext = RuntimeEnvironment.getApplication();
		server = TestBackend.start();
		// Chained assignment blanks all three IDs, so no session carries over between tests.
		GlobalData.SessionID = GlobalData.MemberId = GlobalData.CustomerID = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * ManagerLogin.login takes only a context, so the credentials are placed in GlobalData first.
	 */
	static String login(Context ctx, String code, String user, String pwd) {
		GlobalData.CustomerCode = code;
		GlobalData.UserName = user;
		GlobalData.Pwd = pwd;
		return ManagerLogin.login(ctx);
	}

	@Test
	public void loginSavesSessionAndCachesWelcomeAd() {
		// The local tables are created before signing in, so the welcome ad has a table to be
		// cached in and queried from.
		CommonDAO.InitDefaultSqlTables(ctx);
		assertEquals("success", login(ctx, "demo", "zhangsan", "123456"));
		assertEquals("张三", GlobalData.RealName);
		assertEquals("市场部", GlobalData.DepartmentName);
		// The member ID stored in GlobalData must match the member the server links to the new
		// session.
		assertEquals(GlobalData.MemberId, server.store.memberBySession(GlobalData.SessionID).get("MemberID").getAsString());
		assertEquals(GlobalData.SessionID, PrefUtil.getPref(ctx, "sessionid", ""));
		CommonDAO dao = CommonDAO.getInstance(ctx);
		dao.openRead();
		// Exactly one row is expected in the ad table after sign-in.
		Cursor cs = dao.get(CommonDAO.TABLE_NAME_Ad, new String[] { "Title" }, null, null, "", "", "");
		assertEquals(1, cs.getCount());
		cs.close();
		dao.close();
	}

	@Test
	public void loginRefusesWrongPasswordUnknownAccountAndDeadServer() {
		// Server messages come back as the return value. A refused sign-in leaves SessionID at "".
		assertEquals("密码错误", login(ctx, "demo", "zhangsan", "wrong"));
		assertEquals("", GlobalData.SessionID);
		assertEquals("用户不存在", login(ctx, "demo", "nobody", "123456"));
		// LOGIN_ERROR_CODE is expected to hold 305 after the unknown-account reply.
		assertEquals(305, ManagerLogin.LOGIN_ERROR_CODE);
		server.stop();
		// With the server stopped, any result other than "success" passes.
		assertNotEquals("success", login(ctx, "demo", "zhangsan", "123456"));
	}

	@Test
	public void smsCodeLogin() {
		GlobalData.CustomerCode = "demo";
		assertEquals("用户不存在", ManagerLogin.SendValidateCode(ctx, "13900000000"));
		assertEquals("success", ManagerLogin.SendValidateCode(ctx, "13800000002"));
		String code = server.store.smsCodes.get("13800000002");
		// Picks a code that is sure to differ from the one the server issued: if that code is
		// "000000", "000001" is used instead.
		String wrong = code.equals("000000") ? "000001" : "000000";
		assertEquals("验证码错误", ManagerLogin.GetMemberLoginByTelVcodeMethod(ctx, "13800000002", wrong));
		assertEquals("", GlobalData.SessionID);
		// A code sign-in fills UserName and Pwd from the server's reply and saves the user name in
		// preferences.
		assertEquals("success", ManagerLogin.GetMemberLoginByTelVcodeMethod(ctx, "13800000002", code));
		assertEquals("lisi", GlobalData.UserName);
		assertEquals("654321", GlobalData.Pwd);
		assertEquals("lisi", PrefUtil.getPref(ctx, "username", ""));
		server.stop();
		assertNotEquals("success", ManagerLogin.SendValidateCode(ctx, "13800000002"));
	}

	@Test
	public void replyWithoutAMemberFieldIsNoSignInAndSavesNothing() {
		// Removing NickName from the second member record makes both sign-in paths fail. The
		// session ID preference also stays "".
		server.store.root.getAsJsonArray("members").get(1).getAsJsonObject().remove("NickName");
		assertEquals("fail", login(ctx, "demo", "lisi", "654321"));
		assertEquals("success", ManagerLogin.SendValidateCode(ctx, "13800000002"));
		assertEquals("fail", ManagerLogin.GetMemberLoginByTelVcodeMethod(ctx, "13800000002", server.store.smsCodes.get("13800000002")));
		assertEquals("", PrefUtil.getPref(ctx, "sessionid", ""));
	}

	@Test
	public void accountCallsAfterLogin() {
		// Without a session, the score call fails.
		assertEquals("fail", ManagerLogin.GetMemberScoreMethod(ctx));
		login(ctx, "demo", "zhangsan", "123456");
		assertEquals("success", ManagerLogin.GetMemberScoreMethod(ctx));
		assertEquals("36", GlobalData.YearScore);
		assertEquals("128", GlobalData.TotalScore);

		assertEquals("success", ManagerLogin.FindPassword(ctx, "zhangsan"));
		assertEquals(1, GlobalData.findPwdResult);
		assertEquals("zhangsan@example.com", GlobalData.findPwdEmail);
		ManagerLogin.FindPassword(ctx, "nobody");
		assertEquals(2, GlobalData.findPwdResult);

		// Forcing VERSION_CODE to 0 makes the test expect IsLatest to be false.
		GlobalData.VERSION_CODE = 0;
		assertEquals("success", ManagerLogin.GetNewVersionInfo(ctx));
		assertFalse(GlobalData.objLatestVersionInfo.IsLatest);

		assertEquals("success", ManagerLogin.RegistPushInfo(ctx, "u1", "ch1", "1"));
		assertEquals("success", ManagerLogin.GetOnlineCount(ctx));
		assertEquals(1, GlobalData.curOnlineCount.CurrentOnline);
		assertFalse(GlobalData.curOnlineCount.IsReached);

		HashMap<String, String> header = new HashMap<String, String>();
		header.put("HeaderUrl", "http://localhost/files/new.png");
		assertEquals("success", ManagerLogin.ModifyHeader(ctx, header));
		// GetAppMaintain returns the reply text itself, so the test searches it for the maintain
		// field.
		assertTrue(ManagerLogin.GetAppMaintain(ctx).contains("\"maintain\":\"0\""));
	}

	@Test
	public void changedPasswordIsTheOneThatSignsIn() {
		login(ctx, "demo", "zhangsan", "123456");
		// The new password comes first and the current one second. A wrong current password fails,
		// and after the change only the new password signs in.
		assertEquals("fail", ManagerLogin.ChangePassword(ctx, "abcdef", "bad-old"));
		assertEquals("success", ManagerLogin.ChangePassword(ctx, "abcdef", "123456"));
		assertEquals("密码错误", login(ctx, "demo", "zhangsan", "123456"));
		assertEquals("success", login(ctx, "demo", "zhangsan", "abcdef"));
	}
}
