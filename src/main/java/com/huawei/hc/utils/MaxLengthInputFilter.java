/*
 * Limits typed text by width, counting ASCII chars as 1 and all others as 2, and trims an
 * insertion to what still fits.
 */
package com.huawei.hc.utils;

import android.text.InputFilter;
import android.text.Spanned;

/*
* 实现输入框输入长度控制的类，非ASCII字符计为两个字符，ASCII字符计为一个字符
* */
public class MaxLengthInputFilter implements InputFilter {
    private int maxLen=0;

    public MaxLengthInputFilter(int maxLen) {
        this.maxLen = maxLen;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int dlen = 0;
        int index = 0;
        while (dlen <= maxLen && index < dest.length()) {
            char c = dest.charAt(index++);
            // index was already advanced, so this skips dest chars at positions dstart to dend-1,
            // the range being replaced.
            if (index > dstart && index <= dend) {
                continue;
            }
            if (c < 128) {
                dlen++;
            } else {
                dlen += 2;
            }
        }

        if (dlen > maxLen) {
            // If dest is already over the limit, the inserted source is replaced with empty text;
            // no source is kept.
            return "";
        }


        int slen = 0;
        index = 0;
        while (dlen + slen <= maxLen && index < source.length()) {
            char c = source.charAt(index++);
            if (c < 128) {
                slen++;
            } else {
                slen += 2;
            }
        }

        if (dlen + slen > maxLen) {
            // Drops the char that crossed the limit; e.g. maxLen 5, dest width 3, source "字d":
            // 3+2=5 fits, then d makes 6, so only "字" is kept.
            index--;
        }

        return source.subSequence(0, index);
    }
}
