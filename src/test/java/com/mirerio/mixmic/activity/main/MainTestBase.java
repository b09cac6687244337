package com.mirerio.mixmic.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Signs member zhangsan in against a fresh in-process stand-in; helpers to wait for background work and to read what was opened. */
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

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the paused main looper, pausing briefly for background threads, until done holds; fails after about 10 s. */
	public static void await(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); pause(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Awaits settled(): background work done and its results shown. */
	public static void await() {
		await(MainTestBase::settled);
	}

	/** No AsyncTask queued or running and nothing due on the main looper, for ten looks 20 ms apart, the looper not run between. */
	public static boolean settled() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int k = 0; k < 10; k++, pause(20))
			if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())
				return false;
		return true;
	}

	/** The next activity started from anywhere in the app, which must be of class cls; waits for it. */
	protected Intent opened(Class<? extends Activity> cls) {
		Intent[] i = new Intent[1];
		await(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
