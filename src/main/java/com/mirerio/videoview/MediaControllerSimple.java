/*
 * Wires the base controller's mLast and mNext views, and its fullscreen and close hooks, to the
 * chapter listener held by the attached VideoViewSimple. The listener is looked up at each event
 * rather than stored, so one set on the view later still takes effect. Changes in whether the
 * controller is shown go to two separately set listeners.
 */
package com.mirerio.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Controller of VideoViewSimple. Previous and next chapter, fullscreen and close go to the
 * video view's OnChapterChangeListener; showing and hiding to OnShownListener and OnHiddenListener.
 */
public class MediaControllerSimple extends MediaControllerBase {

	public interface OnHiddenListener {
		void onHidden();
	}

	public interface OnShownListener {
		void onShown();
	}

	public View btn_last;
	public View btn_next;
	public String curSectionID = "";

	private OnHiddenListener mHiddenListener;
	private OnShownListener mShownListener;

	public MediaControllerSimple(Context context) {
		super(context);
		init();
	}

	public MediaControllerSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Runs after the super constructor, so the base must already have set mLast and mNext. A click
	 * on the last button sends 0 and one on the next button sends 1.
	 */
	private void init() {
		btn_last = mLast;
		btn_next = mNext;
		btn_last.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener() != null)
					listener().OnPlayChapter(0);
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener() != null)
					listener().OnPlayChapter(1);
			}
		});
	}

	/**
	 * Returns null until a player is attached. The cast holds only when that player is a
	 * VideoViewSimple; any other player type throws ClassCastException here.
	 */
	private OnChapterChangeListener listener() {
		return mPlayer == null ? null : ((VideoViewSimple) mPlayer).mOnChapterChangeListener;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		mHiddenListener = l;
	}

	public void setOnShownListener(OnShownListener l) {
		mShownListener = l;
	}

	@Override
	protected void onFullscreen(int state) {
		if (listener() != null)
			listener().OnFullscreenChange(state);
	}

	@Override
	protected void onCancel() {
		if (listener() != null)
			listener().OnCancelConfirm();
	}

	/**
	 * Only one of the two listeners is told per change, and a missing listener for that direction
	 * just drops the event.
	 */
	@Override
	protected void onShownChanged(boolean shown) {
		if (shown && mShownListener != null)
			mShownListener.onShown();
		else if (!shown && mHiddenListener != null)
			mHiddenListener.onHidden();
	}
}
