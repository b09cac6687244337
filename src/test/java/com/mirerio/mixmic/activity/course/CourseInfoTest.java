/*
 * Robolectric tests for the course page, each starting from page(n) for a numbered course and
 * checked through the views shown and the intents started. Tabs are switched by clicking their
 * menu layouts, and list rows are read with text and icon. Changes to the stored course data,
 * followed by a broadcast or a new page, check that the screen reloads. favourite scans the
 * server's favourites store to confirm what the page sent.
 */
package com.mirerio.mixmic.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.main.WebviewActivity;
import com.mirerio.mixmic.util.ConfigUtil;
import com.mirerio.mixmic.util.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The course page: what it shows, the web player, resources, favourite and share. */
@RunWith(RobolectricTestRunner.class)
public class CourseInfoTest extends CourseTestBase {

	@Test
	public void pageShowsCourseTabsSectionsAndResources() {
		// Course 1 opens on the description tab: name, duration, learner count, description and a
		// cover image other than the default, with play shown and share hidden.
		CourseInfoActivityV5 a = page(1);
		assertText("电话营销入门", a.findViewById(R.id.txt_course_info_coursename));
		assertText("时长：18分钟", a.findViewById(R.id.txt_course_info_totallength));
		assertText("1人学过", a.findViewById(R.id.txt_course_study_count));
		assertTrue(((android.widget.TextView) a.findViewById(R.id.txt_course_info_content)).getText().toString()
				.startsWith("从开场白到异议处理，系统讲解电话营销的基本方法。"));
		assertNotEquals(R.drawable.img_course_default, resId(((ImageView) a.findViewById(R.id.img_course_info_image)).getDrawable()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_course_info_play).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.img_course_info_share).getVisibility());

