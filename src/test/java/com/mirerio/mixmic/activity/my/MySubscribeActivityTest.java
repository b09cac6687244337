/*
 * Drives the subscription screen in Robolectric. Today is started first, then the subscribe list
 * is read, three rows are toggled and save is clicked. After each start or click, await() lets
 * background work finish before the test checks three things: the server store, the broadcasts the
 * app sent and GlobalData.listSubscribeCourse. The toggles go to freshly bound row views, so the
 * test relies on a checked change in such a view being written back to the data that save sends.
 */
package com.mirerio.mixmic.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.main.MainTestBase;
import com.mirerio.mixmic.activity.main.TodayActivityV3;
import com.mirerio.mixmic.entity.EntityCourseNew;
import com.mirerio.mixmic.util.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Changing the subscribed catalogs: saved with SubmitMySubscribe, then the Today page reloads its subscription courses. */
@RunWith(RobolectricTestRunner.class)
public class MySubscribeActivityTest extends MainTestBase {

	/**
	 * Builds each position's view with no recycled view and matches the label exactly. The cast
	 * means every row must be a CheckBox, and a label that is not found fails the test with that
	 * label as the message.
	 */
	private CheckBox row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			CheckBox cb = (CheckBox) list.getAdapter().getView(i, null, list);
			if (cb.getText().toString().equals(name))
				return cb;
		}
		throw new AssertionError(name);
	}

	@Test
	public void changedSubscriptionsAreSavedAndTodayRefreshes() {
		// Today has to be alive before saving so it can react to the refresh and reload
		// GlobalData.listSubscribeCourse. Without it, the last checks would see whatever the list
		// held before.
		Robolectric.buildActivity(TodayActivityV3.class).setup();
		await();
		MySubscribeActivity s = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
		await();
		ListView list = (ListView) s.findViewById(R.id.list_subscribe);
		// Five catalogs, of which the first two checked here start selected and the third does
		// not.
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(row(list, "热门信息").isChecked());
		assertTrue(row(list, "管理").isChecked());
		assertFalse(row(list, "专业").isChecked());
		// After these three toggles only one catalog is selected, which is what the store check
		// below expects.
		row(list, "专业").setChecked(true);
		row(list, "热门信息").setChecked(false);
		row(list, "管理").setChecked(false);
		s.findViewById(R.id.tv_subscribe_save).performClick();
		await();

		// Exactly one entry means the save replaced the earlier subscriptions rather than adding
		// to them.
		assertEquals(1, server.store.arr("subscriptions").size());
		for (JsonElement e : server.store.arr("subscriptions"))
			assertEquals("c1000000-0000-0000-0000-000000000001", e.getAsJsonObject().get("CatalogID").getAsString());
		boolean refreshed = false;
		// Scans every broadcast sent so far; any one whose action is refresh_subscribe is enough.
		for (android.content.Intent i : org.robolectric.Shadows.shadowOf(app).getBroadcastIntents())
			refreshed |= "refresh_subscribe".equals(i.getAction());
		assertTrue(refreshed);
		// Today reloaded on refresh_subscribe_main: its subscription courses now come from the new catalog only
		assertFalse(GlobalData.listSubscribeCourse.isEmpty());
		// Each course must be one of the three named ones, and the course name is the failure
		// message.
		for (EntityCourseNew c : GlobalData.listSubscribeCourse)
			assertTrue(c.getCourseName(), c.getCourseName().equals("电话营销入门") || c.getCourseName().equals("上门拜访技巧")
					|| c.getCourseName().equals("客户投诉处理"));
	}
}
