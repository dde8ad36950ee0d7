/*
 * Converts character by character with pinyin4j, in upper case and without tone marks. Characters
 * in the range U+4E00 to U+9FA5 are looked up; any other character, or one that pinyin4j cannot
 * convert, is upper-cased and kept.
 */
package com.huawei.hwc.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns text into upper-case pinyin (Chinese characters) and upper-case letters (other text), so
 * its first letter can index an A-Z list: "中国" gives "ZHONGGUO", "China" gives "CHINA".
 */
public class PinYinUtil {

    private PinYinUtil() {
    }

    public static String getPinyin(String text) {
        if (text == null) {
            // Null input returns an empty result instead of throwing.
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    pinyin = null;
                }
            }
            if (pinyin != null && pinyin.length > 0) {
                // For a character with several readings only the first is used, so a polyphonic
                // character always maps to its first listed reading, whatever the context.
                sb.append(pinyin[0]);
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}
