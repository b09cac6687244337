package com.mirerio.mixmic.activity.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.main.MainTestBase;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.util.ConfigUtil;
import com.mirerio.mixmic.util.GlobalData;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;

/** Member zhangsan signed in to a fresh stand-in, the local tables made, no document downloaded; opens course pages and reads lists. */
public abstract class CourseTestBase extends MainTestBase {

	@Before
	public void localTables() {
		CommonDAO.InitDefaultSqlTables(app);
		for (File f : new File(ConfigUtil.GetDocumentAbsPath()).listFiles())
			f.delete();
	}

	static String course(int n) {
		return String.format("d0000000-0000-4000-8000-%012d", n);
	}

	static String section(int course, int n) {
		return String.format("d1000000-0000-4000-8000-%012d", course * 10 + n);
	}

	/** Opens the course page of course n, as its callers do, and waits for its loads and its cover picture. */
	CourseInfoActivityV5 page(int n) {
		GlobalData.curCourseID = course(n);
		CourseInfoActivityV5 a = Robolectric.buildActivity(CourseInfoActivityV5.class).setup().get();
		ImageView cover = (ImageView) a.findViewById(R.id.img_course_info_image);
		await(() -> settled() && resId(cover.getDrawable()) != R.drawable.img_course_default);
		return a;
	}

	JsonObject stored(String key, String idField, String id) {
		return server.store.find(key, idField, id);
	}

	/** The text of the view with id in row pos of the list. */
	static String text(AdapterView<?> list, int pos, int id) {
		return text(list.getAdapter().getView(pos, null, list), id);
	}

	static int icon(AdapterView<?> list, int pos, int id) {
		View row = list.getAdapter().getView(pos, null, list);
		return resId(((ImageView) row.findViewById(id)).getDrawable());
	}

	static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	static void tap(AdapterView<?> list, int pos) {
		ListAdapter ad = (ListAdapter) list.getAdapter();
		list.performItemClick(ad.getView(pos, null, list), pos, pos);
	}

	static void assertText(String expected, View v) {
		assertEquals(expected, ((TextView) v).getText().toString());
	}
}
