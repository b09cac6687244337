/*
 * Inflates the control layout into itself and wires its controls to a VideoViewBase given by
 * setMediaPlayer. show makes the controls visible and restarts mShowProgress, which refreshes the
 * seek bar and the times about once a second during playback. It also schedules mFadeOut to hide
 * them; hide cancels both runnables. Subclasses get the close, fullscreen and shown/hidden events
 * through the empty protected hooks. The seek bar works on a 0..1000 scale of the duration.
 */
package com.mirerio.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirerio.jike.activity.R;

import java.util.Locale;

/**
 * Controls laid over a VideoViewBase: close and title on top; play/pause, position, seek bar and
 * fullscreen below. show(timeout) shows them for a while (0: until hidden), hide() hides them.
 * The fullscreen control's tag is always "1" (fullscreen) or "0".
 */
public class MediaControllerBase extends FrameLayout {
	/**
	 * In milliseconds.
	 */
	static final int DEFAULT_TIMEOUT = 3000;

	public ImageView iv_fullscreen;
	public TextView mFileName;

	View mRoot;
	View mLast;
	View mNext;
	TextView mPauseButton;
	TextView mCurrentTime;
	TextView mEndTime;
	SeekBar mProgress;
	VideoViewBase mPlayer;
	/**
	 * Mirrors mRoot's visibility, so onShownChanged fires only on a real change.
	 */
	boolean mShowing = false;
	/**
	 * True while the user drags the seek bar. setProgress then skips updates so playback does not
	 * move the thumb.
	 */
	boolean mDragging = false;

	public MediaControllerBase(Context context) {
		super(context);
		init(context);
	}

	public MediaControllerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.videoview_controller, this, true);
		mRoot = findViewById(R.id.videoview_root);
		mFileName = (TextView) findViewById(R.id.videoview_file_name);
		mLast = findViewById(R.id.videoview_last);
		mNext = findViewById(R.id.videoview_next);
		mPauseButton = (TextView) findViewById(R.id.videoview_pause);
		mCurrentTime = (TextView) findViewById(R.id.videoview_time_current);
		mEndTime = (TextView) findViewById(R.id.videoview_time_end);
		mProgress = (SeekBar) findViewById(R.id.videoview_progress);
		iv_fullscreen = (ImageView) findViewById(R.id.videoview_fullscreen);
		setFullscreenTag(0);

		findViewById(R.id.videoview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel();
			}
		});
		iv_fullscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is compared as a string, since setFullscreenTag stores a string. "1"
				// turns into 0 and anything else into 1.
				int state = "1".equals(String.valueOf(iv_fullscreen.getTag())) ? 0 : 1;
				setFullscreenTag(state);
				onFullscreen(state);
			}
		});
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer == null)
					return;
				if (mPlayer.isPlaying())
					mPlayer.pause();
				else
					mPlayer.start();
				// Each tap restarts the hide timer.
				show(DEFAULT_TIMEOUT);
			}
		});
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// An hour's timeout keeps the controls up during the drag, and the progress loop
				// is stopped.
				show(3600000);
				mDragging = true;
				removeCallbacks(mShowProgress);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (!fromUser || mPlayer == null)
					return;
				// Per-mille position: duration 200000 ms and progress 250 seek to 50000 ms. This
				// happens on every change during a drag.
				long newPosition = mPlayer.getDuration() * progress / 1000L;
				mPlayer.seekTo(newPosition);
				mCurrentTime.setText(stringForTime(newPosition));
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				// show also restarts the progress loop.
				show(DEFAULT_TIMEOUT);
			}
		});
	}

	void setMediaPlayer(VideoViewBase player) {
		mPlayer = player;
	}

	void setFullscreenTag(int state) {
		iv_fullscreen.setTag(state + "");
		iv_fullscreen.setImageResource(state == 1 ? R.drawable.videoview_fullscreen_exit : R.drawable.videoview_fullscreen);
	}

	/** The fullscreen control was pressed: 1 enters fullscreen, 0 leaves it. */
	protected void onFullscreen(int state) {
	}

	/** The close control was pressed. */
	protected void onCancel() {
	}

	/** The controls were shown (true) or hidden (false). */
	protected void onShownChanged(boolean shown) {
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	public void show(int timeout) {
		if (!mShowing) {
			mRoot.setVisibility(View.VISIBLE);
			mShowing = true;
			onShownChanged(true);
		}
		updatePausePlay();
		removeCallbacks(mShowProgress);
		post(mShowProgress);
		removeCallbacks(mFadeOut);
		// A timeout of 0 keeps the controls up until hide is called.
		if (timeout != 0)
			postDelayed(mFadeOut, timeout);
	}

	public void hide() {
		removeCallbacks(mShowProgress);
		removeCallbacks(mFadeOut);
		if (mShowing) {
			// INVISIBLE keeps the controls' layout space.
			mRoot.setVisibility(View.INVISIBLE);
			mShowing = false;
			onShownChanged(false);
		}
	}

	void updatePausePlay() {
		mPauseButton.setText(mPlayer != null && mPlayer.isPlaying() ? R.string.videoview_pause : R.string.videoview_play);
	}

	private long setProgress() {
		if (mPlayer == null || mDragging)
			return 0;
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		// A zero or unknown duration leaves the bar as it is and avoids dividing by zero.
		if (duration > 0)
			mProgress.setProgress((int) (1000L * position / duration));
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText(stringForTime(duration));
		return position;
	}

	static String stringForTime(long ms) {
		// Negative times show as zero. 3725000 ms gives "1:02:05", 65000 ms gives "01:05".
		long seconds = Math.max(0, ms) / 1000;
		if (seconds >= 3600)
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	private final Runnable mFadeOut = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			long pos = setProgress();
			updatePausePlay();
			// The next tick lands on the next whole second: position 12340 posts again in 660 ms.
			// The loop stops when paused, dragging or hidden, and show restarts it.
			if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying())
				postDelayed(this, 1000 - (pos % 1000));
		}
	};
}
