/*
 * Screen for entering a six-character verification code sent to the phone number passed in the
 * "tel" extra. A hidden EditText takes the typing, and its watcher copies each character into the
 * six display boxes held in list; once exactly six are present, it starts the login task. The
 * Handler does two jobs: message 0 clicks the first box shortly after start so the soft keyboard
 * opens, and message 1 is a once-per-second countdown that keeps resend disabled until it reaches
 * zero. A successful resend restarts the countdown, and a successful login sends the
 * "mobile_login_succes" broadcast and finishes.
 */
package com.mirerio.mixmic.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerLogin;

import java.util.ArrayList;

public class ActivityCheckValidateCode extends BaseActivity implements View.OnClickListener{
	/**
	 * Six display boxes, one character each; their text is written only by the watcher on
	 * et_input_code.
	 */
	TextView tv_tel,tv_resend,et_code_0,et_code_1,et_code_2,et_code_3,et_code_4,et_code_5;
	EditText et_input_code;
	ArrayList<TextView> list = new ArrayList<TextView>();
	String tel;
	/**
	 * Starts at 61 because the first tick, sent at once from bindData, decrements before
	 * displaying, so the user first sees "重新发送(60)".
	 */
	int time_count_down = 61;
	
	private LinearLayout loading;
	private LinearLayout layout_widget_back;
	
	private TextView txt_widget_btn_back;
	private ImageView btn_widget_search;
	
