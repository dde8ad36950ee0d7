/*
 * Combines a text field, a cancel/search button and a clear icon into one search bar that reports
 * to an OnActionClickListener. A TextWatcher keeps the trimmed input at most MAXLEN characters,
 * and after each edit it sets the button label and the clear icon's visibility. The button's label
 * doubles as its mode: onClick reads it to choose between onCancel and search.
 * setSeachAreaFocusable switches between editing and idle states, and it asks the listener to show
 * or hide the keyboard only once an InputMethodManager has been set.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hwc.R;
import com.huawei.hwc.interfaces.OnActionClickListener;

/**
 * The implementation of search bar.
 */
public class HCSearchBar extends RelativeLayout implements View.OnClickListener {
    private ContainsEmojiEditText et_search;
    private ImageView iv_search, iv_clearn;
    private TextView cancel;
    private OnActionClickListener listener;
    private InputMethodManager inputManager;
    /**
     * Limit on the trimmed text length. Leading and trailing spaces are not counted, so 20 letters
     * plus a trailing space still pass.
     */
    private int MAXLEN = 20;
    /**
     * Holds the text as it was just before the current edit. beforeTextChanged captures it and
     * onTextChanged restores it when the edit goes past MAXLEN.
     */
    private String inputAfterText;
    private boolean resetText;
    private boolean isFirstGet = true;
    private Context context;


    public HCSearchBar(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public HCSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    public HCSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context, attrs);
    }

    /**
     * 进行控件的初始化及初始化监听
     */
    private void initView(Context context, AttributeSet attrs) {
        // Inflates into this layout, so the findViewById calls below resolve against the bar's own
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_search_bar, this);
        cancel = (TextView) findViewById(R.id.btn_cancel);
        et_search = (ContainsEmojiEditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_clearn = (ImageView) findViewById(R.id.iv_clearn_icon);

        et_search.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                setSeachAreaFocusable(true);
                // Returning false lets the EditText still handle the touch, such as placing the
                // cursor, after focus has been switched on.
                return false;
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int action, KeyEvent arg2) {
                // Every editor action runs search and is consumed, whatever the action id or key
                // event. Blank input is dropped inside search.
                search();
                return true;
            }
        });
        cancel.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_clearn.setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                inputAfterText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Example: with 20 characters present, typing a 21st gives a trimmed length of 21,
                // which is over 20. The saved 20-character text is put back and the cursor is
                // moved to its end.
                if (charSequence.toString().trim().length() > MAXLEN) {
                    et_search.setText(inputAfterText);
                    et_search.setSelection(et_search.length());
                }
                setBackFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This label is the state that onClick compares against, so it decides whether the
                // button cancels or searches.
                if (TextUtils.isEmpty(et_search.getText())) {
                    cancel.setText(R.string.cancel);
                } else {
                    cancel.setText(R.string.search_label);
                }
            }
        });
    }

    /**
     * 设置actionclick监听
     */
    public void setActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    /**
     * 获取SearchView的Listener
     */
    public OnActionClickListener getActionClickListener() {
        return listener;
    }

    /**
     * 通过设置ContainsEmojiEditText的焦点，以设置程序进入模式
     */
    public void setSeachAreaFocusable(boolean isFouc) {
        // View.setFocusable(false) also clears focusable-in-touch-mode, which is why the true
        // branch turns that back on before requestFocus.
        et_search.setFocusable(isFouc);
        hideAndShowSoftInput(isFouc);
        if (isFouc) {
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
            setBackFocus();
        } else {
            setCancelHide();
        }
    }

    /**
     * 根据输入内容显示或隐藏清除按钮
     */
    private void setBackFocus() {
        if (!TextUtils.isEmpty(et_search.getText())) {
            cancel.setText(R.string.search_label);
            iv_clearn.setVisibility(View.VISIBLE);
        } else {
            iv_clearn.setVisibility(View.GONE);
        }
    }

    /*
     * 失去焦点时恢复取消按钮并隐藏清除按钮
     */
    private void setCancelHide() {
        cancel.setText(R.string.cancel);
        iv_clearn.setVisibility(View.GONE);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (listener != null) {
                    // Matches the current label against the cancel string. Any other label,
                    // meaning there is text, runs search instead. Nothing happens while no
                    // listener is set.
                    if (getResources().getString(R.string.cancel).equals(cancel.getText())) {
                        listener.onCancel();
                    } else {
                        search();
                    }
                }
                break;
            case R.id.iv_clearn_icon:
                // Clearing fires the TextWatcher, which resets the label to cancel and hides this
                // clear icon.
                et_search.getText().clear();
                break;
            default:
                break;
        }
    }

    /**
     * 通过显式的结构来完成SoftInput的呼出和隐藏
     */
    private void hideAndShowSoftInput(boolean isShow) {
        // The manager is only checked for presence. The keyboard work itself is done by the
        // listener's showSoft and hideSoft.
        if (inputManager != null) {
            if (isShow) {
                if (listener != null) {
                    listener.showSoft(et_search);
                }
            } else {
                if (listener != null) {
                    listener.hideSoft(et_search);
                }
            }
        }
    }

    /**
     * 触发OnActionClick的search事件
     */
    private void search() {
        if (listener != null) {
            // Whitespace-only input is not reported, and the listener receives the trimmed text.
            if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                listener.onSearch(et_search.getText().toString().trim());
            }
        }
    }

    /**
     * 设置softinput managent
     */
    public void setSearchInputManage(InputMethodManager manage) {
        inputManager = manage;
    }

    /**
     * 设置搜索框内容
     */
    public void setSearchContent(String str) {
        // This goes through the TextWatcher, so a string whose trimmed length exceeds MAXLEN is
        // reverted to the previous content.
        et_search.setText(str);
    }

    /**
     * 获取搜索输入框对象
     */
    public EditText getSearchArea() {
        return et_search;
    }


}
