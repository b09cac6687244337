/*
 * Checks the SQLite study-time store through CommonDAO on Robolectric's database. Each test calls
 * InitDefaultSqlTables and then uses the instance from getInstance. Recorded run time adds up per
 * section and puts the section's course in the pending-upload set until
 * clearSectionCurRunTimeForCourse resets it. The last test builds a version 3 database by hand to
 * check the upgrade.
 */
package com.mirerio.mixmic.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The local study-time store: tables, recorded watch time, upload set, clearing. */
@RunWith(RobolectricTestRunner.class)
public class CommonDAOTest {

	@Test
	public void recordedStudyTimeIsPendingUntilCleared() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		CommonDAO.InitDefaultSqlTables(ctx);
		CommonDAO dao = CommonDAO.getInstance(ctx);
		dao.openWrite();
		try {
			ArrayList<String> tables = new ArrayList<String>();
			// Lists all table names from sqlite_master, so the default tables can be checked one
			// by one.
			Cursor c = dao.get("sqlite_master", new String[] { "name" }, "type=?", new String[] { "table" }, "", "", "");
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
			c.close();
			for (String t : new String[] { "course", "course_detail", "course_resource", "course_chapter_new",
					"course_document", "course_catalog", "document_unlockcode_record", "mix_ad" }) {
				assertTrue(t, tables.contains(t));
			}

			// two sections of a course as the section list stores them; only s1 is watched
			String[] keys = { "CourseID", "SectionID", "RunTime", "Location" };
			// RunTime and Location start at zero, so the course has nothing to upload yet.
			dao.insert("course_chapter_new", keys, new String[] { "dao-c1", "dao-s1", "0", "0" });
			dao.insert("course_chapter_new", keys, new String[] { "dao-c1", "dao-s2", "0", "0" });
			assertFalse(dao.GetUnuploadCourseIDSet().contains("dao-c1"));

			// Run time adds up (30 + 15 = 45), while location takes the latest value, 120.
			dao.updateSectionLocationAndRunTime("dao-s1", 95, 30);
			dao.updateSectionLocationAndRunTime("dao-s1", 120, 15);

			assertTrue(dao.GetUnuploadCourseIDSet().contains("dao-c1"));
			JSONArray arr = dao.UploadSectionRunTimeForCourse("dao-c1");
			// Only s1 is listed, because s2 was never watched.
			assertEquals(1, arr.length());
			JSONObject rec = arr.getJSONObject(0);
			assertEquals("dao-s1", rec.getString("sectionid"));
			assertEquals("45", rec.getString("runtime"));
			assertEquals("120", rec.getString("Location"));

			// another caller, such as Today's catalog load, opens and closes the store meanwhile
			CommonDAO.getInstance(ctx).openWrite();
			CommonDAO.getInstance(ctx).close();
			dao.clearSectionCurRunTimeForCourse("dao-c1");
			assertFalse(dao.GetUnuploadCourseIDSet().contains("dao-c1"));
			assertEquals(0, dao.UploadSectionRunTimeForCourse("dao-c1").length());
		} finally {
			dao.close();
		}
	}

	@Test
	public void sectionRunTimeCountsFromNullAndListsOnlyTheGivenCourse() {
		Context ctx = RuntimeEnvironment.getApplication();
		CommonDAO.InitDefaultSqlTables(ctx);
		CommonDAO dao = CommonDAO.getInstance(ctx);
		dao.openWrite();
		// Only the two ids are inserted, so RunTime starts as NULL. One update of 30 must give 30,
		// and the rt-c2 row must not be listed.
		dao.insert("course_chapter_new", new String[] { "CourseID", "SectionID" }, new String[] { "rt-c1", "rt-s1" });
		dao.insert("course_chapter_new", new String[] { "CourseID", "SectionID" }, new String[] { "rt-c2", "rt-s2" });
		dao.updateSectionRunTime("rt-s1", 30);
		ArrayList<String> list = dao.ListSectionRunTime("rt-c1", "rt-s1");
		assertEquals(1, list.size());
		// Fields are joined with @@@@; the third reads null and the fourth is the 30 just
		// recorded.
		assertTrue(list.get(0), list.get(0).startsWith("rt-c1@@@@rt-s1@@@@null@@@@30@@@@"));
	}

	@Test
	public void upgradeFromVersion3RebuildsTheCourseTable() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Clearing the static instance and deleting the file makes the next setup open the
		// hand-made database below.
		ReflectionHelpers.setStaticField(CommonDAO.class, "dao", null);
		ctx.deleteDatabase("newstudy.db");
		SQLiteDatabase old = ctx.openOrCreateDatabase("newstudy.db", Context.MODE_PRIVATE, null);
		// An old course table with only CourseID, marked as version 3, so opening it through
		// CommonDAO runs the upgrade.
		old.execSQL("create table course (Id integer primary key autoincrement, CourseID nvarchar (50))");
		old.execSQL(CommonDAO.SQL_CREATE_TABLE_Course_Chapter_New);
		old.setVersion(3);
		old.close();
		CommonDAO.InitDefaultSqlTables(ctx);
		String[] keys = { "CourseID", "LastStudySectionID" };
		// A positive row id shows that the rebuilt table has the LastStudySectionID column.
		assertTrue(CommonDAO.getInstance(ctx).insert("course", keys, new String[] { "up-c1", "up-s1" }) > 0);
	}
}
