/*
 * Scan screen that shows only the common title bar with its title.
 */
package com.mirerio.mixmic.activity.qr;

import android.os.Bundle;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;

/**
 * 扫一扫
 */
public class CaptureActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleOnlyContent(R.string.str_main_capture);
	}
}
