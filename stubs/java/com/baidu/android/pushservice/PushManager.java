/*
 * Stand-in for the Baidu Cloud Push Android SDK (com.baidu.android.pushservice.PushManager),
 * which no reachable registry serves. Only the members the app calls; no push service is
 * contacted: startWork just marks push as started.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static boolean started = false;

	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
	}

	public static boolean isPushEnabled(Context context) {
		return started;
	}
}
