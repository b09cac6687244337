/*
 * Checks the bulletin list screen. The list is fetched through ManagerBulletin before the screen
 * is built, so the screen has its rows when it is created. Tapping a row sets
 * GlobalData.curBulletin and opens WebviewActivity with the "bulletin" type and a URL that ends in
 * the bulletin's id. The back widget then closes the screen.
 */
package com.mirerio.mixmic.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.main.MainTestBase;
import com.mirerio.mixmic.activity.main.WebviewActivity;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.webservice.ManagerBulletin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bulletin list opened from Today's news "more". */
@RunWith(RobolectricTestRunner.class)
public class ZxxxActivityTest extends MainTestBase {

	@Test
	public void listsTheBulletinsAndATapOpensTheBulletinPage() {
		// Fetched synchronously before the activity is created, so the adapter already has both
		// rows.
		ManagerBulletin.GetBulletinListMain(app);
		ZxxxActivity z = Robolectric.buildActivity(ZxxxActivity.class).setup().get();
		ListView list = (ListView) z.findViewById(R.id.list_zxxx);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新课程上线", text(list.getAdapter().getView(1, null, list), R.id.tv_title));
		// The view passed is null; the click is handled by position, so position 1 selects the
		// second bulletin, the one whose id ends in 2.
		list.performItemClick(null, 1, 1);
		Intent i = opened(WebviewActivity.class);
		assertEquals("bulletin", i.getStringExtra("type"));
		assertEquals("e0000000-0000-4000-8000-000000000002", GlobalData.curBulletin.BulletinID);
		assertTrue(i.getStringExtra("url").endsWith("id=e0000000-0000-4000-8000-000000000002"));
		z.findViewById(R.id.layout_widget_back).performClick();
		assertTrue(z.isFinishing());
	}
}
