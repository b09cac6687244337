/*
 * init finds the views, sets up the title bar and list, and starts AsyncLoadStudyPlan. The task
 * shows loading and calls GetStudyMapList2017. It then copies GlobalData.listStudyMap2017 into the
 * adapter and shows either the list or the no-result panel. A tap opens StudyMapActivity2017 with
 * the plan's planID and batchID; onDestroy cancels a task still running.
 */
package com.mirerio.mixmic.activity.study;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.entity.EntityStudyPlan2017;
import com.mirerio.mixmic.util.DateUtil;
import com.mirerio.mixmic.util.FontUtil;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerStudyMap;

import java.util.ArrayList;

/**
 * 我的学习任务: the member's study plans; a tap opens the plan's page.
 */
public class StudyDetailActivity extends BaseActivity {
	private LinearLayout layout_no_result, loading;
	private TextView txt_widget_btn_back;
	private ListView list_study_plan;
	/**
	 * Created when the field is set up, before any view exists; it needs only its own list until
	 * the task fills it.
	 */
	private AdapterStudyPlan mAdapter = new AdapterStudyPlan();
	private AsyncLoadStudyPlan asyncLoadStudyPlan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_detail);
		init();
		// Runs after init has found the title view, so the typeface applies to the text
		// setTitleBar set.
		FontUtil.SET_TYPEFACE(this, txt_widget_btn_back);
	}

	private void init() {
		txt_widget_btn_back = (TextView) findViewById(R.id.txt_widget_btn_back);
		layout_no_result = (LinearLayout) findViewById(R.id.layout_no_result);
		loading = (LinearLayout) findViewById(R.id.loading);
		list_study_plan = (ListView) findViewById(R.id.list_study_plan);

		setTitleBar(R.string.str_study_detail_title);

		list_study_plan.setAdapter(mAdapter);
		list_study_plan.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's own copy, which matches the rows drawn.
				EntityStudyPlan2017 plan = mAdapter.mList.get(position);
				Bundle b = new Bundle();
				b.putString("planID", plan.PlanID);
				b.putString("batchID", plan.BatchID);
				Util.startActivity(StudyDetailActivity.this, StudyMapActivity2017.class, b, false);
			}
		});

		// The task is kept in a field so that onDestroy can cancel it.
		asyncLoadStudyPlan = new AsyncLoadStudyPlan();
		asyncLoadStudyPlan.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask does not run onPostExecute, so the views are not touched after the
		// screen is destroyed.
		if (asyncLoadStudyPlan != null && !asyncLoadStudyPlan.isCancelled()) {
			asyncLoadStudyPlan.cancel(true);
		}
	}

	private class AdapterStudyPlan extends BaseAdapter {
		/**
		 * Replaced as a whole by each finished load.
		 */
		private ArrayList<EntityStudyPlan2017> mList = new ArrayList<EntityStudyPlan2017>();

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(StudyDetailActivity.this).inflate(R.layout.item_study_plan, parent, false);
			}
			EntityStudyPlan2017 plan = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_plan_name)).setText(plan.PlanName);
			((TextView) convertView.findViewById(R.id.tv_plan_time)).setText(DateUtil.getDateAndTimeByString(plan.BeginDate, "yyyy-MM-dd", "-"));
			return convertView;
		}
	}

	class AsyncLoadStudyPlan extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The same request as the home page's plan ticker (TodayActivityV3).
			return ManagerStudyMap.GetStudyMapList2017(StudyDetailActivity.this, 0, 0, 4);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			// A failed load still falls through, so whatever GlobalData.listStudyMap2017 holds is
			// shown after the toast.
			if (!result.equals("success")) {
				Util.createToast(StudyDetailActivity.this, R.string.msg_load_failed, 3000).show();
			}
			// The adapter keeps its own copy: the manager replaces the shared list off the UI thread.
			mAdapter.mList = new ArrayList<EntityStudyPlan2017>(GlobalData.listStudyMap2017);
			mAdapter.notifyDataSetChanged();
			// The no-result panel and the list are always shown one at a time, based on the row
			// count.
			layout_no_result.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
			list_study_plan.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
