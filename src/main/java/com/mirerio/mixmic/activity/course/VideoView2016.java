package com.mirerio.mixmic.activity.course;

import android.os.Bundle;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;

/**
 * Title bar only; its back closes the screen.
 */
public class VideoView2016 extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleOnlyContent(R.string.common_back);
	}
}
