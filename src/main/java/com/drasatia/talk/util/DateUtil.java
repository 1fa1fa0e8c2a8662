package com.drasatia.talk.util;

import com.drasatia.talk.widget.callback.Refreshable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting and parsing. Stored message times use "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Zodiac names from Capricorn round to Capricorn; a day before the month's start day still
	 * belongs to the sign before.
	 */
	private static final String[] ZODIACS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
	private static final int[] ZODIAC_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	public static String formatWithPattern(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	public static String formatDate(Date date, String pattern) {
		return formatWithPattern(date, pattern);
	}

	public static String formatDate(String pattern, Date date) {
		return formatWithPattern(date, pattern);
	}

	/**
	 * Today in the given pattern.
	 */
	public static String formatDate(String pattern) {
		return formatWithPattern(new Date(), pattern);
	}

	public static String formatDate(Date date) {
		return formatWithPattern(date, "yyyy-MM-dd");
	}

	public static String formatDateTime(long millis) {
		return formatWithPattern(new Date(millis), "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatNow() {
		return formatDateTime(System.currentTimeMillis());
	}

	/**
	 * Month is 1 based: 1990, 3, 5 gives "1990-03-05".
	 */
	public static String formatYmd(int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/**
	 * Null when the text does not match the pattern.
	 */
	public static Date parseWithFormat(String pattern, String text) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A "yyyy-MM-dd" date such as a birthday, or today when the text is empty or no such date.
	 */
	public static Date parseDefaultDate(String text) {
		Date date = parseWithFormat("yyyy-MM-dd", text);
		return date == null ? new Date() : date;
	}

	public static Date parseDate(String text, String pattern) {
		return parseWithFormat(pattern, text);
	}

	/**
	 * 0 when the text does not match the pattern.
	 */
	public static long parseMillis(String pattern, String text) {
		Date date = parseWithFormat(pattern, text);
		return date == null ? 0L : date.getTime();
	}

	/**
	 * Milliseconds as "HH:mm:ss".
	 */
	public static String formatHms(long millis) {
		long seconds = Math.max(0, millis) / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * Milliseconds as "mm:ss", or as "HH:mm:ss" from one hour on.
	 */
	public static String formatDuration(long millis) {
		long seconds = Math.max(0, millis) / 1000;
		if (seconds < 3600) {
			return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
		}
		return formatHms(millis);
	}

	/**
	 * "刚刚", "5分钟前", "3小时前", "2天前", and the date after 30 days.
	 */
	public static String formatRelativeChinese(long millis) {
		long diff = System.currentTimeMillis() - millis;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return formatDate(new Date(millis));
	}

	/**
	 * Every caller passes millisecond times with true.
	 */
	public static String formatRelativeTime(long millis, boolean inMillis) {
		return formatRelativeChinese(millis);
	}

	/**
	 * "今天 14:05", "昨天 14:05", else "03-07 14:05".
	 */
	public static String formatRelativeDay(long millis) {
		Date date = new Date(millis);
		int days = daysBefore(millis);
		if (days == 0) {
			return "今天 " + formatWithPattern(date, "HH:mm");
		} else if (days == 1) {
			return "昨天 " + formatWithPattern(date, "HH:mm");
		}
		return formatWithPattern(date, "MM-dd HH:mm");
	}

	/**
	 * Today's times as "14:05", older ones as "2015-03-07 14:05".
	 */
	public static String formatTimeOrDate(Date date) {
		return daysBefore(date.getTime()) == 0 ? formatWithPattern(date, "HH:mm") : formatWithPattern(date, "yyyy-MM-dd HH:mm");
	}

	public static String formatTimeOrDate(long millis) {
		return formatTimeOrDate(new Date(millis));
	}

	/**
	 * Today's times as "14:05", older ones as "03-07".
	 */
	public static String formatTimeOrDateShort(Date date) {
		return daysBefore(date.getTime()) == 0 ? formatWithPattern(date, "HH:mm") : formatWithPattern(date, "MM-dd");
	}

	public static String formatTimeOrDateShort(long millis) {
		return formatTimeOrDateShort(new Date(millis));
	}

	public static boolean isWithinTenMinutes(long first, long second) {
		return Math.abs(first - second) < 10 * MINUTE;
	}

	/**
	 * Whether the current hour lies in [startHour, endHour). A start after the end spans midnight,
	 * so 22 to 7 holds at 23 and at 6; equal hours hold never.
	 */
	public static boolean isWithinHours(int startHour, int endHour) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (startHour <= endHour) {
			return hour >= startHour && hour < endHour;
		}
		return hour >= startHour || hour < endHour;
	}

	public static String getZodiac(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return day < ZODIAC_START_DAYS[month] ? ZODIACS[month] : ZODIACS[month + 1];
	}

	/**
	 * Shows the current time as the pull-to-refresh "last updated" label.
	 */
	public static void setLastUpdatedNow(Refreshable<?> view) {
		view.setLastUpdatedLabel(formatDate("yyyy-MM-dd HH:mm"));
	}

	public static void updateLastRefreshTime(Refreshable<?> view) {
		setLastUpdatedNow(view);
	}

	/**
	 * Calendar days from the day of millis to today: 0 today, 1 yesterday, 2 for any day before.
	 */
	private static int daysBefore(long millis) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(millis);
		Calendar today = Calendar.getInstance();
		int days = 0;
		while (day.get(Calendar.YEAR) < today.get(Calendar.YEAR)
				|| (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR))) {
			day.add(Calendar.DAY_OF_YEAR, 1);
			days++;
			if (days > 1) {
				break;
			}
		}
		return days;
	}
}
