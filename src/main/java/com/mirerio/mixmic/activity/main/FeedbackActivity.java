/*
 * Collects free-text feedback and sends it to the server off the main thread. A tap on the
 * title-bar send text checks the input field, then starts AsyncAddFeedback. That task shows the
 * loading overlay, passes the text to ManagerMain.SendSuggest in the background and, back on the
 * UI thread, hides the overlay and reports the outcome. Only the exact reply "success" counts as
 * sent and clears the field. The info icon opens SystemMessageActivity.
 */
package com.mirerio.mixmic.activity.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.activity.my.SystemMessageActivity;
import com.mirerio.mixmic.util.FontUtil;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerMain;

/**
 * 疑问
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	// 上方逻辑
	private ImageView btn_widget_search;

	private LinearLayout layout_widget_back, loading;
	private TextView txt_widget_btn_back, txt_widget_title_sendmsg;
	private ImageView iv_system_info;

	private EditText et_feedback_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initData();
		
		FontUtil.SET_TYPEFACE(this, txt_widget_btn_back, txt_widget_title_sendmsg);
	}

	/**
	 * Looks up the views and wires their listeners; it must run after setContentView and before
	 * the typeface call in onCreate, which needs both title TextViews already assigned.
	 */
	private void initData() {
		iv_system_info = (ImageView) findViewById(R.id.iv_system_info);
		iv_system_info.setOnClickListener(this);

		layout_widget_back = (LinearLayout) findViewById(R.id.layout_widget_back);
		txt_widget_btn_back = (TextView) findViewById(R.id.txt_widget_btn_back);
		txt_widget_btn_back.setText("疑问");
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setVisibility(View.GONE);
		layout_widget_back.setBackgroundResource(io.vov.vitamio.R.drawable.transparent);

		btn_widget_search = (ImageView) findViewById(R.id.btn_widget_search);
		btn_widget_search.setVisibility(View.GONE);
		txt_widget_title_sendmsg = (TextView) findViewById(R.id.txt_widget_title_sendmsg);
		txt_widget_title_sendmsg.setVisibility(View.VISIBLE);
		txt_widget_title_sendmsg.setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.loading);

		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_system_info:
			Util.startActivity(this, SystemMessageActivity.class, false);
			break;
		case R.id.layout_widget_back:
			Util.finishActivity(this);
			break;
		case R.id.txt_widget_title_sendmsg:
			// TextUtils.isEmpty treats both null and zero-length text as empty, so whitespace-only
			// input such as "  " passes this check and is sent.
			if (TextUtils.isEmpty(et_feedback_content.getText())) {
				Util.createToast(this, "反馈内容不能为空", 3000)
						.show();
				return;
			}
			// A fresh task is created on every tap because an AsyncTask instance can be executed
			// only once.
			new AsyncAddFeedback().execute();
			break;

		default:
			break;
		}
	}

	class AsyncAddFeedback extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The returned string is handed unchanged to onPostExecute, which decides between the
			// success and failure toasts.
			return ManagerMain.SendSuggest(FeedbackActivity.this,
					et_feedback_content.getText().toString());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			// Any reply other than exactly "success" shows the failure toast and keeps the typed
			// content in the field, so the user can send it again.
			if (result.equals("success")) {
				et_feedback_content.setText("");
				Util.createToast(FeedbackActivity.this, "发送成功",
						3000).show();
			} else {
				Util.createToast(FeedbackActivity.this, "发送失败，请稍后再试",
						3000).show();
			}
		}
	}
}
