/*
 * Formats the current time with pattern and URL-encodes it. The call chain runs getNow,
 * formatDate, formatMillis, and formatMillis returns an empty string for a non-positive timestamp.
 */
package com.td.basic.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 日期辅助类
 */
@Deprecated
public class DateUtils {

	/**
	 * 时间格式
	 */
	public static String pattern = "yyyy-MM-dd HH:mm:ss";

	public static String getEncodedNow() {
		String now = "";
		try {
			// Encoding turns the space in the formatted time into + and each colon into %3A; if
			// the encoding exception occurs, the empty string is returned.
			now = URLEncoder.encode(getNow(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return now;

	}

	public static String getNow() {

		return formatDate(new Date());
	}

	/**
	 * 根据时间戳格式化时间
	 *
	 * @param millseconds 时间戳
	 * @return 时间
	 */
	private static String formatMillis(long millseconds) {
		if (millseconds > 0) {
			// A new formatter is built on each call, so a change to the public pattern field takes
			// effect on the next call.
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			return formatter.format(new Date(millseconds));
		} else {
			return "";
		}

	}

	/**
	 * 格式化时间
	 *
	 * @param date
	 * @return
	 */
	private static String formatDate(Date date) {
		return formatMillis(date.getTime());
	}

}
