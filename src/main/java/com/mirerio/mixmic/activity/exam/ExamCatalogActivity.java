/*
 * Exam screen that shows only the common title bar with the exam catalog title.
 */
package com.mirerio.mixmic.activity.exam;

import android.os.Bundle;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;

/**
 * 考试
 */
public class ExamCatalogActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleOnlyContent(R.string.str_main_exam_catalog);
	}
}
