/*
 * Checks PrefUtil's first-use flags and that InitPreferences puts login data back into GlobalData.
 * The second test starts a local server and logs in so that login saves its preferences. It then
 * clears the in-memory fields and points the service addresses elsewhere, as at a fresh start.
 * After InitPreferences every field and the saved address must be back. The finally block restores
 * the default address and stops the server.
 */
package com.mirerio.mixmic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirerio.mixmic.TestBackend;
import com.mirerio.mixmic.webservice.ManagerLogin;
import com.mirerio.mixmic.webservice.WebServiceCaller;
import com.mirerio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First-use flags and the preferences login saves for the next start. */
@RunWith(RobolectricTestRunner.class)
public class PrefUtilTest {

	@Test
	public void firstUseIsTrueOnceAndExamFlagOnlyWhenSaved() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The first call answers true and records the use, so the second answers false.
		assertTrue(PrefUtil.isFirstUseSystem(ctx));
		assertFalse(PrefUtil.isFirstUseSystem(ctx));

		// The exam flag is only recorded when the second argument is true; calls with false keep
		// answering true.
		assertTrue(PrefUtil.isFirstUseExam(ctx, false));
		assertTrue(PrefUtil.isFirstUseExam(ctx, false));
		assertTrue(PrefUtil.isFirstUseExam(ctx, true));
		assertFalse(PrefUtil.isFirstUseExam(ctx, false));
	}

	@Test
	public void initPreferencesRestoresWhatLoginSaved() throws Exception {
		Constant.mContext = RuntimeEnvironment.getApplication();
		String defaultUrl = ConfigUtil.WebServiceURL;
		StubServer server = TestBackend.start();
		// The address login used with this server, which InitPreferences must restore.
		String url = WebServiceCaller.WebServiceURL;
		try {
			GlobalData.CustomerCode = "demo";
			GlobalData.UserName = "zhangsan";
			GlobalData.Pwd = "123456";
			assertEquals("success", ManagerLogin.login(Constant.mContext));
			String session = GlobalData.SessionID;
			assertFalse(session.isEmpty());

			// a new start: nothing in memory, a default service address other than the saved one
			GlobalData.CustomerCode = GlobalData.UserName = GlobalData.Pwd = GlobalData.SessionID = "";
			GlobalData.MemberId = GlobalData.CustomerID = GlobalData.RealName = GlobalData.DepartmentName = "";
			// Both addresses point to an unreachable value, so a restored address can only come
			// from saved preferences.
			WebServiceCaller.WebServiceURL = ConfigUtil.WebServiceURL = "http://localhost:1/api/";
			// Set to false so that a true value after InitPreferences can only come from
			// preferences.
			GlobalData.Msg_Remind = false;
			PrefUtil.InitPreferences();

			assertEquals("demo", GlobalData.CustomerCode);
			assertEquals("zhangsan", GlobalData.UserName);
			assertEquals("123456", GlobalData.Pwd);
			assertEquals(session, GlobalData.SessionID);
			assertEquals("5a1d0c2e-0001-4a7b-9c11-000000000001", GlobalData.MemberId);
			assertEquals("c7e2f3a4-0001-4b5c-8d6e-000000000001", GlobalData.CustomerID);
			assertEquals("张三", GlobalData.RealName);
			assertEquals("市场部", GlobalData.DepartmentName);
			assertEquals(url, WebServiceCaller.WebServiceURL);
			assertTrue(GlobalData.Msg_Remind);
		} finally {
			ConfigUtil.WebServiceURL = defaultUrl;
			server.stop();
		}
	}
}
