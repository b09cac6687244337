/*
 * Runs the common video activity in Robolectric. ShadowMediaPlayer is given media info for the
 * url, because the shadow player needs info registered for a data source before it can play it.
 * The first test checks playback, the title and that the back control finishes the activity. The
 * second sets device settings, raises brightness with a gesture and checks that the activity puts
 * the saved values back during pause, stop and destroy.
 */
package com.mirerio.mixmic.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings.System;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.main.MainTestBase;
import com.mirerio.videoview.MediaControllerCommon;
import com.mirerio.videoview.VideoViewCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The topic video player: plays the url it is given under its title; the close control ends it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityVideoViewCommonTest extends MainTestBase {

	@Test
	public void playsTheGivenVideoAndCloses() {
		String url = server.baseUrl() + "files/video.mp4";
		// A 2000 ms duration with no preparation delay, so playback starts once the view prepares.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
		Intent i = new Intent(app, ActivityVideoViewCommon.class).putExtra("url", url).putExtra("title", "话题视频");
		ActivityVideoViewCommon a = Robolectric.buildActivity(ActivityVideoViewCommon.class, i).setup().get();
		VideoViewCommon vv = (VideoViewCommon) a.findViewById(R.id.vv_simple);
		await(vv::isPlaying);
		// mUri is the address the view actually opened, checked against the url passed in the
		// intent.
		assertEquals(url, vv.mUri.toString());
		assertTrue(vv.isPlaying());
		MediaControllerCommon mc = (MediaControllerCommon) a.findViewById(R.id.mc_simple);
		assertEquals("话题视频", ((TextView) mc.mFileName).getText().toString());
		mc.findViewById(R.id.videoview_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void leavingPutsBackTheDeviceSettingsItChanged() {
		ContentResolver cr = app.getContentResolver();
		// Known starting values, so the restore can be compared exactly.
		System.putInt(cr, "lock_pattern_autolock", 1);
		System.putInt(cr, System.SCREEN_BRIGHTNESS_MODE, System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		System.putInt(cr, System.SCREEN_BRIGHTNESS, 100);
		String url = server.baseUrl() + "files/video.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
		Intent i = new Intent(app, ActivityVideoViewCommon.class).putExtra("url", url);
		ActivityController<ActivityVideoViewCommon> c = Robolectric.buildActivity(ActivityVideoViewCommon.class, i).setup();
		// a drag up on the left half brightens the screen
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0);
		// The gesture is at x 0, on the left half, with a scroll distance of 20 upward, which
		// moves brightness from 100 to 120.
		c.get().onDown(down);
		c.get().onScroll(down, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 80, 0), 0, 20);
		assertEquals(120, System.getInt(cr, System.SCREEN_BRIGHTNESS, -1));
		// A full teardown, after which the three settings must match the starting values.
		c.pause().stop().destroy();
		assertEquals(1, System.getInt(cr, "lock_pattern_autolock", -1));
		assertEquals(System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, System.getInt(cr, System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(100, System.getInt(cr, System.SCREEN_BRIGHTNESS, -1));
	}
}
