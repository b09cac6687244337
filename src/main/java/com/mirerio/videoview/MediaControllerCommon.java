/*
 * Forwards the base controller's fullscreen and close hooks to one listener set from outside. With
 * no listener set, both hooks do nothing, so the listener can be attached at any time after
 * construction.
 */
package com.mirerio.videoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Controller of VideoViewCommon: fullscreen and close go to its MediaControllCommonListener.
 */
public class MediaControllerCommon extends MediaControllerBase {
	private MediaControllCommonListener mListener;

	public MediaControllerCommon(Context context) {
		super(context);
	}

	public MediaControllerCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaControllCommonListener(MediaControllCommonListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFullscreen(int state) {
		if (mListener != null)
			mListener.OnFullscreenChange(state);
	}

	@Override
	protected void onCancel() {
		if (mListener != null)
			mListener.OnCancelConfirm();
	}
}
