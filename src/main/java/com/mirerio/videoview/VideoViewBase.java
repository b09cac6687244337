/*
 * Plays one URI through a MediaPlayer drawn on this SurfaceView, tracking two states:
 * mCurrentState, what the player is in, and mTargetState, what callers asked for. setVideoURI
 * releases any old player and prepares a new one asynchronously; a start or seekTo issued before
 * preparation is recorded and replayed by the prepared callback. The surface callbacks attach or
 * detach the display as the surface comes and goes. The private MediaPlayer listeners update
 * state, notify an attached controller, then forward to the listeners set by callers, while
 * subclasses hook in through onStarted and onPlayError.
 */
package com.mirerio.videoview;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A SurfaceView playing one video through android.media.MediaPlayer. setVideoURI opens the
 * player at once and prepares it; the picture goes to the surface whenever the surface exists.
 * Starting playback broadcasts "video_start".
 */
public class VideoViewBase extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count as playback states in
	 * isInPlaybackState.
	 */
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_PLAYBACK_COMPLETED = 5;

	public Context mContext;
	public String SDCARD_VIDEO_DIR;
	public MediaPlayer mMediaPlayer;
	public Uri mUri;
	public int mCurrentState = STATE_IDLE;
	/**
	 * Kept apart from mCurrentState so a start requested before preparation can be honoured when
	 * onPrepared runs.
	 */
	int mTargetState = STATE_IDLE;

	MediaControllerBase mController;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Position in ms to seek to once prepared, where 0 means none; a request to seek to 0 before
	 * preparation is therefore not replayed, and the player starts from its initial position.
	 */
	private long mSeekWhenPrepared;
	private int mVideoWidth, mVideoHeight;
	/**
	 * Box to fit the video in; if either side is 0 or less, applyVideoLayout uses the parent or
	 * screen size instead.
	 */
	int mDisplayWidth, mDisplayHeight;
	/**
	 * Layout 1 keeps the aspect ratio inside the box and any other value stretches to fill it; an
	 * mAspectRatio of 0 means use the video's own ratio.
	 */
	int mVideoLayout = 1;
	float mAspectRatio = 0;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

	public VideoViewBase(Context context) {
		super(context);
		init(context);
	}

	public VideoViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** Playback started: OnStartTimer for VideoViewSimple. */
	void onStarted() {
	}

	/** The player reported an error: sets the class's isPlayError. */
	void onPlayError() {
	}

	/**
	 * Links both ways: the controller is given this view as its player, which
	 * MediaControllerSimple relies on to reach the chapter listener.
	 */
	void attachController(MediaControllerBase controller) {
		mController = controller;
		if (controller != null)
			controller.setMediaPlayer(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		// Clearing the pending seek stops a position queued for the previous URI from carrying
		// over to the new one.
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Does nothing without a URI; otherwise the previous player is released first, so only one
	 * MediaPlayer exists at a time.
	 */
	private void openVideo() {
		if (mUri == null)
			return;
		release();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
			mMediaPlayer.setDataSource(getContext(), mUri);
			// If the surface does not exist yet, surfaceCreated sets the display later.
			if (mSurfaceHolder != null)
				mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Preparation runs in the background, and mPreparedListener later moves the state to
			// PREPARED and may start playback.
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (Exception ex) {
			// Any failure while opening goes through the same path as player errors, so the state
			// becomes ERROR and the caller's error listener is told, with the player as built so
			// far.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Resets before releasing and leaves mTargetState alone, so a start requested before
	 * setVideoURI still happens once the new player is prepared.
	 */
	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mCurrentState = STATE_IDLE;
	}

	/**
	 * Unlike release, also clears mTargetState, so a player prepared after this will not start on
	 * its own.
	 */
	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}

	/**
	 * False without a player and in IDLE, PREPARING and ERROR, so the MediaPlayer calls it guards
	 * run only in prepared or later states.
	 */
	public boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	/**
	 * Before preparation only the target is recorded, and onPrepared calls start again. Each real
	 * start sends the video_start broadcast, runs onStarted and shows the controller.
	 */
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
			getContext().sendBroadcast(new Intent("video_start"));
			onStarted();
			if (mController != null)
				mController.show();
		}
		mTargetState = STATE_PLAYING;
	}

	/**
	 * Records PAUSED as the target even when nothing is playing, which cancels an automatic start
	 * left pending by an earlier start call.
	 */
	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
			if (mController != null)
				mController.show(0);
		}
		mTargetState = STATE_PAUSED;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	/**
	 * Returns 0 for the position and -1 for the duration while not in a playback state.
	 */
	public long getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public long getDuration() {
		return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
	}

	/**
	 * Example: seekTo(30000) while PREPARING stores 30000; onPrepared calls seekTo again in
	 * PREPARED state, which seeks and clears the stored value. The cast to int wraps positions
	 * past Integer.MAX_VALUE ms.
	 */
	public void seekTo(long msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo((int) msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public void toggleMediaControlsVisiblity() {
		if (mController == null)
			return;
		if (mController.isShowing())
			mController.hide();
		else
			mController.show();
	}

	/**
	 * Sizes the view inside the box (setDisplayParam's, else the parent's): layout 1 keeps the
	 * aspect (the given one, or the video's when 0), any other fills the box.
	 */
	void applyVideoLayout() {
		// If either configured side is not positive, both are replaced, each taking the parent's
		// size when positive, else the screen's.
		int boxW = mDisplayWidth, boxH = mDisplayHeight;
		if (boxW <= 0 || boxH <= 0) {
			View parent = getParent() instanceof View ? (View) getParent() : null;
			boxW = parent != null && parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
			boxH = parent != null && parent.getHeight() > 0 ? parent.getHeight() : getResources().getDisplayMetrics().heightPixels;
		}
		// An aspect of 0 means unknown: with no fixed ratio and no video size reported yet, the
		// view fills the box.
		float aspect = mAspectRatio > 0 ? mAspectRatio
				: (mVideoWidth > 0 && mVideoHeight > 0 ? (float) mVideoWidth / mVideoHeight : 0);
		int w = boxW, h = boxH;
		// Example: a 1080x1920 box with a 16:9 video has box ratio 0.5625, below 1.777, so width
		// stays 1080 and height becomes (int)(1080 / 1.777) = 607.
		if (mVideoLayout == 1 && aspect > 0) {
			if ((float) boxW / boxH > aspect)
				w = (int) (boxH * aspect);
			else
				h = (int) (boxW / aspect);
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Without layout params nothing changes; the layout is applied again on the next video
		// size change or explicit call.
		if (lp != null) {
			lp.width = w;
			lp.height = h;
			setLayoutParams(lp);
		}
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mCurrentState = STATE_PREPARED;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if (mSeekWhenPrepared != 0)
				seekTo(mSeekWhenPrepared);
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mp);
			// The check on mCurrentState avoids starting twice when the caller's listener already
			// called start.
			if (mTargetState == STATE_PLAYING && mCurrentState != STATE_PLAYING)
				start();
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			// A 0 width or height means the size is not known, and the layout is left as it is.
			if (width > 0 && height > 0)
				applyVideoLayout();
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// COMPLETED still counts as a playback state, so start, seekTo and getDuration keep
			// working after the end.
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mController != null)
				mController.show(0);
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mp);
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			onPlayError();
			if (mController != null)
				mController.hide();
			if (mOnErrorListener != null)
				mOnErrorListener.onError(mp, what, extra);
			// Returning true tells MediaPlayer the error was handled, so it does not also call the
			// completion listener.
			return true;
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Reports the info as handled only when a caller listener exists and returns true.
			return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mOnBufferingUpdateListener != null)
				mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
		}
	};

	private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mOnSeekCompleteListener != null)
				mOnSeekCompleteListener.onSeekComplete(mp);
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Kept so that openVideo can give the display to a player opened later.
		mSurfaceHolder = holder;
		if (mMediaPlayer != null)
			mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player is paused, which also records PAUSED as the target, and detached from the old
		// surface but kept, so a caller can start it again once surfaceCreated attaches a new
		// surface.
		mSurfaceHolder = null;
		if (mMediaPlayer != null) {
			pause();
			mMediaPlayer.setDisplay(null);
		}
	}
}
