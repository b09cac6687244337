/*
 * Shows a web page named by the launching intent's extras in a WebView, shaping the window and top
 * bar from those same extras. The page loads at once, or after a background ad request when
 * `need_load_ad_content` is not "0". A JavaScript bridge named "Android" lets the page read
 * bulletin XML built from `GlobalData`, open course, study-map and exam screens, or close this
 * screen. Fullscreen page views are swapped in place of the WebView inside `frameLayout`, and
 * `myView` marks that state for the back and key handlers. On destroy, the activity unregisters
 * its receiver, tears down the WebView and may broadcast the refresh action named by the `refresh`
 * extra.
 */
package com.mirerio.mixmic.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.exam.ExamDetailActivityV2;
import com.mirerio.mixmic.activity.study.StudyMapActivity2017;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.FontUtil;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerMain;

/**
 * The activity is also the click listener for the back area of the top bar.
 */
public class WebviewActivity extends Activity implements OnClickListener {
	private ImageView btn_widget_search, img_widget_btn_review;
	private LinearLayout layout_loading,layout_widget_back;
	private RelativeLayout layout_webview, layout_widget;
	private WebView wv;
	private FrameLayout frameLayout = null;
	private WebChromeClient chromeClient = null;
	/**
	 * Holds the fullscreen view that the page is showing, or null when the WebView is visible;
	 * back handling checks this field.
	 */
	private View myView = null;
	/**
	 * The callback saved with `myView`, which is called when the custom view is dismissed.
	 */
	private CustomViewCallback myCallBack = null;
	/**
	 * Defaults to "landscape", but the orientation is only locked when the extra is actually
	 * present.
	 */
	private String ORIENTATION = "landscape";
	private TextView txt_widget_btn_back;
	/**
	 * The flag extras are compared as strings, for example `fullscreen` "1" and `soft` "1", or
	 * `need_load_ad_content` "0".
	 */
	private String refresh = "", fullscreen = "", titleOri = "", soft = "0", type = "",
			need_load_ad_content = "0", ad_id = "", url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features and flags must be set before `setContentView`, so this whole block runs
		// ahead of the layout being inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Callers must supply extras, because every read below goes through this bundle.
		Bundle bundle = this.getIntent().getExtras();
		ORIENTATION = bundle.getString("orientation", "landscape");
		refresh = bundle.getString("refresh", "");
		fullscreen = bundle.getString("fullscreen", "");
		titleOri = bundle.getString("title", "");
		soft = bundle.getString("soft", "0");
		type = bundle.getString("type", "");
		need_load_ad_content = bundle.getString("need_load_ad_content", "0");
		ad_id = bundle.getString("ad_id", "");
		url = bundle.getString("url", "");
		Util.LogD("url:"+url);
		if (fullscreen.equals("1"))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// With no orientation extra the screen stays unlocked, yet `ORIENTATION` keeps
		// "landscape", so `init` still hides the top bar.
		if (bundle.getString("orientation") != null) {
			if (ORIENTATION.equals("landscape"))
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		init();
		FontUtil.SET_TYPEFACE(this, txt_widget_btn_back);
		// Any value other than exactly "0" makes the ad request run before the page loads.
		if (need_load_ad_content.equals("0"))
			wv.loadUrl(url);
		else {
			new AsyncLoadAd().execute();
		}
	}

