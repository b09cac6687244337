/*
 * Hosts the app's tabbed home screen as an ActivityGroup: four bottom-bar buttons each embed a
 * child activity's window inside containerBody, while menu items launch separate screens. init
 * wires views and listeners, registers a receiver for "hide_msg_icon", simulates a tap on the
 * first tab and starts a background unread-count query that toggles the red dot. Back presses go
 * through a two-step exit guarded by isExit, which mHandler resets two seconds later. onResume
 * reads unuploaded course IDs from the local database when online, and onDestroy unregisters the
 * receiver that init registered.
 */
package com.mirerio.mixmic.activity.main;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.course.CourseCatalogActivity_V3;
import com.mirerio.mixmic.activity.exam.ExamCatalogActivity;
import com.mirerio.mixmic.activity.offline.OfflineCourseActivity;
import com.mirerio.mixmic.activity.offline.OfflineMainActivity;
import com.mirerio.mixmic.activity.qr.CaptureActivity;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.PrefUtil;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerMain;

import java.util.ArrayList;

/**
 * 主activity，在onDestroy中取消注册广播
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup implements View.OnClickListener {

	private LinearLayout containerBody;

	private ImageView btnToday, btnStudy, btnMy;
	private ImageView btn_main_circle;

	// 加载界面
	private LinearLayout layout_loading;

	private LinearLayout layout_main_menu_offline, layout_main_menu_qr_code,
			layout_main_menu_suggest;
	private LinearLayout layoutMenu;

	// 红色圈
	private ImageView iv_msg_remind;

	private RelativeLayout layout_guide,layout_guide_exam;
	private ImageButton btn_guide,btn_guide_exam;

	// 退出判断
	private boolean isExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature and flags are set before super.onCreate and setContentView, because
		// requestWindowFeature must be called before any content is created.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
		setLockPatternEnabled(false);
	}
	
	/**
	 * 禁用手势解锁
	 * @param enabled
	 *            true 开启 false 关闭
	 */
	public void setLockPatternEnabled(boolean enabled) {
		setBoolean(Settings.System.LOCK_PATTERN_ENABLED, enabled);
	}
	
	private void setBoolean(String systemSettingKey, boolean enabled) {
		// Stores the boolean as the integer 1 or 0 under the given key in Settings.System.
		Settings.System.putInt(getContentResolver(), systemSettingKey, enabled ? 1 : 0);
	}

	/**
	 * 拦截触摸事件，不让事件传递下去
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true marks every touch that reaches the activity itself as consumed; child
		// views still receive their events first.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 进行未上传的数据加入
		if (Util.hasInternet(this)) {
			// The DAO is opened and then closed before the list is handed to AsyncUploadProgress,
			// so the connection is not held while the list is used; any exception is only printed
			// and resume continues.
			try {
				CommonDAO dao = CommonDAO.getInstance(this);
				dao.openWrite();
				ArrayList<String> listCourseID = dao.GetUnuploadCourseIDSet();
				dao.close();

				AsyncUploadProgress(listCourseID);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Util.createToast(this, R.string.common_network_error,
					3000).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are compared with each view's getId() rather than R.id constants; any click matching
		// none of the menu or guide views is treated as a tab button.
		if (v.getId() == layout_main_menu_offline.getId()) {
			// 发送结束广播
			getApplicationContext().sendBroadcast(new Intent("finish"));
			Util.startActivity(this, OfflineMainActivity.class, true);
		} else if (v.getId() == layout_main_menu_qr_code.getId()) {
			Util.startActivity(this, CaptureActivity.class, false);
		} else if (v.getId() == layout_main_menu_suggest.getId()) {
			Util.startActivity(this, FeedbackActivity.class, false);
		} else if (v.getId() == btn_guide.getId()) {
			// Writing 1 under this preference key records that the guide was seen, and the overlay
			// is hidden at once.
			PrefUtil.setPref(this, "isfirstlogin", 1);
			layout_guide.setVisibility(View.GONE);
		} else if (v.getId() == btn_guide_exam.getId()){
			PrefUtil.setPref(this, "isfirstuseexam", 1);
			layout_guide_exam.setVisibility(View.GONE);
		}else {
			// 同设置导航栏颜色
			btnToday.setImageResource(R.drawable.btn_menu_home_1);
			btnStudy.setImageResource(R.drawable.btn_menu_course_1);
			btnMy.setImageResource(R.drawable.btn_menu_mine_1);
			btn_main_circle.setImageResource(R.drawable.btn_menu_test_1);
			if (v.getId() == btnToday.getId()) {
				// 清除首次使用系统的提示
				PrefUtil.isFirstUseSystem(this);
				btnToday.setImageResource(R.drawable.btn_menu_home_2);
			} else if (v.getId() == btnStudy.getId()) {
				btnStudy.setImageResource(R.drawable.btn_menu_course_2);
			} else if (v.getId() == btnMy.getId()) {
				btnMy.setImageResource(R.drawable.btn_menu_mine_2);
			} else if (v.getId() == btn_main_circle.getId()) {
				// 清除首次进行考试的红色圈
				PrefUtil.isFirstUseExam(this, true);
				
				btn_main_circle.setImageResource(R.drawable.btn_menu_test_2);
			}
			AddView(v.getId());
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "hide_msg_icon" action hides the red dot, and the filter registered in init
			// delivers only that action.
			if ("hide_msg_icon".equals(intent.getAction()))
				iv_msg_remind.setVisibility(View.GONE);// 取消显示
		}
	};

	private void init() {
		Util.LogD("initinitinit");
		// AddView builds every child-activity intent from Constant.mContext, so this assignment
		// must happen before any tab is selected.
		Constant.mContext = this;

		// iv_msg_remind消息接收器 广播接收器
		IntentFilter filter = new IntentFilter("hide_msg_icon");
		registerReceiver(receiver, filter);

		// 首次使用系统界面
		layout_guide = (RelativeLayout) findViewById(R.id.layout_guide);
		btn_guide = (ImageButton) findViewById(R.id.btn_guide);

		// 首次使用考试页面
		layout_guide_exam = (RelativeLayout) findViewById(R.id.layout_guide_exam);
		btn_guide_exam  = (ImageButton) findViewById(R.id.btn_guide_exam);
		
		containerBody = (LinearLayout) findViewById(R.id.layout_main_container_body);
		// 底部导航栏按钮
		btnToday = (ImageView) findViewById(R.id.btn_main_today);
		btnStudy = (ImageView) findViewById(R.id.btn_main_study);
		btnMy = (ImageView) findViewById(R.id.btn_main_my);
		btn_main_circle = (ImageView) findViewById(R.id.btn_main_circle);
		// 底部导航条
		layoutMenu = (LinearLayout) findViewById(R.id.layout_main_menu);

		// 加载
		layout_loading = (LinearLayout) findViewById(R.id.loading);

		// 底部选项菜单
		layout_main_menu_offline = (LinearLayout) findViewById(R.id.layout_main_menu_offline);
		layout_main_menu_qr_code = (LinearLayout) findViewById(R.id.layout_main_menu_qr_code);
		layout_main_menu_suggest = (LinearLayout) findViewById(R.id.layout_main_menu_suggest);

		// 消息接收提示
		iv_msg_remind = (ImageView) findViewById(R.id.iv_msg_remind);

		
		
		// 添加监听
		btn_guide.setOnClickListener(this);
		btn_guide_exam.setOnClickListener(this);
		layout_main_menu_offline.setOnClickListener(this);
		layout_main_menu_qr_code.setOnClickListener(this);
		layout_main_menu_suggest.setOnClickListener(this);
		btnToday.setOnClickListener(this);
		btnStudy.setOnClickListener(this);
		btnMy.setOnClickListener(this);
		btn_main_circle.setOnClickListener(this);
		// 初始加载第一个，首页
		btnToday.performClick();

		// 加载消息提示
		new AsyncLoadMessageCount()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	void showLoading(int visiable) {
		layout_loading.setVisibility(visiable);
	}

	/**
	 * Maps a tab button id to its child activity and embeds that activity's decor window in
	 * containerBody; the id converted to a string is the key under which the local activity
	 * manager tracks the embedded activity. An id matching no branch leaves intent null and
	 * changes nothing; a view without an id reports -1 from getId(), which selects the
	 * offline-course branch.
	 */
	private void AddView(int viewId) {
		Intent intent = null;
		if (viewId == btnToday.getId()) {
			//今日
			intent = new Intent(Constant.mContext, TodayActivityV3.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
		} else if (viewId == btnStudy.getId()) {
			//学习
			intent = new Intent(Constant.mContext, CourseCatalogActivity_V3.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		} else if (viewId == btnMy.getId()) {
			//我的
			intent = new Intent(Constant.mContext, MyInfoActivity2016.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (viewId == -1) {
			Util.LogD("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			//离线课程
			intent = new Intent(Constant.mContext, OfflineCourseActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (viewId == btn_main_circle.getId()){
			//考试
			intent = new Intent(Constant.mContext, ExamCatalogActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (intent != null) {
			// The container is emptied first, so the new decor view, sized to fill it, ends up as
			// its only child.
			containerBody.removeAllViews();
			Window window = getLocalActivityManager().startActivity(
					viewId + "", intent);
			View decorView = window.getDecorView();
			decorView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			containerBody.addView(decorView);
			for (int i = 0; i < containerBody.getChildCount(); i++) {
				if (i != containerBody.getChildCount() - 1)
					containerBody.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		// Only the first ACTION_DOWN of a back press, with repeat count 0, calls exit and returns
		// false; key-up and auto-repeat events go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exit();
			} else
				ret = super.dispatchKeyEvent(event);
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * The first call shows the press-again toast, sets isExit and schedules message 0 after 2000
	 * ms to clear it. A second call inside that window broadcasts "finish", clears GlobalData and
	 * finishes this activity. Example: presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s
	 * each just show the toast.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),
					R.string.common_exit_repeat_press, Toast.LENGTH_SHORT)
					.show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {

			// 发送结束广播
			getApplicationContext().sendBroadcast(new Intent("finish"));

			// 清除全局变量
			GlobalData.clearData();
			Util.finishActivity(this);
		}
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message clears isExit, which ends the two-second window for a second press.
			isExit = false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in init, so the receiver does not outlive the
		// activity.
		unregisterReceiver(receiver);
	}

	private void AsyncUploadProgress(final ArrayList<String> dataUploadList) {
		// 目前线程不执行任何上传
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	class AsyncLoadMessageCount extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			Util.LogD("today\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2");
			// The server reply is expected to be a count as text, which onPostExecute parses.
			return ManagerMain.GetMessageCountUnRead(MainActivity.this);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Util.LogD("today\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			// 显示
			try {
				// A null or non-numeric result makes parseInt throw; the exception is only printed
				// and the dot keeps its current state. Any nonzero count, negative included, shows
				// the dot.
				int num = Integer.parseInt(result);
				if (num != 0) {// 获取到消息了，就显示
					iv_msg_remind.setVisibility(View.VISIBLE);
				} else {
					iv_msg_remind.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
