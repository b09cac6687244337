/*
 * Walks a favourite through add, list and delete with ManagerFavourite, using
 * ManagerCourse.GetCourseInfo to check that the course's favourite flag is set. The tag list comes
 * back in a list the caller supplies, while favourites land in GlobalData.listFavouriteObj, which
 * is re-read after each change to see its effect.
 */
package com.mirerio.mixmic.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirerio.mixmic.entity.EntityFavouriteTag;
import com.mirerio.mixmic.util.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ManagerFavouriteTest extends StandInCase {
	@Test
	public void addListAndDelete() {
		ArrayList<EntityFavouriteTag> tags = new ArrayList<EntityFavouriteTag>();
		assertEquals("success", ManagerFavourite.GetFavouriteTagList(ctx, tags));
		assertEquals("默认", tags.get(0).TagName);
		// Two folders exist at the start, and the first one is named "默认".
		assertEquals(2, tags.size());

		// the course page passes the folder's name as tagID
		assertEquals("success", ManagerFavourite.AddFavouriteTag(ctx, course(1), "电话营销入门", "默认", 1));
		// An unknown object ID fails even with a valid folder name.
		assertEquals("fail", ManagerFavourite.AddFavouriteTag(ctx, "no-such-course", "?", "默认", 1));
		ManagerCourse.GetCourseInfo(ctx, course(1), EMPTY);
		assertTrue(GlobalData.curCourseInfo.isHasFavorite());

		// The list is loaded here with EMPTY and later with ""; the test expects both to load the
		// favourites.
		assertEquals("success", ManagerFavourite.GetFavouriteList(ctx, EMPTY, true));
		assertEquals(2, GlobalData.listFavouriteObj.size());
		// The favourite added above is first. Its course info carries the same progress of 13 that
		// GetCourseInfo reports.
		assertEquals(course(1), GlobalData.listFavouriteObj.get(0).getKeyID());
		assertEquals(13, GlobalData.listFavouriteObj.get(0).getCourseInfo().getProgress());

		// Deleting the course favourite leaves one entry, down from two.
		assertEquals("success", ManagerFavourite.DeleteFavourite(ctx, course(1), EMPTY));
		ManagerFavourite.GetFavouriteList(ctx, "", true);
		assertEquals(1, GlobalData.listFavouriteObj.size());

		// a favourite of another type has no course info; the list still loads
		assertEquals("success", ManagerFavourite.AddFavouriteTag(ctx, "topic-1", "话题", "默认", 2));
		assertEquals("success", ManagerFavourite.GetFavouriteList(ctx, EMPTY, true));
		assertEquals(2, GlobalData.listFavouriteObj.size());
		// The newest favourite comes first in the list.
		assertEquals("topic-1", GlobalData.listFavouriteObj.get(0).getKeyID());
	}
}
