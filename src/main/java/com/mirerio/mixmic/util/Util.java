/*
 * General helpers: debug logging under one tag, a connectivity check, activity launching, toast
 * creation with a duration mapped to the two toast lengths, dp-to-pixel conversion, MD5 hex
 * digests, and byte counts shown as MB or KB.
 */
package com.mirerio.mixmic.util;

import java.security.MessageDigest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class Util {

	public final static String TAG = "mixmic";

	/**
	 * 调试日志；null 记为 "null"
	 */
	public static void LogD(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and having no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void finishActivity(Activity activity) {
		activity.finish();
	}

	public static void startActivity(Context from, Class<?> to, boolean isFinish) {
		startActivity(from, to, null, isFinish);
	}

	/**
	 * 打开 to；isFinish 为 true 时关闭当前界面
	 */
	public static void startActivity(Context from, Class<?> to, Bundle b, boolean isFinish) {
		Intent intent = new Intent(from, to);
		if (b != null) {
			intent.putExtras(b);
		}
		from.startActivity(intent);
		// The current screen is finished only when from is an Activity; with another Context the
		// new screen opens and nothing closes.
		if (isFinish && from instanceof Activity) {
			((Activity) from).finish();
		}
	}

	/**
	 * duration 为 Toast.LENGTH_LONG 或不少于 3000 毫秒时长显示，否则短显示
	 */
	public static Toast createToast(Context context, String msg, int duration) {
		return Toast.makeText(context, msg, toToastDuration(duration));
	}

	public static Toast createToast(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, toToastDuration(duration));
	}

	private static int toToastDuration(int duration) {
		// E.g. 3500 or LENGTH_LONG gives a long toast, while 2000 or LENGTH_SHORT gives a short
		// one.
		return duration == Toast.LENGTH_LONG || duration >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 32 位小写十六进制 MD5
	 */
	public static String MD5(String s) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns each byte into 0 to 255, so every byte prints as exactly
				// two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null s throws inside the try as well, so it also yields "".
			return "";
		}
	}

	public static String GetFileSizeForMB(int size) {
		// E.g. 1572864 bytes gives "1.50MB"; String.format uses the default locale, so the decimal
		// mark may be a comma.
		return String.format("%.2fMB", size / 1024f / 1024f);
	}

	public static String GetFileSizeForKB(int size) {
		return String.format("%.2fKB", size / 1024f);
	}
}