	private void init() {
		// Registered here and unregistered in `onDestroy`, so each instance listens for
		// "refresh_web" only while it exists.
		IntentFilter filter=new IntentFilter("refresh_web");
		registerReceiver(receiver, filter);
		// Points the shared context at this activity; `onDestroy` swaps it back to the application
		// context only if it still refers to this instance.
		Constant.mContext = this;
		layout_webview = (RelativeLayout) findViewById(R.id.layout_webview);
		layout_loading = (LinearLayout) findViewById(R.id.loading);

		layout_widget = (RelativeLayout) findViewById(R.id.layout_widget);
		layout_widget_back = (LinearLayout) findViewById(R.id.layout_widget_back);
		txt_widget_btn_back = (TextView) findViewById(R.id.txt_widget_btn_back);
		// The title text is chosen from the extra: "公告" is shown as is, "外部链接" becomes "返回", an
		// empty title becomes "网页浏览", and any other value is shown unchanged.
		if (titleOri.equals("公告")) {
			txt_widget_btn_back.setText(titleOri);
		} else {
			if (titleOri.equals("外部链接")) {
				txt_widget_btn_back.setText("返回");
			} else {
				txt_widget_btn_back.setText(titleOri.isEmpty()?"网页浏览":titleOri);
			}
		}
		btn_widget_search = (ImageView) findViewById(R.id.btn_widget_search);
		btn_widget_search.setVisibility(View.GONE);
		layout_widget_back.setOnClickListener(this);
		// Only the exact value "portrait" shows the top bar with its back button; any other value
		// hides it.
		if (ORIENTATION.equals("portrait")) {
			layout_widget.setVisibility(View.VISIBLE);
		} else {
			layout_widget.setVisibility(View.GONE);
		}

		wv = (WebView) findViewById(R.id.wv_common);
		// The software layer is forced only when `soft` is "1" on KitKat or later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			if (soft.equals("1"))
				wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// This container holds either the WebView or the page's fullscreen view, never both.
		frameLayout = (FrameLayout) this.findViewById(R.id.layout_wv);
		initWebview();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			wv.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			wv.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initWebview() {
		WebSettings mWebSettings = wv.getSettings();
		// Kept in a field so `onBackPressed` can call `onHideCustomView` on the same client.
		chromeClient = new MyChromeClient();
		wv.setWebChromeClient(chromeClient);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setLightTouchEnabled(true);
		// GBK is used only for pages that declare no charset of their own.
		mWebSettings.setDefaultTextEncodingName("gbk");
		mWebSettings.setSaveFormData(true);
		mWebSettings.setPluginState(PluginState.ON);
		mWebSettings.setRenderPriority(RenderPriority.HIGH);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 启用 DOM Storage
		mWebSettings.setDomStorageEnabled(true);
		// The cap is 1024 × 1024 × 8 = 8,388,608 bytes, with the cache stored in the app's private
		// "cache" directory.
		mWebSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCacheDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		mWebSettings.setAppCachePath(appCacheDir);
		// 设置允许访问文件数据
		mWebSettings.setAllowFileAccess(true);
		// 开启 Application Caches 功能
		mWebSettings.setAppCacheEnabled(true);
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		wv.setHapticFeedbackEnabled(false);
		wv.setDrawingCacheEnabled(true);
		wv.getSettings().setAppCacheEnabled(true);
		// Page script reaches the `WebAppInterface` methods as `window.Android.<method>`.
		wv.addJavascriptInterface(new WebAppInterface(this), "Android");

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Util.LogD("跳转链接:" + url);
				// Returning the default result lets the WebView load the link itself, so this
				// override only logs the link.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading overlay hides when a page finishes and shows again at the start of
				// each navigation.
				layout_loading.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				layout_loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	/**
	 * Handles HTML5 fullscreen requests by swapping views inside `frameLayout`.
	 */
	public class MyChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one custom view is shown at a time, so a second request is dismissed at once
			// through its own callback.
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			} else {
				frameLayout.removeView(wv);
				frameLayout.addView(view);
				myView = view;
				myCallBack = callback;
			}
		}

		@Override
		public void onHideCustomView() {
			// The restore order is: drop the custom view, clear the flag, put the WebView back,
			// then tell the page the view is hidden.
			if (myView != null) {
				frameLayout.removeView(myView);
				myView = null;
				frameLayout.addView(wv);
				myCallBack.onCustomViewHidden();
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}
	}

	/**
	 * The bridge whose public annotated methods page script can call; each call acts on this outer
	 * activity.
	 */
	class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public String getbulletin(String id) {
			// The placeholders #id#, #title#, #content#, #source# and #addtime# are replaced with
			// plain string substitution.
			String template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Bulletin><ID>#id#</ID><Title>#title#</Title><Content>#content#</Content><Source>#source#</Source><AddTime>#addtime#</AddTime></Bulletin>";
			String xml = "";
			// The `type` extra chooses the data source. With "ad", an id of " 12 " is trimmed to
			// "12" and the first ad whose ADID equals it fills the template. No match, a null
			// current item or an unknown type returns "".
			if (type.equals("ad")) {
				for (int i = 0; i < GlobalData.listAd.size(); i++) {
					if (GlobalData.listAd.get(i).ADID.equals(id.trim())) {
						return template
								.replace("#id#", GlobalData.listAd.get(i).ADID)
								.replace("#title#",
										GlobalData.listAd.get(i).Title)
								.replace("#content#",
										GlobalData.listAd.get(i).Content)
								.replace("#source#",
										GlobalData.listAd.get(i).Source)
								.replace("#addtime#",
										GlobalData.listAd.get(i).AddTime);
					}
				}
			} else if (type.equals("popo")) {
				if (xml.isEmpty()) {
					if (GlobalData.curPopo != null) {
						return template
								.replace("#id#", GlobalData.curPopo.BubbleID)
								.replace("#title#",
										GlobalData.curPopo.BulletinTitle)
								.replace("#content#",
										GlobalData.curPopo.Content)
								.replace("#source#",
										GlobalData.curPopo.Source)
								.replace("#addtime#",
										GlobalData.curPopo.AddTime);
					}
				}
			} else if (type.equals("bulletin")) {
				if (xml.isEmpty()) {
					if (GlobalData.curBulletin != null) {
						// Appending "" turns `BulletinID` into a string for `replace`.
						return template
								.replace("#id#",
										GlobalData.curBulletin.BulletinID + "")
								.replace("#title#",
										GlobalData.curBulletin.BulletinTitle)
								.replace("#content#",
										GlobalData.curBulletin.Content)
								.replace("#source#",
										GlobalData.curBulletin.Source)
								.replace("#addtime#",
										GlobalData.curBulletin.AddTime);
					}
				}
			}

