/*
 * Lets the user edit a nickname received in the "content" extra and returns the trimmed text as
 * the "result" extra with RESULT_OK. init finds the views, sets a max-length input filter and
 * attaches the text watcher, then loads the original nickname into the field. From then on, each
 * edit runs the watcher. It toggles the clear icon, refreshes the weighted length counter and
 * enables saving only for non-empty text that differs from the original. Saving finishes the
 * activity.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.MaxLengthInputFilter;
import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;

public class EditNicknameActivity extends BaseActivity {

    private ContainsEmojiEditText nicknameEdt;

    private ImageView clearIv;

    private TextView lengthTv;

    /**
     * Original nickname from the intent; afterTextChanged compares the trimmed input against it,
     * so it must be assigned before the field's text is first set.
     */
    private String getNickname;

    private static final String TAG = "yw";

    // 昵称限制长度
    private int maxLen = 20;

    /**
     * Shared by every edit of nicknameEdt, including the initial setText in init and clearing via
     * the clear icon.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start,
                int before, int count) {
            LogUtils.i(TAG, "onFocusChange"
                    + " nicknameEdt.isFocused()=" + nicknameEdt.isFocused());
            // The clear icon is shown only while the field has focus and holds text; an empty
            // field hides it.
            if (!TextUtils.isEmpty(charSequence) && nicknameEdt.isFocused()) {
                clearIv.setVisibility(View.VISIBLE);
            } else {
                clearIv.setVisibility(View.GONE);
            }
            // Weighted length for display only: each char below 0x80 counts 1, any other counts 2.
            // For "ab中", 1 + 1 + 2 = 4 and the label reads "4/20".
            int lengthI = 0;

            for (int i = 0; i < charSequence.length(); i++) {
                // 如果是英文 长度+1 如果是中文 长度+2
                if (charSequence.charAt(i) < 0x80) {
                    lengthI++;
                } else {
                    lengthI += 2;
                }
            }
            LogUtils.i(TAG, "count= " + lengthI);

            String lengthStr = lengthI + "/" + maxLen;
            lengthTv.setText(lengthStr);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            LogUtils.i(TAG, "afterTextChanged" + editable);

            // 昵称信息不为空 且与原始昵称不一致，按钮可点击
            if (!TextUtils.isEmpty(editable.toString().trim())
                    && !getNickname.equals(editable.toString().trim())) {
                // For example, original "Tom" with input " Tom " trims to "Tom", so the button
                // stays disabled; "Tom2" enables it.
                mRightButton.setEnabled(true);
            } else {
                mRightButton.setEnabled(false);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    protected void init() {
        nicknameEdt = (ContainsEmojiEditText) findViewById(R.id.nickname_edt);
        clearIv = (ImageView) findViewById(R.id.clear_iv);
        lengthTv = (TextView) findViewById(R.id.length_tv);
        setHeadTitle(getString(R.string.edit_nickname_title));
        mRightButton.setText(getString(R.string.save));
        // Saves the trimmed text, so surrounding spaces are never returned to the caller.
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = nicknameEdt.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("result", s);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Starts disabled; only afterTextChanged enables it once the text changes.
        mRightButton.setEnabled(false);

        clearIv.setOnFocusChangeListener(focusChangeListener);
        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the watcher, which hides this icon and disables saving because
                // the trimmed text is empty.
                nicknameEdt.getText().clear();
            }
        });

        final InputFilter filter = new MaxLengthInputFilter(maxLen);

        nicknameEdt.setFilters(new InputFilter[] { filter });
        nicknameEdt.requestFocus();
        // The watcher is attached before setText so the initial nickname fills in the counter at
        // once. getNickname is assigned just before that call so afterTextChanged has a value to
        // compare against.
        nicknameEdt.addTextChangedListener(watcher);
        getNickname = getIntent().getStringExtra("content");
        nicknameEdt.setText(getNickname);
        // Puts the cursor after the loaded nickname; an empty nickname needs no selection.
        if (getNickname.length() > 0) {
            nicknameEdt.setSelection(getNickname.length());
        }
    }

    /**
     * Shows the clear icon only when focus is gained and the field is non-empty; losing focus
     * always hides it.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.i(TAG, "onFocusChange hasFocus=" + hasFocus);
            if (hasFocus && nicknameEdt.length() > 0) {
                clearIv.setVisibility(View.VISIBLE);
            } else {
                clearIv.setVisibility(View.GONE);
            }
        }
    };
}
