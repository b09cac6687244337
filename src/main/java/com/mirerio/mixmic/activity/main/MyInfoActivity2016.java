/*
 * "My" screen. Name and department are shown from GlobalData at once, and the score from the
 * values already cached. AsyncLoadScore then calls GetMemberScoreMethod in the background and
 * rewrites the score line from GlobalData.TotalScore and YearScore when it returns "success".
 */
package com.mirerio.mixmic.activity.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.webservice.ManagerLogin;

/**
 * 我的：姓名、部门与积分
 */
public class MyInfoActivity2016 extends BaseActivity {

	private TextView tv_my_name, tv_my_department, tv_my_score;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		setTitleBar(R.string.str_main_my);

		tv_my_name = (TextView) findViewById(R.id.tv_my_name);
		tv_my_department = (TextView) findViewById(R.id.tv_my_department);
		tv_my_score = (TextView) findViewById(R.id.tv_my_score);
		tv_my_name.setText(getString(R.string.str_main_my_name) + GlobalData.RealName);
		tv_my_department.setText(getString(R.string.str_main_my_department) + GlobalData.DepartmentName);
		// A format string takes two arguments: the total score first, then the year score.
		tv_my_score.setText(getString(R.string.str_main_my_score, GlobalData.TotalScore, GlobalData.YearScore));
		new AsyncLoadScore().execute();
	}

	// 异步加载积分
	class AsyncLoadScore extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return ManagerLogin.GetMemberScoreMethod(MyInfoActivity2016.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On failure, the cached score stays on screen with no message.
			if (result.equals("success"))
				tv_my_score.setText(getString(R.string.str_main_my_score, GlobalData.TotalScore, GlobalData.YearScore));
		}
	}
}
