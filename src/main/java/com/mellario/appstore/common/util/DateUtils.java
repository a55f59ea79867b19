/*
 * Formats dates and does arithmetic on date strings, by default in the yyyy-MM-dd form. formatDate
 * is the shared formatter behind the current-date and deprecated helpers. addDays and the weekday
 * lookup parse a string first and turn failures into null or an empty string instead of throwing.
 */
package com.mellario.appstore.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class DateUtils {
    /**
     * These patterns are public and not final, so assigning one anywhere changes the output of
     * every method that defaults to it.
     */
    public static String DATE_PATTERN = "yyyy-MM-dd";
    public static String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static String MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
    public static String TIME_PATTERN = "HH:mm";
    public static String MILLIS_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    
    private DateUtils(){
    }

	public static Date getCurrentDate() {
		return new Date(System.currentTimeMillis());
	}

	public static String getCurrentStringDate() {
		return formatDate(getCurrentDate(), DATE_PATTERN);
	}

	public static String formatNow(final String pattern){
		return formatDate(getCurrentDate(), pattern);
	}

    /**
     * A null date gives the empty string. A blank pattern, or one that SimpleDateFormat rejects,
     * falls back to DATE_PATTERN. Locale.US keeps the output independent of the device locale.
     */
    public static String formatDate(final Date date, final String pattern) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat df;
		if (StringUtils.isNotBlank(pattern)) {
			try {
				df = new SimpleDateFormat(pattern, Locale.US);
			} catch (Exception e) {
				df = new SimpleDateFormat(DATE_PATTERN, Locale.US);
			}
		} else {
			df = new SimpleDateFormat(DATE_PATTERN, Locale.US);
		}
        return (df.format(date));
    }

	/**
	 * Unlike formatDate, this method returns null for a null date instead of the empty string.
	 */
	public static String formatDateDefault(final Date date) {
		if (date == null) {
			return null;
		} else {
			return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
		}
	}

	@Deprecated
	public static String formatDateTimeDefault(final Date date) {
		return formatDate(date, DATE_PATTERN);
	}

	@Deprecated
    public static String formatMillis(long timeMillis) {
		return formatDate(new Date(timeMillis), DATE_PATTERN);
	}

	private static String addDaysWithPattern(final String source, final int addDays,
			final String pattern) {
		String addDate = null;
		try {
			// This formatter uses the default locale, not Locale.US. Any failure, including a null
			// source, returns null. For example, "2013-12-31" plus 1 gives "2014-01-01", and a
			// negative addDays counts back.
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			Date date = dateFormat.parse(source);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, addDays);
			addDate = dateFormat.format(calendar.getTime());
		} catch (Exception e) {
			addDate = null;
		}
		return addDate;
	}
	
	/**
	 * "yyyy-MM-dd" 日期的月份, 如 "2013-09-01" 得 "9月"
	 */
	public static String getMonthText(final String date) {
		// Throws when date is shorter than seven characters or the month digits are not numeric.
		return Integer.parseInt(date.substring(5, 7)) + "月";
	}

	public static final String addDays(final String source, final int addDays) {
		return addDaysWithPattern(source, addDays, DATE_PATTERN);
	}

	private static int getIsoWeekday(final String dateStr) {
		Integer weekday = 0;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// Date.getDay() counts Sunday as 0 through Saturday as 6, so moving Sunday to 7 gives
			// Monday=1 through Sunday=7. A parse failure leaves 0.
			weekday = (df.parse(dateStr)).getDay();
			if (weekday.intValue() == 0) {
				weekday = 7;
			}
		} catch (Exception e) {
		}
		return weekday.intValue();
	}

	public static final String getChineseWeekday(final String dateStr) {
		String weekday = "";
		// The 0 returned for an unparseable date matches no case, so the result stays the empty
		// string.
		switch (getIsoWeekday(dateStr)) {
		case 1:
			weekday = "星期一";
			break;
		case 2:
			weekday = "星期二";
			break;
		case 3:
			weekday = "星期三";
			break;
		case 4:
			weekday = "星期四";
			break;
		case 5:
			weekday = "星期五";
			break;
		case 6:
			weekday = "星期六";
			break;
		case 7:
			weekday = "星期日";
			break;
		}
		return weekday;
	}
}
