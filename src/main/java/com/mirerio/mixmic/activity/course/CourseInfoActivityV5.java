/*
 * Shows one course's detail screen with a header, a description, a section list and a resource
 * list, and for courses of type 2 an embedded video player with gesture control and study-progress
 * reporting. Loading is a chain that init starts: AsyncLoadCourseInfo fills the header, then
 * AsyncLoadCourseSection fills listSectionNew and picks the current section, then
 * AsyncLoadCourseResource fills listResource. Taps on play or on a section go through
 * AsyncAddStudyCount, whose onPostExecute opens the web player, opens the exam screen or calls
 * playChapter. AsyncTimer counts viewing time, UploadProgress writes it to the local database, and
 * an "uploadSection" broadcast makes the receiver send the stored records to the server and then
 * either close the screen or refresh the section list. State is shared through GlobalData (chiefly
 * curCourseInfo, curCourseID and listSection) and through Constant.mContext, which init points at
 * this activity.
 */
package com.mirerio.mixmic.activity.course;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.activity.exam.ExamDetailActivityV2;
import com.mirerio.mixmic.activity.main.WebviewActivity;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.entity.EntityCourseResource;
import com.mirerio.mixmic.entity.EntityCourseSection;
import com.mirerio.mixmic.share.ShareUtil;
import com.mirerio.mixmic.util.AsyncImageLoader;
import com.mirerio.mixmic.util.ConfigUtil;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.DateTools;
import com.mirerio.mixmic.util.FileUtil;
import com.mirerio.mixmic.util.FontUtil;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.util.VolleyLog;
import com.mirerio.mixmic.webservice.ManagerCourse;
import com.mirerio.mixmic.webservice.ManagerFavourite;
import com.mirerio.mixmic.webservice.WebserviceMethodFactory;
import com.mirerio.videoview.MediaControllerSimple;
import com.mirerio.videoview.OnChapterChangeListener;
import com.mirerio.videoview.VideoViewSimple;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * The activity is its own click, touch and gesture listener; the touch and gesture callbacks only
 * work once handlerVieoFullscreen has bound the overlay views and created gestureDetector.
 */
public class CourseInfoActivityV5 extends BaseActivity implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener{
	private RelativeLayout layout_widget;
	private ImageView img_back;
	private TextView txt_course_info_coursesize,txt_course_info_coursename;
	private ImageView img_video_play;
	private ImageView img_course_info_favourite,img_course_info_share;
	private ImageView img_course_info_image;
	private LinearLayout layout_course_info_menu_desc,layout_course_info_menu_section,layout_course_info_menu_resource;
	private TextView txt_course_info_menu_desc_bottom,txt_course_info_menu_section_bottom,txt_course_info_menu_resource_bottom;
	private ListView list_course_info_section,list_course_info_resource;
	private TextView txt_course_info_content,txt_course_info_totallength,txt_course_study_count,txt_course_info_catalog;
	private ScrollView scrollview_course_info_content_desc;
	/**
	 * ManagerCourse.GetCourseResource fills this list in place and adapterResource displays it;
	 * AsyncLoadCourseResource skips its fetch once the list holds any item.
	 */
	private ArrayList<EntityCourseResource> listResource = new ArrayList<EntityCourseResource>();
	/**
	 * Holds the sections with the exam entries already removed, so its positions match the list
	 * rows, curSectionIndex and the index that playChapter steps through.
	 */
	private ArrayList<EntityCourseSection> listSectionNew = new ArrayList<EntityCourseSection>();
	private AdapterResource adapterResource = new AdapterResource();
	private AdapterSection adapterSection = new AdapterSection();
	private LinearLayout layout_loading;
	private AsyncLoadCourseSection asyncLoadCourseSection;
	private AsyncImageLoader asyncImageLoader=new AsyncImageLoader();
	private AsyncDownloadFile asyncDownloadFile;
	private ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private AsyncAddFavouriteTag asyncAddFavouriteTag;
	private AsyncLoadCourseResource asyncLoadCourseResource;
	private AsyncAddStudyCount asyncAddStudyCount;
	private AsyncLoadCourseInfo asyncLoadCourseInfo;
	/**
	 * AsyncLoadCourseSection sets these exam fields from the section entries of type 2 before it
	 * drops those entries; canExam reads isIncludeExam and isExamCanTest, and a section tap reads
	 * isExamPass.
	 */
	private boolean isIncludeExam = false; //课程目录中是否包含考试
	private boolean isExamPass = false;
	private String includeExamID = "";
	private boolean isExamCanTest = false; //课程考试是否能参加考试
	private String catalogID = ""; //目录ID
	private TextView tv_dialog_title;
	/**
	 * These are the values of AsyncAddStudyCount.type, and its onPostExecute dispatches on them.
	 */
	private static final int TYPE_WEB_VIDEO = 0;  //视频类型,0:webview播放,1:videoview播放,2:exam考试
	private static final int TYPE_VIDEO = 1;
	private static final int TYPE_EXAM = 2;
	int alpha=0;
	double alphaDouble = 0;
	int adHeight = 255;
	
	//添加自定义的播放器
	private RelativeLayout layout_top_course;
	private RelativeLayout layout_video_parent;
	private ImageView iv_video_img;
	private VideoViewSimple vv_play;
	private RelativeLayout widget_video;
	private MediaControllerSimple mc_simple;
	
	//手势滑动常量
	private static final int GESTURE_MODIFY_PROGRESS = 1;
	private static final int GESTURE_MODIFY_VOLUME = 2;
	private static final int GESTURE_MODIFY_BRIGHT = 3;
	/** 音量每次调节的大小 */
	private static final float STEP_VOLUME = 2f;
	/** 进度每次调节的大小 */
	private static final float STEP_PROGRESS = 2f;
	private int currentVolume;
	private AudioManager audiomanager;
	private int maxVolume;
	private RelativeLayout layout_video;
	private RelativeLayout gesture_volume_layout;
	private RelativeLayout gesture_bright_layout;
	private RelativeLayout gesture_progress_layout;
	private ImageView gesture_iv_progress;
	private ImageView gesture_iv_player_volume;
	private ImageView gesture_iv_player_bright;
	private TextView geture_tv_progress_time;
	private TextView geture_tv_volume_percentage;
	private TextView geture_tv_bright_percentage;
	private GestureDetector gestureDetector;
	private RelativeLayout root_layout;
	/**
	 * Holds seconds. It is read from the player when a progress gesture starts, and each scroll
	 * event then moves it by 3.
	 */
	private int playingTime;
	private int videoTotalTime;
	/**
	 * Measured once the root layout has been laid out and updated on configuration changes;
	 * onScroll compares the touch's start x with half of it to choose volume or brightness.
	 */
	private int playerWidth;
	private int playerHeight;
	/**
	 * Stays -1 until the first brightness gesture reads the system value; after that it is kept
	 * between 0 and 255 and reused for later gestures.
	 */
	private int mBrightness = -1;
	private boolean firstScroll = false;
	private int GESTURE_FLAG = 0;
	private TextView txtBufferSize;
	private TextView tv_playing_time;
	private TextView tv_total_time;
	
