/*
 * Formats, parses and compares date strings with SimpleDateFormat, creating a new formatter on
 * each call. Much of the parsing starts in parseFormat, which picks a pattern by matching the
 * whole string against fixed regular expressions; formatDateTime with two arguments,
 * getMillisecondByDate, parseStringToDateTime and, through it, compare all depend on it. A
 * ParseException is printed and turned into null, an empty string or 0 rather than thrown. Offsets
 * and current-time helpers use the default Calendar, time zone and locale.
 */
package com.huawei.hc.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * @description: Date and time formatting helpers
 */
public final class DateUtils {
    /**
     * date format: yyyyMMdd
     */
    public static final String DATE_FORMAT_WITHOUT_SPLIT = "yyyyMMdd";

    /**
     * date format: yyyy-MM-dd
     */
    public static final String DATE_FORMAT_SPLIT_BY_MINUS = "yyyy-MM-dd";

    /**
     * date format: yyyy/MM/dd
     */
    public static final String DATE_FORMAT_SPLIT_BY_BACKSLASH = "yyyy/MM/dd";

    /**
     * time format: HHmmss
     */
    public static final String TIME_FORMAT_WITHOUT_SPLIT = "HHmmss";

    /**
     * time format: HH:mm:ss
     */
    public static final String TIME_FORMAT_SPLIT_BY_COLON = "HH:mm:ss";

    /**
     * time format: HH:mm
     */
    public static final String TIME_FORMAT_WITHOUT_SECOND_SPLIT_BY_COLON = "HH:mm";

    /** date format: yyyy-MM-dd HH:mm:ss */
    public static final String DATE__SPLIT_BY_MINUS_TIME_SPLIT_BY_COLON =
            DATE_FORMAT_SPLIT_BY_MINUS + " " + TIME_FORMAT_SPLIT_BY_COLON;

    /** date format: yyyyMMdd HHmmss */
    public static final String DATE__SPLIT_BY_MINUS_TIME_WITHOUT_SPLIT =
            DATE_FORMAT_WITHOUT_SPLIT + " " + TIME_FORMAT_WITHOUT_SPLIT;

    /** date format: yyyyMMdd HH:mm:ss */
    public static final String DATE__WITHOUT_SPLIT_TIME_SPLIT_BY_COLON =
            DATE_FORMAT_WITHOUT_SPLIT + " " + TIME_FORMAT_SPLIT_BY_COLON;

    /** date format: yyyyMMdd HHmmss */
    public static final String DATE__WITHOUT_SPLIT_TIME_WITHOUT_SPLIT =
            DATE_FORMAT_WITHOUT_SPLIT + " " + TIME_FORMAT_WITHOUT_SPLIT;

    /** date format: yyyy/MM/dd HH:mm:ss */
    public static final String DATE__SPLIT_BY_BACKSLASH_TIME_SPLIT_BY_COLON =
            DATE_FORMAT_SPLIT_BY_BACKSLASH + " " + TIME_FORMAT_SPLIT_BY_COLON;

    /** date format: yyyy/MM/dd HHmmss */
    public static final String DATE__SPLIT_BY_BACKSLASH_TIME_WITHOUT_SPLIT =
            DATE_FORMAT_SPLIT_BY_BACKSLASH + " " + TIME_FORMAT_WITHOUT_SPLIT;

    /**
     * @return the current date shifted by the given number of days
     */
    public static String addDay(final int dayOffset, final boolean hasTime) {
        // Negative offsets move back, so -1 gives yesterday; hasTime picks yyyy-MM-dd HH:mm:ss
        // over yyyy-MM-dd.
        return addDate(Calendar.DATE, dayOffset, hasTime);
    }

    /**
     * @return the current date and time shifted by the given number of seconds
     */
    public static String addSecond(final int millisSecond) {
        // The value is added to Calendar.SECOND, so despite the parameter name it counts seconds:
        // 60 moves the clock one minute.
        return addDate(Calendar.SECOND, millisSecond, true);
    }

