/*
 * Exercises the course calls of ManagerCourse against the server that StandInCase starts, with 张三
 * signed in before each test. Each call returns "success" or "fail" and writes its result into a
 * shared GlobalData field, so each assertion reads that field right after the call that filled it.
 * Later calls overwrite the same fields, which is why the order of steps matters. Several steps
 * change server state (a study count, a section record, a comment, a subscription) and then make a
 * second call to read the change back.
 */
package com.mirerio.mixmic.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirerio.mixmic.entity.EntityCourseNew;
import com.mirerio.mixmic.entity.EntityCourseResource;
import com.mirerio.mixmic.entity.EntityCourseSection;
import com.mirerio.mixmic.util.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagerCourseTest extends StandInCase {
	/**
	 * Catalog IDs used as filters: HOT for the recommended-course call and SPECIAL for
	 * GetCourseList.
	 */
	static final String HOT = "c1000000-0000-0000-0000-000000000005", SPECIAL = "c1000000-0000-0000-0000-000000000001";

	/**
	 * Joins course names with a ';' after each one, so both the content and the order of a list
	 * compare as one string; an empty list gives "".
	 */
	static String names(List<EntityCourseNew> list) {
		StringBuilder sb = new StringBuilder();
		for (EntityCourseNew c : list)
			sb.append(c.getCourseName()).append(';');
		return sb.toString();
	}

	@Test
	public void catalogsAndCourseLists() {
		// Besides filling listCourseCatalog, this call is expected to set the static
		// CourseCatalogLevel on WebserviceMethodFactory, which is checked two lines down.
		assertEquals("success", ManagerCourse.GetCourseCatlog(ctx, 0, true));
		assertEquals(15, GlobalData.listCourseCatalog.size());
		assertEquals(3, WebserviceMethodFactory.CourseCatalogLevel);

		// Each list call fills its own GlobalData list. The expected strings fix the order of the
		// courses as well as which courses appear.
		assertEquals("success", ManagerCourse.GetTJCourseList(ctx, 0, 6, HOT, ""));
		assertEquals("新品发布解读;谈判技巧精讲;", names(GlobalData.listTJCourse));
		assertEquals("success", ManagerCourse.GetZXCourseList(ctx, 2, 5, null, ""));
		assertEquals("新品发布解读;团队沟通与激励;商务写作规范;", names(GlobalData.listZXCourse));
		assertEquals("success", ManagerCourse.GetSubscribeCourseList(ctx, 7, 5, null, ""));
		assertEquals("新品发布解读;团队沟通与激励;谈判技巧精讲;", names(GlobalData.listSubscribeCourse));
		assertEquals("success", ManagerCourse.GetMyCourseList(ctx, true));
		assertEquals("电话营销入门;商务写作规范;", names(GlobalData.listMyCourse));

		// a level-1 catalog holds the courses of its sub-catalogs; the top one first
		assertEquals("success", ManagerCourse.GetCourseList(ctx, 0, 0, SPECIAL, true, ""));
		assertEquals("上门拜访技巧;电话营销入门;客户投诉处理;", names(GlobalData.listCourse));
		// Only the size is checked here: four courses after a call with the EMPTY catalog, false
		// and a keyword.
		ManagerCourse.GetCourseList(ctx, 0, 0, EMPTY, false, "谈判");
		assertEquals(4, GlobalData.listCourse.size());
		// The ten-argument overload; the expected string fixes both the filter result and its
		// order.
		ManagerCourse.GetCourseList(ctx, 0, 6, null, true, "", "营销", "", "", true);
		assertEquals("谈判技巧精讲;电话营销入门;上门拜访技巧;", names(GlobalData.listCourse));

		// the study count rises, and refreshing the page shows it in place
		assertEquals("success", ManagerCourse.AddCourseStudyCount(ctx, course(1)));
		// The refresh re-reads the page that the previous call loaded, so the test expects the
		// second entry of listCourse to show the raised count of 121.
		assertEquals("success", ManagerCourse.GetCourseListRefreshCurrentPage(ctx, 0, 6, null, true, "", "营销", "", "", true, 1));
		assertEquals(121, GlobalData.listCourse.get(1).getStudyCount());
		// An unknown course ID makes the call return "fail" rather than throw.
		assertEquals("fail", ManagerCourse.AddCourseStudyCount(ctx, "no-such-course"));
	}

	@Test
	public void courseInfoSectionsResourcesAndStudyRecord() {
		// GetCourseInfo writes GlobalData.curCourseInfo. The entity is read into a local once,
		// before later calls can replace the field.
		assertEquals("success", ManagerCourse.GetCourseInfo(ctx, course(1), EMPTY));
		EntityCourseNew info = GlobalData.curCourseInfo;
		assertEquals(2, info.getCourseType());
		assertEquals(1080, info.getTotalPlayLength());
		assertEquals(13, info.getProgress());
		// section(1, 1) builds id("d1000000", 11), which is
		// "d1000000-0000-4000-8000-000000000011".
		assertEquals(section(1, 1), info.getLastStudySectionID());
		assertEquals("电话营销", info.getCatalogName());
		assertEquals("fail", ManagerCourse.GetCourseInfo(ctx, "no-such-course", EMPTY));

		// Unlike the list calls, GetCourseResource and GetCourseSection fill the list the caller
		// passes in.
		ArrayList<EntityCourseResource> res = new ArrayList<EntityCourseResource>();
		assertEquals("success", ManagerCourse.GetCourseResource(ctx, course(1), res));
		assertEquals("", res.get(0).getExtension());
		// File URLs are expected to start with the running server's base URL plus "files/", so the
		// assertion holds whatever port the server gets.
		assertTrue(res.get(1).getFileUrl().startsWith(server.baseUrl() + "files/"));

		ArrayList<EntityCourseSection> secs = new ArrayList<EntityCourseSection>();
		assertEquals("success", ManagerCourse.GetCourseSection(ctx, course(1), secs));
		// Before any record is committed, the second section shows progress 0.
		assertEquals(0, secs.get(1).getProgress());

		// 210 of 420 seconds watched: the next section list shows half
		assertEquals("success", commit(1, section(1, 2), 210, "incomplete"));
		// The same list is passed again. For index 1 to show 50, this call has to refill the list
		// rather than append to it.
		ManagerCourse.GetCourseSection(ctx, course(1), secs);
		assertEquals(50, secs.get(1).getProgress());
		assertEquals(210, secs.get(1).getLocation());
		// A parameter map without a SectionStudyRecord entry fails.
		assertEquals("fail", ManagerCourse.SectionCommit(ctx, course(1), new HashMap<String, String>()));
	}

	@Test
	public void commentsScoreAndSubscriptions() {
		// Two comments exist, and HasComment is false because the signed-in member has not
		// commented yet.
		assertEquals("success", ManagerCourse.GetCourseComment(ctx, course(1)));
		assertEquals(2, GlobalData.curCourseInfoComment.listCommentInfo.size());
		assertFalse(GlobalData.curCourseInfoComment.HasComment);
		assertEquals("success", ManagerCourse.AddCourseComment(ctx, course(1), "很实用", 3));
		// Empty comment text is refused.
		assertEquals("fail", ManagerCourse.AddCourseComment(ctx, course(1), "", 3));
		ManagerCourse.GetCourseComment(ctx, course(1));
		// After the new comment is added, the list grows from 2 to 3 entries. The new comment
		// comes first and carries the signed-in member's real name.
		assertEquals(3, GlobalData.curCourseInfoComment.listCommentInfo.size());
		assertEquals("很实用", GlobalData.curCourseInfoComment.listCommentInfo.get(0).Comment);
		assertEquals("张三", GlobalData.curCourseInfoComment.listCommentInfo.get(0).RealName);
		assertTrue(GlobalData.curCourseInfoComment.HasComment);

		assertEquals("success", ManagerCourse.GetPositionCourseScoreForDXXY(ctx));
		// YearMaxScore is compared with a 0.01 tolerance because it is a floating-point value.
		assertEquals(40, GlobalData.courseCore.YearMaxScore, 0.01);

		assertEquals("success", ManagerCourse.GetMySubscribe(ctx));
		assertEquals(2, GlobalData.listMySubscribe.size());
		// Subscribing to catalog ...003 changes both the first subscription's catalog name and the
		// subscribed-course list read below.
		assertEquals("success", ManagerCourse.SubmitMySubscribe(ctx, "c1000000-0000-0000-0000-000000000003", new HashMap<String, String>()));
		ManagerCourse.GetMySubscribe(ctx);
		assertEquals("产品", GlobalData.listMySubscribe.get(0).CatalogName);
		ManagerCourse.GetSubscribeCourseList(ctx, 7, 5, null, "");
		assertEquals("智能终端产品知识;", names(GlobalData.listSubscribeCourse));
		// An unknown catalog ID fails.
		assertEquals("fail", ManagerCourse.SubmitMySubscribe(ctx, "no-such-catalog", new HashMap<String, String>()));
	}

	@Test
	public void signedOutCallsFail() {
		// Blanking the session ID is enough to make calls that need a session return "fail".
		GlobalData.SessionID = "";
		assertEquals("fail", ManagerCourse.GetCourseCatlog(ctx, 0, true));
		assertEquals("fail", ManagerCourse.GetCourseInfo(ctx, course(1), EMPTY));
	}
}
