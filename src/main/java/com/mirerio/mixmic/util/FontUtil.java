/*
 * Applies Typeface.DEFAULT to each given TextView, skipping nulls, so callers may pass views that
 * may be absent.
 */
package com.mirerio.mixmic.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtil {

	/**
	 * 给文字控件设置程序字体
	 */
	public static void SET_TYPEFACE(Context context, TextView... views) {
		for (TextView tv : views) {
			if (tv != null) {
				tv.setTypeface(Typeface.DEFAULT);
			}
		}
	}
}
