/*
 * Tests the feedback form, the web page screen and several screens' title bars, each run under
 * Robolectric after the base class has signed a member in. The web tests build WebviewActivity
 * from url, title, type and orientation extras, then check the title bar, the requested
 * orientation and the loaded URL. They also drive the JavaScript interface the page registers as
 * "Android" directly, and count the "refresh" broadcasts it leaves behind. Navigation is checked
 * through opened(), which waits for the next started activity, and through GlobalData statics that
 * the bridge calls set.
 */
package com.mirerio.mixmic.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.course.VideoView2016;
import com.mirerio.mixmic.activity.exam.ExamCatalogActivity;
import com.mirerio.mixmic.activity.exam.ExamDetailActivityV2;
import com.mirerio.mixmic.activity.offline.OfflineCourseActivity;
import com.mirerio.mixmic.activity.qr.CaptureActivity;
import com.mirerio.mixmic.activity.study.StudyMapActivity2017;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.webservice.ManagerBulletin;
import com.mirerio.mixmic.webservice.ManagerMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feedback, the web page viewer with its Android bridge, and the screens that show only their title bar. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndWebTest extends MainTestBase {

	@Test
	public void feedbackIsCheckedSentAndCleared() {
		// setup() runs create, start and resume, so the form's views exist before they are looked
		// up.
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText et = (EditText) f.findViewById(R.id.et_feedback_content);
		// With the box still empty, the send button must only show a toast and post nothing.
		f.findViewById(R.id.txt_widget_title_sendmsg).performClick();
		assertEquals("反馈内容不能为空", toast());
		et.setText("课程视频能否支持倍速播放？");
		f.findViewById(R.id.txt_widget_title_sendmsg).performClick();
		// Sending runs as background work, so the success toast, the cleared box and the stored
		// row can only be checked once await() reports it settled.
		await();
		assertEquals("发送成功", toast());
		assertEquals("", et.getText().toString());
		// The server's stored suggestions prove the text reached the backend, not just that the
		// form reacted.
		assertEquals("课程视频能否支持倍速播放？", server.store.arr("suggestions").get(0).getAsJsonObject().get("Content").getAsString());
	}

	/**
	 * Orientation is put only when non-null, so a null argument leaves the activity to its default
	 * with no orientation extra at all.
	 */
	private WebviewActivity page(String url, String title, String type, String orientation) {
		Intent i = new Intent(app, WebviewActivity.class).putExtra("url", url).putExtra("title", title).putExtra("type", type);
		if (orientation != null)
			i.putExtra("orientation", orientation);
		return Robolectric.buildActivity(WebviewActivity.class, i).setup().get();
	}

	/**
	 * The WebView shadow keeps each object added with addJavascriptInterface by its name; casting
	 * it lets the test call the methods as page script would.
	 */
	private static WebviewActivity.WebAppInterface bridge(WebviewActivity w) {
		return (WebviewActivity.WebAppInterface) shadowOf((WebView) w.findViewById(R.id.wv_common)).getJavascriptInterface("Android");
	}

	/**
	 * The title bar shows its title as the text of the back button, so that view is read.
	 */
	private static String title(Activity a) {
		return text(a, R.id.txt_widget_btn_back);
	}

	/**
	 * getBroadcastIntents accumulates every broadcast since the test began, so the count only
	 * grows: 1 after the bridge's exit, 2 after the back key.
	 */
	private int refreshSent() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			n += "refresh".equals(i.getAction()) ? 1 : 0;
		return n;
	}

	@Test
	public void webPageShowsTitleAndPageAndBridgeAnswers() {
		String bulletinPage = "file:///android_asset/gonggao/BulletinInfo.htm?client=android&id=";
		// The ad list is loaded first so that GlobalData.listAd holds an ID to append to the
		// bulletin page URL.
		ManagerMain.GetAdList(app, 0, null);
		String adId = GlobalData.listAd.get(0).ADID;
		WebviewActivity w = page(bulletinPage + adId, "公告", "ad", "portrait");
		assertEquals(View.VISIBLE, w.findViewById(R.id.layout_widget).getVisibility());
		assertEquals("公告", title(w));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, w.getRequestedOrientation());
		assertEquals(bulletinPage + adId, shadowOf((WebView) w.findViewById(R.id.wv_common)).getLastLoadedUrl());
		// For type "ad" the bridge answers with the ad's fields as tagged text, checked here by
		// its Title element.
		assertTrue(bridge(w).getbulletin(adId).contains("<Title>年度培训计划发布</Title>"));

		ManagerMain.GetBubble(app);
		// For type "popo" the answer comes from the bubble GetBubble just stored in
		// GlobalData.curPopo.
		assertTrue(bridge(page(bulletinPage, "公告", "popo", "portrait")).getbulletin(GlobalData.curPopo.BubbleID)
				.contains("<Title>本月学习任务</Title>"));
		ManagerBulletin.GetBulletinInfo(app, "e0000000-0000-4000-8000-000000000002");
		// The ID passed is empty, yet the bulletin fetched just before must still be returned for
		// type "bulletin".
		assertTrue(bridge(page(bulletinPage, "消息浏览", "bulletin", "portrait")).getbulletin("")
				.contains("<Content><p>销售技巧系列课程已上线。</p></Content>"));

		WebviewActivity.WebAppInterface js = bridge(w);
		js.gocourse("d0000000-0000-4000-8000-000000000001");
		opened(CourseInfoActivityV5.class);
		assertEquals("d0000000-0000-4000-8000-000000000001", GlobalData.curCourseID);
		// gomap takes the batch first and the plan second, as the extras checked below show.
		js.gomap("b1", "p1");
		Intent i = opened(StudyMapActivity2017.class);
		assertEquals("p1", i.getStringExtra("planID"));
		assertEquals("b1", i.getStringExtra("batchID"));
		js.goexam("x1");
		opened(ExamDetailActivityV2.class);
		assertEquals("x1", GlobalData.curExamID);
		js.exit();
		// exit must both finish the page and send one "refresh" broadcast.
		assertTrue(w.isFinishing());
		assertEquals(1, refreshSent());

		// With an empty type the given title is not shown; the bar shows the plain back label
		// instead.
		WebviewActivity link = page("http://localhost/", "外部链接", "", "portrait");
		assertEquals("返回", title(link));
		// A back key-down with no web history must close the page and broadcast "refresh" again.
		link.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(link.isFinishing());
		assertEquals(2, refreshSent());
		// No title and no orientation give yet another default title and hide the whole title bar.
		WebviewActivity video = page("http://localhost/v", "", "", null);
		assertEquals("网页浏览", title(video));
		assertEquals(View.GONE, video.findViewById(R.id.layout_widget).getVisibility());
	}

	/**
	 * Sends a key-down then a key-up through dispatchKeyEvent, the window's normal path, instead
	 * of calling onKeyDown directly.
	 */
	private static void press(Activity a, int key) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	@Test
	public void backLeavesFullscreenVideoAndVolumeKeysStepOnce() {
		WebviewActivity w = page("http://localhost/v", "", "", null);
		WebView wv = w.findViewById(R.id.wv_common);
		boolean[] hidden = { false };
		// The callback flips the flag only when the activity calls onCustomViewHidden, which is
		// how leaving full screen is detected.
		shadowOf(wv).getWebChromeClient().onShowCustomView(new View(w), () -> hidden[0] = true);
		press(w, KeyEvent.KEYCODE_BACK);
		assertTrue(hidden[0]);
		// Back only left full screen: the page is still open and the WebView is attached to a
		// parent again.
		assertTrue(!w.isFinishing() && wv.getParent() != null);

		AudioManager am = (AudioManager) w.getSystemService(Context.AUDIO_SERVICE);
		// A known mid-range level makes one step show as exactly 6.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// consumed, so the window does not step the volume a second time
		assertTrue(w.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void titleBarOnlyScreensShowTheirTitleAndBackCloses() {
		// screens and titles are parallel arrays: screens[k] must show titles[k], and two screens
		// only show the generic back label.
		Class<?>[] screens = { CaptureActivity.class, ExamCatalogActivity.class, ExamDetailActivityV2.class,
				VideoView2016.class, OfflineCourseActivity.class };
		String[] titles = { "扫一扫", "考试", "考试详情", "返回", "返回" };
		for (int k = 0; k < screens.length; k++) {
			// The array is typed Class<?>, so building each activity needs this unchecked cast.
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) screens[k]).setup().get();
			assertEquals(titles[k], title(a));
			// The back area of the title bar must finish each of these screens.
			a.findViewById(R.id.layout_widget_back).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
