/*
 * Acts as the launch screen. It loads app-wide state, gates first use behind a privacy-policy
 * panel, runs a 30-second countdown, and then sends the user to the next screen. Whether by
 * countdown or a tap on search, training or main, control runs through checkUpdateApk, then
 * AsyncCheckAppMaintain, then AsyncCheckUpdate. That chain ends in either the update panel or
 * message 2 on sys_handler, which calls doSomething to pick the target activity. to_activity,
 * search_keyword and isLogin are shared by these steps, and the update steps read
 * GlobalData.objLatestVersionInfo. A deep-link launch skips the countdown and routes at once from
 * init.
 */
package com.mirerio.mixmic.activity.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.main.MainActivity_V2;
import com.mirerio.mixmic.activity.main.SearchActivityV2;
import com.mirerio.mixmic.activity.main.WebviewActivity;
import com.mirerio.mixmic.activity.offline.OfflineMainActivity;
import com.mirerio.mixmic.activity.study.StudyDetailActivity;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.util.ConfigUtil;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.FileUtil;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.PrefUtil;
import com.mirerio.mixmic.util.PushUtils;
import com.mirerio.mixmic.util.RecycleBitmap;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.util.VersionUtil;
import com.mirerio.mixmic.webservice.ManagerLogin;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	public TextView tv_agree;
	/**
	 * Request code passed to requestPermissions; it covers all four entries of PERMISSIONS, not
	 * just storage.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Requested as one batch whenever READ_PHONE_STATE alone is found missing in checkPermission.
	 */
	static final String[] PERMISSIONS = new String[]{
			"android.permission.CAMERA",
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE",
	};
	public int isFirst = 0;
	private ImageView layout_welcome0;
	private LinearLayout layout_update;
	private TextView tv_update_title, tv_version, tv_update_content;
	private Button btn_update_exit, btn_update_submit;

	public static final String UPDATE_VERJSON = "version.txt";
	public static final String UPDATE_APKNAME = "studyV2.apk";
	public AsyncDownloadFile asyncDownloadFile;
	public Dialog dialog;
	private ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static int nowApk_Code = 0;
	/**
	 * Written on the AsyncCheckUpdate background thread and read later on the main thread by
	 * doSomething to choose between the logged-in routes and the login screen.
	 */
	private boolean isLogin = false;
	private LinearLayout layout_update_download;
	private ProgressBar pb_progress;
	private TextView tv_progress;
	private Button btn_update_download_exit;
	private EditText et_keyword;
	private String search_keyword = "";
	private TextView tv_to_main;
	private RelativeLayout layout_update_info;
	private LinearLayout layout_loading;
	/**
	 * Target chosen by the user: 1 is main via WelcomeAdActivity, 2 is search with search_keyword,
	 * 3 is StudyDetailActivity. It stays 1 when the countdown expires without a tap.
	 */
	private int to_activity = 1;
	private TextView tv_time_down;
	private TextView tv_search;
	private ImageView iv_peixun;
	public RelativeLayout layout_private_policy;
	/**
	 * Seconds shown by the countdown; message 3 displays then decrements it. From 30 it shows 30
	 * down to 0 and triggers the check on the next tick, about 31 seconds after the first message.
	 */
	private int TIME_DOWN = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		//百度统计
		initBaiduStatstics();
		init();
		// Sends an app-wide broadcast with action "finish"; this runs after init, so a deep-link
		// route may already have started by then.
		Intent intent = new Intent("finish");
		getApplicationContext().sendBroadcast(intent);
		checkPermission();
	}

	private void checkPermission() {
		// Runtime permission requests exist only from API 23. The flow does not wait for the
		// user's answer, because the countdown or deep link was already started in init.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permission = ActivityCompat.checkSelfPermission(WelcomeActivity.this, "android.permission.READ_PHONE_STATE");
			if (permission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(
						WelcomeActivity.this,
						PERMISSIONS,
						REQUEST_EXTERNAL_STORAGE); //申请
			}
		}
	}

	/**
	 * Final routing step, reached through message 2 once maintenance and update checks are done.
	 * It uses isLogin as set by AsyncCheckUpdate and current connectivity.
	 */
	private void doSomething() {
		try {
			boolean isConnectIntener = Util.hasInternet(this);
			if (isLogin) {
				if (isConnectIntener) {
					if (to_activity == 1) {
						HandlerTargetActivity("main", WelcomeAdActivity.class);
					} else if (to_activity == 2) {
						Intent intent = new Intent(WelcomeActivity.this, SearchActivityV2.class);
						intent.putExtra("keyword", search_keyword);
						intent.putExtra("searchtype", "1");
						// startActivities puts MainActivity_V2 under the search screen, so Back
						// from search lands on main instead of leaving the app.
						WelcomeActivity.this.startActivities(new Intent[]{new Intent(WelcomeActivity.this, MainActivity_V2.class), intent});
						WelcomeActivity.this.finish();
					} else if (to_activity == 3) {
						Intent intent = new Intent(WelcomeActivity.this, StudyDetailActivity.class);
						WelcomeActivity.this.startActivities(new Intent[]{new Intent(WelcomeActivity.this, MainActivity_V2.class), intent});
						WelcomeActivity.this.finish();
					}
				} else {
					HandlerTargetActivity("offline", OfflineMainActivity.class);
				}
			} else {
				if (isConnectIntener) {
					HandlerTargetActivity("login", LoginActivity.class);
				} else {
					// Not logged in and offline: nothing can be shown, so the app closes after the
					// toast.
					Toast.makeText(WelcomeActivity.this, getText(R.string.noLink), Toast.LENGTH_SHORT).show();
					Util.finishActivity(WelcomeActivity.this);
				}
			}
		} catch (Exception exception) {
			Toast.makeText(WelcomeActivity.this, getText(R.string.noLink), Toast.LENGTH_SHORT).show();
			Util.finishActivity(WelcomeActivity.this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending countdown (3) and routing (2) messages so they cannot fire on a destroyed
		// activity.
		sys_handler.removeCallbacksAndMessages(null);
		try {
			RecycleBitmap.recycleImageView(layout_welcome0);
			System.gc();
			// asyncDownloadFile is null if no download ran; the empty catch absorbs that. Setting
			// stop to false makes onCancelled skip routing and file deletion during teardown.
			asyncDownloadFile.stop = false;
			asyncDownloadFile.cancel(true);
		} catch (Exception exception) {
		}
		System.gc();
	}

	private void init() {
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			// Stored globally; showUpdateApkDialog reads VERSION_NAME for the "current version"
			// label.
			GlobalData.VERSION_CODE = info.versionCode;
			GlobalData.VERSION_NAME = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Util.LogD("init");
		Constant.mContext = this;

		layout_welcome0 = (ImageView) findViewById(R.id.layout_welcome0);
		try {
			layout_welcome0.setBackgroundDrawable(null);
			System.gc();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the splash
			// bitmap's memory.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			int imageID = R.drawable.welcome_bg;
			//获取资源图片
			InputStream is = getResources().openRawResource(imageID);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
			is.close();
			layout_welcome0.setBackground(new BitmapDrawable(bitmap));

			// These setup calls share the try with the image decode, so any failure here or in
			// decoding shows the exception message and closes the activity.
			VersionUtil.InitVersionInfo(this);//缓存版本信息
			CommonDAO.InitDefaultSqlTables(this);//同步SQlite
			PrefUtil.InitPreferences();              //缓存配置信息
			FileUtil.InitDefaultDirs();
		} catch (Exception e) {
			Toast.makeText(WelcomeActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
			Util.finishActivity(WelcomeActivity.this);
		}
		layout_update = (LinearLayout) findViewById(R.id.layout_update);
		tv_update_title = (TextView) findViewById(R.id.tv_update_title);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_update_content = (TextView) findViewById(R.id.tv_update_content);
		btn_update_exit = (Button) findViewById(R.id.btn_update_exit);
		btn_update_submit = (Button) findViewById(R.id.btn_update_submit);

		layout_update_download = (LinearLayout) findViewById(R.id.layout_update_download);
		layout_update_info = (RelativeLayout) findViewById(R.id.layout_update_info);
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		btn_update_download_exit = (Button) findViewById(R.id.btn_update_download_exit);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		tv_time_down = (TextView) findViewById(R.id.tv_time_down);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_to_main = (TextView) findViewById(R.id.tv_to_main);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		iv_peixun = (ImageView) findViewById(R.id.iv_peixun);
		layout_private_policy = (RelativeLayout) findViewById(R.id.layout_private_policy);
		tv_agree= (TextView)findViewById(R.id.tv_agree);
		tv_agree.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_to_main.setOnClickListener(this);
		btn_update_exit.setOnClickListener(this);
		btn_update_submit.setOnClickListener(this);
		btn_update_download_exit.setOnClickListener(this);
		iv_peixun.setOnClickListener(this);
		String courseID = "";
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();

		Util.LogD(action);

		// Deep-link launch: the course comes from the "courseID" query parameter, and the
		// countdown is never started on this path.
		if (Intent.ACTION_VIEW.equals(action)) {
			Util.LogD("Mainactivity:3333333333333");
			Uri uri = i_getvalue.getData();

			if (uri != null) {
				courseID = uri.getQueryParameter("courseID");
				Util.LogD("courseID:" + courseID);
			}

			Bundle b = new Bundle();

			// Preferences are reloaded once when no user name is cached, and the name is checked
			// again right after.
			if (TextUtils.isEmpty(GlobalData.UserName)) {
				Util.LogD("Mainactivity:444444444");
				PrefUtil.InitPreferences();
			}

			// Logged-out users go to login with the course ID in the bundle; logged-in users get
			// CourseInfoActivityV5 stacked over main, with the ID passed through
			// GlobalData.curCourseID.
			if (TextUtils.isEmpty(GlobalData.UserName)) {
				b.putString("courseID", courseID);
				Util.startActivity(WelcomeActivity.this, LoginActivity.class,
						b, true);
			} else {
				GlobalData.curCourseID = courseID;
				WelcomeActivity.this.startActivities(new Intent[]{new Intent(
						WelcomeActivity.this, MainActivity_V2.class),
						new Intent(WelcomeActivity.this,
								CourseInfoActivityV5.class)});

				WelcomeActivity.this.finish();
			}
		}else{
			// A stored value of 0 (also the default) means the policy was never accepted. The
			// panel then stays up, and the countdown starts only after tv_agree is tapped.
			if(PrefUtil.getPref(this,"private_policy", 0)==0){
				layout_private_policy.setVisibility(View.VISIBLE);
			}else{
				layout_private_policy.setVisibility(View.GONE);
				sys_handler.sendEmptyMessage(3);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search:
				if (et_keyword.getText().toString().isEmpty()) {
					Util.createToast(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Each manual choice cancels the pending countdown message first, so
					// checkUpdateApk is not started a second time when the timer runs out.
					to_activity = 2;
					search_keyword = et_keyword.getText().toString().trim();
					sys_handler.removeMessages(3);
					checkUpdateApk();
				}

				break;
			case R.id.iv_peixun:
				to_activity = 3;
				sys_handler.removeMessages(3);
				checkUpdateApk();
				break;
			case R.id.tv_to_main:
				to_activity = 1;
				sys_handler.removeMessages(3);
				checkUpdateApk();
				break;
			case R.id.btn_update_download_exit:
				try {
					// stop=true makes onCancelled delete the partial file and resume routing.
					// Without a running download the exception is swallowed.
					asyncDownloadFile.stop = true;
					asyncDownloadFile.cancel(true);
				} catch (Exception e) {
				}
				break;
			case R.id.btn_update_submit:
				startDownloadApk();
				break;
			case R.id.btn_update_exit:
				// On a forced update the exit button is hidden, but if it is reached it closes the
				// app. Otherwise the update is skipped and routing continues.
				if (GlobalData.objLatestVersionInfo.IsForceUpdate) {
					Util.finishActivity(WelcomeActivity.this);
				} else {
					layout_update.setVisibility(View.GONE);
					sys_handler.sendEmptyMessage(2);
				}
				break;
			case R.id.tv_agree:
				// Persisting 1 makes later launches skip the panel and start the countdown
				// directly.
				PrefUtil.setPref(WelcomeActivity.this,"private_policy", 1);
				layout_private_policy.setVisibility(View.GONE);
				sys_handler.sendEmptyMessage(3);
				break;
		}
	}

	private void initBaiduStatstics() {
		// Analytics key is the value PushUtils.getMetaValue returns for "BaiduMobAd_STAT_ID"; logs
		// are sent at app start and debug output is on.
		StatService.setAppKey(PushUtils.getMetaValue(WelcomeActivity.this,
				"BaiduMobAd_STAT_ID"));
		StatService.setAppChannel(this, "testmarket", true);
		StatService.setSessionTimeOut(30);
		StatService.setOn(WelcomeActivity.this, 1);
		StatService.setLogSenderDelayed(1);
		// 设置发送策略
		// SendStrategyEnum.APP_START,设置的启动时发送
		StatService.setSendLogStrategy(this,
				SendStrategyEnum.APP_START, 1, false);

		// 调试百度统计
		StatService.setDebugOn(true);
	}

	/**
	 * 百度push service
	 **/
	private void initPush() {
		PushManager.isPushEnabled(getApplicationContext());
		// Registers for push with the "BAIDU_PUSH_API_KEY" value; it is only reached from
		// HandlerTargetActivity with type "main".
		PushManager.startWork(getApplicationContext(),
				0,
				PushUtils.getMetaValue(WelcomeActivity.this,
						"BAIDU_PUSH_API_KEY"));
	}

	@Override
	public void onResume() {
		super.onResume();
		Util.LogD("onresume");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_DOWNLOAD_PROGRESS:
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(getString(R.string.welcome_downloading));
				// 设置进度条风格，风格为长形，有刻度的
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Not cancelable by Back or outside touches, so the "取消下载" button is the only way
				// to stop. It sets stop before cancelling so onCancelled cleans up.
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setButton("取消下载",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Util.LogD("取消下载");
								asyncDownloadFile.stop = true;
								asyncDownloadFile.cancel(true);
							}
						});
				mProgressDialog.show();
				return mProgressDialog;

			default:
				return null;
		}
	}

	private void showUpdateApkDialog() {
		tv_version.setText("当前版本:" + GlobalData.VERSION_NAME);
		tv_update_title.setText("更新版本:" + GlobalData.objLatestVersionInfo.LatestVersion);
		tv_update_content.setText("" + GlobalData.objLatestVersionInfo.UpdateInfo);
		layout_update.setVisibility(View.VISIBLE);
		// With a forced update the exit button disappears, leaving download as the only action.
		if (GlobalData.objLatestVersionInfo.IsForceUpdate) {
			btn_update_exit.setVisibility(View.GONE);
			btn_update_submit.setBackgroundResource(R.drawable.selector_btn_update);
		}
	}

	private void HandlerTargetActivity(String classType, Class classTarget) {
		Log.i("isFirstUseSystem", "false");
		// Only the "main" route starts push; "offline" and "login" routes open the target without
		// it.
		if (classType.equals("main"))
			initPush();

		Util.startActivity(WelcomeActivity.this, classTarget, true);
	}

	private void startDownloadApk() {
		asyncDownloadFile = new AsyncDownloadFile();
		// Kept in a field so the cancel buttons and onDestroy can reach it; THREAD_POOL_EXECUTOR
		// lets it run without queueing behind other AsyncTasks.
		asyncDownloadFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalData.objLatestVersionInfo.DownloadUrl);
	}

	//更新和安装的方法
	private void updateAndInstall() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because this activity has already called finish() before the install
		// intent starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//获取文件file的URI
		Uri uri = FileUtil.getFileUri(Constant.ROOT_SRC + "/download/" + UPDATE_APKNAME, WelcomeActivity.this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From API 24 the installer needs an explicit read grant to open the URI
			// FileUtil.getFileUri returns.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Accepts the downloaded APK only if its package name equals this app's and its signature
	 * array equals the installed one element by element and in order. A null or empty signature
	 * list, an unparseable archive, or any exception yields false.
	 */
	private boolean isUpdateOfThisApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	//检测应用
	private void checkUpdateApk() {
		// First link of the check chain; each manual choice and the countdown's expiry call it.
		AsyncCheckAppMaintain asyncCheckAppMaintain = new AsyncCheckAppMaintain();
		asyncCheckAppMaintain.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	//检测是否维护中
	class AsyncCheckAppMaintain extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			layout_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return ManagerLogin.GetAppMaintain(WelcomeActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The whole response is lowercased before parsing, so keys and values match
			// case-insensitively. For [{"maintain":"1"}] the offline page opens fullscreen in
			// WebviewActivity and the chain stops.
			if (result.toLowerCase().contains("maintain")) {
				String s = result.toLowerCase();
				try {
					JSONArray jsonArray = new JSONArray(s);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					String maintain = jsonObject.optString("maintain", "0");
					if (maintain.equals("1")) {
						Bundle b = new Bundle();
						b.putString("url", ConfigUtil.URL_APP_OFFLINE);
						b.putString("fullscreen", "1");
						Util.startActivity(WelcomeActivity.this, WebviewActivity.class,
								b, true);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Any other outcome, including a parse failure or a missing "maintain" key (default
			// "0"), continues to the login and version check.
			AsyncCheckUpdate asyncCheckUpdate = new AsyncCheckUpdate();
			asyncCheckUpdate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	//异步检测更新
	class AsyncCheckUpdate extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Results: "-1" means no network, "nologin" means login failed, and otherwise the
			// string returned by GetNewVersionInfo is passed on.
			String result = "-1";
			if (Util.hasInternet(WelcomeActivity.this)) {
				result = ManagerLogin.login(WelcomeActivity.this);
				isLogin = result.equals("success");
				if (result.equals("success"))
					result = ManagerLogin
							.GetNewVersionInfo(WelcomeActivity.this);
				else
					result = "nologin";
			} else {
				result = "-1";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hides the loading panel shown by AsyncCheckAppMaintain.onPreExecute, which ends the
			// check chain.
			layout_loading.setVisibility(View.GONE);
			if (result.equals("-1")) {
				HandlerTargetActivity("offline", OfflineMainActivity.class);
			} else if (result.equals("nologin")) {
				// Labelled "offline" only so push is not started; the target is LoginActivity.
				HandlerTargetActivity("offline", LoginActivity.class);
			} else if (result.equals("success")) {//登录成功连到服务器，GloabData有相关升级数据
				// Only a "success" result reads IsLatest; every other unknown result goes straight
				// to routing through message 2.
				if (!GlobalData.objLatestVersionInfo.IsLatest) {//如果不是最新版本
					showUpdateApkDialog();
				} else {
					sys_handler.sendEmptyMessage(2);
				}
			} else {
				sys_handler.sendEmptyMessage(2);
			}

		}
	}

	class AsyncDownloadFile extends AsyncTask<String, String, String> {
		/**
		 * Volatile because the UI thread writes it while the background loop reads it between
		 * chunks.
		 */
		volatile boolean stop = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			layout_update_info.setVisibility(View.GONE);
			layout_update_download.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... aurl) {
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(aurl[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();

				int lenghtOfFile = conexion.getContentLength();
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(Constant.ROOT_SRC + "/download/" + UPDATE_APKNAME);

				byte data[] = new byte[1024];
				long total = 0;
				int count;
				// stop is checked after each 1 KiB read, so a cancel takes effect at the next
				// chunk. The last chunk read is then dropped.
				while ((count = input.read(data)) != -1 && !stop) {
					total += count;
					if (lenghtOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				if (stop) {
					return "fail";
				}
				String apkPath = Constant.ROOT_SRC + "/download/" + UPDATE_APKNAME;
				// A file that fails the package and signature check is deleted and reported as
				// "fail", so it is never handed to the installer.
				if (!isUpdateOfThisApp(apkPath)) {
					File f = new File(apkPath);
					if (f.exists()) {
						f.delete();
					}
					return "fail";
				}
				return "success";
			} catch (Exception e) {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (Exception e2) {
				}
				Log.e("error", "" + e.getMessage());
			}
			return "fail";
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			pb_progress.setProgress(Integer.parseInt(progress[0]));
			tv_progress.setText(Integer.parseInt(progress[0]) + "%");
		}

		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			if (stop) {
				sys_handler.sendEmptyMessage(2);
				File f = new File(Constant.ROOT_SRC + "/download/" + UPDATE_APKNAME);
				if (f.exists()) {
					f.delete();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			layout_update_download.setVisibility(View.GONE);
			// On success the activity finishes and the installer opens. On failure a toast appears
			// and routing continues, so the app still opens the old version.
			if (result.equals("success")) {
				WelcomeActivity.this.finish();
				updateAndInstall();
			} else {
				Toast.makeText(Constant.mContext, "下载失败!", 2000).show();
				sys_handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Built on the main thread during activity construction, so its messages run on the UI thread.
	 * Message 2 routes and message 3 is the one-second countdown tick.
	 */
	Handler sys_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					doSomething();
					// Drops any further queued message 2 so doSomething cannot start a second set
					// of activities.
					sys_handler.removeMessages(2);
					break;

				case 3:// 时间刷新时间
					// Once TIME_DOWN drops below zero the countdown stops rescheduling itself and
					// starts the maintenance and update checks.
					if (TIME_DOWN < 0) {
						sys_handler.removeMessages(3);
						checkUpdateApk();
					} else {
						tv_time_down.setText("\"" + TIME_DOWN + "\" 秒后进入首页");
						TIME_DOWN--;
						sys_handler.sendEmptyMessageDelayed(3, 1000);
					}
					break;
			}
		}
	};
}