			return xml;
		}

		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void gocourse(String courseId) {
			// The course id is handed over through the shared `GlobalData` field, which is set
			// before the screen starts.
			GlobalData.curCourseID = courseId;
			Util.startActivity(WebviewActivity.this,
					CourseInfoActivityV5.class, false);
		}

		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void gomap(String batchId, String planID) {
			// The study map gets its ids as extras under the keys "batchID" and "planID".
			Bundle bundle = new Bundle();
			bundle.putString("batchID", batchId);
			bundle.putString("planID", planID);
			Util.startActivity(WebviewActivity.this, StudyMapActivity2017.class,
					bundle, false);
		}

		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void goexam(String examId) {
			GlobalData.curExamID = examId;
			Util.startActivity(WebviewActivity.this,
					ExamDetailActivityV2.class, false);
		}

		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void exit() {
			try {
				// Tears down the WebView before finishing, then broadcasts "refresh" through the
				// application context.
				layout_webview.removeView(wv);
				wv.removeAllViews();
				wv.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Util.finishActivity(WebviewActivity.this);
			getApplicationContext().sendBroadcast(new Intent("refresh"));
		}
	}

	@Override
	public void onBackPressed() {
		// While a fullscreen view is showing, back leaves fullscreen instead of closing the
		// screen.
		if (myView == null)
			super.onBackPressed();
		else {
			chromeClient.onHideCustomView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Constant.mContext == this)
			Constant.mContext = getApplicationContext();
		try {
			// The refresh broadcast sits in the same try block, so it is sent only if the steps
			// before it complete without throwing.
			unregisterReceiver(receiver);
			layout_webview.removeView(wv);
			wv.removeAllViews();
			wv.destroy();
			// The `refresh` extra names the action to broadcast. For example, "refresh_study"
			// sends "refresh_study", and any other value sends nothing.
			if (refresh.equals("refresh_exam_detail"))
				getApplication().sendBroadcast(
						new Intent("refresh_exam_detail"));
			else if (refresh.equals("refresh_study"))
				getApplication().sendBroadcast(new Intent("refresh_study"));
			else if (refresh.equals("refresh_study_detail"))
				getApplication().sendBroadcast(
						new Intent("refresh_study_detail"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads whatever URL the WebView is showing now, not the URL it was launched with.
			if (intent.getAction().equals("refresh_web")) {
				wv.loadUrl(wv.getUrl());
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The music stream's volume is read on every key press, though only the volume keys use
		// it.
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		switch (keyCode) {
		// With a fullscreen view showing, this breaks out of the switch and falls to the default
		// handling below. Otherwise it destroys the WebView, finishes, broadcasts "refresh" and
		// also reaches the default handling.
		case KeyEvent.KEYCODE_BACK: {
			if (myView != null)
				break;
			try {
				layout_webview.removeView(wv);
				wv.removeAllViews();
				wv.destroy();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Util.finishActivity(WebviewActivity.this);
			getApplicationContext().sendBroadcast(new Intent("refresh"));
			break;
		}
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Steps the music volume by one and returns true, so the key is consumed and the
			// system volume handling does not run as well.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume - 1, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume + 1, AudioManager.FLAG_SHOW_UI);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Only the top-bar back area is handled; it finishes the screen without the WebView
		// teardown done by the back key.
		switch (v.getId()) {
		case R.id.layout_widget_back:
			Util.finishActivity(this);
			break;
		}
	}

	/**
	 * Runs the ad request off the main thread and loads the page once it returns.
	 */
	class AsyncLoadAd extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			layout_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The request gets this activity, 0 and the `ad_id` extra. The task reports "success"
			// whenever the call returns without throwing.
			ManagerMain.GetAdList(WebviewActivity.this, 0, ad_id);
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				layout_loading.setVisibility(View.VISIBLE);
				if (result.equals("success")) {

				}
			} catch (Exception e) {
			}
			// The page loads after the ad request has returned, whatever `result` holds.
			wv.loadUrl(url);
		}

	}

}
