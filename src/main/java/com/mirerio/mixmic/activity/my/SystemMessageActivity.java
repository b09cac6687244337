/*
 * Title-bar-only screen for system messages. Each time it is created, it sends the "hide_msg_icon"
 * broadcast through the application context.
 */
package com.mirerio.mixmic.activity.my;

import android.content.Intent;
import android.os.Bundle;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;

/**
 * 系统消息；打开后隐藏主界面的未读提示
 */
public class SystemMessageActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleOnlyContent(R.string.str_main_system_message);
		getApplicationContext().sendBroadcast(new Intent("hide_msg_icon"));
	}
}
