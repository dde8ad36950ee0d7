/*
 * An EditText that rejects emoji and, by default, a lone question mark. On each change the
 * inserted slice is checked, and if it fails, a toast is shown and the text saved just before the
 * change is put back with the cursor at its end. beforeTextChanged saves that text, onTextChanged
 * tests the slice, and the resetText flag makes both callbacks skip the change caused by the
 * restoring setText.
 */
package com.huawei.hc.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huawei.hc.utils.R;
import com.huawei.hc.utils.ToastUtils;

import java.io.UnsupportedEncodingException;

/***
 * 包含表情的EditText 原理：编辑框文字改变时，如果是表情符号，恢复原来的文字状态
 *
 */
public class ContainsEmojiEditText extends EditText {
    private Context mContext;

    private int cursorPos;

    /**
     * The whole text as it was before the latest accepted edit, captured in beforeTextChanged and
     * restored when an edit is rejected.
     */
    private String inputAfterText;

    /**
     * True only between a rejecting setText and the onTextChanged it triggers, so the restore is
     * neither recorded nor checked again.
     */
    private boolean resetText;

    /**
     * 是否开启过滤输入框中单个问号的开关默认打开过滤输入框中单个问号
     */
    private boolean mIsFilterSingleQuestionMark = true;

    public ContainsEmojiEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initEditText();
    }

    private void initEditText() {

        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!resetText) {
                    // The slice runs from start+before to start+count. For a pure insertion
                    // (before 0) it is exactly the inserted text, e.g. a two-char surrogate pair
                    // typed at position 5 gives 5..7. If before exceeds count the range is invalid
                    // and the change is left alone.
                    int beginChangePos = start + before;
                    int end2 = start + count;
                    String input = "";
                    try {
                        input = s.subSequence(beginChangePos, end2).toString();
                    } catch (Exception e) {
                        return;
                    }
                    // An edit is rejected if it grows the text by two or more chars with fewer
                    // than 10 inserted and contains a char outside the accepted ranges, or if the
                    // slice is a single '?' while filtering is on.
                    if ((count < 10 && count - before >= 2 && containsEmoji(input)) || (isQuestionMark(input) && mIsFilterSingleQuestionMark)) {
                        ContainsEmojiEditText.this.resetText = true;
                        ToastUtils.show(mContext, R.string.emoji_not_supported);
                        setText(inputAfterText);
                        ContainsEmojiEditText.this.setSelection(inputAfterText.length());
                    }
                } else {
                    resetText = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    inputAfterText = s.toString();
                }

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    private boolean isQuestionMark(String check) {
        if (check.length() == 1) {
            try {
                // Matches only a one-char string that is '?' and whose GB2312 encoding starts with
                // byte 63, the ASCII code of '?'.
                if ('?' == check.charAt(0) && 63 == check.getBytes("GB2312")[0]) {
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                return true;
            }
        }
        return false;
    }

    private boolean isBlankSpace(String check) {
        if (check.length() == 1) {
            try {
                if (32 == check.getBytes("GB2312")[0]) {
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                return true;
            }
        }
        return false;
    }

    public boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            // Stops at the first char outside the accepted ranges or equal to '?'. Surrogate
            // halves (0xD800–0xDFFF) lie outside those ranges, so characters stored as surrogate
            // pairs count as emoji.
            if (!isEmojiCharacter(codePoint) || isQuestionMark(String.valueOf(codePoint))) { // 如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for accepted chars: NUL, tab, LF, CR and the ranges 0x20–0xD7FF and
     * 0xE000–0xFFFD.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return ( ( ' ' == codePoint )
                || ( ( codePoint == 0x0 )
                        || ( codePoint == 0x9 )                                 ||
                                ( codePoint == 0xA ) ||
                                ( codePoint == 0xD ) ||
                                ( ( codePoint >= 0x20 ) && ( codePoint <= 0xD7FF ) ) ||
                                ( ( codePoint >= 0xE000 ) && ( codePoint <= 0xFFFD ) ) ||
                                ( ( codePoint >= 0x10000 ) && ( codePoint <= 0x10FFFF ) ) ) );
    }

    /**
     * Turning this off lets a typed single '?' through, since one char is too few for the emoji
     * branch.
     */
    public void setFilterSingleQuestionMark(boolean isFilterSingleQuestionMark) {
        this.mIsFilterSingleQuestionMark = isFilterSingleQuestionMark;
    }
}
