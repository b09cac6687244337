package com.mirerio.videoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-screen player's video view; an error sets isPlayError.
 */
public class VideoViewCommon extends VideoViewBase {
	public static boolean isPlayError = false;

	public MediaControllerCommon mMediaController;

	public VideoViewCommon(Context context) {
		super(context);
	}

	public VideoViewCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewCommon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMediaController(MediaControllerCommon controller) {
		mMediaController = controller;
		attachController(controller);
	}

	/** layout 1 fits the video in the parent keeping the aspect (aspect 0: the video's own). */
	public void setVideoLayout(int layout, float aspect) {
		mVideoLayout = layout;
		mAspectRatio = aspect;
		applyVideoLayout();
	}

	@Override
	void onPlayError() {
		isPlayError = true;
	}
}
