package com.mirerio.videoview;

/**
 * Controls of MediaControllerCommon: fullscreen (1) or not (0), and the close control.
 */
public interface MediaControllCommonListener {
	void OnFullscreenChange(int state);

	void OnCancelConfirm();
}
