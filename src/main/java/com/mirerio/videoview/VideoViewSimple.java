package com.mirerio.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * The course page's video view. Starting playback calls the OnChapterChangeListener's
 * OnStartTimer; a pause leaves the timer running, as it counts only while playing. An error sets
 * isPlayError. With is_interrupt_backkey set, the back key goes to OnCancelConfirm.
 */
public class VideoViewSimple extends VideoViewBase {
	public static boolean isPlayError = false;

	public boolean is_interrupt_backkey = false;
	public MediaControllerSimple mMediaController;
	OnChapterChangeListener mOnChapterChangeListener;

	public VideoViewSimple(Context context) {
		super(context);
	}

	public VideoViewSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewSimple(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMediaController(MediaControllerSimple controller) {
		mMediaController = controller;
		attachController(controller);
	}

	public MediaControllerSimple getMediaController() {
		return mMediaController;
	}

	public void setOnChapterChangeListener(OnChapterChangeListener l) {
		mOnChapterChangeListener = l;
	}

	/** The box the video is fitted in by setVideoLayout(). */
	public void setDisplayParam(int width, int height) {
		mDisplayWidth = width;
		mDisplayHeight = height;
	}

	public void setVideoLayout() {
		applyVideoLayout();
	}

	@Override
	void onStarted() {
		if (mOnChapterChangeListener != null)
			mOnChapterChangeListener.OnStartTimer();
	}

	@Override
	void onPlayError() {
		isPlayError = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && is_interrupt_backkey && mOnChapterChangeListener != null) {
			mOnChapterChangeListener.OnCancelConfirm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