	/**
	 * Stays empty until a section is picked, and UploadProgress writes nothing while it is empty.
	 */
	private String curSectionID = "";//当前播放的小节ID
	private EntityCourseSection curSection = null;
	/**
	 * onTouch compares the touch-down and touch-up positions stored here to tell a tap from a
	 * swipe.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	/**
	 * Set when video was playing as the exit dialog opened, so that the dialog's cancel button
	 * knows to resume playback.
	 */
	private boolean need_continue_play = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_info_v5);
		//注册广播
		registerUploadReceiver();
		// The receivers are registered before init starts any task, so an early "refresh" or
		// "uploadSection" broadcast already has a listener.
		init();
		FontUtil.SET_TYPEFACE(this,tv_dialog_title);
	    // The screen size is read after init. imgGetter still sees it, because the description is
	    // parsed only after AsyncLoadCourseInfo posts its result, and that cannot run until
	    // onCreate has returned on the UI thread.
	    WindowManager wm = this.getWindowManager();    
	    screen_width = wm.getDefaultDisplay().getWidth();
	    screen_height = wm.getDefaultDisplay().getHeight();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases both receivers registered in registerUploadReceiver, then sends "refresh_web"
		// through the application context so that it reaches listeners outside this screen.
		unregisterReceiver(mFinishReceiver);
		unregisterReceiver(receiver);
        this.getApplicationContext().sendBroadcast(
				new Intent("refresh_web"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// On a playable type-2 course, back pauses and asks before leaving, and notes whether
		// video was running so that cancel can resume it; other courses close at once. Other keys
		// get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			System.err.println("onKeyDown");
			if(GlobalData.curCourseInfo.getCourseType() == 2 && GlobalData.curCourseInfo.isCanPlay()){
				if(vv_play.isPlaying()){
					need_continue_play = true;
				}
				ConfirmExit();
			}else
				Util.finishActivity(this);
		}else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}
	private void StartVideoActivity(String sectionID){
		Bundle b = new Bundle();
		b.putString("sectionID", sectionID);
		b.putString("courseID", GlobalData.curCourseID);
		Util.startActivity(CourseInfoActivityV5.this, VideoView2016.class, b,false);
	}
	
	/**
	 * Builds the URL for WebviewActivity. For an exam it appends the course, member, customer and
	 * name parameters to the exam page. Otherwise the given string is itself the URL.
	 */
	private void StartWebviewPlayer(boolean isExam,String sectionID){
		Bundle b = new Bundle();
		String url = "";
		if(isExam){
			url = ConfigUtil.URL_VIDEO_EXAM;
			url += "?client=android&courseid=" + GlobalData.curCourseID + 
					"&memberid=" + GlobalData.MemberId +
					"&customerid=" + GlobalData.CustomerID +
					"&realname=" + GlobalData.RealName;
			// The section ID is added only when it is present: for a sectionID of "abc" the URL
			// ends with "&sectionid=abc", and for a null or empty one nothing is added.
			url += sectionID == null || sectionID.isEmpty() ? "" : "&sectionid=" + sectionID;
		}else{
			url = sectionID;
			if(!sectionID.contains("http://") && !sectionID.contains("https://")){
				url = "http://" + url;
			}
		}
		
		b.putString("url", url);
		b.putString("fullscreen", "1");
		Util.LogD(url);
		b.putString("title",getResources().getString(R.string.common_back_title_webview_video));
		// Both branches open WebviewActivity; a course of type 3 only adds the "soft" extra.
		if(GlobalData.curCourseInfo.getCourseType() == 3){
			b.putString("soft", "1");
			Util.startActivity(CourseInfoActivityV5.this, WebviewActivity.class, b,false);
		}else
			Util.startActivity(CourseInfoActivityV5.this, WebviewActivity.class, b,false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_course_info_play:
			// The play button does nothing unless the course is marked as playable.
			if(GlobalData.curCourseInfo.isCanPlay()){
				
				if(GlobalData.curCourseInfo.getCourseType() == 2 && GlobalData.curCourseInfo.isCanPlay()){
					if(curSection == null) // no section yet: the list is still loading or empty
						break;
					// Swaps the cover picture for the player, wires the player's listeners, then
					// plays curSection in place (direction -1) and, through playChapter, records a
					// study count and requests a progress upload.
					widget_video.setVisibility(View.VISIBLE);
					mc_simple.setVisibility(View.VISIBLE);
					img_course_info_image.setVisibility(View.GONE);
					handlerVieoFullscreen();
					playChapter(-1,false);
				}else{
					// Every other course opens in the web player at the last studied section. For
					// that type AsyncAddStudyCount makes no server call and only forwards to
					// StartWebviewPlayer.
					asyncAddStudyCount = new AsyncAddStudyCount();
					asyncAddStudyCount.sectionID = GlobalData.curCourseInfo.getLastStudySectionID();
					if(GlobalData.curCourseInfo.getCourseType() != 2)
						asyncAddStudyCount.type = TYPE_WEB_VIDEO;
					else if(GlobalData.curCourseInfo.getCourseType() == 2){
						asyncAddStudyCount.type = TYPE_VIDEO;
					}
					asyncAddStudyCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			break;
		case R.id.layout_course_info_menu_desc:
			showMenu(v);
			break;
		case R.id.layout_course_info_menu_section:
			showMenu(v);
			break;
		case R.id.layout_course_info_menu_resource:
			showMenu(v);
			break; 
		case R.id.img_course_info_favourite:
			// Toggles the favourite by the flag cached in curCourseInfo; each task flips the flag
			// and the icon only after the server reports success.
			if (GlobalData.curCourseInfo.isHasFavorite()) {// 如果已收藏
				new AsyncDeleteFavourite()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				asyncAddFavouriteTag = new AsyncAddFavouriteTag();
				asyncAddFavouriteTag
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break; 
		case R.id.img_back:
			// Same exit rule as the back key: a playable type-2 course shows the confirm dialog,
			// and anything else closes.
			if(GlobalData.curCourseInfo.getCourseType() == 2 && GlobalData.curCourseInfo.isCanPlay()){
				if(vv_play.isPlaying()){
					need_continue_play = true;
				}
				ConfirmExit();
			}else
				Util.finishActivity(this);
			break;
		case R.id.img_course_info_share:
			ShareUtil su = new ShareUtil();
			su.showShare(this, GlobalData.curCourseInfo.getToWeiXin(), GlobalData.curCourseInfo.getCourseName(), GlobalData.curCourseInfo.getDescription());
			break;

		default:
			break;
		}
	}
	
	/**
	 * Works as a three-tab switch. All panels are hidden and all underlines cleared first, so
	 * exactly one panel and one blue underline remain for the tapped tab. An unknown view ID
	 * leaves all three hidden.
	 */
	private void showMenu(View view){
		scrollview_course_info_content_desc.setVisibility(View.GONE);
		list_course_info_resource.setVisibility(View.GONE);
		list_course_info_section.setVisibility(View.GONE);
		txt_course_info_menu_desc_bottom.setBackgroundResource(io.vov.vitamio.R.drawable.transparent);
		txt_course_info_menu_section_bottom.setBackgroundResource(io.vov.vitamio.R.drawable.transparent);
		txt_course_info_menu_resource_bottom.setBackgroundResource(io.vov.vitamio.R.drawable.transparent);
		switch (view.getId()) { 
		case R.id.layout_course_info_menu_desc:
			scrollview_course_info_content_desc.setVisibility(View.VISIBLE);
			txt_course_info_menu_desc_bottom.setBackgroundResource(R.drawable.common_blue);
			break;
		case R.id.layout_course_info_menu_section:
			list_course_info_section.setVisibility(View.VISIBLE);
			txt_course_info_menu_section_bottom.setBackgroundResource(R.drawable.common_blue);
			break;
		case R.id.layout_course_info_menu_resource:
			list_course_info_resource.setVisibility(View.VISIBLE);
			txt_course_info_menu_resource_bottom.setBackgroundResource(R.drawable.common_blue);
			break;

		default:
			break;
		}
	}
	
	private void init(){
		// getExtras() is null when the screen starts without extras; the exception that follows
		// falls back to the empty UUID just like a missing key does.
		try {  
			catalogID = getIntent().getExtras().getString("catalogID", WebserviceMethodFactory.UUID_EMPTY);   
        } catch (Exception e1) {  
			catalogID = WebserviceMethodFactory.UUID_EMPTY; 
        }
		// Adapters, web calls and toasts take their Context from Constant.mContext, so it must
		// point here before any of them runs.
		Constant.mContext = CourseInfoActivityV5.this;
		layout_widget = (RelativeLayout)findViewById(R.id.layout_widget);
		tv_dialog_title = (TextView)findViewById(R.id.tv_dialog_title);
		img_back = (ImageView) findViewById(R.id.img_back);
		txt_course_info_coursesize = (TextView) findViewById(R.id.txt_course_info_coursesize);
		txt_course_info_coursename = (TextView) findViewById(R.id.txt_course_info_coursename);
		img_video_play = (ImageView) findViewById(R.id.img_course_info_play);
		img_course_info_image = (ImageView) findViewById(R.id.img_course_info_image);
		
		layout_course_info_menu_desc = (LinearLayout) findViewById(R.id.layout_course_info_menu_desc);
		layout_course_info_menu_section = (LinearLayout) findViewById(R.id.layout_course_info_menu_section);
		layout_course_info_menu_resource = (LinearLayout) findViewById(R.id.layout_course_info_menu_resource);
		
		txt_course_info_menu_desc_bottom = (TextView) findViewById(R.id.txt_course_info_menu_desc_bottom);
		txt_course_info_menu_section_bottom = (TextView) findViewById(R.id.txt_course_info_menu_section_bottom);
		txt_course_info_menu_resource_bottom = (TextView) findViewById(R.id.txt_course_info_menu_resource_bottom);
		
		layout_course_info_menu_desc.setOnClickListener(this);
		layout_course_info_menu_section.setOnClickListener(this);
		layout_course_info_menu_resource.setOnClickListener(this);

		list_course_info_section = (ListView) findViewById(R.id.list_course_info_section);
		list_course_info_resource  = (ListView) findViewById(R.id.list_course_info_resource);
		scrollview_course_info_content_desc = (ScrollView) findViewById(R.id.scrollview_course_info_content_desc);
		txt_course_info_content = (TextView) findViewById(R.id.txt_course_info_content);
		
		txt_course_info_totallength = (TextView) findViewById(R.id.txt_course_info_totallength); 
		txt_course_study_count = (TextView) findViewById(R.id.txt_course_study_count);
		txt_course_info_catalog = (TextView) findViewById(R.id.txt_course_info_catalog);
		img_course_info_favourite = (ImageView) findViewById(R.id.img_course_info_favourite);
		img_course_info_share = (ImageView) findViewById(R.id.img_course_info_share);
		layout_loading = (LinearLayout)findViewById(R.id.loading);
		
		img_back.setOnClickListener(this);
		img_video_play.setOnClickListener(this);
		img_course_info_favourite.setOnClickListener(this);
		img_course_info_share.setOnClickListener(this);
		
		layout_top_course = (RelativeLayout)this.findViewById(R.id.layout_top_course);
		layout_video_parent = (RelativeLayout)this.findViewById(R.id.layout_video_parent);
		vv_play = (VideoViewSimple)this.findViewById(R.id.vv_simple);
		iv_video_img = (ImageView)this.findViewById(R.id.iv_video_img);
		widget_video = (RelativeLayout)this.findViewById(R.id.widget_video);
		mc_simple = (MediaControllerSimple)this.findViewById(R.id.mc_simple);
		
		// Both adapters read the shared lists directly, so they can be attached while the lists
		// are still empty and only need notifyDataSetChanged once data arrives.
		list_course_info_resource.setAdapter(adapterResource);
		list_course_info_section.setAdapter(adapterSection);

		list_course_info_section.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// Section taps are ignored entirely when the course is not marked as supporting
				// mobile.
				if(GlobalData.curCourseInfo.isSupportMobile()){
					asyncAddStudyCount = new AsyncAddStudyCount();
					if(GlobalData.curCourseInfo.getCourseType() == 2 && GlobalData.curCourseInfo.isCanPlay()){
						// On a playable video course, the first tap while the player is hidden
						// makes the tapped row current, reveals and wires the player, and turns
						// off the upload request that playChapter would otherwise send.
						if(widget_video.getVisibility() == View.GONE){
							curSection = listSectionNew.get(position);
							curSectionID = curSection.getSectionID();
							widget_video.setVisibility(View.VISIBLE);
					        mc_simple.setVisibility(View.VISIBLE);
					        img_course_info_image.setVisibility(View.GONE);
							handlerVieoFullscreen();
							asyncAddStudyCount.needUploadProgress = false;
						}
					}
					
					// Tapping the row that is already current on a video course ignores the tap if
					// it is playing, and otherwise resumes playback before the code below
					// continues.
					if(curSectionIndex == position && GlobalData.curCourseInfo.getCourseType() == 2){
						if(vv_play.isPlaying())
							return;
						else 
							vv_play.start();
					}
					
					int type = listSectionNew.get(position).getSectionType();
					String sectionOrExamID = listSectionNew.get(position).getSectionID();
					
					// The index is updated before dispatch. The task keeps its default direction
					// of -1, so playChapter plays exactly this row.
					curSectionIndex = position;
					
					if(type == 1){ //小节
						// A normal section needs a playable course. Video courses go to
						// playChapter after the study count is added, and other types go to the
						// web player with this section ID.
						if(!GlobalData.curCourseInfo.isCanPlay()){
							return;
						}
						if(GlobalData.curCourseInfo.isCanPlay() && GlobalData.curCourseInfo.isSupportMobile()){
							if(GlobalData.curCourseInfo.getCourseType() != 2){
								asyncAddStudyCount.type = TYPE_WEB_VIDEO;
								asyncAddStudyCount.sectionID = sectionOrExamID;
							}
							else if(GlobalData.curCourseInfo.getCourseType() == 2){
								VideoViewSimple.isPlayError = false;
								asyncAddStudyCount.type = TYPE_VIDEO;
								asyncAddStudyCount.sectionID = sectionOrExamID;
							}
						}
					}else{ //考试
						// An exam entry opens only when canExam allows it. Otherwise a passed exam
						// is ignored silently, and exam-premise values 1 and 2 each show their own
						// three-second toast.
						if(!canExam()){
							if(isExamPass)
								return;
							int enum_exampremise = GlobalData.curCourseInfo.getExamPremise();
							if(enum_exampremise == 1){
								Util.createToast(CourseInfoActivityV5.this,R.string.msg_unstudy_course,3000).show();
								return;
							}else if(enum_exampremise == 2){
								Util.createToast(CourseInfoActivityV5.this,R.string.msg_unstudycomplete_course,3000).show();
								return;
							}
							return;
						}
						// The exam screen reads its exam ID from GlobalData.curExamID, which is
						// why it is set before the task starts.
						GlobalData.curExamID = sectionOrExamID;
						asyncAddStudyCount.type = TYPE_EXAM;
					}
					// Redraws the row icons so that the new curSectionIndex is shown as current
					// before the task runs.
					adapterSection.notifyDataSetChanged();
					asyncAddStudyCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		asyncLoadCourseInfo = new AsyncLoadCourseInfo();
		asyncLoadCourseInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Returns true only when the loaded sections contained an exam entry and that entry allowed a
	 * test.
	 */
	private boolean canExam(){
		if(!isIncludeExam)
			return false;
		return isExamCanTest;
	}
	
	class AdapterResource extends BaseAdapter{
		private LayoutInflater mInflater;
		@Override
		public int getCount() {
			return listResource.size();
		}

		@Override
		public Object getItem(int position) {
			return listResource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if(getCount()!=0){
				if (mInflater == null){
					// The inflater is created once for each adapter, from the context stored in
					// Constant.mContext.
					mInflater = LayoutInflater.from(Constant.mContext);
				}
				ViewHolderResource holder;
				if (convertView == null){
					convertView = mInflater.inflate(R.layout.item_course_resource,null);
					holder = new ViewHolderResource();
					holder.txt_resource_size = (TextView)convertView.findViewById(R.id.txt_course_info_resource_size);
					holder.txt_resource_title = (TextView)convertView.findViewById(R.id.txt_course_info_resource_title);
					holder.txt_resource_type = (TextView)convertView.findViewById(R.id.txt_course_info_resource_type);
					holder.layout_resource_openfile = (LinearLayout)convertView.findViewById(R.id.layout_course_resource_openfile);
					holder.iv_course_open_download_file = (ImageView)convertView.findViewById(R.id.iv_course_open_download_file);
					
					// The click listener is attached only when a row is first inflated; it finds
					// its resource through the view's tag instead of the position captured at
					// inflation.
					holder.layout_resource_openfile.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EntityCourseResource resource = (EntityCourseResource)v.getTag();
							if(resource.getExtension().trim().equals("")){ //课程资源，跳转webview打开
								StartWebviewPlayer(false, resource.getFileUrl());
							}else{
								// The local copy lives in the document directory under the URL's
								// file name. For a URL ending in /docs/guide.pdf that is the
								// directory plus guide.pdf, which opens directly once present and
								// is downloaded first otherwise.
								String fileName = ConfigUtil.GetDocumentAbsPath() + FileUtil.getFileNameFromUrl(resource.getFileUrl());
								if(FileUtil.IsFileExists(fileName)){
									openFiles(fileName,false);
								}else{
									asyncDownloadFile = new AsyncDownloadFile();
									asyncDownloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resource.getFileUrl());
								}
							}
						}
					});
					convertView.setTag(holder);
				}else{
					holder = (ViewHolderResource) convertView.getTag();
				}
				// The tag is refreshed on every bind, so a recycled row opens the resource it now
				// shows and not the one it was created for.
				holder.layout_resource_openfile.setTag(listResource.get(position));
				holder.txt_resource_size.setText(Util.GetFileSizeForMB(listResource.get(position).getResourceSize()));
				// A resource with an empty extension gets a fixed hint text in place of its size.
				if(listResource.get(position).getExtension().isEmpty()){
					holder.txt_resource_size.setText("长按复制提取码打开获取资源");
				}
				holder.txt_resource_title.setText(listResource.get(position).getResourceName());
				holder.txt_resource_type.setText(listResource.get(position).getExtension());
				// The icon uses the same local-path rule as the click handler: web resources and
				// already downloaded files show "open", and the rest show "download".
				if(listResource.get(position).getExtension().trim().equals("")){
					holder.iv_course_open_download_file.setImageResource(R.drawable.btn_document_open);
				}else{
					if(FileUtil.IsFileExists(ConfigUtil.GetDocumentAbsPath() + FileUtil.getFileNameFromUrl(listResource.get(position).getFileUrl()))){
						holder.iv_course_open_download_file.setImageResource(R.drawable.btn_document_open);
					}else{
						holder.iv_course_open_download_file.setImageResource(R.drawable.btn_document_download);
					}
				}
				view = convertView;
			}
			return view;
		}
	}
	
	class AdapterSection extends BaseAdapter{
		private LayoutInflater mInflater;
		@Override
		public int getCount() {
			return listSectionNew.size();
		}

		@Override
		public Object getItem(int position) {
			return listSectionNew.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if(getCount()!=0){
				if (mInflater == null){
					mInflater = LayoutInflater.from(Constant.mContext);
				}
				ViewHolderSection holder;
				if (convertView == null){
					convertView = mInflater.inflate(R.layout.item_course_section,null);
					holder = new ViewHolderSection();
					holder.txt_section_percent = (TextView)convertView.findViewById(R.id.txt_course_info_section_percent);
					holder.txt_section_title= (TextView)convertView.findViewById(R.id.txt_course_info_section_title);
					holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolderSection) convertView.getTag();
				}
				holder.txt_section_title.setText(listSectionNew.get(position).getScoTitle());
				// The row at curSectionIndex gets the highlighted icon; video courses and other
				// types use different icon pairs.
				if(GlobalData.curCourseInfo.getCourseType() == 2){
					holder.iv_icon.setImageResource(R.drawable.icon_sectionlist_video);
					if(curSectionIndex == position)
						holder.iv_icon.setImageResource(R.drawable.icon_sectionlist_playing);
				}else{
					holder.iv_icon.setImageResource(R.drawable.icon_sectionlist_img_common);
					if(curSectionIndex == position){
						holder.iv_icon.setImageResource(R.drawable.icon_sectionlist_img);
					}
				}
				
				// Shows the section's stored progress as a percentage, for example 40 shown as
				// "40%".
				holder.txt_section_percent.setText(listSectionNew.get(position).getProgress() + "%");
				view = convertView;
			}
			return view;
		}
	}
	
	private static class ViewHolderSection{
		private TextView txt_section_title;
		private TextView txt_section_type;
		private TextView txt_section_percent;
		private ImageView iv_icon;
	}
	
	private static class ViewHolderResource{
		private TextView txt_resource_title;
		private TextView txt_resource_size;
		private TextView txt_resource_type;
		private LinearLayout layout_resource_openfile;
		private ImageView iv_course_open_download_file;
	}
	
	class AsyncLoadCourseSection extends AsyncTask<Void,Void,String>{
		// Loaded here in the background; the list on screen takes it over on the UI thread.
		ArrayList<EntityCourseSection> list = new ArrayList<EntityCourseSection>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			// GetCourseSection fills the task's own list, so listSectionNew and the visible rows
			// stay unchanged until onPostExecute copies the result in on the UI thread.
			String result = ManagerCourse.GetCourseSection(Constant.mContext, GlobalData.curCourseID,list);
			System.err.println("listSectionNew:" + list.size());
			//去除考试
			for(int k=0;k<list.size();k++){
				// Scans every entry of type 2. If there are several, the last one found sets the
				// four exam fields.
				if(list.get(k).getSectionType() == 2){
					isIncludeExam = true;
					isExamCanTest = list.get(k).isCanTest();
					includeExamID = list.get(k).getSectionID();
					isExamPass = list.get(k).isIsPass();
				}
			}
			// Removal runs from the end so that each removal does not shift the indices still to
			// be visited.
			for(int k=list.size()-1;k>=0;k--){
				if(list.get(k).getSectionType() == 2){
					list.remove(k);
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any result other than "success" leaves the lists and the current section unchanged,
			// and the resource load never starts.
			if(result.equals("success")){
				listSectionNew.clear();
				listSectionNew.addAll(list);
				// GlobalData.listSection gets a shallow copy: a separate list that holds the same
				// section objects.
				GlobalData.listSection = (ArrayList<EntityCourseSection>) listSectionNew.clone();
				
				// The last studied section becomes current when it is in the list, and otherwise
				// the first section does. With an empty list curSection stays null, which the play
				// button and handlerVieoFullscreen check for.
				if(GlobalData.curCourseInfo.getLastStudySectionID() != null && !GlobalData.curCourseInfo.getLastStudySectionID().isEmpty()){
					for(int i=0;i<GlobalData.listSection.size();i++){
						if(GlobalData.listSection.get(i).getSectionID().equals(GlobalData.curCourseInfo.getLastStudySectionID())){
							curSectionID = GlobalData.curCourseInfo.getLastStudySectionID();
							curSection = GlobalData.listSection.get(i);
							curSectionIndex = i;
						}
					}
				}
				if(curSectionID.isEmpty() && GlobalData.listSection.size() > 0){
					curSectionID = GlobalData.listSection.get(0).getSectionID();
					curSection = GlobalData.listSection.get(0);
					curSectionIndex = 0;
				}
				
				adapterSection.notifyDataSetChanged();
				//加载课程资源
				asyncLoadCourseResource = new AsyncLoadCourseResource();
				asyncLoadCourseResource.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
	
	/**
	 * Used when course info is reloaded after a progress upload: it refreshes the list and its
	 * percentages, and curSection and curSectionIndex keep their earlier values.
	 */
	class AsyncLoadCourseSection2 extends AsyncLoadCourseSection{
		public boolean isHandlerFullscreen = false;
		// Takes the place of the base's onPostExecute, which would also pick the current section
		// and load the resources.
		@Override
		protected void onPostExecute(String result) {
			if(result.equals("success")){
				listSectionNew.clear();
				listSectionNew.addAll(list);
				GlobalData.listSection = (ArrayList<EntityCourseSection>) listSectionNew.clone();
				adapterSection.notifyDataSetChanged();
			}
		}
	}
	
	class AsyncLoadCourseResource extends AsyncTask<Void,Void,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resources load only once. When the list already has items, the task cancels before
			// its background step, so nothing more is fetched into the list.
			if(listResource.size() > 0)
				cancel(true);
		}
		@Override
		protected String doInBackground(Void... params) {
			return ManagerCourse.GetCourseResource(Constant.mContext, GlobalData.curCourseID, listResource);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("success")){
				adapterResource.notifyDataSetChanged();
			}
		}
	}
	
	class AsyncAddFavouriteTag extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			String courseName = txt_course_info_coursename.getText().toString().trim();
			String tagName = getResources().getString(R.string.str_fav_tag_default);
			// The favourite is filed under the default tag name, with the course name as shown in
			// the header.
			return ManagerFavourite.AddFavouriteTag(Constant.mContext, GlobalData.curCourseID, courseName, tagName, 1);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("success")){
				GlobalData.curCourseInfo.setHasFavorite(true);
				img_course_info_favourite.setImageResource(R.drawable.icon_collection);
				Toast.makeText(Constant.mContext, R.string.course_fav_success, 5000).show();
			}else{
				Toast.makeText(Constant.mContext, R.string.course_fav_failed, 5000).show();
			}
		}
	}
	
	class AsyncDeleteFavourite extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// Sends the current course ID with the empty UUID as the second argument. On success
			// the cached flag and the icon flip back to "not favourite".
			return ManagerFavourite.DeleteFavourite(Constant.mContext, GlobalData.curCourseInfo.getCourseID(), WebserviceMethodFactory.UUID_EMPTY);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String msg;
			if(result.equals("success")){
				msg = getString(R.string.course_fav_cancel);
				GlobalData.curCourseInfo.setHasFavorite(false);
				img_course_info_favourite.setImageResource(R.drawable.icon_uncollection);
			}else{
				msg = getString(R.string.course_fav_cancel_failed);
			}
			Util.createToast(Constant.mContext, msg,3000).show();
		}
	}
	
	class AsyncDownloadFile extends AsyncTask<String, String, String> {
		String fileName = "";
		/**
		 * Set by the dialog's cancel button; the copy loop checks it before writing each chunk.
		 */
		boolean stop = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// On first use showDialog creates mProgressDialog through onCreateDialog, so the
			// dialog exists before setProgress is called.
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
			mProgressDialog.setProgress(0);
		}
		@Override
		protected String doInBackground(String... aurl){
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(aurl[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				// This is the length the server reports, and the percentage below divides by it.
				int lenghtOfFile = conexion.getContentLength();
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(ConfigUtil.GetDocumentAbsPath() + FileUtil.getFileNameFromUrl(aurl[0]));
				fileName = ConfigUtil.GetDocumentAbsPath() + FileUtil.getFileNameFromUrl(aurl[0]);
				byte data[] = new byte[2048];
				long total = 0;
				int count = 0;
				while ((count = input.read(data)) != -1) {
					if(stop)
						break;
					total += count;
					// total*100 is computed as a long before dividing: after 512,000 of 1,024,000
					// bytes the dialog shows 50.
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				// A broken transfer leaves no partial file that a later tap would open.
				try {
					if(output != null)
						output.close();
					if(input != null)
						input.close();
				} catch (Exception e2) {
				}
				// fileName is assigned only after the output stream opens. If the connection fails
				// earlier, the delete targets the empty initial name.
				new File(fileName).delete();
				Log.e("error", e.getMessage().toString());
				return "fail,error";
			}
			// The result carries the URL so that onPostExecute can rebuild the local path and open
			// the file.
			return "success,"+aurl[0];
		}
		@Override
		protected void onProgressUpdate(String... progress) {
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}
		@Override
		protected void onCancelled(String result) {
			// After cancel(true) this runs in place of onPostExecute and deletes whatever part of
			// the file was already written.
			super.onCancelled(result);
			Util.LogD("cancel结束");
			File f = new File(fileName);
			if(f.exists()){
				f.delete();
			}
		}
		@Override
		protected void onPostExecute(String result) {
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			String[] arr = result.split(",");
			// Rows are redrawn so that this resource's icon switches from "download" to "open"
			// once the file exists.
			adapterResource.notifyDataSetChanged();
			if(arr[0].equals("success"))
				openFiles(ConfigUtil.GetDocumentAbsPath() + FileUtil.getFileNameFromUrl(arr[1]),false);
			else Toast.makeText(Constant.mContext, "下载失败!", 2000).show();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // 下载档案进度视窗       
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("下载资料");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
			mProgressDialog.setCancelable(true);  
			mProgressDialog.setButton("取消下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Util.LogD("取消下载");
					// The flag stops the copy loop at its next chunk, and cancel(true) makes
					// onCancelled run instead of onPostExecute, which removes the partial file.
					asyncDownloadFile.stop = true;
					asyncDownloadFile.cancel(true);
				}
			});
			dialog = mProgressDialog; 
			break; 
		default:
			break;
        } 
		return dialog;
	}
	
	
	class AsyncLoadCourseInfo extends AsyncTask<Void, Void, String>{
		/**
		 * False for the first load, which fills the whole header and starts the section load. True
		 * after a progress upload, where only the section list is reloaded.
		 */
		boolean isRefreshStudy = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			layout_loading.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(Void... params) {
			return ManagerCourse.GetCourseInfo(Constant.mContext, GlobalData.curCourseID, catalogID);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			layout_loading.setVisibility(View.GONE);
			if(result.equals("success")){
				// The share icon is shown only when the course's sharing state is 2.
				if(GlobalData.curCourseInfo.getSharingState() != 2){
					img_course_info_share.setVisibility(View.GONE);
				}else{
					img_course_info_share.setVisibility(View.VISIBLE);
				}
				
				if(!isRefreshStudy){
					asyncLoadCourseSection = new AsyncLoadCourseSection();
					asyncLoadCourseSection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
					 // For 5,400 seconds this gives hour 1, with 1,800 seconds left that become 30
					 // minutes. 300 seconds shows as 5 minutes, and 60 seconds or less gets the
					 // under-a-minute text.
					 if(GlobalData.curCourseInfo.getTotalPlayLength() >= 3600){
						int second = GlobalData.curCourseInfo.getTotalPlayLength();
						int rest_seond = second % 3600;
						int hour = second / 3600;
						txt_course_info_totallength.setText(String.format(getResources().getString(R.string.course_info_length_more_1hour), hour,rest_seond / 60));
					}else if(GlobalData.curCourseInfo.getTotalPlayLength() > 60)
						txt_course_info_totallength.setText(String.format(getResources().getString(R.string.course_info_length), GlobalData.curCourseInfo.getTotalPlayLength() / 60));
					else
						txt_course_info_totallength.setText(getResources().getString(R.string.course_info_length_less_1min));
					Util.LogD("totalLength:" + GlobalData.curCourseInfo.getTotalPlayLength());
					
					txt_course_info_content.setMovementMethod(ScrollingMovementMethod.getInstance());
					// Carriage returns, newlines and tabs are removed before parsing.
					// Html.fromHtml already treats them as spaces, so this only drops them.
					new AsyncLoadHtmlImage().execute(GlobalData.curCourseInfo.getDescription().replaceAll("\r", "").replaceAll("\n", "").replaceAll("\t", ""));
					txt_course_info_coursename.setText(GlobalData.curCourseInfo.getCourseName());
					
					txt_course_study_count.setText(String.format(getResources().getString(R.string.course_info_study_count), GlobalData.curCourseInfo.getStudyNumber()));
					if(GlobalData.curCourseInfo.isSupportMobile()){
						if(GlobalData.curCourseInfo.getCourseSize() >= 1024*1024)
							txt_course_info_coursesize.setText(Util.GetFileSizeForMB(GlobalData.curCourseInfo.getCourseSize()));
						else
							txt_course_info_coursesize.setText(Util.GetFileSizeForKB(GlobalData.curCourseInfo.getCourseSize()));
					}else{
						txt_course_info_coursesize.setVisibility(View.GONE);
					}
					
					txt_course_info_coursesize.setVisibility(View.GONE);
					
					// The player starts hidden behind the cover image until the play button or a
					// section tap reveals it.
					widget_video.setVisibility(View.GONE);
					mc_simple.setVisibility(View.GONE);
					img_course_info_image.setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE keeps the play button's space in the layout when
					// the course can't be played.
					img_video_play.setVisibility(GlobalData.curCourseInfo.isCanPlay() && GlobalData.curCourseInfo.isSupportMobile()?View.VISIBLE:View.INVISIBLE);
					if(GlobalData.curCourseInfo.isHasFavorite()){
						img_course_info_favourite.setImageResource(R.drawable.icon_collection);
					}
					// The cover is requested only when its URL yields a file name. A cached bitmap
					// is shown at once; otherwise the callback sets the bitmap when the download
					// ends.
					if(!FileUtil.getFileNameFromUrl(GlobalData.curCourseInfo.getCoursePicture()).equals("")){
						Bitmap cachedImage = asyncImageLoader.loadBitmap(GlobalData.curCourseInfo.getCoursePicture(),
								new AsyncImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap bitmap,String imageUrl) {
										if(img_course_info_image != null && bitmap != null)
											img_course_info_image.setImageBitmap(bitmap);
									}
					        	});
						if (cachedImage != null)
							img_course_info_image.setImageBitmap(cachedImage);
					}
				}else{
					new AsyncLoadCourseSection2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	}
	
	/**
	 * Fetches each image in the description and scales it to the screen width minus 20dp, keeping
	 * its aspect ratio. Returns null when fetching or decoding fails.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {  
        public Drawable getDrawable(String source) {  
        	Log.i("RG", "source---?>>>" + source);
        	URL url;
        	Drawable drawable;
        	try {  
                url = new URL(source);  
                Log.i("RG", "url---?>>>" + url);
        		InputStream in = url.openStream();
        		drawable = Drawable.createFromStream(in, "");
        		in.close();
        	} catch (Exception e) {  
				e.printStackTrace();
				return null;
            }  
        	if(drawable == null) // data that is no picture
        		return null;
        	
        	// 图片充满屏幕  
            int width = screen_width - Util.dip2px(CourseInfoActivityV5.this, 20f);  
            // Height follows the aspect ratio. On a 1080-pixel screen where 20dp is 60 pixels, a
            // 400×300 image gets width 1020 and height 1020 / (400/300) = 765.
            int height = (int) (width / ((1.0 * drawable.getIntrinsicWidth()) / (1.0 * drawable.getIntrinsicHeight())));  
            drawable.setBounds(0, 0, width, height);  
            
            Log.i("RG", "url---?>>>" + url);
            return drawable;  
        }  
    };  
    
    /**
     * The HTML is parsed on a worker thread, so imgGetter's network fetches stay off the UI
     * thread, and only setText runs on the UI thread.
     */
    class AsyncLoadHtmlImage extends AsyncTask<String, Void, Spanned>{

		@Override
		protected Spanned doInBackground(String... params) {
			return Html.fromHtml(params[0], imgGetter, null); 
		}
    	
		@Override
		protected void onPostExecute(Spanned result) {
			super.onPostExecute(result);
			txt_course_info_content.setText(result); 
		}
    }
    
    class AsyncAddStudyCount extends AsyncTask<Void, Void, String>{
		int type = TYPE_WEB_VIDEO; //默认webview播放
		String sectionID = "";
		
		/**
		 * 0 plays the previous section, 1 plays the next section, and -1 replays the current one.
		 */
		int playChapterDirection = -1;
		boolean needUploadProgress = true;
		@Override
		protected String doInBackground(Void... params) {
			// Only video playback reports a study count to the server; the other types return an
			// empty result at once.
			return type == TYPE_VIDEO ? ManagerCourse.AddCourseStudyCount(Constant.mContext, GlobalData.curCourseID) : "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// TYPE_WEB_VIDEO goes through the exam branch of StartWebviewPlayer, so the section ID
			// is added to the exam page URL as sectionid instead of being used as a URL itself.
			if(type == TYPE_WEB_VIDEO)
				StartWebviewPlayer(true, sectionID);
			else if(type == TYPE_VIDEO)
				playChapter(this.playChapterDirection, needUploadProgress);
			else if(type == TYPE_EXAM)
				Util.startActivity(CourseInfoActivityV5.this, ExamDetailActivityV2.class,false);
		}
	}
    
    public void registerUploadReceiver(){
    	IntentFilter filter = new IntentFilter();
		registerReceiver(mFinishReceiver, filter);
		IntentFilter receiverFilter = new IntentFilter();
		// These four actions are handled in receiver below.
		receiverFilter.addAction("refresh");
		receiverFilter.addAction("uploadSection");
		receiverFilter.addAction("video_start");
		receiverFilter.addAction("show_video_img");
		registerReceiver(receiver, receiverFilter);
    }
    
    public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("refresh".equals(intent.getAction())) {
				// Starts a full course-info reload, including the section chain, because
				// isRefreshStudy keeps its default of false.
				new AsyncLoadCourseInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else if("video_start".equals(intent.getAction())){
				// Sent when playback begins; it removes the still frame that was covering the
				// player.
				if(iv_video_img.getVisibility() == View.VISIBLE)
					hideVideoImg();
			}else if("show_video_img".equals(intent.getAction())){
					// Reuses the course cover as the player's still frame, which requires the
					// cover drawable to be a BitmapDrawable.
					setVideoImg(((BitmapDrawable)img_course_info_image.getDrawable()).getBitmap());
			}else if("uploadSection".equals(intent.getAction())){ //上传进度
				// Without a network connection the stored records stay in the local database for a
				// later upload; a request to finish still closes the screen.
				if(!Util.hasInternet(CourseInfoActivityV5.this)){
					Util.LogD("无法联网");
					if(intent.getBooleanExtra("finish", false))
						finish();
					return;
				}
				Toast.makeText(CourseInfoActivityV5.this, R.string.offline_uplaoding_runtime, 2000).show();
	            Util.LogD("I am " + getLocalClassName() + ",now uploadSection myself...");
	            boolean isFinish = intent.getExtras().getBoolean("finish",false);
					String lastPlaySectionID = GlobalData.lastPlaySectionID;
					CommonDAO dao = CommonDAO.getInstance(CourseInfoActivityV5.this);
					try {
						// Reads this course's records from the local database into a JSON array
						// for AsyncUploadProgress. If this step throws, the error is only logged,
						// so nothing is uploaded and the screen stays open even when finish was
						// requested.
						dao.openWrite();
						JSONArray jarr = dao.UploadSectionRunTimeForCourse(GlobalData.curCourseInfo.getCourseID());
						dao.close();
						Util.LogD(jarr.toString());
						AsyncUploadProgress asyncUploadProgress = new AsyncUploadProgress();
						asyncUploadProgress.paramsUpload = jarr.toString();
						asyncUploadProgress.isFinish = isFinish;
						asyncUploadProgress.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
	};
    
    class AsyncUploadProgress extends AsyncTask<Void, Void, String>{
    	String paramsUpload = "";
    	boolean isFinish = true;
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		layout_loading.setVisibility(View.VISIBLE);
    		Util.LogD("上传视频进度");
		}
    	@Override
    	protected String doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("SectionStudyRecord", paramsUpload);
			String result = ManagerCourse.SectionCommit(Constant.mContext, GlobalData.curCourseInfo.getCourseID(), map);
			Util.LogD(result);
			// Local records are cleared only after the server reports success, so after a failure
			// the next broadcast sends the same records again.
			if(result.equals("success")){
				CommonDAO dao = CommonDAO.getInstance(CourseInfoActivityV5.this);
				dao.openWrite();
				dao.clearSectionCurRunTimeForCourse(GlobalData.curCourseInfo.getCourseID());
				dao.close();
			}
			return null;
		}
    	
    	@Override
    	protected void onPostExecute(String result) {
    		super.onPostExecute(result);
    		layout_loading.setVisibility(View.GONE);
    		// After an exit request the screen closes whatever the upload result was. Otherwise
    		// course info reloads with isRefreshStudy set, which refreshes only the section list
    		// and its percentages.
    		if(isFinish){
    			CourseInfoActivityV5.this.finish();
    		}else{
    			AsyncLoadCourseInfo asyncLoadCourseInfo = new AsyncLoadCourseInfo();
            	asyncLoadCourseInfo.isRefreshStudy = true;
            	asyncLoadCourseInfo.execute();
    		}
		}
    }
    
    /**
     * Seconds actually watched in the current session. AsyncTimer counts it up from 1, and
     * playChapter resets it to 1 when a new section loads.
     */
    public int curPlayTime = 1;
    public String oldTime = "";
    public boolean isRun = true;
    public boolean isBuffering = false;
    /**
     * Stays -1 until a section is chosen. Section taps set it directly, and playChapter moves it
     * by one for previous or next.
     */
    public int curSectionIndex = -1;
    
    /**
     * playChapter sets both flags when there is no section to move to. The next prepared event or
     * buffering-end event then pauses the reloaded video, shows the cover and clears its own flag.
     */
    public boolean stop_play_prepared = false;
    public boolean stop_play_buffered_end = false;
    /**
     * Binds the gesture overlays, reads the audio state and installs every player listener. It
     * runs whenever the play button or a first section tap reveals the player, and does nothing
     * while no section is current.
     */
    private void handlerVieoFullscreen(){
    	if(curSection == null)
    		return;
    	txtBufferSize = (TextView)this.findViewById(R.id.txtBufferSize);
		root_layout = (RelativeLayout)this.findViewById(R.id.root_layout);
		layout_video = (RelativeLayout)this.findViewById(R.id.layout_video2);
		gesture_volume_layout = (RelativeLayout)this.findViewById(R.id.gesture_volume_layout);
		gesture_bright_layout = (RelativeLayout)this.findViewById(R.id.gesture_bright_layout);
		gesture_progress_layout = (RelativeLayout)this.findViewById(R.id.gesture_progress_layout);
		geture_tv_progress_time = (TextView)this.findViewById(R.id.geture_tv_progress_time);
		geture_tv_volume_percentage = (TextView)this.findViewById(R.id.geture_tv_volume_percentage);
		geture_tv_bright_percentage = (TextView)this.findViewById(R.id.geture_tv_bright_percentage);
		gesture_iv_progress = (ImageView)this.findViewById(R.id.gesture_iv_progress);
		gesture_iv_player_volume = (ImageView)this.findViewById(R.id.gesture_iv_player_volume);
		gesture_iv_player_bright = (ImageView)this.findViewById(R.id.gesture_iv_player_bright);
		gestureDetector = new GestureDetector(this,this);
		layout_video.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true); 
		layout_video.setOnTouchListener(this);
		audiomanager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);  
		// Volume steps run from 0 to this maximum on the music stream, which the volume gesture
		// and its percentage both use.
		maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		vv_play.mContext = this;   
		// In portrait the player fills the screen width at a fixed height of 200dp.
		vv_play.setDisplayParam(getResources().getDisplayMetrics().widthPixels, Util.dip2px(CourseInfoActivityV5.this, 200f));
		vv_play.SDCARD_VIDEO_DIR = ConfigUtil.GetVideoNamePrefix();
		vv_play.is_interrupt_backkey = false;
		
		mc_simple = (MediaControllerSimple)this.findViewById(R.id.mc_simple);
		vv_play.setMediaController(mc_simple);
		vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) { 
				System.err.println("prepare");
				txtBufferSize.setVisibility(View.GONE);
				// A load caused by reaching the end of the list stops at the first frame with the
				// cover shown. Any other load starts playing as soon as it is prepared.
				if(stop_play_prepared){
					stop_play_prepared = false;

					vv_play.pause();
					sendBroadcast(new Intent("show_video_img"));
				}else
					vv_play.start();
			}
		});
		
		mc_simple.setOnHiddenListener(new MediaControllerSimple.OnHiddenListener() {
			@Override
			public void onHidden() {//隐藏
				img_course_info_favourite.setVisibility(View.GONE);
			}
		});
		
		mc_simple.setOnShownListener(new MediaControllerSimple.OnShownListener() {
			@Override
			public void onShown() { //显示
				img_course_info_favourite.setVisibility(View.VISIBLE);
			}
		});

		vv_play.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				// isBuffering pauses the seconds count in AsyncTimer and turns on the
				// buffer-percentage label below.
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					isBuffering = true;
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					isBuffering = false;
					System.err.println("555");
					if(stop_play_buffered_end){
						stop_play_buffered_end = false;
						vv_play.pause();
						sendBroadcast(new Intent("show_video_img"));
					}
					txtBufferSize.setVisibility(View.GONE);
					break;
				}
				return true;
			}
		});
		
		vv_play.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (isBuffering) {
					if (txtBufferSize.getVisibility() == View.GONE) {
						txtBufferSize.setVisibility(View.VISIBLE);
					}

					txtBufferSize.setText(String.format(getString(R.string.video_msg_buffer),percent));
				} 
			}
		});
		// When a section finishes, the next one is played through AsyncAddStudyCount, which adds a
		// study count and requests a progress upload. After the last section, playChapter reloads
		// it paused instead.
		vv_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				asyncAddStudyCount = new AsyncAddStudyCount();
				asyncAddStudyCount.playChapterDirection = 1;
				asyncAddStudyCount.needUploadProgress = true;
				asyncAddStudyCount.type = TYPE_VIDEO;
				asyncAddStudyCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		
		vv_play.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			
			@Override
			public void onSeekComplete(MediaPlayer mp) {
			}
		});
		
		vv_play.setOnChapterChangeListener(new OnChapterChangeListener() {
			@Override
			public void OnUpdateChapterProgress() {
				
			}
			@Override
			public void OnStopTimer() {
				// The player starts and stops the seconds counter through these callbacks, so
				// viewing time counts only while it reports playback.
				stopTimer();
			}
			@Override
			public void OnStartTimer() {
				startTimer();
			}
			@Override
			public void OnPlayChapter(int advanceOrDelay) {
				// Previous and next from the controller take the same path as completion, with the
				// direction the controller passes.
				asyncAddStudyCount = new AsyncAddStudyCount();
				asyncAddStudyCount.playChapterDirection = advanceOrDelay;
				asyncAddStudyCount.needUploadProgress = true;
				asyncAddStudyCount.type = TYPE_VIDEO;
				asyncAddStudyCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			@Override
			public void OnFullscreenChange(int iFullscreen) {
				// Fullscreen hides the course header, shows the previous and next buttons,
				// switches to landscape and expands the player. The other branch undoes each step
				// and restores the 200dp height.
				if (iFullscreen == 1) {
					vv_play.mMediaController.btn_last.setVisibility(View.VISIBLE);
					vv_play.mMediaController.btn_next.setVisibility(View.VISIBLE);
					layout_top_course.setVisibility(View.GONE);
					
					//全屏显示
					if (Build.VERSION.SDK_INT >= 21){
                        vv_play.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    } else {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_video_parent.getLayoutParams();
					lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
					lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
					layout_video_parent.setLayoutParams(lp);
					
					// Passes the display height as the width and the display width as the height,
					// which matches landscape when the metrics still describe the portrait screen.
					vv_play.setDisplayParam(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
					vv_play.setVideoLayout();
				}else{
					vv_play.mMediaController.btn_last.setVisibility(View.GONE);
					vv_play.mMediaController.btn_next.setVisibility(View.GONE);
					layout_top_course.setVisibility(View.VISIBLE);
					if (Build.VERSION.SDK_INT >= 21){
                        vv_play.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    } else {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    }
					
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_video_parent.getLayoutParams();
					lp.height = Util.dip2px(CourseInfoActivityV5.this, 200f);
					layout_video_parent.setLayoutParams(lp);
					
					vv_play.setDisplayParam(getResources().getDisplayMetrics().widthPixels, Util.dip2px(CourseInfoActivityV5.this, 200f));
					vv_play.setVideoLayout();
				}
			}
			
			@Override
			public void OnChapterEnd(int playedChapter, int playTime,
					String sectionID, String courseID,boolean completePercent) {
			}
			@Override
			public void OnCancelConfirm() {
				System.err.println("onconfirmexit");
				if(vv_play.isPlaying()){
					need_continue_play = true;
				}
				ConfirmExit();
			}
		});
		ViewTreeObserver viewObserver = root_layout.getViewTreeObserver();  
		viewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
			@Override  
			public void onGlobalLayout() {  
				// The listener removes itself on its first call, so the player size is measured
				// once; onConfigurationChanged updates the width after that.
				root_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
				playerWidth = root_layout.getWidth();  
				playerHeight = root_layout.getHeight();
				System.err.println("playerWidth:"+playerWidth);
			}  
		});
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) { // 如果只是在配置文件里的设置配置了orientation属性，则该方法被调用，反之要销毁并重建Activity   
    	super.onConfigurationChanged(newConfig); 
    	// The gesture split uses the long side in landscape: with a 1080×1920 root layout,
    	// playerWidth becomes 1920 after a rotation to landscape.
    	if(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){ //横屏
    		playerWidth = root_layout.getHeight();   
    	}else  //竖屏
    		playerWidth = root_layout.getWidth();   
    }   
    
    public void stopTimer(){
    	try {
    		Util.LogD("关了");
        	isRun = false;
        	// cancel(false) does not interrupt the sleeping loop. Clearing isRun ends the loop
        	// within about a second, and then onPostExecute resets curPlayTime.
        	if(timer != null && !timer.isCancelled())
				timer.cancel(false);
			timer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    public void startTimer(){
    	// A new timer starts only when none is running, which keeps two loops from counting the
    	// same seconds.
    	if(timer == null || timer.isCancelled()){
    		isRun = true;
    		Util.LogD("又开了一");
    		timer = new AsyncTimer();
        	timer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	}
    }
    private AsyncTimer timer;
    class AsyncTimer extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			oldTime = "";
			curPlayTime = 1;
			isBuffering = false;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			while(isRun){
				try {
					// Counts one second per pass, but only while video plays and is not buffering;
					// paused or stalled time is not counted.
					if(vv_play.isPlaying() && ! isBuffering){
						curPlayTime ++;
						Util.LogD(curPlayTime + "秒");
					}
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			curPlayTime = 1;
			Util.LogD("post");
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Util.LogD("\ufffd?\u51fa\u4e86");
		}
    }
    
    public void UploadProgress(boolean isCloseActivity){
    	if(curSectionID.equals(""))
    		return;
    	// Writes the seconds watched and the current position for curSectionID. For example, 700
    	// counted seconds on a 600-second section are stored as 600, with a location of 125 for a
    	// player at 125,400 ms.
    	int runTime = curPlayTime;
    	int location = (int) (vv_play.getCurrentPosition() / 1000L);
    	int playLength = (int)curSection.getSecLength();
    	Util.LogD("本次观看:" + curSectionID + "," + location + "," + runTime);
    	
    	if(runTime > playLength)
    		runTime = playLength;
    	Util.LogD("本次观看:" + curSectionID + "," + location + "," + runTime);
    	CommonDAO dao = CommonDAO.getInstance(CourseInfoActivityV5.this);
    	ArrayList<String> listSQL = new ArrayList<String>();
		try {
			dao.openWrite();
			dao.updateSectionLocationAndRunTime(curSectionID, location, runTime);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dao.close();
		}
    }
    
    public void ConfirmExit(){
    	// Pauses first so that playback stops while the dialog is open; cancel resumes it only if
    	// need_continue_play was set.
    	if(vv_play.isPlaying()){
    		vv_play.pause();
    	}
		AlertDialog.Builder ad = new AlertDialog.Builder(CourseInfoActivityV5.this);
		ad.setTitle(R.string.video_dialog_exit_title);
		ad.setPositiveButton(R.string.common_dialog_confirm,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// After a playback error the progress is neither counted nor stored. Otherwise
					// the timer stops, the progress is written locally, and the section is
					// remembered as the last one played.
					if(!VideoViewSimple.isPlayError){
						stopTimer();
						UploadProgress(true);
						GlobalData.lastPlaySectionID = curSectionID;
					}
					// Finishing directly skips the upload. Otherwise the "uploadSection" broadcast
					// makes the receiver upload and close the screen once AsyncUploadProgress is
					// done.
					if(VideoViewSimple.isPlayError || curPlayTime <= 0){
						finish();
					}else{
						Intent intent = new Intent("uploadSection");
						intent.putExtra("finish", true);
						getApplicationContext().sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ad.setNegativeButton(R.string.common_dialog_cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!VideoViewSimple.isPlayError && need_continue_play){
					vv_play.start();	
				}
			}
		});
		ad.show();
    }
    
    public void playChapter(int playChapterDirection, boolean needUploadProgress){
    	// Nothing happens after a playback error.
    	if(!VideoViewSimple.isPlayError){
    		boolean canPlay = false;
    		// Moves curSectionIndex one step back or forward when that stays inside the list.
    		// Direction -1 keeps the index, and so does any other value, which means a replay.
    		if(playChapterDirection == 0){ //播放上一章
    			if(curSectionIndex > 0){ //可以播放上一章
    				curSectionIndex--;
    				canPlay = true;
    			}
    		}else if(playChapterDirection == 1){
    			if(curSectionIndex < listSectionNew.size()-1){ //可以播放下一章
    				curSectionIndex++;
    				canPlay = true;
    			}
    		}else if(playChapterDirection == -1){
    			canPlay = true;
    		}
    		//先上传进度
    		UploadProgress(false);
    		// At either end of the list the player leaves fullscreen and reloads the same URI with
    		// both stop flags set, so it halts on the cover image instead of playing.
    		if(!canPlay){
    			if(vv_play.mMediaController.iv_fullscreen.getTag().toString().equals("1"))
    				vv_play.mMediaController.iv_fullscreen.performClick();
    			stop_play_prepared = true;
    			stop_play_buffered_end = true;
    			vv_play.mMediaPlayer.reset();
    			vv_play.setVideoURI(vv_play.mUri);
    		}else{ //播放当前最新一章
    			// The saved position and completion are read before the switch. A completed
    			// section is replayed from the start, and any other section resumes at its stored
    			// location.
    			long position = listSectionNew.get(curSectionIndex).getLocation();
        		boolean isComplete = listSectionNew.get(curSectionIndex).getRunStatus().equals("completed");
        		try {
        			vv_play.stopPlayback();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Constant.mContext, "发生了错误!", 5000).show();
				}
        		try {
            		curSection = listSectionNew.get(curSectionIndex);
            		curSectionID = curSection.getSectionID();
            		// The controller gets the new section's ID and title before loading so that
            		// its display matches the video.
            		vv_play.getMediaController().curSectionID = curSectionID;
        			vv_play.getMediaController().mFileName.setText(listSectionNew.get(curSectionIndex).getScoTitle());
        			//回看之前把本次之前的记录清除
        			updateComplete(0);
        			vv_play.setVisibility(View.GONE);
        			vv_play.setVisibility(View.VISIBLE);
        			
        			String allUrl = listSectionNew.get(curSectionIndex).getScoHref();
        			String url = allUrl.substring(0, allUrl.lastIndexOf("/") + 1);  
        			String fileName = allUrl.substring(allUrl.lastIndexOf("/") + 1);
        			VolleyLog.e("%s", url);
        			VolleyLog.e("%s", fileName);
        			url = url + URLEncoder.encode(fileName).replaceAll("\\+", "%20");
        	    	vv_play.setVideoURI(Uri.parse(url));
        			curPlayTime = 1;
        			//位置以秒为单位
        			if(position>=0 && !isComplete){
        				// Location is stored in seconds and seekTo takes milliseconds, so 90
        				// becomes 90,000.
        				vv_play.seekTo(position * 1000);
        			}
        			adapterSection.notifyDataSetChanged();
        		} catch (Exception e) {
        			Toast.makeText(Constant.mContext, "发生了错误!", 5000).show();
        		}
    		}
    		// Every move to another section requests an upload. A replay requests one only when
    		// needUploadProgress is true, as it is by default, so the first section tap can
    		// suppress it.
    		if(playChapterDirection != -1 || needUploadProgress){
        		Intent intent = new Intent("uploadSection");
        		intent.putExtra("finish", false);
        		getApplicationContext().sendBroadcast(intent);
    		}
    	}
    }
    public void setVideoImg(Bitmap bitmap){
    	iv_video_img.setVisibility(View.VISIBLE);
		iv_video_img.setImageBitmap(bitmap);
    }
    public void hideVideoImg(){
		iv_video_img.setVisibility(View.GONE);
    }
    
    public void updateComplete(int complete){
    	// After a playback error nothing is written. Otherwise the completion value is stored
    	// against curSectionID, which playChapter has just updated.
    	if(!VideoViewSimple.isPlayError){
	    	CommonDAO dao = CommonDAO.getInstance(CourseInfoActivityV5.this);
			dao.openWrite();
			dao.updateSectionComplete(curSectionID, complete);
			dao.close();
    	}
    }
    
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lifting the finger ends the gesture: the mode is cleared and all three overlays hide, so
		// the next touch chooses its mode again.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			GESTURE_FLAG = 0;
			gesture_volume_layout.setVisibility(View.GONE);
			gesture_bright_layout.setVisibility(View.GONE);
			gesture_progress_layout.setVisibility(View.GONE);
		}
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) { 
			x1 = event.getX();
		    y1 = event.getY();
		}
		
		boolean handled = false;
        if(event.getAction() == MotionEvent.ACTION_UP) { 
        	System.err.println("ACTION_UP");
	        x2 = event.getX();
	        y2 = event.getY();
	        // A release within 60 pixels of the touch-down on both axes counts as a tap and
	        // toggles the controls. Longer moves are consumed as swipes, and all other events go
	        // to gestureDetector.
	        if(Math.abs(x1-x2) < 60 && Math.abs(y1-y2) < 60){
	        	if(vv_play.isInPlaybackState() && vv_play.mMediaController != null){
		        	vv_play.toggleMediaControlsVisiblity();
		        	handled = false;
	        	}
	        }else{
	        	handled = true;
	        }
        }else{
        	handled = gestureDetector.onTouchEvent(event);
        }
		return handled;
	}
    
    int screen_width = 0;
    int screen_height = 0;
	@Override
	public boolean onDown(MotionEvent e) {
		// Marks the next onScroll as the first one of this touch; that scroll decides which
		// gesture mode applies.
		firstScroll = true;
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float mOldX = e1.getX();
		float mOldY = e1.getY();
		int i = (int) e2.getRawY();
		// The first scroll of a touch chooses the mode. Mostly horizontal movement seeks. Mostly
		// vertical movement adjusts volume when it started on the right half of playerWidth and
		// brightness when it started on the left half.
		if (firstScroll) {
			if (Math.abs(distanceX) >= Math.abs(distanceY)) {
				// 播放进度
				gesture_progress_layout.setVisibility(View.VISIBLE);
				gesture_volume_layout.setVisibility(View.GONE);
				gesture_bright_layout.setVisibility(View.GONE);
				vv_play.mMediaController.show(5000);
				
				playingTime = (int) vv_play.getCurrentPosition() / 1000;
				videoTotalTime = (int) vv_play.getDuration() / 1000;
				geture_tv_progress_time.setText(DateTools.getTimeStr(playingTime) + "/" +DateTools.getTimeStr( videoTotalTime));
				GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
			} else if (mOldX > playerWidth * 2.5 / 5) {
				gesture_volume_layout.setVisibility(View.VISIBLE);
				gesture_bright_layout.setVisibility(View.GONE);
				gesture_progress_layout.setVisibility(View.GONE);
				GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
			}
			else if ( mOldX <= playerWidth * 2.5 / 5) {
				gesture_bright_layout.setVisibility(View.VISIBLE);
				gesture_volume_layout.setVisibility(View.GONE);
				gesture_progress_layout.setVisibility(View.GONE);
				GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
			}
		}
		// 如果每次触摸屏幕后第一次scroll是调节进度，那之后的scroll事件都处理音量进度，直到离开屏幕执行下一次操作
		if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
			// 播放进度
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				// distanceX is the previous x minus the current x, so a leftward drag of 2 pixels
				// or more steps back 3 seconds and a rightward drag steps forward 3 seconds.
				if (distanceX >= STEP_PROGRESS) {
					// 快退，用步进，记得反向
					gesture_iv_progress.setImageResource(R.drawable.souhu_player_backward);
					if (playingTime > 3) {
						playingTime -= 3;
					} else {
						playingTime = 0;
					}
				} else if (distanceX <= -STEP_PROGRESS) {
					// 快进
					gesture_iv_progress.setImageResource(R.drawable.souhu_player_forward);
					// Near the end, forward steps land 10 seconds before the end: with
					// videoTotalTime 600, 583 becomes 586, but 585 jumps to 590.
					if (playingTime < videoTotalTime - 16) {
						playingTime += 3;
					} else {
						playingTime = videoTotalTime - 10;
					}
				}
				if (playingTime < 0) {
					playingTime = 0;
				}
				vv_play.seekTo(playingTime*1000);
				geture_tv_progress_time.setText(DateTools.getTimeStr(playingTime) + "/" +DateTools.getTimeStr( videoTotalTime));
			}
		} else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
			// Re-reads the system volume on every event, so changes from the hardware keys are
			// taken into account.
			currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// 音量
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				// A positive distanceY means the finger moved up, which raises the volume by one
				// step as long as it is below the maximum.
				if (distanceY >= STEP_VOLUME) {
					// 音量调大,注意横屏时的坐标体系,尽管左上角是原点，但是方向变了
					if (currentVolume < maxVolume) {// 为了避免调节过快，distanceY应大于一个设定值
						currentVolume++;
					}
					gesture_iv_player_volume.setImageResource(R.drawable.souhu_player_volume);

				} else if (distanceY <= -STEP_VOLUME) {
					// 音量调小
					if (currentVolume > 0) {
						currentVolume--;
						if (currentVolume == 0) {// 静音，设定静音独有的图片
							gesture_iv_player_volume.setImageResource(R.drawable.souhu_player_silence);
						}
					}
				}
				// Integer percentage of the maximum: volume 7 of 15 shows 46%.
				int percentage = (currentVolume * 100) / maxVolume;
				geture_tv_volume_percentage.setText(percentage+ "%");
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume, 0);
			}
		} else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {
			// 亮度
			gesture_iv_player_bright.setImageResource(R.drawable.souhu_player_bright);
			// The first brightness gesture switches the system to manual brightness and reads the
			// current level, defaulting to 255. Later gestures reuse the stored value.
			if (mBrightness < 0) {
				// 设备亮度取值为0~255，先切换为手动调节再读取当前亮度
				Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				mBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
			}
			
			// Each event adds the raw vertical distance, clamped to 0–255: 100 plus an upward 12
			// pixels gives 112, so the window brightness is 112/255 and the label shows 43%.
			mBrightness += (int) distanceY;
			if (mBrightness < 0) {
				mBrightness = 0;
			} else if (mBrightness > 255) {
				mBrightness = 255;
			}
			Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, mBrightness);
			int systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,-1);

			WindowManager.LayoutParams wl = this.getWindow().getAttributes();
			// A system value of -1 (no setting found) gives a negative fraction, so the window
			// brightness is left unchanged.
			float windowBrightness = systemBrightness / 255f;
			if (windowBrightness >= 0 && windowBrightness <= 1) {
				wl.screenBrightness = windowBrightness;
			}
			this.getWindow().setAttributes(wl);
			geture_tv_bright_percentage.setText((int)(wl.screenBrightness*100) + "%");
		}
		// From here on the touch keeps the mode chosen on its first scroll until onTouch sees
		// ACTION_UP.
		firstScroll = false;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
