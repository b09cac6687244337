/*
 * Plays one video full screen: intent extras give the URL and title, and only the last path
 * segment is URL-encoded before VideoViewCommon, paired with a MediaControllerCommon, receives it.
 * Player callbacks start, pause and resume playback and show buffering progress. onTouch turns a
 * short tap into toggling the controls and hands drags to a GestureDetector, whose onScroll picks
 * one mode per drag: seeking for horizontal drags, music volume on the right half and system
 * brightness on the left. The device-wide lock pattern autolock and brightness settings are
 * changed during playback, and onDestroy writes their earlier values back.
 */
package com.mirerio.mixmic.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.util.ConfigUtil;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.DateTools;
import com.mirerio.mixmic.util.FileUtil;
import com.mirerio.mixmic.util.Util;
import com.mirerio.videoview.MediaControllCommonListener;
import com.mirerio.videoview.MediaControllerCommon;
import com.mirerio.videoview.VideoViewCommon;

import java.net.URLEncoder;

public class ActivityVideoViewCommon extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener {
	/**
	 * 视频播放器控件
	 */
	private VideoViewCommon mVideoView;
	
	/**
	 * Shown with the buffered percentage only while isBuffering is set; hidden again once the
	 * player is prepared or buffering ends.
	 */
	private TextView txtBufferSize;
	/**
	 * Set and cleared by the info listener on buffering start and end; the buffering-update
	 * listener writes txtBufferSize only while it is true.
	 */
	public boolean isBuffering = false;
	
	private MediaControllerCommon mc_simple;
	private AudioManager audiomanager;
	/**
	 * Music-stream levels; currentVolume is read again on every volume scroll, so changes made
	 * elsewhere are picked up.
	 */
	private int maxVolume, currentVolume;
	
	/**
	 * Stays -1 until the first brightness drag, then holds a level from 0 to 255; onDestroy
	 * restores the saved brightness only once it is no longer negative.
	 */
	private int mBrightness = -1;
	/** The device-wide settings as they were before this player changed them; onDestroy puts them back. */
	private int brightnessBefore, brightnessModeBefore, lockPatternBefore = -1;
	private GestureDetector gestureDetector;
	private RelativeLayout layout_video, gesture_volume_layout,gesture_bright_layout, gesture_progress_layout ;
	private RelativeLayout root_layout;
	
	/**
	 * Set by onDown and cleared at the end of every onScroll, so only the first scroll event of a
	 * drag chooses GESTURE_FLAG, and later events keep that mode even if the direction changes.
	 */
	private boolean firstScroll = false;
	/**
	 * 0 means no mode has been chosen; onTouch resets it on ACTION_UP.
	 */
	private int GESTURE_FLAG = 0;
	private static final int GESTURE_MODIFY_PROGRESS = 1;
	private static final int GESTURE_MODIFY_VOLUME = 2;
	private static final int GESTURE_MODIFY_BRIGHT = 3;
	
	float x1,x2,y1,y2;
	private TextView geture_tv_progress_time, geture_tv_volume_percentage, geture_tv_bright_percentage;
	private ImageView gesture_iv_progress, gesture_iv_player_volume, gesture_iv_player_bright;
		
	/**
	 * Reads the current autolock value only while lockPatternBefore is still -1. The value saved
	 * by the call in onCreate therefore survives when onDestroy calls this again to restore it.
	 */
	public void setLockPatternEnabled(boolean lock) {
	    try {
	        if (lockPatternBefore < 0)
	            lockPatternBefore = Settings.System.getInt(getContentResolver(), "lock_pattern_autolock", 0);
	        setBoolean("lock_pattern_autolock", lock);
	    } catch (RuntimeException e) {// a system that refuses the setting keeps its value
	        e.printStackTrace();
	    }
	}

	
	private void setBoolean(String systemSettingKey, boolean enabled) {
	    Settings.System.putInt(getContentResolver(), systemSettingKey, enabled ? 1 : 0);
    }
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setLockPatternEnabled(false);
		setContentView(R.layout.activity_video_common);
		
