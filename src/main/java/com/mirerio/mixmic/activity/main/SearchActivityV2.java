package com.mirerio.mixmic.activity.main;

import android.os.AsyncTask;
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
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerCourse;
import com.mirerio.mixmic.webservice.WebserviceMethodFactory;

import java.util.ArrayList;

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
		if (et_keyword.getText().length() > 0)
			search();
	}

	private void search() {
		collapseSoftInputMethod(et_keyword);
		new AsyncSearchCourse().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, et_keyword.getText().toString().trim());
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

	class AsyncSearchCourse extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			layout_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return ManagerCourse.GetCourseList(SearchActivityV2.this, 0, 0, WebserviceMethodFactory.UUID_EMPTY, true, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			layout_loading.setVisibility(View.GONE);
			if (result.equals("success")) {
				adapterCourse.mList = new ArrayList<>(GlobalData.listCourse);
				adapterCourse.notifyDataSetChanged();
				if (adapterCourse.mList.isEmpty())
					Util.createToast(SearchActivityV2.this, R.string.course_empty, 2000).show();
			} else
				Util.createToast(SearchActivityV2.this, R.string.msg_load_failed, 3000).show();
		}
	}
}
