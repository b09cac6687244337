/*
 * Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat.StatService), which no
 * reachable registry serves. Only the members the app calls; nothing is recorded or sent.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void setAppKey(String appKey) {
	}

	public static void setAppChannel(Context context, String channel, boolean withPref) {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void setOn(Context context, int exceptionType) {
	}

	public static void setLogSenderDelayed(int seconds) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
	}

	public static void setDebugOn(boolean debug) {
	}

	public static void onEventStart(Context context, String eventId, String label) {
	}

	public static void onEventEnd(Context context, String eventId, String label) {
	}
}
