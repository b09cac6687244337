/*
 * Checks the start-up screen WelcomeActivity. First-run users must agree to the privacy panel
 * before the 30 s countdown runs. Both the end of the countdown and the go-to-main link lead into
 * sign-in. Sign-in uses the saved account (savedAccount) or the phone sign-in saved earlier, and
 * ends on the ad, maintenance, update or offline path. Flags set on server.store decide the
 * branch. Shortcuts, course links and notification taps start other screens over the main one.
 */
package com.mirerio.mixmic.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.WebOpenActivity;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.main.MainActivity_V2;
import com.mirerio.mixmic.activity.main.SearchActivityV2;
import com.mirerio.mixmic.activity.main.WebviewActivity;
import com.mirerio.mixmic.activity.offline.OfflineMainActivity;
import com.mirerio.mixmic.activity.study.StudyDetailActivity;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.util.ConfigUtil;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.PrefUtil;
import com.mirerio.mixmic.webservice.ManagerCourse;
import com.mirerio.mixmic.webservice.ManagerLogin;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Start-up: privacy panel, countdown, maintenance, auto-login, update, shortcuts, links, notification, offline. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends LoginTestBase {

	private WelcomeActivity welcome() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	@Test
	public void firstRunAgreesToPrivacyThenCountdownEndsOnLoginWithoutAccount() {
		WelcomeActivity a = welcome();
		View panel = a.findViewById(R.id.layout_private_policy);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// While the privacy panel is shown the countdown does not start, so its label stays blank
		// even after 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("", text(a, R.id.tv_time_down));

		click(a, R.id.tv_agree);
		assertEquals(View.GONE, panel.getVisibility());
		// Agreeing stores 1 under the "private_policy" preference, so later starts skip the panel.
		assertEquals(1, PrefUtil.getPref(app, "private_policy", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("\"30\" 秒后进入首页", text(a, R.id.tv_time_down));
		// 10.5 s takes the countdown from 30 to 20; the further 21 s below passes its end, and
		// with no saved account that end opens the login screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
		assertEquals("\"20\" 秒后进入首页", text(a, R.id.tv_time_down));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		opened(LoginActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void leavingDuringTheCountdownStopsIt() {
		savedAccount();
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The screen is torn down 5 s into the countdown; if the countdown ran on, its end would
		// show the loading layout and start the sign-in.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(View.GONE, c.get().findViewById(R.id.layout_loading).getVisibility());
	}

	@Test
	public void savedAccountSignsInThenWelcomeAdThenMain() {
		savedAccount();
		WelcomeActivity a = welcome();
		assertEquals(View.GONE, a.findViewById(R.id.layout_private_policy).getVisibility());
		// The go-to-main link skips the rest of the countdown and signs in with the saved account,
		// which sets a session id.
		click(a, R.id.tv_to_main);
		opened(WelcomeAdActivity.class);
		assertTrue(a.isFinishing());
		assertFalse(GlobalData.SessionID.isEmpty());

		// the ad cached by the sign-in shows, then the main screen follows
		WelcomeAdActivity ad = Robolectric.buildActivity(WelcomeAdActivity.class).setup().get();
		assertEquals("欢迎使用", text(ad, R.id.tv_ad_title));
		assertFalse(ad.isFinishing());
		// Just over 3 s of looper time lets the ad's display time run out, and main opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		opened(MainActivity_V2.class);
		assertTrue(ad.isFinishing());

		// with no ad cached it goes straight on
		CommonDAO dao = CommonDAO.getInstance(app);
		dao.openWrite();
		// Removing every row from the ad table leaves nothing to show, so the ad screen moves to
		// main at once.
		dao.delete(CommonDAO.TABLE_NAME_Ad, null, null);
		dao.close();
		ad = Robolectric.buildActivity(WelcomeAdActivity.class).setup().get();
		opened(MainActivity_V2.class);
		assertTrue(ad.isFinishing());
	}

	@Test
	public void maintenanceOpensTheNoticeFullScreen() {
		savedAccount();
		// The maintenance flag sends start-up to the offline notice URL, shown full screen in
		// WebviewActivity.
		server.store.root.getAsJsonObject("maintain").addProperty("maintain", "1");
		WelcomeActivity a = welcome();
		click(a, R.id.tv_to_main);
		Intent i = opened(WebviewActivity.class);
		assertEquals(ConfigUtil.URL_APP_OFFLINE, i.getStringExtra("url"));
		assertEquals("1", i.getStringExtra("fullscreen"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void newerVersionOffersUpdateExitGoesOnAndForeignDownloadIsRejected() {
		savedAccount();
		// A server version code of 2 is newer than this build, so the update panel appears,
		// showing the current 1.0 and the new 2.0.
		server.store.root.getAsJsonObject("version").addProperty("VersionCode", 2);
		server.store.root.getAsJsonObject("version").addProperty("LatestVersion", "2.0");
		WelcomeActivity a = welcome();
		click(a, R.id.tv_to_main);
		View panel = a.findViewById(R.id.layout_update);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals("当前版本:1.0", text(a, R.id.tv_version));
		assertEquals("更新版本:2.0", text(a, R.id.tv_update_title));
		assertEquals("首个版本", text(a, R.id.tv_update_content));
		// Exiting the panel closes it and start-up goes on to the ad screen.
		click(a, R.id.btn_update_exit);
		assertEquals(View.GONE, panel.getVisibility());
		opened(WelcomeAdActivity.class);

		// the stand-in's file is not this app: deleted, reported, and the app goes on
		a = welcome();
		click(a, R.id.tv_to_main);
		WelcomeActivity b = a;
		waitFor(() -> b.findViewById(R.id.layout_update).getVisibility() == View.VISIBLE);
		// The download runs to 100% and is then rejected: the failure toast shows, the file is
		// removed and start-up goes on.
		click(a, R.id.btn_update_submit);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_update_download).getVisibility());
		waitToast("下载失败!");
		assertEquals(100, ((android.widget.ProgressBar) a.findViewById(R.id.pb_progress)).getProgress());
		assertFalse(new File(Constant.ROOT_SRC + "/download/studyV2.apk").exists());
		opened(WelcomeAdActivity.class);
	}

	@Test
	public void shortcutsSearchAndTrainingOpenOverMain() {
		savedAccount();
		WelcomeActivity a = welcome();
		click(a, R.id.tv_search);
		// A blank keyword is refused with a toast.
		waitToast("搜索内容不能为空");
		((EditText) a.findViewById(R.id.et_keyword)).setText(" 营销 ");
		click(a, R.id.tv_search);
		Intent search = opened(MainActivity_V2.class, SearchActivityV2.class);
		// The keyword is trimmed before it is passed on, and search type "1" is sent with it.
		assertEquals("营销", search.getStringExtra("keyword"));
		assertEquals("1", search.getStringExtra("searchtype"));
		assertTrue(a.isFinishing());
		SearchActivityV2 s = Robolectric.buildActivity(SearchActivityV2.class, search).setup().get();
		// The search screen is counted as loaded once a result title appears anywhere in its view
		// tree.
		waitFor(() -> shows(s.getWindow().getDecorView(), "电话营销入门"));

		a = welcome();
		click(a, R.id.iv_peixun);
		// The training icon opens the study detail screen over main.
		opened(MainActivity_V2.class, StudyDetailActivity.class);
	}

	private static boolean shows(View v, String text) {
		// Walks the view tree depth first and returns true for the first TextView whose text
		// matches exactly; views with no children end the walk on that branch.
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text))
			return true;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (shows(((android.view.ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void courseLinkOnColdStartOfANewInstallSignedInOpensTheCourseOverMain() {
		savedAccount();
		Constant.mContext = null;
		ReflectionHelpers.setStaticField(CommonDAO.class, "dao", null); // a new install: no local tables yet
		// Removes the local database as well, so handling the link must create the tables again
		// before the course page can use them.
		app.deleteDatabase("newstudy.db");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mixmic://course/open?courseID=d0000000-0000-4000-8000-000000000002"));
		Robolectric.buildActivity(WebOpenActivity.class, link).create();
		opened(MainActivity_V2.class, CourseInfoActivityV5.class);
		assertEquals("d0000000-0000-4000-8000-000000000002", GlobalData.curCourseID);
		CommonDAO dao = CommonDAO.getInstance(app);
		dao.openRead();
		// A non-null set shows that the study-time tables exist after the cold start.
		assertNotNull(dao.GetUnuploadCourseIDSet()); // the tables the course page records study time in
	}

	@Test
	public void memberSignedInByPhoneCodeWithoutCustomerCodeIsSignedInAtTheNextStart() {
		PrefUtil.setPref(app, PrefUtil.PRE_PRIVATE_POLICY, 1);
		PrefUtil.setPref(app, PrefUtil.PRE_ISFIRST_LOGIN, 1);
		// Signs in by phone code with no customer code. Clearing GlobalData afterwards leaves only
		// what that sign-in saved for the next start to use.
		assertEquals("success", ManagerLogin.SendValidateCode(app, "13800000003"));
		assertEquals("success", ManagerLogin.GetMemberLoginByTelVcodeMethod(app, "13800000003", server.store.smsCodes.get("13800000003")));
		GlobalData.clearData();
		GlobalData.CustomerCode = GlobalData.UserName = GlobalData.Pwd = GlobalData.SessionID = "";
		click(welcome(), R.id.tv_to_main);
		opened(WelcomeAdActivity.class);
		// The next start signs in as the account linked to that phone.
		assertEquals("wangwu", GlobalData.UserName);
	}

	@Test
	public void notificationTapStartsTheLauncherInANewTask() {
		// A tap carries the notification text in the "notify_content" extra.
		Intent tap = new Intent().putExtra("notify_content", "新课程上线");
		new NotificationReceiver().onReceive(app, tap);
		Intent i = opened(WelcomeActivity.class);
		// The receiver is not an activity, so the launcher intent must carry
		// FLAG_ACTIVITY_NEW_TASK, and the test expects "notify_content" on it to be empty.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("", i.getStringExtra("notify_content"));
	}

	@Test
	public void signedInWithoutConnectionLandsOnTheCachedCourses() {
		savedAccount();
		GlobalData.CustomerCode = "demo";
		GlobalData.UserName = "zhangsan";
		GlobalData.Pwd = "123456";
		assertEquals("success", ManagerLogin.login(app));
		// Signing in and fetching the course list while online fills the local cache that the
		// offline screen reads.
		assertEquals("success", ManagerCourse.GetCourseList(app, 0, 0, "", true, ""));
		// With no active network, the next start goes to the offline screen instead of signing in.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

		WelcomeActivity a = welcome();
		click(a, R.id.tv_to_main);
		opened(OfflineMainActivity.class);
		OfflineMainActivity off = Robolectric.buildActivity(OfflineMainActivity.class).setup().get();
		ListView list = (ListView) off.findViewById(R.id.lv_offline_course);
		assertEquals(GlobalData.listCourse.size(), list.getAdapter().getCount());
		assertTrue(list.getAdapter().getCount() > 0);
		// The offline list shows the cached course names in the same order as
		// GlobalData.listCourse.
		assertEquals(GlobalData.listCourse.get(0).getCourseName(), list.getAdapter().getItem(0));
	}
}
