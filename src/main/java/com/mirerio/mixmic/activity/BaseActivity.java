/*
 * Base screen that the other screens extend for shared chores. It points Constant.mContext at the
 * current screen and builds the common title bar: it sets the title, hides search and download,
 * and wires back to close the screen unless the screen is hosted as a tab. It also shows and hides
 * the soft keyboard, and opens a file in another app through an ACTION_VIEW intent whose MIME type
 * comes from the file's extension in a fixed lookup table. mFinishReceiver only works once a
 * subclass registers it.
 */
package com.mirerio.mixmic.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.FileUtil;
import com.mirerio.mixmic.util.Util;

/**
 * 界面基类
 */
public class BaseActivity extends Activity {

	/**
	 * 收到 "finish" 广播时关闭界面；子类自行注册和注销
	 */
	public BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Nothing checks the intent's action here, so which broadcasts close the screen
			// depends only on the IntentFilter the subclass registers this receiver with.
			finish();
		}
	};

	/**
	 * 初始化公共参数：当前界面
	 */
	protected void initParam() {
		// A single static slot that every screen calling this overwrites, so it holds whichever
		// screen ran initParam most recently.
		Constant.mContext = this;
	}

	/**
	 * 只有公共标题栏的界面
	 */
	protected void setTitleOnlyContent(int titleResId) {
		// The layout must contain the title bar views, because setTitleBar looks them up by id
		// right after.
		setContentView(R.layout.activity_title_only);
		setTitleBar(titleResId);
	}

	/**
	 * 公共标题栏：显示标题，返回关闭界面；作为主界面的标签页时只显示标题（同疑问页）
	 */
	protected void setTitleBar(int titleResId) {
		((TextView) findViewById(R.id.txt_widget_btn_back)).setText(titleResId);
		// Search and download are hidden on every screen built through here; screens that need
		// them set up the bar themselves.
		findViewById(R.id.btn_widget_search).setVisibility(View.GONE);
		findViewById(R.id.btn_widget_download).setVisibility(View.GONE);
		if (isChild()) // 标签页的 finish 会关闭主界面
			return;
		// The listener sits on the whole back layout, so a tap anywhere on it, text included, goes
		// back.
		findViewById(R.id.layout_widget_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.finishActivity(BaseActivity.this);
			}
		});
	}

	/**
	 * 弹出软键盘
	 */
	public void showSoftInputMethod(EditText et) {
		// Focus must come first because the input method attaches to the focused view; without it
		// the keyboard may not open for this box.
		et.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 收起软键盘
	 */
	public void collapseSoftInputMethod(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding goes by the window token of the given box, so any box in the same window works.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * 用其他程序按 MIME 类型打开文件；isFinish 为 true 时关闭当前界面
	 */
	public void openFiles(String path, boolean isFinish) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Lets the receiving app read a content URI it would otherwise not have access to.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The MIME type is worked out from the path itself, so a file without a known extension is
		// offered to any app.
		intent.setDataAndType(FileUtil.getFileUri(path, this), getMIMEType(path));
		startActivity(intent);
		// The viewer is started before this screen finishes, so the user lands in the viewer
		// rather than on the screen below.
		if (isFinish) {
			finish();
		}
	}

	/**
	 * Each entry pairs a lowercase extension, without its dot, with a MIME type. Lookup takes the
	 * first match, and jpg and jpeg both map to image/jpeg.
	 */
	private static final String[][] MIME_MapTable = {
			{ "3gp", "video/3gpp" }, { "mp4", "video/mp4" }, { "avi", "video/x-msvideo" },
			{ "flv", "video/x-flv" }, { "mov", "video/quicktime" }, { "wmv", "video/x-ms-wmv" },
			{ "jpg", "image/jpeg" }, { "jpeg", "image/jpeg" }, { "png", "image/png" },
			{ "gif", "image/gif" }, { "bmp", "image/bmp" }, { "mp3", "audio/mpeg" },
			{ "txt", "text/plain" }, { "htm", "text/html" }, { "html", "text/html" },
			{ "pdf", "application/pdf" }, { "doc", "application/msword" },
			{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ "xls", "application/vnd.ms-excel" },
			{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ "ppt", "application/vnd.ms-powerpoint" },
			{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ "zip", "application/zip" }, { "apk", "application/vnd.android.package-archive" } };

	/**
	 * 按扩展名（或文件名、路径的扩展名）取 MIME 类型，未知时为任意类型
	 */
	public String getMIMEType(String fileType) {
		// Takes the text after the last dot, in lowercase. For example, "docs/Report.PDF" gives
		// "pdf", which maps to "application/pdf". With no dot, lastIndexOf gives -1, so the whole
		// string is used: "mp4" works alone. A dot only in a folder name, as in "a.b/file", gives
		// "b/file", which matches nothing.
		String ext = fileType.substring(fileType.lastIndexOf(".") + 1).toLowerCase();
		for (String[] item : MIME_MapTable) {
			if (item[0].equals(ext)) {
				return item[1];
			}
		}
		// Returned for any extension missing from the table.
		return "*/*";
	}
}
