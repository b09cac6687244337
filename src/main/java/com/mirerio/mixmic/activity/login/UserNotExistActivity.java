/*
 * Screen that LoginActivity opens when ManagerLogin reports error code 305. It reuses the shared
 * header widget with its back area relabelled "返回登录页" and its search button hidden.
 */
package com.mirerio.mixmic.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;

public class UserNotExistActivity extends BaseActivity {
	private LinearLayout layout_widget_back;
	private ImageView btn_widget_search;
	private TextView txt_widget_btn_back;
	private ImageView iv_login_company_table;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_not_exist);
		init();
	}

	private void init() {
		layout_widget_back=(LinearLayout) findViewById(R.id.layout_widget_back);
		txt_widget_btn_back=(TextView) findViewById(R.id.txt_widget_btn_back);
		txt_widget_btn_back.setText("返回登录页");
		iv_login_company_table=(ImageView) findViewById(R.id.iv_login_company_table);
		layout_widget_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to the activity that started this screen, which is the login
				// screen in the shown code.
				UserNotExistActivity.this.finish();
			}
		});
		btn_widget_search=(ImageView) findViewById(R.id.btn_widget_search);
		btn_widget_search.setVisibility(View.GONE);
	}

}
