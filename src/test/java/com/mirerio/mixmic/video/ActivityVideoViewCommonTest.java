package com.mirerio.mixmic.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.main.MainTestBase;
import com.mirerio.videoview.MediaControllerCommon;
import com.mirerio.videoview.VideoViewCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The topic video player: plays the url it is given under its title; the close control ends it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityVideoViewCommonTest extends MainTestBase {

	@Test
	public void playsTheGivenVideoAndCloses() {
		String url = server.baseUrl() + "files/video.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
		Intent i = new Intent(app, ActivityVideoViewCommon.class).putExtra("url", url).putExtra("title", "话题视频");
		ActivityVideoViewCommon a = Robolectric.buildActivity(ActivityVideoViewCommon.class, i).setup().get();
		VideoViewCommon vv = (VideoViewCommon) a.findViewById(R.id.vv_simple);
		await(vv::isPlaying);
		assertEquals(url, vv.mUri.toString());
		assertTrue(vv.isPlaying());
		MediaControllerCommon mc = (MediaControllerCommon) a.findViewById(R.id.mc_simple);
		assertEquals("话题视频", ((TextView) mc.mFileName).getText().toString());
		mc.findViewById(R.id.videoview_back).performClick();
		assertTrue(a.isFinishing());
	}
}
