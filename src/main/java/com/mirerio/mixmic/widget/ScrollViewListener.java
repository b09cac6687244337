package com.mirerio.mixmic.widget;

import android.widget.ScrollView;

/**
 * Scroll callback of PullRefreshListView. y is the list's vertical scroll offset from its top.
 */
public interface ScrollViewListener {
	void onScrollChanged(PullRefreshListView scrollView, int x, int y, int oldx, int oldy);

	void onScrollChangedForScrollView(ScrollView scrollView, int x, int y, int oldx, int oldy);
}
