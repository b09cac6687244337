package com.mirerio.mixmic.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.mirerio.mixmic.TestBackend;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.webservice.ManagerLogin;
import com.mirerio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Signs member zhangsan in against a fresh in-process stand-in; helpers to let tasks finish and to read what was opened. */
public abstract class MainTestBase {
	protected StubServer server;
	protected Application app;

	@Before
	public void signIn() {
		app = RuntimeEnvironment.getApplication();
		Constant.mContext = app;
		hostTabScreens();
		server = TestBackend.start();
		GlobalData.clearData();
		GlobalData.CustomerCode = "demo";
		GlobalData.UserName = "zhangsan";
		GlobalData.Pwd = "123456";
		assertEquals("success", ManagerLogin.login(app));
	}

	/**
	 * Lets LocalActivityManager start the shells' tab screens under Robolectric: with the SDK-sandbox activity flag
	 * on, ActivityThread asks the package manager for the sandbox package, which the host does not answer.
	 */
	public static void hostTabScreens() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Runs the main looper for about ms milliseconds, letting background work post its results. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity started from anywhere in the app, which must be of class cls. */
	protected Intent opened(Class<? extends Activity> cls) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing opened, expected " + cls.getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
