/*
 * The search button, the keyboard's search action and a non-empty keyword extra all run search().
 * search() hides the keyboard and asks a CourseListAdapter for matching courses under UUID_EMPTY.
 * The adapter's catalogID is left null, so tapped courses open without a catalogID extra.
 */
package com.mirerio.mixmic.activity.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.activity.course.CourseListAdapter;
import com.mirerio.mixmic.webservice.WebserviceMethodFactory;

/**
 * Course search (extras keyword, searchtype): a keyword box and the matching courses from
 * GetCourseList; a tap opens the course page. A given keyword is searched at once.
 */
public class SearchActivityV2 extends BaseActivity implements View.OnClickListener {
	private EditText et_keyword;
	private LinearLayout layout_loading;
	private CourseListAdapter adapterCourse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_v2);
		initParam();
		findViewById(R.id.btn_widget_download).setVisibility(View.GONE);
		findViewById(R.id.btn_widget_search).setOnClickListener(this);
		findViewById(R.id.layout_widget_back).setOnClickListener(this);
		layout_loading = (LinearLayout) findViewById(R.id.loading);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true only for the search action leaves other editor actions to their
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
					search();
				return actionId == EditorInfo.IME_ACTION_SEARCH;
			}
		});

		adapterCourse = new CourseListAdapter(this);
		ListView list_course = (ListView) findViewById(R.id.list_course);
		list_course.setAdapter(adapterCourse);
		list_course.setOnItemClickListener(adapterCourse);

		Bundle b = getIntent().getExtras();
		et_keyword.setText(b == null ? "" : b.getString("keyword", ""));
		// An empty or missing keyword extra leaves the box empty and searches nothing until the
		// user acts.
		if (et_keyword.getText().length() > 0)
			search();
	}

	private void search() {
		collapseSoftInputMethod(et_keyword);
		// The keyword is trimmed, so "  java " is sent as "java". An empty box still sends "".
		// R.string.course_empty is toasted when nothing matches.
		adapterCourse.load(WebserviceMethodFactory.UUID_EMPTY, et_keyword.getText().toString().trim(), layout_loading, R.string.course_empty);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_widget_search:
			search();
			break;
		case R.id.layout_widget_back:
			finish();
			break;
		}
	}
}
