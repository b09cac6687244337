package com.mirerio.mixmic.activity.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.util.Util;

/**
 * 考试详情
 */
public class ExamDetailActivityV2 extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_title_only);
		((TextView) findViewById(R.id.txt_widget_btn_back)).setText(R.string.str_main_exam_detail);
		findViewById(R.id.layout_widget_back).setOnClickListener(this);
		findViewById(R.id.btn_widget_search).setVisibility(View.GONE);
		findViewById(R.id.btn_widget_download).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_widget_back)
			Util.finishActivity(this);
	}
}
