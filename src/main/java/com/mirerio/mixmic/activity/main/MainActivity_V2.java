/*
 * Hosts the app's main screen: a bottom tab bar whose selection loads a child activity's window
 * into a body container, plus popup bubble, guide overlays and a shortcut menu. `onCreate` builds
 * the window and calls `init`, which wires every clickable view to the shared `onClick`, loads the
 * home tab and starts three parallel background loads: unread count, bubble and circle login. The
 * bubble's data lives in `GlobalData.curPopo`, which the load, the popup buttons and the
 * authorization task all read. `onResume` uploads locally stored study progress, and a `finish`
 * broadcast or a double back press closes the screen.
 */
package com.mirerio.mixmic.activity.main;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.course.CourseCatalogActivity_V3;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.exam.ExamCatalogActivity;
import com.mirerio.mixmic.activity.exam.ExamDetailActivityV2;
import com.mirerio.mixmic.activity.offline.OfflineCourseActivity;
import com.mirerio.mixmic.activity.offline.OfflineMainActivity;
import com.mirerio.mixmic.activity.qr.CaptureActivity;
import com.mirerio.mixmic.activity.study.StudyMapActivity2017;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.util.AsyncImageLoader;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.PrefUtil;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerCourse;
import com.mirerio.mixmic.webservice.ManagerMain;
import com.mirerio.mixmic.webservice.ManagerQuanzi;
import com.mirerio.mixmic.webservice.WebserviceMethodFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class MainActivity_V2 extends ActivityGroup implements View.OnClickListener {
	private ImageButton btn_guide,btn_guide_exam;


	private ImageView btnToday, btnStudy, btnMy,
			btn_main_question, btn_main_circle;
	private ImageView iv_msg_remind;// 消息提示标志
	private LinearLayout containerBody, layoutMenu,layout_loading;
	private LinearLayout layout_main_menu_qr_code, layout_main_menu_offline,
			layout_main_menu_suggest;
	private LinearLayout layout_line_main, layout_line_course,
			layout_line_exam, layout_line_my, layout_line_question;
	private RelativeLayout layout_guide,layout_guide_exam,layout_popo;
	private ImageView iv_popo;
	private TextView tv_popo_go,tv_popo_cancel,tv_popo_title,tv_popo_content;
	private RelativeLayout layout_popo_show;

	/**
	 * True only during the two seconds after a first back press; `exit` reads it to decide between
	 * warning and closing, and `mHandler` resets it.
	 */
	private boolean isExit = false;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();//异步加载管理类
	/**
	 * Handles three actions registered in `init`; `finish` is also sent by this activity itself
	 * from the offline menu and from `exit`, so those paths close this screen too.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("hide_msg_icon")) {
				iv_msg_remind.setVisibility(View.GONE);
			} else if (intent.getAction().equals("finish")) {
				finish();
				System.gc();
			}else if(intent.getAction().equals("ACTION_SELECT_COURSE_CATALOG_BUTTON")){
				// Selects the course tab through the same `onClick` path a user tap takes, so
				// icons, underline and body content stay in step.
				btnStudy.performClick();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before `setContentView` in `init` path, since a window feature cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
		setLockPatternEnabled(false);

	}
	//开启/关闭手势密码
	public void setLockPatternEnabled(boolean enabled) {
		// Writes 1 or 0 into the system setting through `setBoolean`; `onCreate` calls it with
		// false.
		setBoolean(Settings.System.LOCK_PATTERN_ENABLED, enabled);
	}

	private void setBoolean(String systemSettingKey, boolean enabled) {
		Settings.System.putInt(getContentResolver(), systemSettingKey,
				enabled ? 1 : 0);
	}

	/**
	 * 屏蔽触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity itself, so touches not handled by child
		// views go no further.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a connection nothing is read or uploaded; the stored progress stays in the
		// database for a later resume.
		if (Util.hasInternet(this)) {
			try {
				// 检测是否有未上传的进度需要上传
				CommonDAO dao = CommonDAO.getInstance(this);
				dao.openWrite();
				ArrayList<String> listCourseID = dao
						.GetUnuploadCourseIDSet();
				dao.close();
				AsyncUploadProgress(listCourseID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Util.createToast(this, R.string.common_network_error, 3000).show();
		}
	}

	/**
	 * 切换页面或功能按钮设置点击监听事件
	 */
	@Override
	public void onClick(View v) {
		// Each branch compares against one wired view's ID; the last `else` covers the five tab
		// buttons, which are the only other views given this listener.
		if (v.getId() == layout_main_menu_offline.getId()) {
			// Broadcasting `finish` closes this screen and any other listener before the offline
			// activity starts.
			getApplicationContext().sendBroadcast(new Intent("finish"));
			Util.startActivity(this, OfflineMainActivity.class, true);
		} else if (v.getId() == layout_main_menu_qr_code.getId()) {
			Util.startActivity(this, CaptureActivity.class, false);
		} else if (v.getId() == layout_main_menu_suggest.getId()) {
			Util.startActivity(this, FeedbackActivity.class, false);
		}else if(v.getId()==btn_guide.getId()){
			// Storing 1 marks the guide as seen so it is not shown again.
			PrefUtil.setPref(this, "isfirstlogin", 1);
			layout_guide.setVisibility(View.GONE);
		}else if(v.getId()==btn_guide_exam.getId()){
			PrefUtil.setPref(this, "isfirstuseexam", 1);
			layout_guide_exam.setVisibility(View.GONE);
		}else if(v.getId()==tv_popo_go.getId()){
			// Type "3" and "4" open a web view directly; any other type needs server authorization
			// first, handled by `AsyncAuthorizationTask` for types "1", "2" and "5".
			if(GlobalData.curPopo.Type.equals("3")){
				//跳转到咨询浏览
				Bundle b=new Bundle();
				b.putString("url", "file:///android_asset/gonggao/BulletinInfo.htm?client=android&id="+GlobalData.curPopo.BubbleID);
				b.putString("title", "公告");
				b.putString("type","popo");
				b.putString("orientation", "portrait");
				Util.startActivity(this, WebviewActivity.class,b , false);
				layout_popo.setVisibility(View.GONE);
			}else if(GlobalData.curPopo.Type.equals("4")){
				//跳转到外部链接
				String url=GlobalData.curPopo.Content;
				// Only links to `/m2/#/` pages, or registration or check pages that carry an
				// `OfflineID`, get the user identity and signature appended. For example
				// `.../m2/#/a` has no "?" so it gets `?ua=...&cc=...&sig=...`, while a URL already
				// holding "?" gets `&ua=...`.
				if(url.contains("/m2/#/")||(url.contains("OfflineID")&&(url.toLowerCase().contains("reg.aspx")||url.toLowerCase().contains("check.aspx")))){
					// The signature is the lowercased MD5 of the lowercased user name and customer
					// code joined by "|" with a fixed suffix, so the page can check both values.
					url+=(url.indexOf("?")>=0?"&":"?")+"ua="+Uri.encode(GlobalData.UserName.toLowerCase())+"&cc="+Uri.encode(GlobalData.CustomerCode.toLowerCase())+"&sig="+
							Util.MD5(GlobalData.UserName.toLowerCase()+"|"+GlobalData.CustomerCode.toLowerCase()+"|SIG_SECRET_PLACEHOLDER").toLowerCase();
				}
				Bundle b=new Bundle();
				b.putString("url", url);
				b.putString("title", "外部链接");
				b.putString("orientation", "portrait");
				Util.startActivity(this, WebviewActivity.class,b , false);
				layout_popo.setVisibility(View.GONE);
			}else{
				new AsyncAuthorizationTask().execute();
			}
		}else if(v.getId()==tv_popo_cancel.getId()){
			// The tag holds the member ID plus bubble ID set in `AsyncLoadPopo`; storing "0" under
			// it stops that bubble from popping up again for this member.
			PrefUtil.setPref(Constant.mContext, tv_popo_cancel.getTag().toString(), "0");
			layout_popo.setVisibility(View.GONE);
		}
		else {
			// All five tab icons and underlines are reset first, then only the tapped tab is
			// switched to its highlighted state.
			btnToday.setImageResource(R.drawable.btn_menu_home_1);
			btnStudy.setImageResource(R.drawable.btn_menu_course_1);
			btnMy.setImageResource(R.drawable.btn_menu_mine_1);
			btn_main_question.setImageResource(R.drawable.btn_menu_question_1);
			btn_main_circle.setImageResource(R.drawable.btn_menu_test_1);
			layout_line_main.setVisibility(View.INVISIBLE);
			layout_line_course.setVisibility(View.INVISIBLE);
			layout_line_exam.setVisibility(View.INVISIBLE);
			layout_line_my.setVisibility(View.INVISIBLE);
			layout_line_question.setVisibility(View.INVISIBLE);
			if(v.getId() == btnToday.getId()){
				// Selecting the home or exam tab also runs the first-use check for that part,
				// which decides whether its guide shows.
				PrefUtil.isFirstUseSystem(this);
				btnToday.setImageResource(R.drawable.btn_menu_home_2);
				layout_line_main.setVisibility(View.VISIBLE);
			}else if(v.getId() == btnStudy.getId()){
				btnStudy.setImageResource(R.drawable.btn_menu_course_2);
				layout_line_course.setVisibility(View.VISIBLE);
			}else if(v.getId() == btn_main_question.getId()){
				btn_main_question.setImageResource(R.drawable.btn_menu_question_2);
				layout_line_question.setVisibility(View.VISIBLE);
			}else if(v.getId()==btnMy.getId()){
				btnMy.setImageResource(R.drawable.btn_menu_mine_2);
				layout_line_my.setVisibility(View.VISIBLE);
			}else if(v.getId()==btn_main_circle.getId()){
				PrefUtil.isFirstUseExam(this, true);
				btn_main_circle.setImageResource(R.drawable.btn_menu_test_2);
				layout_line_exam.setVisibility(View.VISIBLE);
			}
			// 添加到当前容器
			AddView(v.getId());
		}
	}

	/**
	 * 初始化Activity对象
	 */
	private void init() {
		Util.LogD("initinitinit");
		// Stored globally so `AddView`, the upload thread and preference calls can use this
		// activity as context.
		Constant.mContext = this;
		// 注册广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("hide_msg_icon");
		mFilter.addAction("finish");
		mFilter.addAction("ACTION_SELECT_COURSE_CATALOG_BUTTON");
		// Registered before the first tab click so a broadcast sent while loading is not lost;
		// `onDestroy` unregisters it.
		this.registerReceiver(receiver, mFilter);
		//新手引导界面
		layout_guide=(RelativeLayout) findViewById(R.id.layout_guide);
		btn_guide=(ImageButton) findViewById(R.id.btn_guide);
		layout_guide_exam=(RelativeLayout) findViewById(R.id.layout_guide_exam);
		btn_guide_exam=(ImageButton) findViewById(R.id.btn_guide_exam);
		containerBody = (LinearLayout) findViewById(R.id.layout_main_container_body);
		btnToday = (ImageView) findViewById(R.id.btn_main_today);
		btnStudy = (ImageView) findViewById(R.id.btn_main_study);
		btnMy = (ImageView) findViewById(R.id.btn_main_my);
		btn_main_question = (ImageView) findViewById(R.id.btn_main_question);
		btn_main_circle = (ImageView) findViewById(R.id.btn_main_circle);

		layoutMenu = (LinearLayout) findViewById(R.id.layout_main_menu);
		layout_loading=(LinearLayout) findViewById(R.id.loading);
		layout_main_menu_offline = (LinearLayout) findViewById(R.id.layout_main_menu_offline);
		layout_main_menu_qr_code = (LinearLayout) findViewById(R.id.layout_main_menu_qr_code);
		layout_main_menu_suggest = (LinearLayout) findViewById(R.id.layout_main_menu_suggest);
		iv_msg_remind = (ImageView) findViewById(R.id.iv_msg_remind);
		layout_line_main = (LinearLayout) findViewById(R.id.layout_line_main);
		layout_line_course = (LinearLayout) findViewById(R.id.layout_line_course);
		layout_line_exam = (LinearLayout) findViewById(R.id.layout_line_exam);
		layout_line_my = (LinearLayout) findViewById(R.id.layout_line_my);
		layout_line_question = (LinearLayout) findViewById(R.id.layout_line_question);

		btn_main_question.setOnClickListener(this);
		btn_guide.setOnClickListener(this);
		btn_guide_exam.setOnClickListener(this);
		layout_main_menu_offline.setOnClickListener(this);
		layout_main_menu_qr_code.setOnClickListener(this);
		layout_main_menu_suggest.setOnClickListener(this);
		btnToday.setOnClickListener(this);
		btnStudy.setOnClickListener(this);
		btnMy.setOnClickListener(this);
		btn_main_circle.setOnClickListener(this);
		
		layout_popo=(RelativeLayout) findViewById(R.id.layout_popo);
		layout_popo_show=(RelativeLayout) findViewById(R.id.layout_popo_show);
		tv_popo_go=(TextView) findViewById(R.id.tv_popo_go);
		tv_popo_cancel=(TextView) findViewById(R.id.tv_popo_cancel);
		tv_popo_title=(TextView) findViewById(R.id.tv_popo_title);
		tv_popo_content=(TextView) findViewById(R.id.tv_popo_content);
		iv_popo=(ImageView) findViewById(R.id.iv_popo);
		
		// Makes the overlay take clicks itself, so taps outside the popup's buttons do not reach
		// views underneath.
		layout_popo.setClickable(true); // 遮罩只拦截点击
		tv_popo_go.setOnClickListener(this);
		tv_popo_cancel.setOnClickListener(this);
		// 初始化主页内容
		btnToday.performClick();

		// 异步加载未读消息总数
		new AsyncLoadMessageCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		//异步加载popo
		new AsyncLoadPopo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		//异步加载登录圈子
		new AsyncLoginQuanZi().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	void showLoading(int visibility){
		layout_loading.setVisibility(visibility);
	}
	/**
	 * 向主页容器内添加View
	 * @param ViewID
	 */
	private void AddView(int ViewID){
		// Stays null when the ID matches no known page, in which case the body is left unchanged.
		Intent i=null;
		if(ViewID==btnToday.getId()){
			i = new Intent(Constant.mContext, TodayActivityV3.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else if(ViewID==btnStudy.getId()){
			i = new Intent(Constant.mContext, CourseCatalogActivity_V3.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else if(ViewID==btn_main_question.getId()){
			i = new Intent(Constant.mContext, FeedbackActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else if(ViewID==btnMy.getId()){
			i = new Intent(Constant.mContext, MyInfoActivity2016.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else if(ViewID==-1){
			Util.LogD("加载离线");
			i = new Intent(Constant.mContext, OfflineCourseActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else if(ViewID==btn_main_circle.getId()){
			i = new Intent(Constant.mContext, ExamCatalogActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if(i!=null){
			containerBody.removeAllViews();// 添加之前先清空所有内容与视图
			// The view ID as text is the local activity's key, so each tab keeps one local
			// activity; `FLAG_ACTIVITY_CLEAR_TOP` asks the manager to clear anything above it when
			// it starts again.
			View view = getLocalActivityManager().startActivity(ViewID+"", i).getDecorView();// 将Activity视为View加载
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			containerBody.addView(view);// 将Acitivity视图添加到容器
			// 设置仅显示最新的Acitivty视图，其他都隐藏
			for (int j = 0; j < containerBody.getChildCount(); j++) {
				if (j != containerBody.getChildCount() - 1) {
					containerBody.getChildAt(j).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 按两次退出系统
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first down event of a back press goes to `exit`; returning false without
			// calling super stops that event from being passed on.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exit();
				return false;
			} else {
				return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back events that reach this handler also go to `exit`, returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void exit() {
		// First press warns and starts a two-second window; a second press inside it closes the
		// screen. E.g. presses one second apart exit, presses three seconds apart just warn twice.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),
					R.string.common_exit_repeat_press, Toast.LENGTH_SHORT)
					.show();
			mHandler.sendEmptyMessageDelayed(0, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			// Closes the other listeners and this screen, then clears the shared global state.
			getApplicationContext().sendBroadcast(new Intent("finish"));
			GlobalData.clearData();
			Util.finishActivity(this);
		}
	}

	/**
	 * Receives the delayed message sent by `exit` and ends the two-second window.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false; // 取消退出
		}
	};

	/**
	 * 主页销毁时注销广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in `init`; without it the receiver would outlive the activity.
		unregisterReceiver(receiver);
	}

	/**
	 * 提交视频观看进度
	 * @param listCourseID
	 */
	private void AsyncUploadProgress(final ArrayList<String> listCourseID) {
		// Network commits cannot run on the main thread, so the whole upload runs on a plain
		// background thread and touches no views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonDAO dao = CommonDAO.getInstance(MainActivity_V2.this);
				dao.openWrite();
				try {
					// Each course is sent as one JSON array of its section study records; the
					// local run time is cleared only after the server answers "success", so a
					// failed commit is retried on a later resume.
					for (int i = 0; i < listCourseID.size(); i++) {
						JSONArray jarr = dao
								.UploadSectionRunTimeForCourse(listCourseID
										.get(i));
						Util.LogD(jarr.toString());
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("SectionStudyRecord", jarr.toString());
						String result = ManagerCourse.SectionCommit(
								Constant.mContext, listCourseID.get(i), map);
						if (result.equals("success")) {
							Util.LogD("提交成功" + result);
							// 清空已提交时间
							dao.clearSectionCurRunTimeForCourse(listCourseID
									.get(i));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					dao.close();
				}
			}
		}).start();
	}
	//popo点击跳转  先进行认证
	class AsyncAuthorizationTask extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs the server authorization off the main thread; the result string is compared
			// with "success" afterwards.
			return ManagerMain.AuthorizationTask(MainActivity_V2.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The popup closes whatever the authorization result is.
				layout_popo.setVisibility(View.GONE);
				if(result.equals("success")){
					//跳转
					if(GlobalData.curPopo.Type.equals("1")){
						GlobalData.curCourseID=GlobalData.curPopo.Content;
						Util.startActivity(MainActivity_V2.this, CourseInfoActivityV5.class,false);
					}else if(GlobalData.curPopo.Type.equals("2")){
						GlobalData.curExamID=GlobalData.curPopo.Content;
						Util.startActivity(MainActivity_V2.this, ExamDetailActivityV2.class,false);
					}else if(GlobalData.curPopo.Type.equals("5")){
						Bundle b=new Bundle();
						b.putString("planID", GlobalData.curPopo.Content);
			        	b.putString("batchID", GlobalData.curPopo.BatchID);
						Util.startActivity(MainActivity_V2.this, StudyMapActivity2017.class, b,false);
					}
				}else{
					// A null result throws in `equals` and is caught below, so no toast appears in
					// that case.
					Util.createToast(MainActivity_V2.this, "授权访问失败！", 1500).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//异步加载未读消息总数
	class AsyncLoadMessageCount extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		} 

		@Override
		protected String doInBackground(Void... params) {
			Util.LogD("today开始加载信息");
			// The server's answer is expected as a number in text form.
			return ManagerMain.GetMessageCountUnRead(MainActivity_V2.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Util.LogD("today信息加载完毕");
			try {
				// Any text that is not a whole number throws and is caught below, leaving the icon
				// as it was; any non-zero value, negative included, shows it.
				int count = Integer.parseInt(result);
				if(count != 0){
					iv_msg_remind.setVisibility(View.VISIBLE);
				}else{
					iv_msg_remind.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//异步加载popo
	class AsyncLoadPopo extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Waits two seconds before asking for the bubble, delaying the popup after the
				// home tab loads.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The returned string is not read afterwards; `onPostExecute` works from
			// `GlobalData.curPopo` instead.
			return ManagerMain.GetBubble(MainActivity_V2.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A missing bubble or one whose ID equals the empty-UUID constant means there is
				// nothing to show.
				if(GlobalData.curPopo!=null&&!GlobalData.curPopo.BubbleID.equals(WebserviceMethodFactory.UUID_EMPTY)){
					String popoID = GlobalData.curPopo.BubbleID;
					popoID = GlobalData.MemberId + popoID;
					// The preference defaults to "1", so a bubble pops up until the user cancels
					// it for this member in `onClick`.
					boolean autoRemind = PrefUtil.getPref(Constant.mContext,popoID ,"1").equals("1");
					if (autoRemind) {
						iv_popo.setTag(GlobalData.curPopo.Icon);
						tv_popo_go.setText(GlobalData.curPopo.ButtonText);
						tv_popo_title.setText(GlobalData.curPopo.Title);
						tv_popo_content.setText(GlobalData.curPopo.Summary);
						tv_popo_cancel.setTag(popoID);
						
						// A cached bitmap is returned at once and set below; otherwise the
						// callback sets the image when loading finishes.
						Bitmap cachedImage = asyncImageLoader.loadBitmap(GlobalData.curPopo.Icon, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bitmap,
									String imageUrl) {
								iv_popo.setImageBitmap(bitmap);
							}
						});
						if (cachedImage != null) {	
							iv_popo.setImageBitmap(cachedImage);
						}
						layout_popo.setVisibility(View.VISIBLE);
						Animation a = AnimationUtils.loadAnimation(MainActivity_V2.this,R.anim.anim_scale_big);
						// Keeps the popup at its end scale after the animation instead of jumping
						// back.
						a.setFillAfter(true);
						layout_popo_show.startAnimation(a);	
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//异步登录圈子
    class AsyncLoginQuanZi extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Logs the user into the circle service in the background; only the text result comes
			// back.
			return ManagerQuanzi.login_quanzi(MainActivity_V2.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Only an exact "fail" shows the toast; other results pass silently and a null
				// result is caught below.
				if(result.equals("fail")){
					Util.createToast(MainActivity_V2.this, "圈子用户认证失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
}
