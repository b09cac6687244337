/*
 * Tests the course search screen. Started with a keyword and a search type, it lists matching
 * courses after its background load. A keyword typed into the box and the search button refill the
 * same ListView, a tap opens the course, and a keyword with no match empties the list and shows a
 * toast.
 */
package com.mirerio.mixmic.activity.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.util.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Course search: the given keyword's courses at once, a new keyword from the box, a tap opens the course. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityV2Test extends MainTestBase {

	/**
	 * Joins each row's course name followed by ';', building rows through the adapter: rows "A"
	 * and "B" give "A;B;", an empty list gives "".
	 */
	static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(text(list.getAdapter().getView(i, null, list), R.id.tv_course_name)).append(';');
		return sb.toString();
	}

	@Test
	public void searchesKeywordsAndOpensACourse() {
		// The local database tables are created before the screen starts.
		CommonDAO.InitDefaultSqlTables(app);
		Intent i = new Intent(app, SearchActivityV2.class).putExtra("keyword", "谈判").putExtra("searchtype", "1");
		SearchActivityV2 a = Robolectric.buildActivity(SearchActivityV2.class, i).setup().get();
		await();
		ListView list = (ListView) a.findViewById(R.id.list_course);
		assertEquals("谈判技巧精讲;", names(list));

		((EditText) a.findViewById(R.id.et_keyword)).setText("营销");
		a.findViewById(R.id.btn_widget_search).performClick();
		await();
		assertEquals("电话营销入门;", names(list));
		// A tap on row 0 must open course info and set curCourseID to that course.
		list.performItemClick(null, 0, 0);
		opened(CourseInfoActivityV5.class);
		assertEquals("d0000000-0000-4000-8000-000000000001", GlobalData.curCourseID);

		((EditText) a.findViewById(R.id.et_keyword)).setText("没有这门课");
		a.findViewById(R.id.btn_widget_search).performClick();
		await();
		// A search with no match must clear the earlier rows, not keep them.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.course_empty), toast());
	}
}
