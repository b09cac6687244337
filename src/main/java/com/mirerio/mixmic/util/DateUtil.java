package com.mirerio.mixmic.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 显示用的日期时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * 按 pattern 读出 src 开头的日期，再按 pattern 输出，其中的 "-" 换成 separator；读不出时原样返回
	 */
	public static String getDateAndTimeByString(String src, String pattern, String separator) {
		try {
			Date date = new SimpleDateFormat(pattern).parse(src);
			return new SimpleDateFormat(pattern.replace("-", separator)).format(date);
		} catch (Exception e) {
			return src;
		}
	}
}
