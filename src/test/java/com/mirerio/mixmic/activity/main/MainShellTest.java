/*
 * Tests the signed-in main shell, which hosts its tab pages as child activities through a
 * LocalActivityManager. shell() builds the shell and waits until its start-up background work is
 * shown: the unread count, the bubble popup and the forum sign-in. Each test then clicks tabs,
 * menu rows, the bubble or keys, and checks the current child page, icons, underlines, started
 * intents and toasts. The server store and GlobalData statics such as curPopo, curCourseID,
 * token_quanzi and SessionID are shared with the shell; several tests overwrite them to steer it
 * into another branch.
 */
package com.mirerio.mixmic.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.course.CourseCatalogActivity_V3;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.exam.ExamCatalogActivity;
import com.mirerio.mixmic.activity.my.SystemMessageActivity;
import com.mirerio.mixmic.activity.offline.OfflineMainActivity;
import com.mirerio.mixmic.activity.qr.CaptureActivity;
import com.mirerio.mixmic.activity.study.StudyMapActivity2017;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.util.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main shell (MainActivity_V2) after sign-in: tabs, menu, unread dot, bubble, forum sign-in, study-time upload, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends MainTestBase {

	/** Opens the shell and waits for its start-up tasks: unread count, bubble, forum sign-in. */
	private MainActivity_V2 shell() {
		// setup() only queues the start-up tasks; await() lets them finish and post their results
		// to the paused main looper.
		MainActivity_V2 m = Robolectric.buildActivity(MainActivity_V2.class).setup().get();
		await();
		return m;
	}

	/**
	 * Clicks a tab and checks the child page's class and the tab's selected icon. Exactly the
	 * given underline must be VISIBLE and the other four INVISIBLE. The body container must hold
	 * exactly one child, so pages are swapped, not stacked.
	 */
	private void assertTab(MainActivity_V2 m, int btn, int icon, int line, Class<?> screen) {
		m.findViewById(btn).performClick();
		await();
		assertEquals(screen, m.getLocalActivityManager().getCurrentActivity().getClass());
		ImageView iv = (ImageView) m.findViewById(btn);
		// getCreatedFromResId tells which drawable resource the ImageView was given.
		assertEquals(icon, shadowOf(iv.getDrawable()).getCreatedFromResId());
		for (int l : new int[] { R.id.layout_line_main, R.id.layout_line_course, R.id.layout_line_question, R.id.layout_line_my, R.id.layout_line_exam })
			assertEquals(l == line ? View.VISIBLE : View.INVISIBLE, m.findViewById(l).getVisibility());
		assertEquals(1, ((android.view.ViewGroup) m.findViewById(R.id.layout_main_container_body)).getChildCount());
	}

	/** A tab page's title bar is a plain title: on a device a child's finish closes the shell. */
	private void assertTitleKeepsThePage(MainActivity_V2 m) {
		// Clicking a page's back area must leave both that child page and the shell open.
		android.app.Activity page = m.getLocalActivityManager().getCurrentActivity();
		page.findViewById(R.id.layout_widget_back).performClick();
		assertFalse(page.isFinishing());
		assertFalse(m.isFinishing());
	}

	@Test
	public void tabsShowTheirScreensAndMarkTheirIcon() {
		MainActivity_V2 m = shell();
		// Today is the page shown right after start-up.
		assertEquals(TodayActivityV3.class, m.getLocalActivityManager().getCurrentActivity().getClass());
		assertTab(m, R.id.btn_main_study, R.drawable.btn_menu_course_2, R.id.layout_line_course, CourseCatalogActivity_V3.class);
		// Once another tab is chosen, the home tab falls back to its _1 icon.
		assertEquals(R.drawable.btn_menu_home_1, shadowOf(((ImageView) m.findViewById(R.id.btn_main_today)).getDrawable()).getCreatedFromResId());
		assertTab(m, R.id.btn_main_question, R.drawable.btn_menu_question_2, R.id.layout_line_question, FeedbackActivity.class);
		assertTitleKeepsThePage(m);
		assertTab(m, R.id.btn_main_circle, R.drawable.btn_menu_test_2, R.id.layout_line_exam, ExamCatalogActivity.class);
		assertTitleKeepsThePage(m);
		assertTab(m, R.id.btn_main_my, R.drawable.btn_menu_mine_2, R.id.layout_line_my, MyInfoActivity2016.class);
		assertTitleKeepsThePage(m);
		MyInfoActivity2016 my = (MyInfoActivity2016) m.getLocalActivityManager().getCurrentActivity();
		// contains is used, so these fields may hold more text than the value loaded at sign-in.
		assertTrue(text(my, R.id.tv_my_name).contains("张三"));
		assertTrue(text(my, R.id.tv_my_department).contains("市场部"));
		assertTrue(text(my, R.id.tv_my_score).contains("128"));
		assertTab(m, R.id.btn_main_today, R.drawable.btn_menu_home_2, R.id.layout_line_main, TodayActivityV3.class);
	}

	@Test
	public void menuOpensOfflineScannerAndSuggestion() {
		MainActivity_V2 m = shell();
		// Drains the intents started during start-up so that each opened() below sees only the
		// menu's launch.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		m.findViewById(R.id.layout_main_menu_qr_code).performClick();
		opened(CaptureActivity.class);
		m.findViewById(R.id.layout_main_menu_suggest).performClick();
		opened(FeedbackActivity.class);
		m.findViewById(R.id.layout_main_menu_offline).performClick();
		opened(OfflineMainActivity.class);
		// The offline entry also closes the shell.
		assertTrue(m.isFinishing());
	}

	@Test
	public void unreadDotShowsUntilSystemMessagesOpen() {
		MainActivity_V2 m = shell();
		// The dot is visible because start-up found unread messages.
		assertEquals(View.VISIBLE, m.findViewById(R.id.iv_msg_remind).getVisibility());
		m.findViewById(R.id.btn_main_question).performClick();
		// The system-message icon is reached through the question tab's page.
		m.getLocalActivityManager().getCurrentActivity().findViewById(R.id.iv_system_info).performClick();
		Intent i = opened(SystemMessageActivity.class);
		// Robolectric does not run started activities, so the captured intent is built into the
		// message screen here; its start is what clears the shell's dot.
		Robolectric.buildActivity(SystemMessageActivity.class, i).setup();
		await();
		assertEquals(View.GONE, m.findViewById(R.id.iv_msg_remind).getVisibility());
	}

	@Test
	public void bubbleShowsOnceAndOpensItsTargetByType() {
		// The first stored course is read before start-up so its ID can steer the bubble later.
		JsonObject course = server.store.arr("courses").get(0).getAsJsonObject();
		MainActivity_V2 m = shell();
		// Start-up showed the bubble fetched from the server with its title, content and action
		// label.
		assertEquals(View.VISIBLE, m.findViewById(R.id.layout_popo).getVisibility());
		assertEquals("新公告", text(m, R.id.tv_popo_title));
		assertEquals("本月学习任务已发布，请按时完成。", text(m, R.id.tv_popo_content));
		assertEquals("查看", text(m, R.id.tv_popo_go));
		// Drains start-up launches, as in the menu test.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		// type 3: the bulletin page
		m.findViewById(R.id.tv_popo_go).performClick();
		Intent i = opened(WebviewActivity.class);
		assertEquals("popo", i.getStringExtra("type"));
		assertTrue(i.getStringExtra("url").endsWith("BulletinInfo.htm?client=android&id=" + GlobalData.curPopo.BubbleID));
		// Following the bubble also hides it.
		assertEquals(View.GONE, m.findViewById(R.id.layout_popo).getVisibility());
		// type 4: a link page, signed when it is a mobile page
		GlobalData.curPopo.Type = "4";
		GlobalData.curPopo.Content = "http://localhost/m2/#/home";
		m.findViewById(R.id.tv_popo_go).performClick();
		String url = opened(WebviewActivity.class).getStringExtra("url");
		// For a mobile page the URL gains ua (the user name), cc (the customer code) and a sig
		// value; the signature itself is not checked. The url is passed as the failure message.
		assertTrue(url, url.startsWith("http://localhost/m2/#/home?ua=zhangsan&cc=demo&sig="));
		// type 1: the course page, after the authorisation call
		GlobalData.curPopo.Type = "1";
		GlobalData.curPopo.Content = course.get("CourseID").getAsString();
		m.findViewById(R.id.tv_popo_go).performClick();
		opened(CourseInfoActivityV5.class);
		// Type 1 opens the course only after its authorisation call, and sets curCourseID to the
		// bubble's content.
		assertEquals(GlobalData.curPopo.Content, GlobalData.curCourseID);
		// type 5: the study plan
		JsonObject plan = server.store.arr("studyPlans").get(0).getAsJsonObject();
		GlobalData.curPopo.Type = "5";
		GlobalData.curPopo.Content = plan.get("PlanID").getAsString();
		m.findViewById(R.id.tv_popo_go).performClick();
		assertEquals(GlobalData.curPopo.Content, opened(StudyMapActivity2017.class).getStringExtra("planID"));
		// an unknown course is refused
		GlobalData.curPopo.Type = "1";
		GlobalData.curPopo.Content = "no-such-course";
		m.findViewById(R.id.tv_popo_go).performClick();
		await();
		// The server refuses authorisation for an unknown course, so no page opens and an error
		// toast is shown after the call returns.
		assertEquals("授权访问失败！", toast());
	}

	@Test
	public void cancelledBubbleStaysHiddenForThisMember() {
		MainActivity_V2 m = shell();
		assertEquals(View.VISIBLE, m.findViewById(R.id.layout_popo).getVisibility());
		// A click on the dim mask must leave the Today tab selected: home icon _2 and its
		// underline visible.
		m.findViewById(R.id.layout_popo).performClick(); // the dim mask around it leaves the tab bar alone
		assertEquals(R.drawable.btn_menu_home_2, shadowOf(((ImageView) m.findViewById(R.id.btn_main_today)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, m.findViewById(R.id.layout_line_main).getVisibility());
		m.findViewById(R.id.tv_popo_cancel).performClick();
		assertEquals(View.GONE, m.findViewById(R.id.layout_popo).getVisibility());
		// Clearing curPopo makes the next shell fetch the bubble again, as assertNotNull shows; it
		// must stay hidden because it was cancelled.
		GlobalData.curPopo = null;
		MainActivity_V2 again = shell();
		assertNotNull(GlobalData.curPopo);
		assertEquals(View.GONE, again.findViewById(R.id.layout_popo).getVisibility());
	}

	@Test
	public void forumSignInAtStartAndItsRefusal() {
		// The token is emptied so that a non-empty value afterwards can only come from the
		// start-up sign-in.
		GlobalData.token_quanzi = "";
		shell(); // waits until the sign-in task has set the token and shown whatever it shows
		assertFalse(GlobalData.token_quanzi.isEmpty());
		// A null toast means no toast was shown at all on success.
		assertNull(toast());
		// An invalid session makes the forum sign-in fail and show its error toast.
		GlobalData.SessionID = "expired";
		shell();
		assertEquals("圈子用户认证失败", toast());
	}

	@Test
	public void pendingStudyTimeIsSentOnResumeAndClearedLocally() {
		JsonObject course = server.store.arr("courses").get(0).getAsJsonObject();
		String courseId = course.get("CourseID").getAsString();
		String sectionId = course.getAsJsonArray("Sections").get(0).getAsJsonObject().get("SectionID").getAsString();
		// The default tables must exist before a chapter row can be inserted.
		CommonDAO.InitDefaultSqlTables(app);
		CommonDAO dao = CommonDAO.getInstance(app);
		dao.openWrite();
		dao.insert("course_chapter_new", new String[] { "CourseID", "SectionID", "RunTime", "Location" },
				new String[] { courseId, sectionId, "0", "0" });
		// Records 60 seconds of run time for the section locally, which puts its course in the
		// not-yet-uploaded set.
		dao.updateSectionLocationAndRunTime(sectionId, 60, 60);
		dao.close();
		// The server's value is read before the shell starts, so the check below sees only what
		// the upload added.
		int before = runTime(sectionId);
		shell(); // Today loads its catalog meanwhile
		// The upload finishes when the course leaves the local pending set; then the server record
		// must be 60 higher, e.g. 0 becomes 60.
		await(() -> !dao.GetUnuploadCourseIDSet().contains(courseId));
		assertEquals(before + 60, runTime(sectionId));
	}

	/**
	 * Returns the RunTime of the first stored study record for this member and section, or 0 when
	 * none exists.
	 */
	private int runTime(String sectionId) {
		for (com.google.gson.JsonElement e : server.store.arr("studyRecords")) {
			JsonObject rec = e.getAsJsonObject();
			if (rec.get("MemberID").getAsString().equals(GlobalData.MemberId) && rec.get("SectionID").getAsString().equals(sectionId))
				return rec.get("RunTime").getAsInt();
		}
		return 0;
	}

	@Test
	public void secondBackWithinTwoSecondsClosesTheApp() {
		MainActivity_V2 m = shell();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		m.dispatchKeyEvent(back);
		// A first back only warns with a toast.
		assertEquals(m.getString(R.string.common_exit_repeat_press), toast());
		// Advancing the looper clock by 2100 ms moves past the two-second window, so the next back
		// counts as a first press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Reset so that the next assertion sees a new toast, not the old one.
		ShadowToast.reset();
		m.dispatchKeyEvent(back);
		assertEquals(m.getString(R.string.common_exit_repeat_press), toast());
		assertFalse(m.isFinishing());
		GlobalData.curCourseID = "c1";
		// This third back comes within two seconds of the second one, so it closes the shell and
		// clears curCourseID.
		m.dispatchKeyEvent(back);
		assertTrue(m.isFinishing());
		assertEquals("", GlobalData.curCourseID);
	}
}