		// init must run first, because initGesture uses mVideoView, which init looks up and
		// attaches to the media controller.
		init();
		initGesture();
	}
	
	private void initGesture() {
		// Touches over the media controller use the same listener, so gestures also work where the
		// controls are drawn.
		mVideoView.mMediaController.setOnTouchListener(this);
		root_layout = (RelativeLayout) findViewById(R.id.root_layout);
		
		layout_video = (RelativeLayout) findViewById(R.id.layout_video2);
		
		gesture_volume_layout = (RelativeLayout) findViewById(R.id.gesture_volume_layout);
		
		gesture_bright_layout = (RelativeLayout) findViewById(R.id.gesture_bright_layout);
		gesture_progress_layout = (RelativeLayout) findViewById(R.id.gesture_progress_layout);
		
		geture_tv_progress_time = (TextView) findViewById(R.id.geture_tv_progress_time);
		geture_tv_volume_percentage = (TextView) findViewById(R.id.geture_tv_volume_percentage);
		geture_tv_bright_percentage = (TextView) findViewById(R.id.geture_tv_bright_percentage);
		
		gesture_iv_progress = (ImageView) findViewById(R.id.gesture_iv_progress);
		gesture_iv_player_volume = (ImageView) findViewById(R.id.gesture_iv_player_volume);
		gesture_iv_player_bright = (ImageView) findViewById(R.id.gesture_iv_player_bright);
		
		gestureDetector = new GestureDetector(this, this);
		// A long-clickable view consumes ACTION_DOWN in its own onTouchEvent when onTouch returns
		// false, as it does here because onDown returns false. The MOVE and UP events of the drag
		// therefore still reach onTouch.
		layout_video.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);
		
	
		layout_video.setOnTouchListener(this);
		
		audiomanager= (AudioManager) this.getSystemService(AUDIO_SERVICE);
		maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		ViewTreeObserver viewObserver = root_layout.getViewTreeObserver();
		// The view size is not known in onCreate, so the listener waits for the first layout,
		// records the root size once and removes itself. Until then playerWidth is 0, and any
		// vertical drag starting right of x 0 counts as a volume drag.
		viewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				root_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				playerWidth = root_layout.getWidth(); 
				playerHeight = root_layout.getHeight(); 
			}
		});
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		// Lifting the finger ends any gesture mode and hides all three overlays before the tap
		// test below.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GESTURE_FLAG = 0;// 手指离开屏幕时,初始化标志
			gesture_volume_layout.setVisibility(View.GONE);
			gesture_bright_layout.setVisibility(View.GONE);
			gesture_progress_layout.setVisibility(View.GONE);
		}
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			x1 = event.getX();  //按下时的x坐标
            y1 = event.getY();	//按下时的y坐标
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) { //停靠在具体位置时	,显示控制bar
			System.err.println("ACTION_UP");
			
			x2 = event.getX();  //抬起时的x坐标
            y2 = event.getY();
            // A release within 60 px of the press on both axes counts as a tap. Pressing at (100,
            // 200) and lifting at (130, 240) moves 30 and 40, so the controls toggle if the video
            // is in a playback state; a longer move is reported as handled and toggles nothing.
            if(Math.abs(x1-x2) < 60.0f && Math.abs(y1-y2) < 60.0f){ 
            	if (mVideoView.isInPlaybackState() &&
        				mVideoView.mMediaController != null) {
        				mVideoView.toggleMediaControlsVisiblity();
        		}
            }else{
            	handled = true;
            }
		}else {
			// Every event except ACTION_UP goes to the gesture detector, which drives onDown and
			// onScroll.
			handled = gestureDetector.onTouchEvent(event);
		}
		
		return handled;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		firstScroll = true;// 设定是触摸屏幕后拖动的第一次,与behavior有关
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}

	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// e1 is the press that started the drag, so the screen side is decided by where the finger
		// went down, not where it is now.
		float mOldX = e1.getX(), mOldY = e1.getY();
		int y = (int) e2.getRawY();
		if(firstScroll) {// 以触摸屏幕后第一次滑动为标准,避免在behavior中左右再上下的误判
			// A tie between the two distances picks seeking; this branch also takes the current
			// position and duration in whole seconds as the starting point for the drag.
			if(Math.abs(distanceX) >= Math.abs(distanceY)) {//这里是时间改变的
				gesture_progress_layout.setVisibility(View.VISIBLE);
				gesture_volume_layout.setVisibility(View.GONE);
				gesture_bright_layout.setVisibility(View.GONE);
				mVideoView.mMediaController.show(1000 * 5);
				playingTime = (int) (mVideoView.getCurrentPosition() / 1000);
				videoTotalTime = (int) (mVideoView.getDuration() / 1000);
				geture_tv_progress_time.setText(DateTools.getTimeStr(playingTime)+"/"+DateTools.getTimeStr(videoTotalTime));
				GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;// 标识修改进度的变量
			} else if(mOldX > playerWidth * 2.5 / 5.0) {//判断音量调节
				gesture_volume_layout.setVisibility(View.VISIBLE);
				gesture_bright_layout.setVisibility(View.GONE);
				gesture_progress_layout.setVisibility(View.GONE);
				GESTURE_FLAG = GESTURE_MODIFY_VOLUME;// 标识修改声音变量
			} else if(mOldX <= playerWidth * 2.5 / 5.0) {
				gesture_bright_layout.setVisibility(View.VISIBLE);
				gesture_volume_layout.setVisibility(View.GONE);
				gesture_progress_layout.setVisibility(View.GONE);
				GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;// 标识修改bright变量
			}
		}
		
		/* 播放进度变化调节  */
		if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
			if(Math.abs(distanceX) > Math.abs(distanceY)) {// 左右快退后退		
				// distanceX is the previous x minus the current one, so a positive value means the
				// finger moved left and the video rewinds. Each event moving at least
				// STEP_PROGRESS px steps 3 seconds, however far the finger moved.
				if (distanceX >= STEP_PROGRESS) {
					gesture_iv_progress.setImageResource(R.drawable.souhu_player_backward);
					if(playingTime > 3) {// 避免为负数
						playingTime = playingTime-3;
					}else {
						playingTime = 0;
					}
					
				} else if (distanceX <= -STEP_PROGRESS) {// 快进
					gesture_iv_progress.setImageResource(R.drawable.souhu_player_forward);
					// With videoTotalTime 100, a position of 83 steps to 86, while 84 or more is
					// set to 90.
					if(playingTime < (videoTotalTime-16)) {//避免超过总时间(减16不是太理解)
						playingTime = playingTime+3;
					}else {
						playingTime = videoTotalTime-10;
					}
				}
				// For a video shorter than 10 seconds the forward branch yields a negative time,
				// which this resets to 0.
				if(playingTime < 0) {//避免为负数
					playingTime = 0;
				}
				// playingTime is kept in seconds; seekTo takes milliseconds.
				mVideoView.seekTo(playingTime* 1000);
				geture_tv_progress_time.setText(DateTools.getTimeStr(playingTime)+"/"+DateTools.getTimeStr(videoTotalTime));
			}
		} else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {/* 音量调节 */
			currentVolume=audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(Math.abs(distanceY) > Math.abs(distanceX)) {// 上下滑动
				// A positive distanceY means the finger moved up. Each qualifying event changes
				// the level by one step, held between 0 and maxVolume.
				if(distanceY >= STEP_VOLUME) {// 增大音量
					if(currentVolume < maxVolume) {// 音量没有达到最大的时候增大
						currentVolume = currentVolume + 1;
					}
					gesture_iv_player_volume.setImageResource(R.drawable.souhu_player_volume);
				} else if(distanceY <= - STEP_VOLUME) {// 减小音量
					if(currentVolume > 0) {
						currentVolume = currentVolume - 1;
						if(currentVolume == 0) {// 静音,设定静音独有的图片
							gesture_iv_player_volume.setImageResource(R.drawable.souhu_player_silence);
						}
					}
				}
				// Integer percentage of the maximum: with maxVolume 15 and currentVolume 7 this
				// shows 46%.
				int percentage = (currentVolume * 100) / maxVolume;
				geture_tv_volume_percentage.setText(percentage + "%");
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume, 0);
			}
		} else if(GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {/* 亮度调节 */
			gesture_iv_player_bright.setImageResource(R.drawable.souhu_player_bright);
			// -1 means the brightness has not been read yet. The first brightness drag keeps the
			// mode and value for onDestroy, switches the system to manual brightness and reads the
			// current value, 255 if unset. Later drags reuse mBrightness.
			if (mBrightness < 0) {
				brightnessModeBefore = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				// 先把系统亮度置为手动调节模式,再读取当前系统亮度(0~255)
				Settings.System.putInt(getContentResolver(), 
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				mBrightness = brightnessBefore = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            }
			// 系统亮度范围是0~255
			if ((mBrightness + (int) distanceY >= 0) && (mBrightness + (int) distanceY <= 255)) {
				// distanceY in pixels is added straight to the 0 to 255 level: at 200, an event
				// that moves the finger up 80 px gives 280, which is clamped to 255.
				mBrightness = mBrightness + (int) distanceY;
			} else if (mBrightness + (int) distanceY < 0) {
				mBrightness = 0;
			} else if (mBrightness + (int) distanceY > 255) {
				mBrightness = 255;
			}
		    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, mBrightness);
		     // The level is written to the system setting, read back and scaled for this window,
		     // so the change shows at once: 128 becomes about 0.502, and the overlay shows 50%.
		     int systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1); 
		     WindowManager.LayoutParams wl = getWindow().getAttributes();
		     // window的亮度是float类型,0~1
		     float windowBrightness = systemBrightness / 255f;
		     if (windowBrightness >= 0 && windowBrightness <= 1) {
		    	 wl.screenBrightness = windowBrightness;
		     }
		     getWindow().setAttributes(wl);
		     geture_tv_bright_percentage.setText((int) (wl.screenBrightness * 100) + "%");
		}
		firstScroll = false;// 第一次scroll执行完成，修改标志
		return false;
	}

	
	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	private void init(){
		// The error listener's Toast uses Constant.mContext, which is set to this activity here.
		Constant.mContext = this;
		
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url", "");
		String title = bundle.getString("title", "");
		
		
		txtBufferSize = (TextView) findViewById(R.id.txtBufferSize);
		
		mVideoView = (VideoViewCommon) findViewById(R.id.vv_simple);
		mVideoView.mContext = this;
		mVideoView.SDCARD_VIDEO_DIR = ConfigUtil.GetVideoNamePrefix();
		
		mc_simple = (MediaControllerCommon) findViewById(R.id.mc_simple);
		mc_simple.setMediaControllCommonListener(new MediaControllCommonListener() {
			public void OnFullscreenChange(int state) {}
			
			@Override
			public void OnCancelConfirm() {
				finish();
			}
		});
		
		mc_simple.iv_fullscreen.setVisibility(View.GONE);
		mVideoView.setMediaController(mc_simple);
		
		String fileName = FileUtil.getFileNameFromUrl(url);
		// The directory part is kept through its last '/', and only the file name is encoded.
		// URLEncoder form-encodes spaces as '+', so they are turned into %20: my clip.mp4 becomes
		// my%20clip.mp4.
		url = url.substring(0, url.lastIndexOf("/") + 1);
		mc_simple.mFileName.setText(title);
		mVideoView.setVideoURI(Uri.parse(url + URLEncoder.encode(fileName).replaceAll("\\+", "%20")));
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			// Stops playback, shows a failure message and returns true to report the error as
			// handled; a failure while stopping is only printed.
			public boolean onError(MediaPlayer mp, int what, int extra) {
				try {
					mVideoView.stopPlayback();
					Toast.makeText(Constant.mContext, "视频播放失败!", 3000).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return true;
			}
		});
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// 播放完成并且没有错误时记录日志
				Util.LogD(mVideoView.mCurrentState+"状\ufffd??2");
				if (!VideoViewCommon.isPlayError) {
					Util.LogD("当前章节放完");
				}
			}
		});

		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				System.err.println("prepare");
				txtBufferSize.setVisibility(View.GONE);
				mVideoView.start();
			}
		});
		
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

	        @Override
	        public boolean onInfo(MediaPlayer mp, int what, int extra) {
	            // Pauses while the player buffers and resumes when buffering ends; every info code
	            // returns true.
	            switch (what) {
	            //开始缓冲
	            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
	                isBuffering = true;
	                mVideoView.pause();
	                break;
	                //缓冲结束
	            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
	                isBuffering = false;
	                mVideoView.start();  
	                txtBufferSize.setVisibility(View.GONE);
	                break;
	            default:
	                break;
	            }

	            return true;
	        }
	    });
		
		mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// Updates outside a buffering pause are ignored; during one, the text is shown and
				// filled from the video_msg_buffer format with the percentage.
				if(isBuffering) {
					if(txtBufferSize.getVisibility() == View.GONE) {
						txtBufferSize.setVisibility(View.VISIBLE);
					}
					txtBufferSize.setText(String.format(getString(R.string.video_msg_buffer), percent));
				}
			}
		});
	}
	
	public void ConfirmExit() {
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		// Lays the video out again before the framework handles the configuration change.
		if (mVideoView != null) {
			mVideoView.setVideoLayout(1, 0);
		}
        super.onConfigurationChanged(newConfig);
	}
	
	
	private int playingTime;
	private int videoTotalTime;
	private static final float STEP_VOLUME = 2f;// 协调音量滑动时的步长，避免每次滑动都改变，导致改变过快
	private static final float STEP_PROGRESS = 2f;// 协调进度滑动时的步长，避免每次滑动都改变，导致改变过快
	/**
	 * playerWidth is set once by the global-layout listener and splits volume drags from
	 * brightness drags.
	 */
	private int playerHeight, playerWidth;
	
	/**
	 * Writes back the saved autolock value, then the saved brightness level and mode only if a
	 * brightness drag happened, and stops playback; any exception is printed, not thrown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (lockPatternBefore >= 0)
				setLockPatternEnabled(lockPatternBefore == 1);
			if (mBrightness >= 0) {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessBefore);
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessModeBefore);
			}
			if (mVideoView != null) 
				mVideoView.stopPlayback();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
