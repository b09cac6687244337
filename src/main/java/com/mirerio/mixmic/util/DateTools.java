/*
 * Formats a count of seconds as a clock string; e.g. 3725 gives 01:02:05 and 125 gives 02:05.
 */
package com.mirerio.mixmic.util;

public class DateTools {

	/**
	 * 秒数转 mm:ss，满一小时为 hh:mm:ss
	 */
	public static String getTimeStr(int seconds) {
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format("%02d:%02d:%02d", h, m, s);
		}
		return String.format("%02d:%02d", m, s);
	}
}
