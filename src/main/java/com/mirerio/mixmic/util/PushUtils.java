/*
 * Looks up this package's ApplicationInfo with meta-data included and returns one string entry,
 * logging and returning null if the package lookup fails.
 */
package com.mirerio.mixmic.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushUtils {

	/**
	 * 读取 AndroidManifest.xml 中 application 下的 meta-data 值，没有则为 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// Bundle.getString gives null both for a missing key and for a value that is not a
				// string, such as a number.
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Util.LogD(e.getMessage());
		}
		return null;
	}
}
