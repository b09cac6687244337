/*
 * Tests the Today screen built on its own, outside the shell. open() waits for its loads, then
 * keeps the list row that holds the ad carousel as the header, in which every later view is found.
 * It also drains the launches made so far, so each opened() sees only the tap under test. Tests
 * add ads or bulletins to the server store before loading, or change loaded GlobalData entities
 * afterwards, to reach other branches.
 */
package com.mirerio.mixmic.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.course.CourseActivityV2;
import com.mirerio.mixmic.activity.course.CourseCatalogActivity_V3;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.exam.ExamDetailActivityV2;
import com.mirerio.mixmic.activity.info.ZxxxActivity;
import com.mirerio.mixmic.activity.my.MySubscribeActivity;
import com.mirerio.mixmic.activity.qr.CaptureActivity;
import com.mirerio.mixmic.activity.quanzi.TopicActivity;
import com.mirerio.mixmic.activity.study.StudyDetailActivity;
import com.mirerio.mixmic.activity.study.StudyMapActivity2017;
import com.mirerio.mixmic.entity.EntityAD;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.widget.PullRefreshListView;
import com.mirerio.mixmic.widget.RollingCycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The Today tab against the stand-in: ads, quick entries, course grids, news, reload, search and the study-plan ticker. */
@RunWith(RobolectricTestRunner.class)
public class TodayTest extends MainTestBase {

	private TodayActivityV3 today;
	/**
	 * The list row holding the carousel, the quick entries, the grids, the news and the plan
	 * ticker.
	 */
	private View header;

	private void open() {
		today = Robolectric.buildActivity(TodayActivityV3.class).setup().get();
		await();
		ListView list = (ListView) today.findViewById(R.id.list_today);
		// Each adapter position is built in turn until a row carries the carousel; that row
		// becomes the header.
		for (int i = 0; header == null || header.findViewById(R.id.roll_ad) == null; i++)
			header = list.getAdapter().getView(i, null, list);
		while (shadowOf(app).getNextStartedActivity() != null)
			;
	}

	/**
	 * Clicks a view in the header and returns the intent it started, which must target cls.
	 */
	private Intent tap(int id, Class<? extends android.app.Activity> cls) {
		header.findViewById(id).performClick();
		return opened(cls);
	}