    /**
     * @return the current date shifted by offset in the given calendar field
     */
    @SuppressLint("SimpleDateFormat")
    public static String addDate(final int desc, final int offset, final boolean hasTime) {
        String format = "";
        if (hasTime) {
            format = DATE__SPLIT_BY_MINUS_TIME_SPLIT_BY_COLON;
        } else {
            format = DATE_FORMAT_SPLIT_BY_MINUS;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries into larger fields, so adding one day on the last day of a month
        // lands on the first of the next month.
        calendar.add(desc, offset);
        // A new formatter is made on each call; SimpleDateFormat instances are not thread-safe,
        // and none is kept in a static field.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Whether the first date is after the second
     */
    public static boolean compare(final String dateFrom, final String dateCompare) {
        // Both strings are parsed by format detection; the result is true only when dateFrom is
        // strictly later, and false when either of them cannot be parsed.
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        // A string that matches no known layout gets an empty pattern whose parse fails, so it
        // yields null and the result is false; a null string instead makes new
        // SimpleDateFormat(null) throw NullPointerException.
        Date from = parseStringToDateTime(dateFrom);
        Date to = parseStringToDateTime(dateCompare);
        if (from == null || to == null) {
            return false;
        }

        cal1.setTime(from);
        cal2.setTime(to);
        return cal1.after(cal2);

    }

    /**
     * Caps a date at today. A yyyy-MM-dd, yyyy/MM/dd or yyyyMMdd string later than today comes
     * back as today in the same layout, any other non-empty string comes back unchanged, and null
     * or empty gives today as yyyyMMdd. Days are compared as yyyyMMdd integers, which sort in the
     * same order as the days themselves.
     */
    public static String isAfterToday(final String date) {
        final String defFmt = DATE_FORMAT_WITHOUT_SPLIT;
        String fmt = "";
        String strDate = date;

        int nToday = 0; // today
        // Today is written as yyyy-MM-dd first and then rewritten to yyyyMMdd so that it can be
        // parsed as an integer.
        String strToday = formatDateTime(parseDateTimeToString(
                new Date(), false), DATE_FORMAT_SPLIT_BY_MINUS, defFmt);
        try {
            nToday = Integer.parseInt(strToday);

        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        if (!StringUtils.isEmpty(date)) {
            // Single-digit month and day parts match these expressions and still parse under the
            // two-digit patterns.
            if (date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")) {
                fmt = DATE_FORMAT_SPLIT_BY_MINUS;
            } else if (date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}")) {
                fmt = DATE_FORMAT_SPLIT_BY_BACKSLASH;
            } else if (date.matches("[0-9]{8}")) {
                fmt = DATE_FORMAT_WITHOUT_SPLIT;
            }

            int nValue = 0;
            try {
                // When no layout matched, fmt stays empty and formatDateTime returns the input as
                // is; a non-numeric input then leaves nValue at 0, so the date is kept.
                nValue = Integer.parseInt(formatDateTime(date, fmt, defFmt));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            if (nValue > nToday) {
                // Only a later date is rewritten, and the new string is zero-padded in the
                // caller's layout even if the input used single digits.
                strDate = formatDateTime(nToday + "", defFmt, fmt);
            }
        } else {
            // no date given: today as yyyyMMdd
            strDate = strToday;
        }

        return strDate;
    }

    /**
     * format date time
     */
    @SuppressLint("SimpleDateFormat")
	public static String formatDateTime(final String date, final String fromFormat, final String toFormat) {
        // Returns null for a null date, the input unchanged when either pattern is empty, and an
        // empty string when the date cannot be parsed with fromFormat. Parsing is lenient by
        // default, so an out-of-range month such as 13 rolls into the next year instead of
        // failing.
        if (date == null) {
            return null;
        }
        if (StringUtils.isEmpty(fromFormat) || StringUtils.isEmpty(toFormat)) {
            return date;
        }

        SimpleDateFormat sdfFrom = new SimpleDateFormat(fromFormat);
        SimpleDateFormat sdfTo = new SimpleDateFormat(toFormat);
        String strDate = "";
        try {
            // parse reads from the start of the string and may stop before its end, so trailing
            // text after a full match is ignored.
            strDate = sdfTo.format(sdfFrom.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strDate;
    }

    /**
     * format date time
     */
    public static String formatDateTime(final String date, final String toFormat) {
        // The source pattern comes from parseFormat: an unrecognised string gets an empty pattern
        // and is returned unchanged, and null stays null.
        String fmt = parseFormat(date);
        return formatDateTime(date, fmt, toFormat);
    }

    /**
     * Maps a string to the pattern whose regular expression matches all of it. Null and empty
     * input come back as they are, and a non-empty string that matches none gives an empty
     * pattern. Because matches tests the whole string, a date-only check and a date-time check
     * cannot both hit, so their order does not matter.
     */
    private static String parseFormat(final String date) {
        String DATE_FMT = date;
        if (!StringUtils.isEmpty(date)) {
            DATE_FMT = "";
            if (date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")) {
                DATE_FMT = DATE_FORMAT_SPLIT_BY_MINUS;
            } else if (date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}(\\s)+[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")) {
                DATE_FMT = DATE__SPLIT_BY_MINUS_TIME_SPLIT_BY_COLON;
            } else if (date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}")) {
                DATE_FMT = DATE_FORMAT_SPLIT_BY_BACKSLASH;
            } else if (date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}(\\s)+[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")) {
                DATE_FMT = DATE__SPLIT_BY_BACKSLASH_TIME_SPLIT_BY_COLON;
            } else if (date.matches("[0-9]{8}")) {
                DATE_FMT = DATE_FORMAT_WITHOUT_SPLIT;
            } else if (date.matches("[0-9]{14}")) {
                // Fourteen digits map to yyyyMMddHHmmss with no space, unlike the spaced date-time
                // constants above.
                DATE_FMT = DATE_FORMAT_WITHOUT_SPLIT + TIME_FORMAT_WITHOUT_SPLIT;
            }
        }

        return DATE_FMT;
    }

    /**
     * Returns epoch milliseconds in the default time zone, or 0 when parsing fails, which cannot
     * be told apart from the epoch itself; null input throws from the SimpleDateFormat
     * constructor.
     */
    public static long getMillisecondByDate(final String date) {
        String DATE_FMT = parseFormat(date);

        @SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FMT);
        Date value = null;
        try {
            value = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value != null ? value.getTime() : 0;
    }

    /**
     * @return :24-hour format for conversion into Date
     */
    public static java.util.Date parseStringToDateTime(final String strDate) {
        // Unlike getMillisecondByDate, a failed parse returns null here rather than 0.
        String format = parseFormat(strDate);
        Date date = null;
        @SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @return :Get the data into a 24-hour format string contains time
     */
    public static String parseDateTimeToString(final java.util.Date date, final boolean containerTime) {
        String format = "";
        if (containerTime) {
            format = DATE__SPLIT_BY_MINUS_TIME_SPLIT_BY_COLON;
        } else {
            format = DATE_FORMAT_SPLIT_BY_MINUS;
        }

        @SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateformat = new SimpleDateFormat(format);
        return dateformat.format(date);
    }

    /**
     * @return :The start time into a 24-hour format string
     */
    public static String parseTimeToString(final java.util.Date time, final boolean containerSecond) {

        String format = "";
        if (containerSecond) {
            format = TIME_FORMAT_SPLIT_BY_COLON;
        } else {
            format = TIME_FORMAT_WITHOUT_SECOND_SPLIT_BY_COLON;
        }

        @SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateformat = new SimpleDateFormat(format);
        return dateformat.format(time);
    }

    /**
     * @return : Get current year
     */
    public static int getFullYear() {
        final Calendar calendar = Calendar.getInstance();
        final int fullYear = calendar.get(Calendar.YEAR);
        return fullYear;

    }

    /**
     * Time over X seconds
     */
    public static boolean isExceed(final java.util.Date date, final long seconds) {
        // True once at least the given number of seconds has passed since date; a future date
        // gives a negative gap and false, and null gives false.
        boolean isOK = false;
        if (date == null) {
            isOK = false;
        } else {
            Calendar currentCal = Calendar.getInstance();
            long mss = currentCal.getTimeInMillis() - date.getTime();
            // For example, a date 90 s old with seconds 60 gives 90000 >= 60000, so the result is
            // true; the multiplication is done in long, so large second counts do not overflow
            // int.
            if (mss >= seconds * 1000) {
                isOK = true;
            }
        }
        return isOK;
    }

    /**
     * Format seconds.
     */
    public static String stringForTime(final int timeMs) {
        // A fresh builder and formatter are made on each call; callers that format often can pass
        // their own to the overload below.
        StringBuffer mFormatBuilder = new StringBuffer();
        @SuppressLint("DefaultLocale")
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        return stringForTime(mFormatBuilder, mFormatter,
                timeMs);
    }

    /**
     * Format seconds.
     */
    public static String stringForTime(final StringBuffer formatBuilder, final Formatter formatter, final int timeMs) {
        StringBuffer mFormatBuilder = formatBuilder == null ? new StringBuffer() : formatBuilder;
        @SuppressLint("DefaultLocale")
		Formatter mFormatter = formatter == null ? new Formatter(
                mFormatBuilder, Locale.getDefault()) : formatter;

        // Rounds to the nearest second: 1499 ms gives 1 s, and 1500 ms gives 2 s.
        int totalSeconds = Math.round(timeMs / 1000.0f);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not capped at 24: 3725000 ms gives 1:02:05, and 65000 ms gives 01:05 with no
        // hour part.
        int hours = totalSeconds / 3600;

        // Formatter appends to the builder, and its toString returns the builder's whole content,
        // so clearing it first keeps earlier output out of a reused builder.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter
                .format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Formats a duration in seconds as minutes and seconds with localized unit signs
     */
	public static String getFormatDuration(final Context context, final long duration) {
        // duration is in seconds; it is scaled to milliseconds only so it can be split with the
        // ss, mi and hh divisors.
        long millisecond = duration * 1000;
        long ss = 1000;
        long mi = ss * 60;
        long hh = mi * 60;

        long hour = millisecond / hh;
        long minute = (millisecond - hour * hh) / mi;
        long second = (millisecond - hour * hh - minute * mi) / ss;

        // strHour is only parsed back to a number below, so its zero padding never reaches the
        // output.
        String strHour = hour < 10 ? "0" + hour : "" + hour;
        // hours are folded into the minute count
        minute += (long) (Integer.valueOf(strHour).intValue() * 60);
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        String formatString;
        // Because the hours were added to minute, 0 here means under 60 s: 45 gives 45 plus the
        // second sign, while 3725 gives 62, the minute sign, 05 and the second sign.
        if (minute == 0) {
            formatString = strSecond + context.getResources().getString(R.string.second_sign);
        } else {
            formatString = strMinute + context.getResources().getString(R.string.minute_sign)
                    + strSecond + context.getResources().getString(R.string.second_sign);
        }

        return formatString;
    }

}
