/*
 * Holds the three study-type icon resources in one array, so StudyType 1 to 3 maps to indexes 0 to
 * 2.
 */
package com.mirerio.mixmic.util;

import com.mirerio.jike.activity.R;

public class AppUtil {
	/**
	 * 学习类型图标，按 StudyType-1 取
	 */
	public static int[] arrTypeIcon = new int[] { R.drawable.icon_study_type_1,
			R.drawable.icon_study_type_2, R.drawable.icon_study_type_3 };
}