	@Test
	public void adCarouselAdvancesByItselfAndOpensAdsByType() {
		// A copy of the first ad, given a new ID and type 6, becomes a third carousel page holding
		// a video.
		JsonObject video = server.store.arr("ads").get(0).getAsJsonObject().deepCopy();
		video.addProperty("ADID", "ad-video");
		video.addProperty("Type", 6);
		video.addProperty("Content", "{base}files/intro.mp4");
		server.store.arr("ads").add(video);
		open();
		RollingCycle roll = (RollingCycle) header.findViewById(R.id.roll_ad);
		ViewGroup points = (ViewGroup) header.findViewById(R.id.layout_ad_point);
		// Three ads give three pages and three dots, with the first dot marked current.
		assertEquals(3, roll.getChildCount());
		assertEquals(3, points.getChildCount());
		assertEquals(R.drawable.point_cur, shadowOf(points.getChildAt(0).getBackground()).getCreatedFromResId());
		// Five seconds on the looper clock advance the carousel to page 1 and move the current dot
		// with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, roll.getCurrentScreen());
		assertEquals(R.drawable.point_cur, shadowOf(points.getChildAt(1).getBackground()).getCreatedFromResId());

		EntityAD ad = GlobalData.listAd.get(0);
		roll.getChildAt(0).performClick(); // 3: bulletin page
		Intent i = opened(WebviewActivity.class);
		assertEquals("ad", i.getStringExtra("type"));
		assertTrue(i.getStringExtra("url").endsWith("BulletinInfo.htm?client=android&id=" + ad.ADID));
		roll.getChildAt(1).performClick(); // 4: link page
		assertEquals(GlobalData.listAd.get(1).Content, opened(WebviewActivity.class).getStringExtra("url"));
		// The entity's type and content are changed after layout, so the click handler reads them
		// at click time.
		ad.Type = 1;
		ad.Content = "d0000000-0000-4000-8000-000000000001";
		roll.getChildAt(0).performClick();
		opened(CourseInfoActivityV5.class);
		assertEquals(ad.Content, GlobalData.curCourseID);
		ad.Type = 2;
		roll.getChildAt(0).performClick();
		opened(ExamDetailActivityV2.class);
		assertEquals(ad.Content, GlobalData.curExamID);
		ad.Type = 5;
		ad.BatchID = "batch-1";
		roll.getChildAt(0).performClick();
		assertEquals("batch-1", opened(StudyMapActivity2017.class).getStringExtra("batchID"));
		ad.Type = 7;
		ad.Content = "http://localhost/live?id=1";
		roll.getChildAt(0).performClick();
		i = opened(WebviewActivity.class);
		assertEquals("直播", i.getStringExtra("title"));
		// The live URL already has a query, so the signed parameters follow an '&'.
		assertTrue(i.getStringExtra("url").startsWith("http://localhost/live?id=1&ua=zhangsan&cc=demo&sig="));

		// 6: the video plays in place and the carousel stops
		View item = roll.getChildAt(2);
		View play = item.findViewById(R.id.iv_video_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		assertEquals(View.VISIBLE, item.findViewById(R.id.layout_video).getVisibility());
		// Playing the video stops automatic rolling.
		assertFalse(roll.isCanRolling);
		// Ten seconds pass while the video plays; shown records the page the carousel stands on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		int shown = roll.getCurrentScreen();
		item.findViewById(R.id.layout_video).performClick();
		assertEquals(View.GONE, item.findViewById(R.id.layout_video).getVisibility());
		assertTrue(roll.isCanRolling);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // and rolls on after the video
		// Once the video is closed, rolling resumes from that page: with shown 2, five seconds
		// later it stands on (2 + 1) % 3 = 0.
		assertEquals((shown + 1) % 3, roll.getCurrentScreen());
	}

	@Test
	public void entriesGridsAndMoreOpenTheirScreens() {
		open();
		// The first quick entry opens the course catalog with the catalog name and ID it carries.
		Intent i = tap(R.id.iv_zb, CourseCatalogActivity_V3.class);
		assertEquals("专业", i.getStringExtra("catalogName"));
		assertEquals("c1000000-0000-0000-0000-000000000001", i.getStringExtra("catalogID"));
		tap(R.id.iv_jkr, TopicActivity.class);
		tap(R.id.iv_peixun, StudyDetailActivity.class);
		i = tap(R.id.iv_more_tjkc, CourseActivityV2.class);
		assertEquals("热门信息", i.getStringExtra("catalogName"));
		// The "more" entry passes the catalog ID from the app's string resources.
		assertEquals(today.getString(R.string.course_name_rmxx_ID), i.getStringExtra("catalogID"));
		assertEquals("最新资料", tap(R.id.iv_more_zxkc, CourseActivityV2.class).getStringExtra("catalogName"));
		tap(R.id.iv_more_subscribe, MySubscribeActivity.class);
		today.findViewById(R.id.btn_main_qr).performClick();
		opened(CaptureActivity.class);
		today.findViewById(R.id.et_keyword).performClick();
		// The search box opens the search screen with search type "1".
		assertEquals("1", opened(SearchActivityV2.class).getStringExtra("searchtype"));

		// For both course grids, the first cell's displayed name must match the stored course
		// whose ID the tap put into curCourseID.
		for (int id : new int[] { R.id.gv_course, R.id.gv_course2 }) {
			GridView gv = (GridView) header.findViewById(id);
			assertEquals(View.VISIBLE, gv.getVisibility());
			assertTrue(gv.getAdapter().getCount() > 0);
			View cell = gv.getAdapter().getView(0, null, gv);
			String name = text(cell, R.id.tv_course_name);
			gv.performItemClick(cell, 0, 0);
			opened(CourseInfoActivityV5.class);
			assertEquals(name, server.store.find("courses", "CourseID", GlobalData.curCourseID).get("CourseName").getAsString());
		}
	}

	@Test
	public void newsListOpensBulletinsAndPullingDownReloads() {
		open();
		ViewGroup news = (ViewGroup) header.findViewById(R.id.layout_container_zxxx);
		// Two stored bulletins give two news rows, in stored order.
		assertEquals(2, news.getChildCount());
		assertEquals("关于开展年度考试的通知", text(news.getChildAt(0), R.id.tv_title));
		news.getChildAt(1).performClick();
		// A news row opens the bulletin page with type "bulletin" and sets curBulletin to that
		// row's bulletin.
		Intent i = opened(WebviewActivity.class);
		assertEquals("bulletin", i.getStringExtra("type"));
		assertEquals("新课程上线", GlobalData.curBulletin.BulletinTitle);
		assertTrue(i.getStringExtra("url").endsWith("id=" + GlobalData.curBulletin.BulletinID));
		tap(R.id.iv_more_zxxx, ZxxxActivity.class);

		// A copy of the first bulletin with a new ID and title is added to the store before
		// reloading.
		JsonObject b = server.store.arr("bulletins").get(0).getAsJsonObject().deepCopy();
		b.addProperty("BulletinID", "e-new");
		b.addProperty("BulletinTitle", "新增公告");
		server.store.arr("bulletins").add(b);
		((PullRefreshListView) today.findViewById(R.id.list_today)).pull2RefreshManually();
		await();
		assertEquals(3, news.getChildCount());
		assertEquals("新增公告", text(news.getChildAt(2), R.id.tv_title));
	}

	@Test
	public void studyPlanTickerShowsThePlansAndOpensTraining() {
		open();
		ViewGroup roll = (ViewGroup) header.findViewById(R.id.roll_study_map);
		assertEquals(View.VISIBLE, header.findViewById(R.id.layout_study).getVisibility());
		int plans = GlobalData.listStudyMapIndex2017.size();
		assertTrue(plans > 0);
		// Each ticker row holds two plans, so the row count rounds up: 3 plans give (3 + 1) / 2 =
		// 2 rows.
		assertEquals((plans + 1) / 2, roll.getChildCount());
		assertEquals(GlobalData.listStudyMapIndex2017.get(0).PlanName,
				text(roll.getChildAt(0), R.id.tv_name_1));
		// A tap on the ticker itself opens the training screen.
		roll.performClick();
		opened(StudyDetailActivity.class);
	}
}
