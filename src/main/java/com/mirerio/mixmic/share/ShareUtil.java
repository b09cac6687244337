/*
 * Opens the system chooser to share plain text made of the title, the HTML content stripped to
 * text, and the link, with the title also used as subject and chooser caption.
 */
package com.mirerio.mixmic.share;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

/**
 * 分享：系统分享选择框（ACTION_SEND），带标题、内容和链接
 */
public class ShareUtil {

	public void showShare(Context context, String url, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// 内容是 HTML，分享纯文本
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + Html.fromHtml(text).toString().trim() + "\n" + url);
		context.startActivity(Intent.createChooser(intent, title));
	}
}
