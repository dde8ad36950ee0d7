/*
 * A dialog for entering a short name. It holds a ContainsEmojiEditText with a weighted length
 * limit, a live counter that weighs ASCII chars as 1 and others as 2, and a button pane that hands
 * the entered text to an OnSureClickListener. The watcher updates the counter and the confirm text
 * colour on every change, MaxLengthInputFilter caps the input at maxLen, and a click on the pane
 * is the only path to the listener.
 */
package com.huawei.hc.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hc.utils.MaxLengthInputFilter;
import com.huawei.hc.utils.R;

public class EditTextDialog extends Dialog implements View.OnClickListener {

    private TextView sure;
    private TextView text_count;
    private ContainsEmojiEditText edit_nickname;
    /**
     * The weighted length cap passed to MaxLengthInputFilter and shown after the slash in the
     * non-empty counter.
     */
    private int maxLen = 20;
    private OnSureClickListener listener;

    private LinearLayout mBtnPane;

    /**
     * 文本框监听
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only text counts as empty, so the counter resets and the confirm text is
            // dimmed.
            if (TextUtils.isEmpty(edit_nickname.getText().toString().trim())) {
                text_count.setText("0/20");
                sure.setTextColor(getContext().getApplicationContext().getResources().getColor(R.color.hc_30ffffff));
            } else {
                // Weighs the untrimmed text, e.g. "ab中" gives 1+1+2 = 4 and shows 4/20.
                int count2 = 0;
                for (int i = 0; i < s.length(); i++) {
                    // 非ASCII字符加两个字节
                    if (s.charAt(i) < 0x80) {
                        count2 = count2 + 1;
                    } else {
                        count2 = count2 + 2;
                    }
                }
                String txtCount = count2 + "/" + maxLen;
                text_count.setText(txtCount);
                sure.setTextColor(getContext().getApplicationContext().getResources().getColor(R.color.hc_fbda9e));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 按字节数限制输入长度
     */
    InputFilter filter = new InputFilter() {
        /**
         * @param source 将要输入的字符串
         * @param start 开始位置
         * @param end 结束位置
         * @param dest 还没有输入时文本框中原来的内容
         * @param dstart 原始字符串的开始位置
         * @param dend 原始字符串的结束位置
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Caps the weighted length of the whole text at maxLen. It first weighs the existing
            // text dest, and if that alone exceeds maxLen it returns a truncated copy of dest.
            // Otherwise it adds source chars until the total passes maxLen. With dest at 19 and
            // source "中a", 中 makes 21, so nothing is inserted. With dest at 18 and source "ab",
            // the total reaches exactly 20 and both are kept.
            int dindex = 0;
            int count = 0;
            while (count <= maxLen && dindex < dest.length()) {
                // 获取已经输入的字符
                char c = dest.charAt(dindex++);
                // 非ASCII字符加两个字节
                if (c < 0x80) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            /**
             * 查看现在已经输入的字符个数
             */
            if (count > maxLen) {
                // 如果已经超过上限，那么就将超出的部分截取掉
                return dest.subSequence(0, dindex - 1);
            }

            int sindex = 0;
            while (count <= maxLen && sindex < source.length()) {
                // 如果此时还没有超过上限
                char c = source.charAt(sindex++);
                // 非ASCII字符加两个字节
                if (c < 0x80) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            // The loop only stops early after count passes maxLen, so the last char read is the
            // one that overflowed and is excluded.
            if (count > maxLen) {
                sindex--;
            }

            return source.subSequence(0, sindex);
        }

    };

    public EditTextDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_edittext);
        initView();
    }

    private void initView() {
        edit_nickname = (ContainsEmojiEditText) findViewById(R.id.edit_nickname);
        sure = (TextView) findViewById(R.id.sure);
        text_count = (TextView) findViewById(R.id.text_count);

        /**
         * 给对象增加文本变化监听事件
         */
        edit_nickname.addTextChangedListener(watcher);

        /**
         * 输入限制
         */
        InputFilter maxlengthFilter = new MaxLengthInputFilter(maxLen);
        // Replaces any filters set by the layout with the single weighted-length filter.
        edit_nickname.setFilters(new InputFilter[] { maxlengthFilter });

        mBtnPane = (LinearLayout) findViewById(R.id.btn_pane);
        mBtnPane.setOnClickListener(this);
        // Returning false keeps the touch unconsumed, so the pane's onClick still runs.
        mBtnPane.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mBtnPane.setBackground(getContext().getResources().getDrawable(R.drawable.round_bg_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mBtnPane.setBackground(null);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Blank input is ignored; otherwise the untrimmed text goes to the listener. The dialog is
        // not dismissed here.
        if (!TextUtils.isEmpty(edit_nickname.getText().toString().trim())) {
            if (listener != null) {
                listener.onSure(edit_nickname.getText().toString());
            }
        }
    }

    public void setListener(OnSureClickListener listener) {
        this.listener = listener;
    }

    public interface OnSureClickListener {
        void onSure(String username);
    }
}
