/*
 * Lists the courses of one catalog. It reads the catalogID and catalogName extras, builds the
 * title bar by hand with back closing the screen, and gives catalogID to a CourseListAdapter that
 * both fills the list and handles taps. Loading starts at once with an empty keyword.
 */
package com.mirerio.mixmic.activity.course;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.webservice.WebserviceMethodFactory;

/**
 * Courses of one catalog (extras catalogName, catalogID) from GetCourseList; a tap opens the
 * course page. Without a catalogID it lists the courses of all catalogs.
 */
public class CourseActivityV2 extends BaseActivity implements View.OnClickListener {
	private String catalogID;
	private LinearLayout layout_loading;
	private CourseListAdapter adapterCourse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_v2);
		initParam();
		Bundle b = getIntent().getExtras();
		// Missing extras or a missing key fall back to UUID_EMPTY, so catalogID is never null
		// here. As a result, the adapter always adds a catalogID extra when opening a course.
		catalogID = b == null ? WebserviceMethodFactory.UUID_EMPTY : b.getString("catalogID", WebserviceMethodFactory.UUID_EMPTY);
		((TextView) findViewById(R.id.txt_widget_btn_back)).setText(b == null ? "" : b.getString("catalogName", ""));
		findViewById(R.id.btn_widget_search).setVisibility(View.GONE);
		findViewById(R.id.btn_widget_download).setVisibility(View.GONE);
		findViewById(R.id.layout_widget_back).setOnClickListener(this);
		layout_loading = (LinearLayout) findViewById(R.id.loading);

		adapterCourse = new CourseListAdapter(this);
		adapterCourse.catalogID = catalogID;
		ListView list_course = (ListView) findViewById(R.id.list_course);
		list_course.setAdapter(adapterCourse);
		list_course.setOnItemClickListener(adapterCourse);
		// An emptyMsgId of 0 means an empty catalog shows an empty list with no toast.
		adapterCourse.load(catalogID, "", layout_loading, 0);
	}

	@Override
	public void onClick(View v) {
		// Only the back layout is registered with this listener.
		if (v.getId() == R.id.layout_widget_back)
			finish();
	}
}
