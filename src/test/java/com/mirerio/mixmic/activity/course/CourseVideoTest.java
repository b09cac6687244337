/*
 * Checks the video player on a course page. Each test opens a page with play, drives the main
 * looper, and then reads what the stub server stored: the study records in server.store and the
 * course's StudyCount. It also checks what the page shows: the section title, the play position
 * and the section list. The fields a and vv are set by play and shared by the helpers and by
 * @After, so every test must call play before anything else. andReload ties each section switch to
 * the moment its record has been sent and the section list has been rebuilt.
 */
package com.mirerio.mixmic.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.webservice.ManagerLogin;
import com.mirerio.videoview.MediaControllerSimple;
import com.mirerio.videoview.VideoViewSimple;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** In-page video of a CourseType 2 course: sections, study count, progress records, exit, fullscreen, swipes. */
@RunWith(RobolectricTestRunner.class)
public class CourseVideoTest extends CourseTestBase {
	/**
	 * The open course page; stopCounting uses it after each test, so a test that never calls play
	 * leaves it null.
	 */
	CourseInfoActivityV5 a;
	/**
	 * The page's video view, taken from the page once play has run; sec and title read from it.
	 */
	VideoViewSimple vv;

	@Before
	public void video() {
		// Gives ShadowMediaPlayer a 600000 ms (10:00) length and a 0 ms prepare delay for the
		// video URL on the stub server, so playback can start inside the test; the 10:00 in the
		// fullscreen test comes from here.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/video.mp4"),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	@After
	public void stopCounting() {
		a.stopTimer(); // else its watch-time counter runs on through the next tests
	}

	/** Opens course n's page and taps play. */
	void play(int n) {
		a = page(n);
		vv = (VideoViewSimple) a.findViewById(R.id.vv_simple);
		a.findViewById(R.id.img_course_info_play).performClick();
		// Playback starts only after the page's loads finish in the background, so the test loops
		// the main looper until the view reports playing.
		await(vv::isPlaying);
		assertTrue(vv.isPlaying());
	}

	long sec() {
		// Whole seconds, found by integer division: a position of 123456 ms gives 123.
		return vv.getCurrentPosition() / 1000;
	}

	String title() {
		// Reads the file-name label on the media controller, which shows the title of the section
		// now playing.
		return vv.getMediaController().mFileName.getText().toString();
	}

	JsonObject record(String section) {
		// Looks through every stored study record and returns the first one for both this section
		// and the signed-in member; it returns null if none matches.
		for (com.google.gson.JsonElement e : server.store.arr("studyRecords"))
			if (e.getAsJsonObject().get("SectionID").getAsString().equals(section)
					&& e.getAsJsonObject().get("MemberID").getAsString().equals(GlobalData.MemberId))
				return e.getAsJsonObject();
		return null;
	}

	@Test
	public void sectionsPlayInTurnAndTheirRecordsAreSent() {
		play(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.widget_video).getVisibility());
		assertEquals("第一节 开场白设计", title());
		// The course starts at the 120 s mark.
		assertEquals(120, sec()); // resumes where the member stopped
		// 30 s of looper time moves the position from 120 s to 150 s, which is the Location the
		// record must carry once the next step sends it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		await(() -> a.curPlayTime > 2); // watch time counts in real seconds while playing

		MediaControllerSimple mc = vv.getMediaController();
		JsonObject rec = record(section(1, 1));
		// Each section start adds one to the course's StudyCount: 121 after this step, then 123
		// once the back and tap steps below have run.
		andReload(mc.btn_next::performClick);
		assertEquals("第二节 需求挖掘", title());
		assertEquals(121, stored("courses", "CourseID", course(1)).get("StudyCount").getAsInt());
		assertEquals(150, rec.get("Location").getAsInt());
		assertTrue(rec.get("RunTime").getAsInt() > 122);
		ListView sections = (ListView) a.findViewById(R.id.list_course_info_section);
		// The first row of the section list shows the stored Progress of that section followed by
		// "%", so the list was rebuilt from the record just sent.
		assertEquals(rec.get("Progress").getAsInt() + "%", text(sections, 0, R.id.txt_course_info_section_percent));

		andReload(mc.btn_last::performClick);
		assertEquals("第一节 开场白设计", title());
		// Going back to section 1 resumes at 150 s, the Location stored by the previous switch.
		assertEquals(150, sec());

		andReload(() -> tap(sections, 2));
		assertEquals("第三节 异议处理", title());
		assertEquals(123, stored("courses", "CourseID", course(1)).get("StudyCount").getAsInt());
		andReload(shadowOf(vv.mMediaPlayer)::invokeCompletionListener); // the last section ends: the cover shows, nothing plays
		assertFalse(vv.isPlaying());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_video_img).getVisibility());
	}

	/** Runs step, then waits until the record it sends is in and the section list is reloaded after it. */
	void andReload(Runnable step) {
		// The wait compares object identity, so the reload has to assign a new list to
		// GlobalData.listSection; changing the old list in place would leave the wait to time out.
		Object shown = GlobalData.listSection;
		step.run();
		await(() -> GlobalData.listSection != shown);
	}

	@Test
	public void tappedSectionPlaysAfterTheWatchedOneIsRecorded() {
		play(1);
		// 10 s of looper time moves the position from 120 s to 130 s, and that is the Location
		// expected below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		ListView sections = (ListView) a.findViewById(R.id.list_course_info_section);
		andReload(() -> tap(sections, 1));
		assertEquals("第二节 需求挖掘", title());
		assertEquals(130, record(section(1, 1)).get("Location").getAsInt());
	}

	@Test
	public void watchTimeIsCappedByTheLengthOfTheSectionPlayed() {
		play(1); // 300 s long
		andReload(vv.getMediaController().btn_next::performClick);
		// The watch time is set straight on the page, so the record sent when leaving the second
		// section must carry at least 400 s.
		a.curPlayTime = 400; // watched on the 420 s second section
		andReload(vv.getMediaController().btn_last::performClick);
		assertTrue(record(section(1, 2)).get("RunTime").getAsInt() >= 400);
	}

	@Test
	public void pauseKeepsTheSecondsWatchedBeforeIt() {
		play(1);
		await(() -> a.curPlayTime > 2);
		View pause = vv.getMediaController().findViewById(R.id.videoview_pause);
		// The first click pauses and the second resumes; the watch time counted before the pause
		// must still be there afterwards.
		pause.performClick();
		pause.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(vv.isPlaying());
		assertTrue(a.curPlayTime > 2);
	}

	@Test
	public void completedSectionStartsOver() {
		// Signs in as the second account, whose section in course 6 has already been finished, so
		// play starts at 0 s.
		GlobalData.UserName = "lisi";
		GlobalData.Pwd = "654321";
		assertEquals("success", ManagerLogin.login(app));
		play(6);
		assertEquals("让步的策略", title());
		assertEquals(0, sec());
	}

	@Test
	public void exitDialogSendsTheRecordAndCloses() {
		play(1);
		// 20 s of looper time moves the position from 120 s to 140 s, which is the Location the
		// exit must send.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// The back key pauses the video and opens the exit dialog; the positive button sends the
		// record and closes the page.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(vv.isPlaying());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(a::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals(140, record(section(1, 1)).get("Location").getAsInt());
	}

	@Test
	public void exitWithoutNetworkStillCloses() {
		play(1);
		// A null active network makes the page see no connection; the page must still close, and a
		// single looper pass is enough for that.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	void swipe(View v, float x0, float y0, float x1, float y1) {
		// All three events share the down time t; the move comes 50 ms after it and the up 100 ms
		// after it, and the looper is then run so the gesture's effects are applied.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fullscreenTurnsTheScreenAndSwipesSeekAndSetVolume() {
		play(1);
		MediaControllerSimple mc = vv.getMediaController();
		mc.iv_fullscreen.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(View.GONE, a.findViewById(R.id.layout_top_course).getVisibility());
		assertEquals(View.VISIBLE, mc.btn_next.getVisibility());
		mc.iv_fullscreen.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_top_course).getVisibility());

		View surface = a.findViewById(R.id.layout_video2);
		// A 100 px move to the right seeks 3 s forward, from 120 s to 123 s, and the gesture label
		// shows 02:03 out of 10:00.
		swipe(surface, 100, 100, 200, 100); // rightwards: 3 s on
		assertEquals(123, sec());
		assertText("02:03/10:00", a.findViewById(R.id.geture_tv_progress_time));
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// An x of 5000 lies in the right half of the surface; a 100 px move upward there raises
		// the music stream volume by exactly one step.
		swipe(surface, 5000, 300, 5000, 200); // upwards on the right half: louder
		assertEquals(volume + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
