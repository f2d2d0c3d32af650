/*
 * Converts durations and epoch-millisecond timestamps into display strings and date-based storage
 * path segments. Each date method makes a new SimpleDateFormat per call, using the device's
 * default locale and time zone.
 */
package com.lanbelio.client.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;
	/**
	 * Milliseconds to mm:ss with hours dropped, so 3 725 000 ms (62 min 5 s) shows "02:05".
	 */
	public static String toTime(int time) {
		time = time / 1000;
		int minute = time / 60;
		int hour;
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		int second = time % 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * Same as toTime but the input is already in seconds.
	 */
	public static String toTimeBySecond(int time) {
		int minute = time / 60;
		int hour;
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		int second = time % 60;
		return String.format("%02d:%02d", minute, second);
	}

	public static String getTime(long time) {
		Date startDate = new Date(time);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
		return dateFormat.format(startDate);
	}

	/**
	 * Seconds to hh:mm:ss, e.g. 3725 gives "01:02:05"; hours above 99 just widen the field.
	 */
	public static String getTimeHMS(int time) {
		int hour = 0;
		int minute = time / 60;
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		int second = time % 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	/**
	 * 获取当前时间戳字符串
	 */
	public static String getTimestampStr() {

		return Long.toString(System.currentTimeMillis());
	}

	// 根据时间 获取对应 存储路径
	public static String getPathByTime(long time) {
		Date startDate = new Date(time);
		// The slash yields two path levels: a yyyy-MM folder with a dd folder inside it.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM/dd");
		return dateFormat.format(startDate);
	}
	// 根据当前时间 获取对应 存储路径
	public static String getPathByTime() {
		Date startDate = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM/dd");
		return dateFormat.format(startDate);
	}


	/**获取MM.dd格式时间*/
	public static String getMonthDay(long datetime){
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM.dd");
		Date date=new Date(datetime);
		return simpleDateFormat.format(date);
	}

	/**格式化时间显示*/
	public static String formatDateTime(long mss) {
		// Input is in seconds. Zero parts after the leading unit are left out: 90061 gives
		// 1天1小时1分钟1秒, 3600 gives 1小时, and 0 gives 0秒.
		long days = mss / ( 60 * 60 * 24);
		long hours = (mss % ( 60 * 60 * 24)) / (60 * 60);
		long minutes = (mss % (60 * 60)) / 60;
		long seconds = mss % 60;
		String DateTimes = null;
		if (days > 0) {
			DateTimes= days + "天"
					+ (hours==0?"":hours + "小时")
					+ (minutes==0?"":minutes + "分钟")
					+ (seconds==0?"":seconds + "秒");
		} else if (hours > 0) {
			DateTimes= hours + "小时"
					+ (minutes==0?"":minutes + "分钟")
					+ (seconds==0?"":seconds + "秒");
		} else if (minutes > 0) {
			DateTimes= minutes + "分钟"
					+ (seconds==0?"":seconds + "秒");
		}else{
			DateTimes= seconds + "秒";
		}

		return DateTimes;
	}

	public static void printNowTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		Log.i("ContactsManager", df.format(new Date()));
	}


}
