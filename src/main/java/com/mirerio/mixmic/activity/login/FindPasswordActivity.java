/*
 * Password recovery screen where the user types an account name twice. The button proceeds only
 * when both trimmed values are non-empty and equal, and then starts a task that calls
 * ManagerLogin.FindPassword. After the call, the outcome is read from the shared
 * GlobalData.findPwdResult and findPwdEmail. The form layout is hidden, and either the success
 * layout with an email or the failure layout with a reason is shown. Codes map to text as follows:
 * 2 means the user does not exist, 3 means no email is linked, and any other value means another
 * error.
 */
package com.mirerio.mixmic.activity.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerLogin;

public class FindPasswordActivity extends BaseActivity{
	
	private LinearLayout loading;
	private EditText et_account,et_account_confirm;
	private LinearLayout layout_find_password,layout_find_password_success,layout_find_password_fail;
	private TextView tv_email,tv_reason;
	private Button btn_find_password;
	private LinearLayout layout_widget_back;
	private ImageView btn_widget_search;
	private TextView txt_widget_btn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		init();
	}
	
	private void init() {
		layout_widget_back = (LinearLayout) findViewById(R.id.layout_widget_back);
		txt_widget_btn_back = (TextView) findViewById(R.id.txt_widget_btn_back);
		// This screen's header back label reads as the page title.
		txt_widget_btn_back.setText("找回密码");
		layout_widget_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindPasswordActivity.this.finish();
			}
		});
		
		btn_widget_search=(ImageView) findViewById(R.id.btn_widget_search);

		btn_widget_search.setVisibility(View.GONE);
		
		et_account=(EditText) findViewById(R.id.et_account);
		et_account_confirm=(EditText) findViewById(R.id.et_account_confirm);
		
		btn_find_password=(Button) findViewById(R.id.btn_find_password);
		
		layout_find_password_fail=(LinearLayout) findViewById(R.id.layout_find_password_fail);
		layout_find_password_success=(LinearLayout) findViewById(R.id.layout_find_password_success);
		layout_find_password=(LinearLayout) findViewById(R.id.layout_find_password);
		
		tv_reason=(TextView) findViewById(R.id.tv_reason);
		tv_email=(TextView) findViewById(R.id.tv_email);
		loading=(LinearLayout) findViewById(R.id.loading);
		
		btn_find_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Both the empty case and the mismatch case below show the same toast and return
				// before any network call.
				if(et_account.getText().toString().trim().isEmpty()||et_account_confirm.getText().toString().trim().isEmpty()){
					Util.createToast(FindPasswordActivity.this, "请正确填写用户名！", 3000).show();
					return;
				}
				if(!et_account.getText().toString().trim().equals(et_account_confirm.getText().toString().trim())){
					Util.createToast(FindPasswordActivity.this, "请正确填写用户名！", 3000).show();
					return;
				}
				new AsyncFindPassword().execute();
			}
		});
		
	}
	
	class AsyncFindPassword extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			loading.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			// Only the first field is sent; the confirmation field serves just the equality check
			// in the click handler.
			String account=et_account.getText().toString().trim();
			
			
			return ManagerLogin.FindPassword(FindPasswordActivity.this,account);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			loading.setVisibility(View.GONE);
			
			// The form is hidden whatever the result, so this screen offers no second try without
			// being reopened.
			layout_find_password.setVisibility(View.GONE);
			
			if(result.equals("success")){
				// Success needs both conditions: the call returned "success" and findPwdResult is
				// 1. A "success" return with any other code falls through to the failure layout.
				if(GlobalData.findPwdResult==1){
					layout_find_password_success.setVisibility(View.VISIBLE);
					tv_email.setText(GlobalData.findPwdEmail);
				}
				else{
					layout_find_password_fail.setVisibility(View.VISIBLE);
					// The reason text is picked from findPwdResult. For example, 2 gives "用户名不存在",
					// 3 gives "对应的Email不存在", and 0 or any unlisted code gives "其它异常".
					tv_reason.setText(GlobalData.findPwdResult==1?"成功":
									GlobalData.findPwdResult==2?"用户名不存在":
									GlobalData.findPwdResult==3?"对应的Email不存在":
									"其它异常");
				}
			}
			else{
				// When the call does not return "success", the reason still comes from
				// findPwdResult as it stands after the call.
				layout_find_password_fail.setVisibility(View.VISIBLE);
				tv_reason.setText(GlobalData.findPwdResult==1?"成功":
								GlobalData.findPwdResult==2?"用户名不存在":
								GlobalData.findPwdResult==3?"对应的Email不存在":
								"其它异常");
			}
			
			
		}
		
	}

}
