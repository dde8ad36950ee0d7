package com.huawei.hc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts shown in lists; builds on {@link DateUtils}.
 */
public final class HCDateUtils {
    private HCDateUtils() {
    }

    /** Formats a play duration in seconds as "mm:ss", or "h:mm:ss" from one hour up. */
    public static String getFormatDuration(int seconds) {
        // Negative seconds count as zero. The product is an int, so it stays in range only up to
        // 2147483 seconds.
        return DateUtils.stringForTime(Math.max(seconds, 0) * 1000);
    }

    /** Header date for a "yyyy-MM-dd" day, in the app language. */
    public static String getSelectionShowDate(String date) {
        return getSelectionShowDate(date, IPreferences.isChinese());
    }

    /**
     * Header date for a "yyyy-MM-dd" day (text after the date is ignored): "3月1日 星期三" in
     * Chinese, "Wed, Mar 1" otherwise. Returns the input when it cannot be parsed.
     */
    public static String getSelectionShowDate(String date, boolean isChinese) {
        // Null, or text too short to hold a full yyyy-MM-dd, comes back unchanged.
        if (date == null || date.length() < 10) {
            return date;
        }
        try {
            // SimpleDateFormat is not thread-safe, so each call builds its own. Locale.US keeps
            // parsing the same whatever the device locale.
            Date d = new SimpleDateFormat(DateUtils.DATE_FORMAT_SPLIT_BY_MINUS, Locale.US).parse(date.substring(0, 10));
            SimpleDateFormat out = isChinese ? new SimpleDateFormat("M月d日 EEEE", Locale.CHINA)
                    : new SimpleDateFormat("EEE, MMM d", Locale.ENGLISH);
            return out.format(d);
        } catch (Exception e) {
            return date;
        }
    }
}
