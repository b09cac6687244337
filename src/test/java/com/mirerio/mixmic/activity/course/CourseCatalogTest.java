/*
 * Robolectric tests that drive the catalog screen and the course list against data in the stub
 * server's store, then check what the views show and which activities they open. blocks flattens
 * the second-level blocks into one string, so a whole screen can be compared in one assertion.
 */
package com.mirerio.mixmic.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.main.SearchActivityV2;
import com.mirerio.mixmic.util.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The catalog (Study tab and single-catalog mode) and the course list it opens. */
@RunWith(RobolectricTestRunner.class)
public class CourseCatalogTest extends CourseTestBase {
	/**
	 * Catalog id handed to the course list, which must pass it on unchanged to the course page it
	 * opens.
	 */
	static final String SPECIAL = "c1000000-0000-0000-0000-000000000001";

	/**
	 * Example: a block named 专业 whose grid shows 全部 and 营销技能 gives 专业[全部,营销技能]. Blocks are joined
	 * by spaces, and an empty container gives the empty string.
	 */
	static String blocks(CourseCatalogActivity_V3 a) {
		LinearLayout c = (LinearLayout) a.findViewById(R.id.layout_container_menu);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < c.getChildCount(); i++) {
			View b = c.getChildAt(i);
			sb.append(text(b, R.id.tv_course_catalog_name)).append('[');
			GridView gv = (GridView) b.findViewById(R.id.gv_course_catalog);
			for (int k = 0; k < gv.getAdapter().getCount(); k++)
				sb.append(text(gv, k, R.id.tv_exam_catalog_name_gridview)).append(k + 1 < gv.getAdapter().getCount() ? "," : "");
			sb.append("] ");
		}
		return sb.toString().trim();
	}

	@Test
	public void catalogListsLevelsOpensCoursesAndSearch() {
		// ids in capitals, as a back end may send them: the tapped level-1 row must still find its children
		for (JsonElement e : server.store.arr("catalogs")) {
			JsonObject c = e.getAsJsonObject();
			c.addProperty("CatalogID", c.get("CatalogID").getAsString().toUpperCase());
			c.addProperty("ParentID", c.get("ParentID").getAsString().toUpperCase());
		}
		CourseCatalogActivity_V3 a = Robolectric.buildActivity(CourseCatalogActivity_V3.class).setup().get();
		await();
		ListView level1 = (ListView) a.findViewById(R.id.list_course_catalog_fenlei_top);
		// The first row is the 全部 entry; the assertions fix both the row count and the order.
		assertEquals(6, level1.getAdapter().getCount());
		assertEquals("全部", text(level1, 0, R.id.tv_course_catalog_name));
		assertEquals("专业", text(level1, 1, R.id.tv_course_catalog_name));
		// startsWith allows further blocks after the first three, and on failure the message shows
		// the whole string.
		assertTrue(blocks(a), blocks(a).startsWith("专业[全部,营销技能,客户服务] 通识[全部,职场礼仪] 产品[全部,新品介绍]"));

		// Tapping row 1 narrows the blocks to that catalog's children, which works only if the
		// upper-cased ids still match.
		tap(level1, 1);
		assertEquals("营销技能[全部,电话营销,上门拜访] 客户服务[全部]", blocks(a));

		LinearLayout block = (LinearLayout) ((LinearLayout) a.findViewById(R.id.layout_container_menu)).getChildAt(0);
		// The block title opens the course list for the block's own catalog, with the id as
		// stored, here upper-case; grid item 1 opens the list for that child instead.
		block.findViewById(R.id.layout_course_catalog_title).performClick();
		Bundle b = opened(CourseActivityV2.class).getExtras();
		assertEquals("营销技能", b.getString("catalogName"));
		assertEquals("C2000000-0000-0000-0000-000000000011", b.getString("catalogID"));
		tap((GridView) block.findViewById(R.id.gv_course_catalog), 1);
		assertEquals("电话营销", opened(CourseActivityV2.class).getStringExtra("catalogName"));

		// The keyword box opens the search screen rather than being edited in place, passing an
		// empty keyword and search type 1.
		a.findViewById(R.id.et_keyword).performClick();
		Intent s = opened(SearchActivityV2.class);
		assertEquals("", s.getStringExtra("keyword"));
		assertEquals("1", s.getStringExtra("searchtype"));
	}

	@Test
	public void singleCatalogShowsItsChildrenWithBackTitle() {
		// In single-catalog mode, given a name and an id, the screen hides the level-1 list and
		// the search box, shows a back control titled with the name and lists that catalog's
		// children directly.
		Intent i = new Intent(app, CourseCatalogActivity_V3.class)
				.putExtra("catalogName", app.getString(R.string.course_name_zb))
				.putExtra("catalogID", app.getString(R.string.course_name_zb_ID).toUpperCase());
		CourseCatalogActivity_V3 a = Robolectric.buildActivity(CourseCatalogActivity_V3.class, i).setup().get();
		await();
		assertEquals(View.GONE, a.findViewById(R.id.list_course_catalog_fenlei_top).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_search).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_widget_back).getVisibility());
		assertText("专业", a.findViewById(R.id.txt_widget_btn_back));
		assertEquals("营销技能[全部,电话营销,上门拜访] 客户服务[全部]", blocks(a));
		a.findViewById(R.id.layout_widget_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void subscribeRefreshBeforeAnyCatalogLoadedIsHarmless() {
		// With the server stopped, every request fails, so the refresh broadcast arrives with no
		// catalog loaded. The test passes if nothing throws and no blocks appear.
		server.stop(); // the catalog load fails
		CourseCatalogActivity_V3 a = Robolectric.buildActivity(CourseCatalogActivity_V3.class).setup().get();
		await();
		app.sendBroadcast(new Intent("refresh_subscribe"));
		await();
		assertEquals("", blocks(a));
	}

	@Test
	public void courseListShowsTheCatalogsCoursesAndOpensOne() {
		Intent i = new Intent(app, CourseActivityV2.class).putExtra("catalogName", "专业").putExtra("catalogID", SPECIAL);
		CourseActivityV2 a = Robolectric.buildActivity(CourseActivityV2.class, i).setup().get();
		await();
		assertText("专业", a.findViewById(R.id.txt_widget_btn_back));
		ListView list = (ListView) a.findViewById(R.id.list_course);
		// Three courses for this catalog; tapping the second opens the course page with the same
		// catalog id and stores that course as GlobalData.curCourseID.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("电话营销入门", text(list, 1, R.id.tv_course_name));
		tap(list, 1);
		assertEquals(SPECIAL, opened(CourseInfoActivityV5.class).getStringExtra("catalogID"));
		assertEquals(course(1), GlobalData.curCourseID);
	}
}
