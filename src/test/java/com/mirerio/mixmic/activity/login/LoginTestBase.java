package com.mirerio.mixmic.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mirerio.mixmic.TestBackend;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.PrefUtil;
import com.mirerio.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A fresh in-process stand-in, nobody signed in; helpers to wait for tasks and read what was opened. */
public abstract class LoginTestBase {
	protected StubServer server;
	protected Application app;

	@Before
	public void startBackend() {
		app = RuntimeEnvironment.getApplication();
		Constant.mContext = app;
		server = TestBackend.start();
		GlobalData.clearData();
		GlobalData.CustomerCode = GlobalData.UserName = GlobalData.Pwd = GlobalData.SessionID = "";
		CommonDAO.InitDefaultSqlTables(app);
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** The account a returning user signed in with earlier, as the app saved it. */
	protected void savedAccount() {
		PrefUtil.setPref(app, PrefUtil.PRE_CUSTOMERCODE, "demo");
		PrefUtil.setPref(app, PrefUtil.PRE_USERNAME, "zhangsan");
		PrefUtil.setPref(app, PrefUtil.PRE_PASSWORD, "123456");
		PrefUtil.setPref(app, PrefUtil.PRE_PRIVATE_POLICY, 1);
		PrefUtil.setPref(app, PrefUtil.PRE_ISFIRST_LOGIN, 1);
	}

	/** Runs the main looper until cond holds (background tasks post their results), at most 10 s. */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the activities started last: classes bottom to top (startActivities); gives the top one. */
	protected Intent opened(Class<?>... stack) {
		Intent top = null;
		for (int k = stack.length - 1; k >= 0; k--) {
			Intent[] next = new Intent[1];
			// the launcher's permission request has no component: skipped
			waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
			assertEquals(stack[k].getName(), next[0].getComponent().getClassName());
			if (top == null)
				top = next[0];
		}
		return top;
	}

	protected static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
