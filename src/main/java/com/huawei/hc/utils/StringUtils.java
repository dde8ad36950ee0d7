/*
 * Static helpers for null and blank string handling, cutting a string at a separator, formatting a
 * float as a percentage or a value with a unit, counting days in a month or year, and styling
 * two-line text with spans.
 */
package com.huawei.hc.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * StringUtils class Utility
 */
public class StringUtils {

    private StringUtils() {
    }
    public static boolean isEmpty(String strObj) {
        return strObj == null || "".equals(strObj.trim());
    }
    public static boolean isNotEmpty(String strObj) {
        return strObj != null && !"".equals(strObj.trim());
    }

    /**
     * Null or whitespace-only input gives "", the literal "null" or "NULL" gives null, and
     * anything else comes back unchanged, e.g. " " becomes "" but "Null" stays as is.
     */
    public static String getString(String strObj) {
        String result = strObj;
        if (strObj == null || "".equals(strObj.trim())) {
            result = "";
        } else if ("null".equals(strObj) || "NULL".equals(strObj)) {
            result = null;
        }
        return result;
    }
    /**
     * Same mapping as getString, but strObj must be non-null because trim is called on it first.
     */
    public static String getStringForBusinessChange(String strObj) {
        String result = strObj;
        if ("".equals(strObj.trim())) {
            result = "";
        } else if ("null".equals(strObj) || "NULL".equals(strObj)) {
            result = null;
        }
        return result;
    }

    public static String getNullToString(String strInput) {
        String strResult = "";
        // Maps null, "null" and "NULL" to "" and keeps every other value, blank ones included.
        if (strInput != null && !"null".equals(strInput) && !"NULL".equals(strInput)) {
            strResult = strInput;
        }
        return strResult;
    }


    /**
     *
     * getLeftString:(得到某一个字符左边的字符串). <br/>
     *
     * @param string
     *            source string
     * @param str
     *            separator in the source string
     * @return
     */
    public static String getLeftString(String string, String str) {
        String tmpStr = "";
        if (string == null) {
            tmpStr = "";
        } else {
            // Uses the first match; e.g. ("a=b=c", "=") gives "a", and with no match the whole
            // string is returned.
            int index = string.indexOf(str);
            if (index > -1) {
                tmpStr = string.substring(0, index);
            } else {
                tmpStr = string;
            }
        }
        return tmpStr;
    }

    /**
     *
     * getRightString:(得到某一个字符右边的字符串). <br/>
     *
     * @param string
     *            source string
     * @param str
     *            separator in the source string
     * @return
     */
    public static String getRightString(String string, String str) {
        String tmpStr = "";
        if (string == null) {
            tmpStr = "";
        } else {
            int index = string.indexOf(str);
            if (index > -1) {
                // Starts one character after where the first match of str begins, e.g. ("a=b=c",
                // "=") gives "b=c"; no match gives "".
                tmpStr = string.substring(index + 1, string.length());
            } else {
                tmpStr = "";
            }
        }
        return tmpStr;
    }
    public static CharSequence doNull(CharSequence obj) {
        return TextUtils.isEmpty(obj) ? "" : obj;
    }
    public static String formatCompleteRate(float completeRate) {
        String percentNum = "--";
        // Values strictly between -1 and 1, except 0, print the raw float, e.g. 0.25f gives
        // "0.25%". Zero and NaN fail every branch and give "--".
        if (completeRate > 0.0f && completeRate < 1.0f) {
            percentNum = completeRate + "%";
        } else if (completeRate < 0.0f && completeRate > -1.0f) {
            percentNum = completeRate + "%";
        } else if ((completeRate >= 1.0f || completeRate < 1.0f) && completeRate != 0.0f) {
            // Remaining non-zero values are rounded to a whole number by the "#" pattern, e.g.
            // 12.6f gives "13%".
            DecimalFormat decimalFormat = new DecimalFormat("#");
            percentNum = decimalFormat.format(completeRate) + "%";
        }
        return percentNum;
    }

    public static String formatCompleteValue(float completeValue, boolean b) {
        String complete = "--";
        String danwei = "";
        // b picks the unit, "%" when true and "M" when false; the value is then formatted by the
        // same branches as formatCompleteRate.
        if (b) {
            danwei = "%";
        } else {
            danwei = "M";
        }
        if (completeValue > 0.0f && completeValue < 1.0f) {
            complete = completeValue + danwei;
        } else if (completeValue < 0.0f && completeValue > -1.0f) {
            complete = completeValue + danwei;
        } else if ((completeValue >= 1.0f || completeValue < 1.0f) && completeValue != 0.0f) {
            DecimalFormat decimalFormat = new DecimalFormat("#");
            complete = decimalFormat.format(completeValue) + danwei;
        }
        return complete;
    }

    /**
     * 获取某月的总天数
     * @param year
     * @param month
     * @return
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        // Rolling DATE back from day 1 wraps within the same month to its last day without
        // changing the month, so the result is that month's length; month is 1-based, e.g. month 2
        // of a leap year gives 29.
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 获取某年的总天数
     * @param year
     * @return
     */
    public static int getDaysByYear(int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // getActualMaximum of DAY_OF_YEAR gives 366 for a leap year and 365 otherwise.
        return cal.getActualMaximum(Calendar.DAY_OF_YEAR);
    }


    /**
     * 根据换行符将字符串分成2个部分，第一行字体比第二行字体大
     *
     * @param speaker
     * @return
     */
    public static SpannableString getSpanStringByNextLine(Context context, String speaker) {
        SpannableString sp = new SpannableString(speaker);
        // speaker must contain "\n": the text before it gets 12sp and the text after it 10sp,
        // while the newline itself gets neither span.
        sp.setSpan(new AbsoluteSizeSpan((int) HCAppUtils.spToPx(context, 12f)), 0, speaker.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan((int) HCAppUtils.spToPx(context, 10f)), speaker.indexOf("\n") + 1, speaker.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The white color span covers the whole string, both lines.
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hc_ffffff)), 0, speaker.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
