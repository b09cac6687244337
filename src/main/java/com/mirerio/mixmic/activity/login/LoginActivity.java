/*
 * Runs the login screen, which signs in either with a customer code, account and password or with
 * a phone number that gets a validation code, then routes the user into the app. Clicks go through
 * onClick, which starts AsyncLogin or AsyncSendValidateCode. A successful password login, or the
 * "mobile_login_succes" broadcast, calls doAfterLoginSuccess. That shows a two-page guide on first
 * use or runs AsyncLoadOnlineCount straight away, and the guide's button runs it too. The tasks
 * share Constant.mContext and the GlobalData fields, and they toggle layout_loading. The receiver
 * registered in init is paired with the unregister in onDestroy.
 */
package com.mirerio.mixmic.activity.login;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.android.pushservice.PushManager;
import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.main.MainActivity_V2;
import com.mirerio.mixmic.activity.offline.OfflineMainActivity;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.PrefUtil;
import com.mirerio.mixmic.util.PushUtils;
import com.mirerio.mixmic.util.RecycleBitmap;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerLogin;

import java.io.InputStream;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		GestureDetector.OnGestureListener {

	private RelativeLayout loginRoot;
	private EditText txtCustomer, txtUserAccount, txtPwd;
	private EditText txtTel;
	private LinearLayout layout_loading,layout_login,layout_login_tel,layout_login_pwd;
	private Button btnLogin;
	private Button btnLoginSendTelValidateCode;
	private String OpenCourseID = "";
	private TextView tv_findpassword,tv_use_pwd_login,tv_use_tel_login;
	public TextView tv_agree;
	private TextView tv_yszc;
	public RelativeLayout layout_private_policy;
	private ImageView iv_clear_username, iv_clear_password, iv_clear_tel;
	private boolean is_pop_keybord = false;

	/**
	 * Sends a success reported by the "mobile_login_succes" broadcast down the same
	 * doAfterLoginSuccess path a password login takes; the filter in init registers only that
	 * action.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("mobile_login_succes")) {
				doAfterLoginSuccess();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must stay paired with the registration in init, since unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		unregisterReceiver(receiver);

		// Each flipper child is an ImageView built by addImageView, whose decoded guide bitmap is
		// handed to RecycleBitmap.
		for(int i=0;i<flipper.getChildCount();i++){
			RecycleBitmap.recycleImageView(flipper.getChildAt(i));
		}
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void init() {
		super.initParam();

		// 注册广播接收器

		IntentFilter filter = new IntentFilter();
		filter.addAction("mobile_login_succes");
		// From Android 13 the flagged overload is used, and RECEIVER_NOT_EXPORTED limits delivery
		// to broadcasts sent from inside this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}

		// The tasks pass Constant.mContext to Util.hasInternet and ManagerLogin, so it must be set
		// before any click can start one.
		Constant.mContext = this;
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// OpenCourseID stays "" when there are no extras or no "courseID" key;
			// AsyncLoadOnlineCount uses that emptiness to choose between the welcome screen and
			// the course page.
			this.OpenCourseID = b.getString("courseID", "");
		}
		
		layout_login=(LinearLayout) findViewById(R.id.layout_login);
		layout_guid=(RelativeLayout) findViewById(R.id.layout_guid);
		layout_guid_point=(LinearLayout) findViewById(R.id.layout_guid_point);
		iv_guid_point_1=(ImageView) findViewById(R.id.iv_guid_point_1);
		iv_guid_point_2=(ImageView) findViewById(R.id.iv_guid_point_2);
		btn_guid=(ImageView) findViewById(R.id.btn_guid);
		txtTel = (EditText) findViewById(R.id.login_edit_tel);
		btnLoginSendTelValidateCode = (Button)findViewById(R.id.login_btn_login_tel);
		layout_login_tel=(LinearLayout) findViewById(R.id.layout_login_tel);
		layout_login_pwd=(LinearLayout) findViewById(R.id.layout_login_pwd);
		tv_use_pwd_login=(TextView) findViewById(R.id.tv_use_pwd_login);
		tv_use_tel_login=(TextView) findViewById(R.id.tv_use_tel_login);
		
		layout_private_policy=(RelativeLayout) findViewById(R.id.layout_private_policy);
		tv_agree=(TextView) findViewById(R.id.tv_agree);
		tv_yszc=(TextView) findViewById(R.id.tv_yszc);
		tv_agree.setOnClickListener(this);
		tv_yszc.setOnClickListener(this);
		btnLoginSendTelValidateCode.setOnClickListener(this);
		tv_use_pwd_login.setOnClickListener(this);
		tv_use_tel_login.setOnClickListener(this);
		btn_guid.setOnClickListener(this);
		
		loginRoot = (RelativeLayout) findViewById(R.id.loginRoot);
		txtCustomer = (EditText) findViewById(R.id.login_edit_customer);
		// Upper-cases the customer code as it is typed, so "ab12" is held as "AB12" when
		// AsyncLogin copies it into GlobalData.CustomerCode.
		txtCustomer.setFilters(new InputFilter[] { new InputFilter.AllCaps() }); 
		txtUserAccount = (EditText) findViewById(R.id.login_edit_account);
		txtPwd = (EditText) findViewById(R.id.login_edit_pwd);
		btnLogin = (Button) findViewById(R.id.login_btn_login);
		layout_loading = (LinearLayout) findViewById(R.id.loading);
		tv_findpassword = (TextView) findViewById(R.id.tv_findpassword);
		iv_clear_username = (ImageView) findViewById(R.id.iv_clear_username);
		iv_clear_password = (ImageView) findViewById(R.id.iv_clear_password);
		iv_clear_tel=(ImageView) findViewById(R.id.iv_clear_tel);
		initLoginStatus();
		
		iv_clear_username.setOnClickListener(this);
		iv_clear_password.setOnClickListener(this);
		iv_clear_tel.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		
		tv_findpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.startActivity(LoginActivity.this, FindPasswordActivity.class, false);
			}
		});
		txtCustomer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Util.LogD("点击点击txtCustomer:"+String.valueOf(hasFocus));
				// The hint is cleared while the field has focus and restored when focus leaves.
				txtCustomer.setHint(hasFocus?"":getString(R.string.login_tv_customer));
			}
		});
		txtUserAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Util.LogD("点击点击txtUserAccount:"+String.valueOf(hasFocus));
				txtUserAccount.setHint(hasFocus?"":getString(R.string.login_tv_username));
			}
		});
		txtUserAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The check is made on trimmed text, so a field of only spaces keeps the clear
				// button hidden.
				if (!s.toString().trim().isEmpty()) {
					iv_clear_username.setVisibility(View.VISIBLE);
				}else{
					iv_clear_username.setVisibility(View.GONE);
				}
			}
		});
		
		txtTel.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!s.toString().trim().isEmpty()) {
					iv_clear_tel.setVisibility(View.VISIBLE);
				}else{
					iv_clear_tel.setVisibility(View.GONE);
				}
			}
		});
		txtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Util.LogD("点击点击txtPwd:"+String.valueOf(hasFocus));
				txtPwd.setHint(hasFocus?"":getString(R.string.login_tv_pwd));
			}
		});
		txtPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!s.toString().trim().isEmpty()) {
					iv_clear_password.setVisibility(View.VISIBLE);
				}else{
					iv_clear_password.setVisibility(View.GONE);
				}
			}
		});
		
		// This activity is the gesture listener: onTouchEvent forwards touches here, and onFling
		// turns the flipper's pages.
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) this.findViewById(R.id.vf_guid);
		// Guide pages go in at index 0 and 1; onFling's edge checks and handlerGuidPoint rely on
		// exactly these two indices.
		flipper.addView(addImageView(R.drawable.bg_guid_1,0));
		flipper.addView(addImageView(R.drawable.bg_guid_4,1));
		
	}
	private RelativeLayout layout_guid;
	private LinearLayout layout_guid_point;
	private ImageView iv_guid_point_1,iv_guid_point_2;
	private ImageView btn_guid;
	
	ViewFlipper flipper;
	GestureDetector detector;

	/**
	 * Decodes a raw image resource as RGB_565, which uses 2 bytes per pixel against 4 for
	 * ARGB_8888, and wraps it in an ImageView with 100 px side padding. If anything throws, the
	 * message is toasted and an ImageView without an image is still returned, so the flipper
	 * always gets a page.
	 */
	private View addImageView(int id,int position) {
		ImageView iv=new ImageView(this);
		try {
			// 加载本地图片
			BitmapFactory.Options opt = new BitmapFactory.Options();	
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			InputStream is = getResources().openRawResource(id);	
			Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
			is.close(); 
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

			iv.setImageDrawable(bitmapDrawable);
			iv.setPadding(100, 0, 100, 0);
			
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		return iv;
	}

	@Override
	public void onClick(View v) {
		// The two mode switches swap the visible panel and clear all three inputs, so text typed
		// in one mode never carries into the other.
		switch (v.getId()) {
		case R.id.tv_use_pwd_login://使用密码登录
			layout_login_pwd.setVisibility(View.VISIBLE);
			layout_login_tel.setVisibility(View.GONE);
			txtUserAccount.setText("");
			txtPwd.setText("");
			txtTel.setText("");
			break;
		case R.id.tv_use_tel_login://使用手机短信登录
			layout_login_pwd.setVisibility(View.GONE);
			layout_login_tel.setVisibility(View.VISIBLE);
			txtUserAccount.setText("");
			txtPwd.setText("");
			txtTel.setText("");
			break;
		case R.id.iv_clear_username:
			txtUserAccount.setText("");
			break;
		case R.id.iv_clear_password:
			txtPwd.setText("");
			break;
		case R.id.iv_clear_tel:
			txtTel.setText("");
			break;
		case R.id.login_btn_login:
			AsyncLogin login = new AsyncLogin();
			// Runs on the parallel pool rather than the default serial executor that
			// AsyncSendValidateCode's execute() uses.
			login.executeOnExecutor(AsyncLogin.THREAD_POOL_EXECUTOR);
			break;
		case R.id.login_btn_login_tel:
			AsyncSendValidateCode sendvalidatecode = new AsyncSendValidateCode();
			sendvalidatecode.execute();
			break;
		case R.id.btn_guid:
			// btn_guid is only visible on guide page 1, so this path is reached at the end of the
			// first-use guide and leads to the same online-count check as a returning user.
			flipper.stopFlipping();
			
			AsyncLoadOnlineCount loadonlinecount = new AsyncLoadOnlineCount();
			loadonlinecount.executeOnExecutor(AsyncLoadOnlineCount.THREAD_POOL_EXECUTOR);
			break;
		case R.id.tv_yszc:
			layout_private_policy.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_agree://同意
			// The acceptance is stored as preference "private_policy" = 1 before the policy panel
			// is hidden.
			PrefUtil.setPref(this, "private_policy", 1);
			layout_private_policy.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Starts the push service with the "BAIDU_PUSH_API_KEY" meta-data value, then either swaps the
	 * login form for the guide or goes straight to AsyncLoadOnlineCount. In both cases the user
	 * ends at the online-count check, the guide reaching it through btn_guid.
	 */
	private void doAfterLoginSuccess() {
		// 开启百度推送服务
		PushManager.startWork(getApplicationContext(),
				0,
				PushUtils.getMetaValue(LoginActivity.this, "BAIDU_PUSH_API_KEY"));
		if (PrefUtil.isFirstUseSystem(Constant.mContext)) {
			layout_login.setVisibility(View.GONE);
			layout_guid.setVisibility(View.VISIBLE);
		}else{
			Log.i("isFirstUseSystem","false");
			AsyncLoadOnlineCount ask = new AsyncLoadOnlineCount();
			ask.executeOnExecutor(AsyncLoadOnlineCount.THREAD_POOL_EXECUTOR);
		}
		
	}

	private void initLoginStatus() {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch the activity receives is forwarded to the detector, which calls back into
		// onFling.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Only horizontal distance matters; velocity is ignored. For example, e1.x = 400 and e2.x =
	 * 300 gives 100 > 50, a left swipe, so the next page is shown. Moves of 50 px or less do
	 * nothing. The method returns true only when the page changed, and curImagePosition is moved
	 * by one in step with the flipper.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		// 向左滑动
		if (e1.getX() - e2.getX() > 50) {
			// On the last page a left swipe only stops flipping, because showNext would wrap
			// around to page 0.
			if (flipper.getDisplayedChild() == 1) {
				flipper.stopFlipping();
			} else {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				flipper.showNext();
				curImagePosition=curImagePosition+1;
				handlerGuidPoint();
				return true;
			}
		} else if (e1.getX() - e2.getX() < -50) // 向右滑动
		{
			// On the first page a right swipe only stops flipping, because showPrevious would wrap
			// around to page 1.
			if (flipper.getDisplayedChild() == 0) {
				flipper.stopFlipping();
			} else {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
				flipper.showPrevious();
				curImagePosition=curImagePosition-1;
				handlerGuidPoint();
				return true;
			}
		}
		return false;
	}
	/**
	 * Mirrors the flipper's displayed child, starting at 0; onFling changes it and
	 * handlerGuidPoint reads it.
	 */
	int curImagePosition=0;
	/**
	 * Resets both dots and hides the indicator and the button, then redraws for the current page.
	 * Page 0 shows the indicator with dot 1 highlighted. Page 1 hides the indicator, shows
	 * btn_guid and highlights dot 2. Any other value leaves everything hidden.
	 */
	private void handlerGuidPoint()
	{
		iv_guid_point_1.setImageResource(R.drawable.point_guid);
		iv_guid_point_2.setImageResource(R.drawable.point_guid);
		layout_guid_point.setVisibility(View.GONE);
		btn_guid.setVisibility(View.GONE);
		if(curImagePosition==0)
		{
			layout_guid_point.setVisibility(View.VISIBLE);
			iv_guid_point_1.setImageResource(R.drawable.point_guid_cur);
		}
		else if(curImagePosition==1)
		{
			layout_guid_point.setVisibility(View.GONE);
			btn_guid.setVisibility(View.VISIBLE);
			iv_guid_point_2.setImageResource(R.drawable.point_guid_cur);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Validation runs in onPreExecute on the UI thread. Calling cancel(true) there stops
	 * doInBackground from running, and onCancelled takes the place of onPostExecute, so the
	 * loading view appears only when a request really goes out.
	 */
	class AsyncSendValidateCode extends AsyncTask<Void, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Util.hasInternet(Constant.mContext)) {
				Util.createToast(LoginActivity.this,
						R.string.noLogin_exception, 3000).show();
				this.cancel(true);
			} else if (txtTel.getText().toString().trim().equals("")) {
				Util.createToast(LoginActivity.this,
						R.string.noEmpty_Tel, 3000).show();
				this.cancel(true);
			} else {
				layout_loading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String tel = txtTel.getText().toString();
			// The customer code is written to GlobalData before the request, even though only the
			// phone number is checked for blankness.
			GlobalData.CustomerCode=txtCustomer.getText().toString();
			return ManagerLogin.SendValidateCode(Constant.mContext, tel);
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// "success" leads to ActivityCheckValidateCode with the number as the "tel" extra.
				// Any other string is shown as the error message. An exception, including a null
				// result, gives the generic failure toast.
				if (result.equals("success")) {

					Util.createToast(LoginActivity.this,
							"验证码已发送到手机,请注意查看", 3000).show();
					collapseSoftInputMethod(txtTel);
					Intent intent=new Intent(LoginActivity.this, ActivityCheckValidateCode.class);
					intent.putExtra("tel", txtTel.getText().toString());
					startActivity(intent);
				}
				// 返回错误信息
				else {
					Util.createToast(LoginActivity.this, result,
							3000).show();
					if (ManagerLogin.LOGIN_ERROR_CODE == 305) {// 错误码305时打开用户不存在界面
						Util.startActivity(LoginActivity.this,
								UserNotExistActivity.class, false);
					}
				}
			} catch (Exception e) {
				Util.createToast(
						LoginActivity.this,
						R.string.common_online_change_failed,
						3000).show();
			}
			// Reached after every outcome, including the catch, so the loading view never stays
			// up.
			layout_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs all three fields non-blank after trimming. The raw, untrimmed values are copied into
	 * GlobalData.CustomerCode, UserName and Pwd before ManagerLogin.login, which is given only the
	 * context.
	 */
	class AsyncLogin extends AsyncTask<Void, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Util.hasInternet(Constant.mContext)) {
				Util.createToast(LoginActivity.this,
						R.string.noLogin_exception, 3000).show();
				this.cancel(true);
			} else if (txtCustomer.getText().toString().trim().equals("")
					|| txtUserAccount.getText().toString().trim().equals("")
					|| txtPwd.getText().toString().trim().equals("")) {
				Util.createToast(LoginActivity.this, R.string.noEmpty,
						3000).show();
				this.cancel(true);
			} else {
				layout_loading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String customer = txtCustomer.getText().toString();
			String username = txtUserAccount.getText().toString();
			String password = txtPwd.getText().toString();
			GlobalData.CustomerCode = customer;
			GlobalData.UserName = username;
			GlobalData.Pwd = password;

			return ManagerLogin.login(Constant.mContext);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("success")) {
					doAfterLoginSuccess();
				}
				// 返回错误信息
				else {
					Util.createToast(LoginActivity.this, result,
							3000).show();
					if (ManagerLogin.LOGIN_ERROR_CODE == 305) {// 错误码305时打开用户不存在界面
						Util.startActivity(LoginActivity.this,
								UserNotExistActivity.class, false);
					}
				}
			} catch (Exception e) {
				Util.createToast(
						LoginActivity.this,
						R.string.common_online_change_failed,
						3000).show();
			}
			// Hidden on success, on error and after an exception alike.
			layout_loading.setVisibility(View.GONE);
		}
	}
	
	//登录完成之后执行加载
	class AsyncLoadOnlineCount extends AsyncTask<Void, Void, String> {
		/**
		 * Runs after every successful login, directly or after the guide, and decides where the
		 * user goes next from the online count and OpenCourseID.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			layout_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			return ManagerLogin.GetOnlineCount(LoginActivity.this);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			layout_loading.setVisibility(View.GONE);
			// On "success", IsReached offers a dialog: "离线模式" starts OfflineMainActivity, and
			// "稍后再试" has a null listener, so it only dismisses and leaves the user on this screen.
			// Without the limit, an empty OpenCourseID opens WelcomeAdActivity, and any other
			// value opens the course page. A result other than "success" only gives the failure
			// toast.
			if (result.equals("success")) {
				if (GlobalData.curOnlineCount.IsReached) {
					// 当前在线人数已达上限，可进入离线模式
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
							LoginActivity.this);
					dialogBuilder.setTitle("提示");
					dialogBuilder.setMessage("当前在线人数已达上限。");
					dialogBuilder.setPositiveButton("离线模式",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									Util.startActivity(LoginActivity.this,
											OfflineMainActivity.class, true);
								}
							});
					dialogBuilder.setNegativeButton("稍后再试", null);
					AlertDialog dialog = dialogBuilder.create();
					dialog.show();
				} else {
					if (LoginActivity.this.OpenCourseID.isEmpty()) {
						Util.startActivity(LoginActivity.this,
								WelcomeAdActivity.class, true);
					} else {
						// The course intent carries no extras, so the course ID reaches
						// CourseInfoActivityV5 through GlobalData.curCourseID, which must be set
						// before startActivities.
						GlobalData.curCourseID = LoginActivity.this.OpenCourseID;
						// 打开课程详细页面
						Intent[] intents = {
								new Intent(LoginActivity.this, MainActivity_V2.class),
								new Intent( LoginActivity.this, CourseInfoActivityV5.class) };
						// MainActivity_V2 sits under CourseInfoActivityV5, so back from the course
						// returns to the main screen.
						LoginActivity.this.startActivities(intents);

						// Finishing removes the login screen, so back from the main screen does
						// not return to it.
						LoginActivity.this.finish();
					}
				}
			}
			else {
				Util.createToast(LoginActivity.this,
						R.string.common_online_change_failed,
						3000).show();
			}
		}
	}
}
