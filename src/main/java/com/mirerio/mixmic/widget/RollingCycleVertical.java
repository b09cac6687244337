package com.mirerio.mixmic.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cyclic pager of RollingCycle, paging up and down: each child is one screen, stacked.
 */
public class RollingCycleVertical extends RollingCycle {

	public RollingCycleVertical(Context context) {
		super(context);
		mVertical = true;
	}

	public RollingCycleVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVertical = true;
	}

	public RollingCycleVertical(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mVertical = true;
	}
}