	/**
	 * Both message kinds are handled after super.dispatchMessage. Each tick schedules the next
	 * one, so the countdown continues until zero or until onDestroy removes it.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(msg.what==0){
				et_code_0.performClick();
			}
			else if(msg.what==1){
				Util.LogD("delay");
				// The guard keeps the counter from going below zero if a tick arrives when it is
				// already at zero.
				if(time_count_down>0)
				time_count_down--;
				// At zero, resend becomes clickable and changes color. Any other value schedules
				// the next tick after 1000 ms and shows the remaining seconds.
				if(time_count_down==0){
					tv_resend.setTextColor(getResources().getColor(R.color.resend));
					tv_resend.setText("重新发送");
					tv_resend.setOnClickListener(ActivityCheckValidateCode.this);
				}else{
					tv_resend.setTextColor(getResources().getColor(R.color.resend_time_down));
					tv_resend.setText("重新发送("+time_count_down+")");
					Message nextMsg = new Message();
					nextMsg.what=1;
					handler.sendMessageDelayed(nextMsg, 1000);
					// The listener is cleared on every tick, so taps on resend during the
					// countdown do nothing.
					tv_resend.setOnClickListener(null);
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the pending click and any queued countdown tick, so no delayed message reaches
		// views after the screen is destroyed.
		handler.removeMessages(0);
		handler.removeMessages(1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_tel_validate_code);
		init();
		bindData();
	}

	private void init() {
		
		loading=(LinearLayout) findViewById(R.id.loading);
		
		txt_widget_btn_back = (TextView) findViewById(R.id.txt_widget_btn_back);
		layout_widget_back = (LinearLayout) findViewById(R.id.layout_widget_back);
		btn_widget_search=(ImageView) findViewById(R.id.btn_widget_search);
		
		btn_widget_search.setVisibility(View.GONE);
		
		txt_widget_btn_back.setText("返回");
		
		tv_tel =(TextView)findViewById(R.id.tv_tel);
		tv_resend =(TextView)findViewById(R.id.tv_resend);
		et_code_0 =(TextView)findViewById(R.id.et_code_0);
		et_code_1 =(TextView)findViewById(R.id.et_code_1);
		et_code_2 =(TextView)findViewById(R.id.et_code_2);
		et_code_3 =(TextView)findViewById(R.id.et_code_3);
		et_code_4 =(TextView)findViewById(R.id.et_code_4);
		et_code_5 =(TextView)findViewById(R.id.et_code_5);
		
		et_input_code =(EditText)findViewById(R.id.et_input_code);
		
		list.add(et_code_0);
		list.add(et_code_1);
		list.add(et_code_2);
		list.add(et_code_3);
		list.add(et_code_4);
		list.add(et_code_5);
	}

	private void bindData() {
		tel = getIntent().getStringExtra("tel");
		tv_tel.setText(tel);
		et_input_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so leading and trailing spaces do not fill boxes or count
				// toward the six.
				char[] charArr = s.toString().trim().toCharArray();
				// All boxes are cleared first so that deleted characters disappear. For example,
				// going from "1234" back to "123" leaves the fourth box empty.
				for(int i = 0;i<list.size();i++){
					list.get(i).setText("");
				}
				
				for(int i = 0;i<charArr.length;i++){
					list.get(i).setText(charArr[i]+"");
				}
				
				// Login fires each time the trimmed text reaches exactly six characters.
				if(charArr.length==6){
					new AsyncMemberLoginByTelVcode().execute();
				}
			}
		});
		
		layout_widget_back.setOnClickListener(this);
		et_code_0.setOnClickListener(this);
		et_code_1.setOnClickListener(this);
		et_code_2.setOnClickListener(this);
		et_code_3.setOnClickListener(this);
		et_code_4.setOnClickListener(this);
		et_code_5.setOnClickListener(this);
		Message msg = new Message();
		msg.what=1;
		// The first tick is sent immediately so the countdown text shows without a one-second gap.
		handler.sendMessage(msg);
		// Message 0 performs a click on the first box 50 ms later. That click goes through
		// onClick, which opens the keyboard for the hidden input.
		handler.sendEmptyMessageDelayed(0, 50);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_widget_back:
			this.finish();
			break;

		// Reachable only when the countdown is at zero, because that is the only time the handler
		// attaches this listener.
		case R.id.tv_resend:
			new AsyncSendValidateCode().execute();
			break;
		// Any box tap, like a tap on the hidden field itself, opens the keyboard for
		// et_input_code.
		case R.id.et_code_0:
			showSoftInputMethod(et_input_code);
			break;
		case R.id.et_code_1:
			showSoftInputMethod(et_input_code);
			break;
		case R.id.et_code_2:
			showSoftInputMethod(et_input_code);
			break;
		case R.id.et_code_3:
			showSoftInputMethod(et_input_code);
			break;
		case R.id.et_code_4:
			showSoftInputMethod(et_input_code);
			break;
		case R.id.et_code_5:
			showSoftInputMethod(et_input_code);
			break;
		
		case R.id.et_input_code:
			showSoftInputMethod(et_input_code);
			break;
		
		default:
			break;
		}
	}
	
	class AsyncSendValidateCode extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With no connection, a toast is shown and the task is cancelled before doInBackground
			// runs. onPostExecute is then skipped, so the loading layout is never shown.
			if(!Util.hasInternet(Constant.mContext)){
				Util.createToast(ActivityCheckValidateCode.this,R.string.noLogin_exception,  3000).show();
				cancel(true);
			}else{
				loading.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			return ManagerLogin.SendValidateCode(Constant.mContext,tel);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any exception while handling the result, such as one thrown for a null result, is
			// reported as a generic failure toast.
			try {
				if(result.equals("success")){
					// Clearing the input also triggers the watcher, which empties all six boxes.
					et_input_code.setText("");
					// Resetting to 61 and sending a tick restarts the countdown at 60 and disables
					// resend again.
					time_count_down = 61;
					Message msg = new Message();
					msg.what=1;
					handler.sendMessage(msg);
					Util.createToast(ActivityCheckValidateCode.this, "成功发送验证码", 3000).show();
				}else{
					// A result other than "success" is shown to the user as the message text.
					Util.createToast(ActivityCheckValidateCode.this, result, 3000).show();
				}
			} catch (Exception e) {
				Util.createToast(ActivityCheckValidateCode.this, R.string.common_online_change_failed, 3000).show();
			}
			// Hidden after the try block, so the overlay goes away on success, failure and
			// exception alike.
			loading.setVisibility(View.GONE);
		}
		
	}
	
	class AsyncMemberLoginByTelVcode extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!Util.hasInternet(Constant.mContext)){
				Util.createToast(ActivityCheckValidateCode.this,R.string.noLogin_exception,  3000).show();
				cancel(true);
			}else{
				loading.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Sends the phone number together with the text currently in the hidden input.
			return ManagerLogin.GetMemberLoginByTelVcodeMethod(Constant.mContext,tel,et_input_code.getText().toString());
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if(result.equals("success")){
					// The keyboard is hidden before the broadcast and finish, so it does not stay
					// open over the next screen.
					collapseSoftInputMethod(et_input_code);
					Intent data = new Intent("mobile_login_succes");
					ActivityCheckValidateCode.this.sendBroadcast(data);
					finish();
				}else{
					Util.createToast(ActivityCheckValidateCode.this, result, 3000).show();
				}
			} catch (Exception e) {
				Util.createToast(ActivityCheckValidateCode.this, R.string.common_online_change_failed, 3000).show();
			}
			loading.setVisibility(View.GONE);
		}
		
	}

}
