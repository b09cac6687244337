package com.mirerio.mixmic.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.offline.OfflineCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** VideoView2016 (with its caller's extras) and OfflineCourseActivity show the title bar; its back closes them. */
@RunWith(RobolectricTestRunner.class)
public class TitleOnlyScreensTest {

	@Test
	public void titleBarBackCloses() {
		Intent video = new Intent(RuntimeEnvironment.getApplication(), VideoView2016.class)
				.putExtra("sectionID", "s").putExtra("courseID", "c");
		for (Activity a : new Activity[] { Robolectric.buildActivity(VideoView2016.class, video).setup().get(),
				Robolectric.buildActivity(OfflineCourseActivity.class).setup().get() }) {
			assertEquals(View.VISIBLE, a.findViewById(R.id.txt_widget_btn_back).getVisibility());
			a.findViewById(R.id.layout_widget_back).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
