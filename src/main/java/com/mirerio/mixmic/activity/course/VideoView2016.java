package com.mirerio.mixmic.activity.course;

import android.os.Bundle;
import android.view.View;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;

/**
 * Title bar only; its back closes the screen.
 */
public class VideoView2016 extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_title_only);
		findViewById(R.id.btn_widget_search).setVisibility(View.GONE);
		findViewById(R.id.btn_widget_download).setVisibility(View.GONE);
		findViewById(R.id.layout_widget_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
