/*
 * Logs errors under a changeable tag, formatting with Locale.US so numbers keep ASCII digits and a
 * dot.
 */
package com.mirerio.mixmic.util;

import java.util.Locale;

import android.util.Log;

public class VolleyLog {
	public static String TAG = "Volley";

	public static void e(String format, Object... args) {
		Log.e(TAG, String.format(Locale.US, format, args));
	}
}
