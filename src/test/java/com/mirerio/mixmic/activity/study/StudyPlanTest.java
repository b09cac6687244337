/*
 * Covers the study plan list and the plan page. Plan, batch, course, exam and live ids share one
 * shape made by id(), so a plan number picks the ids the server data uses. plan(n) opens the page
 * with those ids and waits until the loading view is gone. Steps are read from layout_step, and
 * their task rows from each step's layout_map_detail. Icons are compared by the resource id they
 * were created from. Clicks are checked through the intent they start or the id they put in
 * GlobalData. Plans 1 to 4 cover a finished plan, one in progress, one not allowed and one that
 * needs its archive filled in.
 */
package com.mirerio.mixmic.activity.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.exam.ExamDetailActivityV2;
import com.mirerio.mixmic.activity.live.LiveDetailActivity;
import com.mirerio.mixmic.activity.main.MainTestBase;
import com.mirerio.mixmic.activity.main.WebviewActivity;
import com.mirerio.mixmic.util.ConfigUtil;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.widget.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member's plan list and the plan page, for zhangsan against the stand-in's four plans. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanTest extends MainTestBase {
	/**
	 * Zero-pads n to twelve digits after a fixed middle; for example id("d5000000", 2) gives
	 * d5000000-0000-4000-8000-000000000002.
	 */
	static String id(String prefix, int n) {
		return String.format("%s-0000-4000-8000-%012d", prefix, n);
	}

	/**
	 * The page reads both extras; waiting for the loading view to hide ensures the plan data is
	 * bound before any check.
	 */
	private StudyMapActivity2017 plan(int n) {
		Intent i = new Intent(app, StudyMapActivity2017.class);
		i.putExtra("planID", id("d5000000", n));
		i.putExtra("batchID", id("d6000000", n));
		StudyMapActivity2017 a = Robolectric.buildActivity(StudyMapActivity2017.class, i).setup().get();
		await(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
		return a;
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, so icons can be compared
	 * with R.drawable constants.
	 */
	private static int res(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Step k's task row m. */
	private static View task(StudyMapActivity2017 a, int k, int m) {
		LinearLayout step = (LinearLayout) ((LinearLayout) a.findViewById(R.id.layout_step)).getChildAt(k);
		return ((LinearLayout) step.findViewById(R.id.layout_map_detail)).getChildAt(m);
	}

	@Test
	public void planListOpensThePlanPage() {
		StudyDetailActivity a = Robolectric.buildActivity(StudyDetailActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list_study_plan);
		// Waits for four child rows, one per plan, in the order the server returns them.
		await(() -> list.getChildCount() == 4);
		assertEquals("管理者领导力计划", text(list.getChildAt(0), R.id.tv_plan_name));
		assertEquals("销售精英进阶计划", text(list.getChildAt(1), R.id.tv_plan_name));
		assertEquals("2026-12-01", text(list.getChildAt(1), R.id.tv_plan_time));
		// Clicking the second row must open plan 2 with batch 2.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent i = opened(StudyMapActivity2017.class);
		assertEquals(id("d5000000", 2), i.getStringExtra("planID"));
		assertEquals(id("d6000000", 2), i.getStringExtra("batchID"));
	}

	@Test
	public void planPageShowsHeaderIntroStepsAndConditions() {
		StudyMapActivity2017 a = plan(2);
		assertEquals("销售精英进阶计划", text(a, R.id.tv_title));
		assertEquals("指派者：培训部", text(a, R.id.tv_creator));
		assertEquals("2027-01-31 截止", text(a, R.id.tv_time));
		// The same 20 shows as text and as the round progress bar value; the certificate area
		// stays hidden while the plan is unfinished.
		assertEquals("20%", text(a, R.id.tv_progress));
		assertEquals(20, ((RoundProgressBar) a.findViewById(R.id.roundProgresBar)).getProgress());
		assertEquals(View.GONE, a.findViewById(R.id.layout_certificate).getVisibility());

		View info = a.findViewById(R.id.layout_map_info);
		// Each click toggles the intro, and the button text follows: 收起简介 while shown, 查看简介 while
		// hidden.
		a.findViewById(R.id.layout_map_expand).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("收起简介", text(a, R.id.btn_map_expand));
		assertEquals("期望目标：提升电话营销与谈判能力", text(info, R.id.tv_target));
		a.findViewById(R.id.layout_map_expand).performClick();
		assertEquals(View.GONE, info.getVisibility());
		assertEquals("查看简介", text(a, R.id.btn_map_expand));

		LinearLayout steps = a.findViewById(R.id.layout_step);
		assertEquals(3, steps.getChildCount());
		// Step 0 is open, with its tasks shown and counts of 1/1/1/0 by status; step 1 is locked.
		View current = steps.getChildAt(0), locked = steps.getChildAt(1);
		assertEquals("基础技能", text(current, R.id.tv_title));
		assertEquals(View.VISIBLE, current.findViewById(R.id.layout_map_detail).getVisibility());
		assertEquals("已完成：1", text(current, R.id.tv_complete));
		assertEquals("进行中：1", text(current, R.id.tv_doing));
		assertEquals("未开始：1", text(current, R.id.tv_unbegin));
		assertEquals("已延误：0", text(current, R.id.tv_delay));
		assertEquals(R.drawable.icon_study_plan_open, res(current, R.id.iv_status));
		assertEquals(R.drawable.icon_study_plan_lock, res(locked, R.id.iv_status));
		View lockedTask = task(a, 1, 0);
		// Tasks in a locked step are not clickable and are drawn in the Gray color.
		assertFalse(lockedTask.isClickable());
		assertEquals(a.getResources().getColor(R.color.Gray), ((TextView) lockedTask.findViewById(R.id.tv_title)).getCurrentTextColor());

		// The overlay shows open conditions, where 1 of 2 previous required tasks is not enough,
		// so the box is unchecked. It also shows completion conditions. Tapping layout_condition2
		// closes the overlay.
		locked.findViewById(R.id.iv_open_condition).performClick();
		View overlay = a.findViewById(R.id.layout_condition);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		View open = ((LinearLayout) a.findViewById(R.id.layout_open_condition)).getChildAt(0);
		View done = ((LinearLayout) a.findViewById(R.id.layout_complete_condition)).getChildAt(0);
		assertEquals("已完成上一阶段必修任务 1/2 项", text(open, R.id.tv_content));
		assertEquals(R.drawable.cbx_unchecked, res(open, R.id.iv_cbx));
		assertEquals("已完成本阶段必修任务 0/2 项", text(done, R.id.tv_content));
		a.findViewById(R.id.layout_condition2).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void tasksOpenTheirCourseExamAndLivePages() {
		StudyMapActivity2017 a = plan(2);
		// A course task stores its id in GlobalData.curCourseID and opens the course page; an exam
		// task does the same with curExamID.
		task(a, 0, 0).performClick();
		opened(CourseInfoActivityV5.class);
		assertEquals(id("d0000000", 1), GlobalData.curCourseID);
		task(a, 0, 1).performClick();
		// No activity started after the course page, so the second task in this step opens
		// nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		task(a, 0, 2).performClick();
		opened(ExamDetailActivityV2.class);
		assertEquals(id("d8000000", 2), GlobalData.curExamID);

		// In plan 1 the second task is a live session, which sets curLiveID before opening the
		// live page.
		task(plan(1), 0, 1).performClick();
		opened(LiveDetailActivity.class);
		assertEquals(id("d9000000", 3), GlobalData.curLiveID);
	}

	@Test
	public void finishedPlanShowsCertificateAndOpensReportAndCertificatePages() {
		StudyMapActivity2017 a = plan(1);
		assertEquals("恭喜您已完成学习任务！", text(a, R.id.tv_congratulation));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_certificate).getVisibility());
		a.findViewById(R.id.tv_view_abilityreport).performClick();
		Intent i = opened(WebviewActivity.class);
		assertEquals("能力报告", i.getStringExtra("title"));
		// The url fills the config template with the member id and then the plan id.
		assertEquals(String.format(ConfigUtil.URL_VIEW_ABILITYREPORT, GlobalData.MemberId, id("d5000000", 1)), i.getStringExtra("url"));
		a.findViewById(R.id.tv_view_certificate).performClick();
		i = opened(WebviewActivity.class);
		assertEquals("证书", i.getStringExtra("title"));
		assertEquals(String.format(ConfigUtil.URL_VIEW_CERTIFICATE, GlobalData.MemberId, id("d5000000", 1)), i.getStringExtra("url"));
	}

	@Test
	public void planNotAllowedShowsTheNoticeAndPlanNeedingItsArchiveOpensTheForm() {
		// Plan 3 only shows the not-allowed notice.
		assertEquals(View.VISIBLE, plan(3).findViewById(R.id.layout_unallow).getVisibility());

		// Plan 4 opens the archive form without a click as soon as it loads, passing
		// refresh_study_detail in its refresh extra, while the page shows the failure message.
		StudyMapActivity2017 a = plan(4);
		Intent i = opened(WebviewActivity.class);
		assertEquals("填写档案", i.getStringExtra("title"));
		assertEquals("refresh_study_detail", i.getStringExtra("refresh"));
		assertEquals(String.format(ConfigUtil.URL_WRITE_ARCHIVES, GlobalData.MemberId, id("d5000000", 4)), i.getStringExtra("url"));
		assertEquals("很遗憾，闯关失败请再接再励!", text(a, R.id.tv_congratulation));
	}
}
