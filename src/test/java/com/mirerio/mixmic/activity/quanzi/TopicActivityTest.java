/*
 * Exercises the forum topic list through a real PullRefreshListView. Each test signs in to the
 * forum, opens TopicActivity and waits until GlobalData.listQuanZiTopic fills the adapter. A page
 * holds ten topics, so scrolling to the last row loads the other three, and a pull-down reloads
 * back to ten. Helpers map topic indexes to adapter indexes by skipping header rows, and they bind
 * fresh rows to check content that may be off screen. Some tests edit server data or set an
 * expired forum token before opening the activity. They read toasts, logs and started intents to
 * see what the rows did.
 */
package com.mirerio.mixmic.activity.quanzi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.main.MainTestBase;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.video.ActivityVideoViewCommon;
import com.mirerio.mixmic.webservice.ManagerQuanzi;
import com.mirerio.mixmic.widget.PullRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import uk.co.senab.photoview.sample.ViewPagerActivity;

/** The topic board after the forum sign-in MainActivity_V2 does at start, against the stand-in's 13 topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest extends MainTestBase {
	/**
	 * Set by open(); a test calls open() again when it needs the activity to reload from changed
	 * server data.
	 */
	private TopicActivity a;
	private PullRefreshListView list;

	/**
	 * Runs before every test because topic requests need the forum token this login stores.
	 */
	@Before
	public void forumSignIn() {
		assertEquals("success", ManagerQuanzi.login_quanzi(app));
	}

	private void open() {
		a = Robolectric.buildActivity(TopicActivity.class).setup().get();
		list = a.findViewById(R.id.list_zxxx);
	}

	/**
	 * Topic rows only, since the adapter also counts headers and footers. For example, 10 topics
	 * with one header and one footer give an adapter count of 12 but return 10.
	 */
	private int count() {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A freshly bound row for the topic at position, as the list would show it. */
	private View row(int position) {
		// Adding the header count turns a topic index into an adapter index. Passing null as the
		// convert view makes the adapter create and bind a new view.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/**
	 * Assumes the shared topic list is in row order. Only topics already loaded are searched, so a
	 * post on a page not yet fetched fails the test.
	 */
	private int position(int postID) {
		for (int i = 0; i < count(); i++)
			if (GlobalData.listQuanZiTopic.get(i).PostID == postID)
				return i;
		throw new AssertionError("no post " + postID);
	}

	/**
	 * A long downward drag from near the top: down at y 10, moves to 200 and 400, then up, which
	 * the list takes as a pull-to-refresh.
	 */
	private void pullDown() {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void feedLoadsPagesExpandsAndReloads() {
		// Seven lines are given to post 2008 before opening, so its message is longer than the
		// five-line limit.
		server.store.find("topics", "PostID", "2008").addProperty("PostMessage", "第一段\n第二段\n第三段\n第四段\n第五段\n第六段\n第七段");
		open();
		await(() -> count() > 0);
		assertEquals(10, count());
		// Children include header views, so skipping the header count gives the first topic, the
		// newest post.
		View first = list.getChildAt(list.getHeaderViewsCount());
		JsonObject newest = server.store.find("topics", "PostID", "2013");
		assertEquals("张三", text(first, R.id.tv_user));
		assertEquals(newest.get("PostMessage").getAsString(), text(first, R.id.tv_content));
		assertEquals(newest.get("TopicRate").getAsString(), text(first, R.id.tv_count_up));
		assertEquals(View.GONE, first.findViewById(R.id.tv_expand).getVisibility());
		ImageView avatar = first.findViewById(R.id.iv_user_icon);
		// The tag holds the url the avatar is loaded from; the bitmap arrives later, hence the
		// wait.
		assertEquals(server.baseUrl() + "files/avatar.png", avatar.getTag());
		await(() -> avatar.getDrawable() instanceof BitmapDrawable);

		// a long message is cut at five lines with 全文, which expands it to 收起 and back
		int p = position(2008) + list.getHeaderViewsCount();
		// The row is scrolled into view first because line counts are only known once the row is
		// laid out.
		list.setSelection(p);
		await(() -> list.getFirstVisiblePosition() == p);
		View longRow = list.getChildAt(0);
		TextView content = longRow.findViewById(R.id.tv_content), expand = longRow.findViewById(R.id.tv_expand);
		assertEquals(View.VISIBLE, expand.getVisibility());
		assertEquals("全文", expand.getText().toString());
		assertEquals(5, content.getLineCount());
		expand.performClick();
		// The line count changes after a layout pass, so the test waits for all seven lines
		// instead of checking at once.
		await(() -> content.getLineCount() == 7);
		assertEquals("收起", expand.getText().toString());
		expand.performClick();
		assertEquals("全文", expand.getText().toString());
		assertEquals(5, content.getMaxLines());

		// Reaching the last row loads the next page (10 + 3 = 13); back at the top, the pull-down
		// reloads only the first page.
		list.setSelection(list.getHeaderViewsCount() + count() - 1);
		await(() -> count() == 13);
		list.setSelection(0);
		await(() -> list.getFirstVisiblePosition() == 0);
		pullDown();
		await(() -> count() == 10);
	}

	/**
	 * Counts log lines starting with 行数; if the count stays the same, no further line checks ran.
	 */
	private static long lineChecks() {
		return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("行数")).count();
	}

	@Test
	public void rebindLeavesNoLayoutListenerAndFailedLoadMoreKeepsRows() {
		open();
		await(() -> count() == 10);
		View first = list.getChildAt(list.getHeaderViewsCount());
		// Binds the same convert view twenty times. If each bind left a global-layout listener
		// behind, the layout dispatches below would log extra line checks.
		for (int k = 0; k < 20; k++)
			list.getAdapter().getView(list.getHeaderViewsCount(), first, list);
		list.getViewTreeObserver().dispatchOnGlobalLayout();
		long checks = lineChecks();
		// The first dispatch lets any pending checks run; this second one must add no log lines.
		list.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(checks, lineChecks());

		// a failed load-more keeps the rows; a retry then gets the page that failed
		GlobalData.token_quanzi = "expired";
		list.setSelection(list.getHeaderViewsCount() + count() - 1);
		await(() -> a.getString(R.string.msg_load_failed).equals(toast()));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_no_result).getVisibility());
		assertEquals("success", ManagerQuanzi.login_quanzi(app));
		// After a fresh login, clicking the last visible child retries the page that failed and
		// brings the count to 13.
		list.getChildAt(list.getChildCount() - 1).performClick();
		await(() -> count() == 13);
	}

	@Test
	public void emptyAndFailedLoadsShowTheNoResultView() {
		// With the token expired before the first load, the list gives way to the no-result view
		// and a load-failed toast.
		GlobalData.token_quanzi = "expired";
		open();
		await(() -> a.findViewById(R.id.layout_no_result).getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.msg_load_failed), toast());

		assertEquals("success", ManagerQuanzi.login_quanzi(app));
		// An empty topics array plus a cleared shared list makes a successful load return no rows
		// and leaves none from the previous open.
		server.store.root.add("topics", new JsonArray());
		GlobalData.listQuanZiTopic.clear();
		open();
		await();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_no_result).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void picturesInRowsOfThreeOpenTheViewerAndVideoOpensThePlayer() throws Exception {
		open();
		await(() -> count() == 10);
		list.setSelection(list.getHeaderViewsCount() + count() - 1);
		await(() -> count() == 13);

		// Post 2004 has five pictures laid out three to a row. That gives two rows; the second
		// holds pictures 4 and 5 and a hidden third cell.
		LinearLayout media = row(position(2004)).findViewById(R.id.layout_media);
		assertEquals(2, media.getChildCount());
		LinearLayout second = (LinearLayout) media.getChildAt(1);
		assertEquals(View.INVISIBLE, second.getChildAt(2).getVisibility());
		second.getChildAt(0).performClick();
		Intent i = opened(ViewPagerActivity.class);
		// The first cell of the second row is the fourth picture, so index 3 counted from zero,
		// matching cover4 in the pics array.
		assertEquals("3", i.getStringExtra("index"));
		org.json.JSONArray pics = new org.json.JSONArray(i.getStringExtra("pics"));
		assertEquals(5, pics.length());
		assertEquals(server.baseUrl() + "files/cover4.png", pics.getJSONObject(3).getString("pic"));

		// For post 2003 the first media row holds the video thumbnail; its second cell is hidden.
		LinearLayout video = (LinearLayout) ((LinearLayout) row(position(2003)).findViewById(R.id.layout_media)).getChildAt(0);
		assertEquals(View.INVISIBLE, video.getChildAt(1).getVisibility());
		video.getChildAt(0).performClick();
		i = opened(ActivityVideoViewCommon.class);
		assertEquals(server.baseUrl() + "files/video.mp4", i.getStringExtra("url"));
		assertEquals("拜访客户的一段视频", i.getStringExtra("title"));
	}

	@Test
	public void likeCountsUpAndTakingItBackCountsDown() {
		open();
		await(() -> count() == 10);
		// A click likes the first topic, adding one to the count and one rate record; a second
		// click removes both.
		int before = GlobalData.listQuanZiTopic.get(0).TopicRate;
		int rates = server.store.arr("topicRates").size();
		row(0).findViewById(R.id.layout_up).performClick();
		await(() -> text(row(0), R.id.tv_count_up).equals(before + 1 + ""));
		assertEquals(rates + 1, server.store.arr("topicRates").size());
		row(0).findViewById(R.id.layout_up).performClick();
		await(() -> text(row(0), R.id.tv_count_up).equals(before + ""));
		assertEquals(rates, server.store.arr("topicRates").size());
	}
}
