/*
 * Checks the live session detail screen. The session id is put in GlobalData.curLiveID before the
 * screen is built, the test waits until the loading view is hidden, and then it reads the text
 * fields. Two sessions are compared: an ended one with a seat limit and a live one without a
 * limit.
 */
package com.mirerio.mixmic.activity.live;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.main.MainTestBase;
import com.mirerio.mixmic.util.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live session a plan's live task opens (the task sets GlobalData.curLiveID). */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest extends MainTestBase {
	private LiveDetailActivity open(String vcid) {
		GlobalData.curLiveID = vcid;
		// The activity reads the id while it is being set up, so the id must be assigned before
		// buildActivity.
		LiveDetailActivity a = Robolectric.buildActivity(LiveDetailActivity.class).setup().get();
		// The loading view is hidden once the detail has arrived and been shown; before that the
		// text fields are not filled in.
		await(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void showsTheSessionWithJoinedOfLimitOrNoLimit() {
		LiveDetailActivity a = open("d9000000-0000-4000-8000-000000000003");
		assertEquals("新员工见面会", text(a, R.id.txt_live_title));
		assertEquals("讲师: 人力资源部", text(a, R.id.txt_live_info_teacher));
		assertEquals("简介: 介绍公司概况与新员工培训安排。", text(a, R.id.txt_live_info_desc));
		assertEquals("2026-11-05 10:00", text(a, R.id.txt_live_info_starttime));
		assertEquals("2026-11-05 11:30", text(a, R.id.txt_live_info_endtime));
		assertEquals("90分钟", text(a, R.id.txt_live_info_playlength));
		assertEquals("已结束", text(a, R.id.txt_live_info_status));
		// Shows the number who joined over the limit, here 48 of 50.
		assertEquals("48/50", text(a, R.id.txt_live_info_usercount));

		a = open("d9000000-0000-4000-8000-000000000002");
		assertEquals("直播中", text(a, R.id.txt_live_info_status));
		// A session with no limit shows the no-limit text instead of the joined count.
		assertEquals("无限制", text(a, R.id.txt_live_info_usercount));
	}
}
