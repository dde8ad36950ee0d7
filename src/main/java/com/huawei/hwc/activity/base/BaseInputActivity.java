package com.huawei.hwc.activity.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Base of the form screens: a touch outside the focused input field closes the soft keyboard.
 * Screens of the login flow (isLogin) and screens used while signed out (notLogin) keep the
 * floating view hidden.
 */
public abstract class BaseInputActivity extends BaseActivity {

    /** Set by screens that are part of the login flow. */
    protected boolean isLogin;

    /** Set by screens that are used without a signed-in user. */
    protected boolean notLogin;

    @Override
    protected void onResume() {
        // Set before super.onResume, which reads mIsDisableFloatView. It is never cleared here, so
        // once set it holds for the screen's life.
        if (isLogin || notLogin) {
            mIsDisableFloatView = true;
        }
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down of a gesture is checked, so a drag that starts inside the field keeps the
        // keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                }
            }
        }
        // The event is always passed on, so the touch still reaches the view that was tapped.
        return super.dispatchTouchEvent(ev);
    }
}