		// The section tab hides the description, gives its menu the blue background and lists
		// three sections; row 0 has the playing icon and row 1 the plain video icon.
		a.findViewById(R.id.layout_course_info_menu_section).performClick();
		ListView sections = (ListView) a.findViewById(R.id.list_course_info_section);
		assertEquals(View.VISIBLE, sections.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.scrollview_course_info_content_desc).getVisibility());
		assertEquals(R.drawable.common_blue, resId(a.findViewById(R.id.txt_course_info_menu_section_bottom).getBackground()));
		assertEquals(3, sections.getAdapter().getCount());
		assertEquals("40%", text(sections, 0, R.id.txt_course_info_section_percent));
		assertEquals("第二节 需求挖掘", text(sections, 1, R.id.txt_course_info_section_title));
		assertEquals(R.drawable.icon_sectionlist_playing, icon(sections, 0, R.id.iv_icon));
		assertEquals(R.drawable.icon_sectionlist_video, icon(sections, 1, R.id.iv_icon));

		// The resources tab replaces the sections. Row 0 is a link with an extraction-code hint
		// and the open icon; row 1 is a pdf not yet downloaded, so it shows the download icon.
		a.findViewById(R.id.layout_course_info_menu_resource).performClick();
		ListView res = (ListView) a.findViewById(R.id.list_course_info_resource);
		assertEquals(View.VISIBLE, res.getVisibility());
		assertEquals(View.GONE, sections.getVisibility());
		assertEquals("长按复制提取码打开获取资源", text(res, 0, R.id.txt_course_info_resource_size));
		assertEquals(R.drawable.btn_document_open, icon(res, 0, R.id.iv_course_open_download_file));
		assertEquals("pdf", text(res, 1, R.id.txt_course_info_resource_type));
		assertEquals(R.drawable.btn_document_download, icon(res, 1, R.id.iv_course_open_download_file));
	}

	@Test
	public void webPlayerCourseOpensThePlayerPageAndReloadsOnReturn() {
		CourseInfoActivityV5 a = page(2);
		// Expected player address: the video exam URL with client, course, member, customer and
		// real name as query parameters. Tapping section row 1 appends the id section(2, 2).
		String base = ConfigUtil.URL_VIDEO_EXAM + "?client=android&courseid=" + course(2) + "&memberid=" + GlobalData.MemberId
				+ "&customerid=" + GlobalData.CustomerID + "&realname=张三";
		a.findViewById(R.id.img_course_info_play).performClick();
		Intent w = opened(WebviewActivity.class);
		assertEquals(base, w.getStringExtra("url"));
		// The fullscreen extra is the string 1, not a number.
		assertEquals("1", w.getStringExtra("fullscreen"));
		tap((ListView) a.findViewById(R.id.list_course_info_section), 1);
		assertEquals(base + "&sectionid=" + section(2, 2), opened(WebviewActivity.class).getStringExtra("url"));

		// Renaming the course in the store and sending the refresh broadcast must reload the page,
		// which is shown by the new name.
		stored("courses", "CourseID", course(2)).addProperty("CourseName", "团队沟通与激励（新版）");
		app.sendBroadcast(new Intent("refresh"));
		await();
		assertText("团队沟通与激励（新版）", a.findViewById(R.id.txt_course_info_coursename));

		// The play button then opens the player with no sectionid parameter.
		GlobalData.curCourseInfo.setLastStudySectionID(null); // course info without a last studied section
		a.findViewById(R.id.img_course_info_play).performClick();
		assertEquals(base, opened(WebviewActivity.class).getStringExtra("url"));
	}

	@Test
	public void playWithNoSectionsDoesNothing() {
		// Course 8 has an empty section list, so play has nothing to start and the video widget
		// stays hidden.
		stored("courses", "CourseID", course(8)).add("Sections", new JsonArray());
		CourseInfoActivityV5 a = page(8);
		a.findViewById(R.id.img_course_info_play).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.widget_video).getVisibility());
	}

	@Test
	public void reloadedSectionsReachTheShownListOnTheUiThread() throws Exception {
		CourseInfoActivityV5 a = page(1);
		ListView sections = (ListView) a.findViewById(R.id.list_course_info_section);
		Object shown = sections.getAdapter().getItem(0);
		a.new AsyncLoadCourseSection2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(); // loaded, UI thread not yet run
		// The same object proves the background part left the shown list alone; after await the
		// item is a new object, so the replacement happened on the UI thread.
		assertSame(shown, sections.getAdapter().getItem(0));
		await();
		assertNotSame(shown, sections.getAdapter().getItem(0));
	}

	@Test
	public void resourcesOpenLinksAndDownloadFiles() {
		CourseInfoActivityV5 a = page(1);
		ListView res = (ListView) a.findViewById(R.id.list_course_info_resource);
		// A fresh row from getView is clicked instead of a laid-out child. The link resource opens
		// in the web view at the server base plus its file path.
		res.getAdapter().getView(0, null, res).findViewById(R.id.layout_course_resource_openfile).performClick();
		assertEquals(server.baseUrl() + "files/manual.pdf", opened(WebviewActivity.class).getStringExtra("url"));

		res.getAdapter().getView(1, null, res).findViewById(R.id.layout_course_resource_openfile).performClick();
		// A file row first shows a progress dialog; after await the dialog is closed and a view
		// intent with the pdf MIME type has started. The icon then switches to open, and a second
		// click starts the view intent at once, with no await.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		await();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(R.drawable.btn_document_open, icon(res, 1, R.id.iv_course_open_download_file));
		res.getAdapter().getView(1, null, res).findViewById(R.id.layout_course_resource_openfile).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void secureLinkOpensAsGiven() {
		// An https address stored on the resource reaches the web view exactly as stored.
		stored("courses", "CourseID", course(1)).getAsJsonArray("Resources").get(0).getAsJsonObject()
				.addProperty("FileUrl", "https://pan.example.com/s/a1b2");
		ListView res = (ListView) page(1).findViewById(R.id.list_course_info_resource);
		res.getAdapter().getView(0, null, res).findViewById(R.id.layout_course_resource_openfile).performClick();
		assertEquals("https://pan.example.com/s/a1b2", opened(WebviewActivity.class).getStringExtra("url"));
	}

	/**
	 * True if the store holds a favourite whose KeyID is the course id and whose MemberID is
	 * GlobalData.MemberId.
	 */
	boolean favourite(int course) {
		for (JsonElement f : server.store.arr("favourites"))
			if (f.getAsJsonObject().get("KeyID").getAsString().equals(course(course))
					&& f.getAsJsonObject().get("MemberID").getAsString().equals(GlobalData.MemberId))
				return true;
		return false;
	}

	@Test
	public void favouriteAddsThenRemovesTheCourse() {
		CourseInfoActivityV5 a = page(1);
		ImageView fav = (ImageView) a.findViewById(R.id.img_course_info_favourite);
		// Each click toggles: the first adds the course, with the collected icon and the success
		// toast, and the second removes it, with the uncollected icon and the cancel toast. await
		// lets each request finish before the store is checked.
		fav.performClick();
		await();
		assertEquals(R.drawable.icon_collection, resId(fav.getDrawable()));
		assertEquals(app.getString(R.string.course_fav_success), toast());
		assertTrue(favourite(1));
		fav.performClick();
		await();
		assertEquals(R.drawable.icon_uncollection, resId(fav.getDrawable()));
		assertEquals(app.getString(R.string.course_fav_cancel), toast());
		assertTrue(!favourite(1));
	}

	@Test
	public void shareableCourseSharesNameDescriptionAndLink() {
		// Course 3 starts as a favourite and can be shared. The chooser's text is the name, the
		// description and the course's getToWeiXin link, each on its own line, and the link must
		// end at this course's share player page.
		CourseInfoActivityV5 a = page(3);
		assertEquals(R.drawable.icon_collection, resId(((ImageView) a.findViewById(R.id.img_course_info_favourite)).getDrawable()));
		a.findViewById(R.id.img_course_info_share).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertEquals("新品发布解读\n本季度新品的卖点与竞品对比。\n" + GlobalData.curCourseInfo.getToWeiXin(), text);
		assertTrue(text.endsWith(server.baseUrl() + "page/player?client=share&courseid=" + course(3)));
	}
}
