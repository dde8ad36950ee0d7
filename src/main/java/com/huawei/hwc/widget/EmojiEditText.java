/*
 * Restores the previous text when an insertion contains characters outside the accepted ranges, or
 * when it is a single '?' while that filter is on. beforeTextChanged saves the text, and
 * onTextChanged checks the inserted slice. When an insertion is rejected, it shows a toast, puts
 * back the saved text through SmileUtils and moves the cursor to the end. The resetText flag makes
 * the watcher skip the change caused by its own setText and then clears it.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.widget.emojicon.SmileUtils;

import java.io.UnsupportedEncodingException;

public class EmojiEditText extends EditText {
    private boolean resetText;
    private int cursorPos;
    private String inputAfterText;
    private Context mContext;
    private boolean mIsFilterSingleQuestionMark = true;

    public EmojiEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initEditText();
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!resetText) {
                    // For a plain insert (before = 0) the slice is the new characters. When count
                    // < before, as when deleting 3 characters (before 3, count 0), startMore is
                    // greater than endMore, subSequence throws, and the change is accepted.
                    int startMore = start + before;
                    int endMore = start + count;
                    String sMore;
                    try {

                        CharSequence insertText = s.subSequence(startMore, endMore);
                        sMore = insertText.toString();

                    } catch (Exception e) {
                        return;
                    }

                    // 一次插入两个及以上字符且含表情，或插入单个问号时，恢复原文本
                    if ((count < 10 && count - before >= 2 && containsEmoji(sMore))
                            || (isQuestionMark(sMore) && mIsFilterSingleQuestionMark)) {
                        // Set before setText so the change made by setText passes through both
                        // callbacks without being checked; onTextChanged then clears the flag.
                        resetText = true;
                        ToastUtils.show(mContext, R.string.emoji_not_supported);
                        //重置文本
                        setText(SmileUtils.getSmiledText(mContext, inputAfterText));
                        setSelection(inputAfterText.length());
                    }
                } else {
                    resetText = false;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private boolean isQuestionMark(String sMore) {
        if (sMore.length() == 1) {
            try {
                // 63 is the byte value of '?'; the char itself is checked too, since GB2312 also
                // gives 63 for a character it cannot encode.
                if (63 == sMore.getBytes("GB2312")[0] && '?' == sMore.charAt(0)) {
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a single character whose first GB2312 byte is 32, and also true if the encoding is
     * unsupported.
     */
    private boolean isBlankSpace(String sMore) {
        if (sMore.length() == 1) {
            try {
                if (32 == sMore.getBytes("GB2312")[0]) {
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否有emojiCharacter
     *
     */
    public boolean containsEmoji(String source) {
        boolean resultBoolean = false;
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint) || isQuestionMark(String.valueOf(codePoint))) { // 如果不能匹配,则该字符是Emoji表情
                resultBoolean = true;
                break;
            }
        }
        return resultBoolean;
    }

    /**
     * Compares a single 16-bit char, so surrogate halves (0xD800 to 0xDFFF) fall outside every
     * range. This is how characters above U+FFFF, such as most emoji, get flagged. Control
     * characters below 0x20 other than tab, LF and CR, and 0xFFFE and 0xFFFF, are also outside the
     * set.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (' ' == codePoint) || (codePoint == (0x0)) || (codePoint == (0x9)) || (codePoint == (0xA)) || (codePoint == (0xD))
                || ((codePoint >= (0x20)) && (codePoint <= (0xD7FF))) || ((codePoint >= (0xE000)) && (codePoint <= (0xFFFD)))
                || ((codePoint >= (0x10000)) && (codePoint <= (0x10FFFF)));
    }

    /**
     * When false, a single typed '?' is kept, but containsEmoji still rejects a '?' inside a
     * larger insert.
     */
    public void setFilterSingleQuestionMark(boolean mIsFilterSingleQuestionMark) {
        this.mIsFilterSingleQuestionMark = mIsFilterSingleQuestionMark;
    }
}
