/*
 * Static holders shared app-wide: the current screen's Context, and the root folder fixed at class
 * load under external storage.
 */
package com.mirerio.mixmic.util;

import android.content.Context;
import android.os.Environment;

public class Constant {
	/**
	 * 当前界面
	 */
	public static Context mContext;
	/**
	 * 程序存储根目录
	 */
	public static String ROOT_SRC = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mixmic";
}
