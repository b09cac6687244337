/*
 * Copies this package's versionCode and versionName into GlobalData; a lookup exception passes to
 * the caller and leaves the old values unchanged.
 */
package com.mirerio.mixmic.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class VersionUtil {

	/**
	 * 缓存本程序的版本号和版本名到 GlobalData
	 */
	public static void InitVersionInfo(Context context) throws Exception {
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		GlobalData.VERSION_CODE = info.versionCode;
		GlobalData.VERSION_NAME = info.versionName;
	}
}
