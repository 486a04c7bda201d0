/*
 * Converts between API date-time text laid out as yyyy-MM-dd HH:mm:ss and java.util.Calendar, and
 * shifts a Calendar by given amounts. getCalendar reads fields at fixed character positions, and
 * isSecondText checks the full nineteen-character layout. The three text getters format through
 * SimpleDateFormat, and getFutureCalendar changes the passed calendar in place.
 */
package jp.co.quarenia.android.baasatrakuza.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Calendar ユーティリティ
 *
 */
public class CalendarUtil {


	/**
	 * コンストラクタ
	 */
	private CalendarUtil() {
	}

	/**
	 * 指定した日付文字列をcalendarに変換して返します。
	 *
	 * @param dateText 日付文字列
	 * @return Calendar
	 */
	public static Calendar getCalendar(String dateText) {
		if (StringUtil.isEmpty(dateText)) {
			return null;
		}

		try {
			// Fields are read by position without checking the separators: characters 0-3 year,
			// 5-6 month, 8-9 day, 11-12 hour, 14-15 minute and 17-18 second. Any part past the end
			// of the text takes a default, so a ten-character date text becomes midnight and a
			// seven-character text the first day of that month.
			if (dateText.length() < 4) {
				// 解析できない場合はnull
				return null;
			}
			int year;
			if (dateText.length() >= 4) {
				year = Integer.parseInt(dateText.substring(0,4));
			} else {
				year = 1970;
			}
			int month;
			if (dateText.length() >= 7) {
				// Calendar months count from 0, hence the minus one.
				month = Integer.parseInt(dateText.substring(5,7)) - 1;
			} else {
				month = 0;
			}
			int day;
			if (dateText.length() >= 10) {
				day = Integer.parseInt(dateText.substring(8,10));
			} else {
				day = 1;
			}
			int hour;
			if (dateText.length() >= 13) {
				hour = Integer.parseInt(dateText.substring(11,13));
			} else {
				hour = 0;
			}
			int minute;
			if (dateText.length() >= 16) {
				minute = Integer.parseInt(dateText.substring(14, 16));
			} else {
				minute = 0;
			}

			int second;
			if (dateText.length() >= 19) {
				second = Integer.parseInt(dateText.substring(17, 19));
			} else {
				second = 0;
			}
			// Starts from the current time and overwrites year through second, using the default
			// time zone.
			Calendar cal = Calendar.getInstance();
			cal.set(year, month, day, hour, minute, second);
			return cal;
		} catch (NumberFormatException e) {
			// 解析できない場合はnull
			return null;
		}
	}

	/**
	 * この文字列が「秒」まで入っている文字列かを判定します。
	 * yyyy-mm-dd hh:mm:ss
	 *
	 * @param dateText	日付文字列
	 * @return boolean
	 */
	public static boolean isSecondText(String dateText) {
		if (StringUtil.isEmpty(dateText)) {
			return false;
		}
		try {
			// Only the first nineteen characters are checked, so trailing text such as fractional
			// seconds still passes. Digit values are not range-checked, so a month of 99 is
			// accepted.
			if (dateText.length() < 19) {
				// 解析できない場合はfalse
				return false;
			}

			// 年の解析
			String yearText = dateText.substring(0, 4);
			for (int i = 0; i < 4; i++) {
				if (!Character.isDigit(yearText.charAt(i))) {
					return false;
				}
			}
			if (dateText.charAt(4) != '-') {
				return false;
			}
			// 月の解析
			String monthText = dateText.substring(5,7);
			for (int i = 0; i < 2; i++) {
				if (!Character.isDigit(monthText.charAt(i))) {
					return false;
				}
			}
			if (dateText.charAt(7) != '-') {
				return false;
			}
			// 日の解析
			String dayText = dateText.substring(8,10);
			for (int i = 0; i < 2; i++) {
				if (!Character.isDigit(dayText.charAt(i))) {
					return false;
				}
			}
			if (dateText.charAt(10) != ' ') {
				return false;
			}
			// 時の解析
			String hourText = dateText.substring(11, 13);
			for (int i = 0; i < 2; i++) {
				if (!Character.isDigit(hourText.charAt(i))) {
					return false;
				}
			}
			if (dateText.charAt(13) != ':') {
				return false;
			}

			// 分の解析
			String minuteText = dateText.substring(14, 16);
			for (int i = 0; i < 2; i++) {
				if (!Character.isDigit(minuteText.charAt(i))) {
					return false;
				}
			}
			if (dateText.charAt(16) != ':') {
				return false;
			}

			// 秒の解析
			String secondText = dateText.substring(17, 19);
			for (int i = 0; i < 2; i++) {
				if (!Character.isDigit(secondText.charAt(i))) {
					return false;
				}
			}
		} catch (NumberFormatException e) {
			// 解析できない場合はfalse
			return false;
		}

		return true;
	}

	/**
	 * 指定したcalendarの日付部分の文字列を取得します。
	 *
	 * @param cal
	 * @return 日付文字列
	 */
	public static String getDateText(Calendar cal) {
		if (cal == null) {
			return null;
		}
		SimpleDateFormat format;
		// The applied pattern replaces the formatter's default one. Formatting uses cal.getTime(),
		// so the text follows the formatter's default time zone rather than the calendar's own
		// zone.
		format = (SimpleDateFormat) SimpleDateFormat.getInstance();
		format.applyPattern("yyyy-MM-dd");
		return format.format(cal.getTime());
	}

	/**
	 * 指定したcalendarの分まで入っている文字列を返します。
	 *
	 * @param cal
	 * @return 日付文字列
	 */
	public static String getMinuteText(Calendar cal) {
		if (cal == null) {
			return null;
		}
		SimpleDateFormat format;
		format = (SimpleDateFormat) SimpleDateFormat.getInstance();
		format.applyPattern("yyyy-MM-dd HH:mm");
		return format.format(cal.getTime());
	}

	/**
	 * 指定したcalendarの秒まで入っている文字列を返します。
	 *
	 * @param cal
	 * @return 日付文字列
	 */
	public static String getSecondText(Calendar cal) {
		if (cal == null) {
			return null;
		}
		SimpleDateFormat format;
		format = (SimpleDateFormat) SimpleDateFormat.getInstance();
		format.applyPattern("yyyy-MM-dd HH:mm:ss");
		return format.format(cal.getTime());
	}

	/**
	 * Calender に加算します。
	 *
	 * @param calendar	Calendar
	 * @param year  	加算する年
	 * @param month 	加算する月
	 * @param day		加算する日
	 * @param hour		加算する時
	 * @param minute	加算する分
	 * @param second	加算する秒
	 * @return 加算後のCalendar
	 */
	public static Calendar getFutureCalendar(Calendar calendar,
			int year, int month, int day,
			int hour, int minute, int second) {
		// A null calendar comes back as null. Otherwise the passed object is changed and returned,
		// so the caller's calendar is the result; negative amounts subtract.
		if (calendar == null) {
			return calendar;
		}
		// Smaller units are added first and months before years. Because the day is added before
		// the month, a calendar on day 31 plus one month lands on the last day of a shorter month.
		calendar.add(Calendar.SECOND, second);
		calendar.add(Calendar.MINUTE, minute);
		calendar.add(Calendar.HOUR_OF_DAY, hour);
		calendar.add(Calendar.DAY_OF_MONTH, day);
		calendar.add(Calendar.MONTH, month);
		calendar.add(Calendar.YEAR, year);
		return calendar;
	}
}
