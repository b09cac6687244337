package com.mirerio.videoview;

/**
 * Events of VideoViewSimple and its MediaControllerSimple for the screen that plays a course's
 * chapters: timer start with playback, previous (0) / next (1) chapter, fullscreen (1) or
 * not (0), and the close control.
 */
public interface OnChapterChangeListener {
	void OnUpdateChapterProgress();

	void OnStopTimer();

	void OnStartTimer();

	void OnPlayChapter(int advanceOrDelay);

	void OnFullscreenChange(int iFullscreen);

	void OnChapterEnd(int playedChapter, int playTime, String sectionID, String courseID, boolean completePercent);

	void OnCancelConfirm();
}
