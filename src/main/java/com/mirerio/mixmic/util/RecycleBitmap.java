/*
 * Frees the bitmaps held by a view's background and, when the view is an ImageView, by its image.
 */
package com.mirerio.mixmic.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class RecycleBitmap {

	/**
	 * 释放 View 背景和 ImageView 图片占用的 Bitmap
	 */
	public static void recycleImageView(View view) {
		Drawable bg = view.getBackground();
		// Each drawable is detached before its bitmap is recycled so the view never tries to draw
		// a recycled bitmap.
		view.setBackground(null);
		recycle(bg);
		if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			Drawable d = iv.getDrawable();
			iv.setImageDrawable(null);
			recycle(d);
		}
	}

	private static void recycle(Drawable d) {
		// Only BitmapDrawables are recycled; the isRecycled check makes a second call on the same
		// view do nothing.
		if (d instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) d).getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
}
