/*
 * Shows text in a custom view that is added to the WindowManager and reused, playing queued
 * messages one after another. enqueueToast adds a record and calls nextToast, which shows the head
 * of the queue only while nothing is showing. show posts mShow, handleShow makes the view visible
 * and schedules mHide after the duration, and handleHide hides it and dequeues, which starts the
 * next record. The queue and isShowing are shared by these steps, and exit removes the view and
 * clears both.
 */
package com.huawei.hc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 自定义toast，通过WindowManager添加视图并按队列依次显示
 */
public class IToast {

    public static final int LENGTH_LONG = 1;//时长
    public static final int LENGTH_SHORT = 0;
    private static final int LONG_DELAY = 3500; // 3.5 seconds
    private static final int SHORT_DELAY = 2000; // 2 seconds
    private static IToast instance;
    private final Handler mHandler = new Handler();
    private final ArrayList<ToastRecord> mQueue = new ArrayList<ToastRecord>();
    private TextView mView;
    private boolean isShowing = false;// 是否正在显示
    private long mDuration;// Toast显示时长
    private WindowManager mWM;
    private static final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private static final WindowManager.LayoutParams mParamsWM = new WindowManager.LayoutParams();
    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            handleShow();
        }
    };
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            handleHide();
        }
    };

    /**
     * Lazily creates one shared instance that every caller reuses, together with its queue and
     * view.
     */
    public static IToast newInstance() {
        if (instance == null) {
            instance = new IToast();
        }
        return instance;
    }

    public void enqueueToast(Context context, String text, int duration) {

        if (context == null)
            return;

        if (text == null || text.isEmpty() || duration < 0)
            return;

        // Skips a message identical to the one on screen, which sits at index 0 while isShowing is
        // true; the same text waiting further back in the queue is still accepted.
        if (isShowing && text.equals(mQueue.get(0).getText()))
            return;

        // Built with the application context, so the added window does not depend on the caller's
        // activity.
        if (mView == null)
            addView(context.getApplicationContext());

        synchronized (mQueue) {
            ToastRecord tr = new ToastRecord(text, duration);
            mQueue.add(tr);
            nextToast();
        }
    }

    public void exit() {
        if (mView != null && mView.getContext() != null) {
            if (mView.getContext() instanceof Activity) {
                if (((Activity) mView.getContext()).isFinishing()) {
                    return;
                }
            }
            // After this, mView is null and the queue is empty, so a later enqueueToast re-adds
            // the view.
            mWM.removeView(mView);
            mView = null;
            mHandler.removeCallbacks(mShow);
            mHandler.removeCallbacks(mHide);
            synchronized (mQueue) {
                mQueue.clear();
                isShowing = false;
            }
        }
    }

    private void addView(Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = (TextView) inflate.inflate(R.layout.toast_common, null);
        mView.setText("");
        // 8 is View.GONE: the view stays in the window but hidden until handleShow sets 0,
        // View.VISIBLE.
        mView.setVisibility(8);
        mParamsWM.gravity = Gravity.CENTER;//默认toast位置居中
        mView.setLayoutParams(mParamsWM);
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // The window keeps the screen on and takes neither focus nor touches, so input passes to
        // the app beneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mView.getParent() != null) {
            mWM.removeViewImmediate(mView);
        }
        mWM.addView(mView, mParams);
    }

    private void show(CharSequence text, int duration) {
        mView.setText(text);
        // Any duration other than LENGTH_LONG, including values above 1, maps to the 2000 ms short
        // delay.
        mDuration = duration == LENGTH_LONG ? LONG_DELAY : SHORT_DELAY;
        mHandler.post(mShow);
    }

    private void handleShow() {
        mView.setVisibility(0);
        mHandler.postDelayed(mHide, mDuration);
    }

    private void handleHide() {
        mView.setVisibility(8);
        dequeueToast();
    }

    private void dequeueToast() {
        synchronized (mQueue) {
            // Removes the record just shown, then clears isShowing so nextToast can start the next
            // one; on an empty queue nextToast does nothing.
            mQueue.remove(0);
            isShowing = false;
            nextToast();
        }
    }

    private void nextToast() {
        if (mQueue.size() > 0 && !isShowing) {
            ToastRecord tr = mQueue.get(0);
            if (tr == null) {
                dequeueToast();
            } else {
                String text = tr.getText();
                int duration = tr.getDuration();
                // Records failing the same checks as enqueueToast are dropped by dequeueing, which
                // moves straight on to the next record.
                if (text == null || text.isEmpty() || duration < 0) {
                    dequeueToast();
                } else {
                    show(text, duration);
                    isShowing = true;
                }
            }
        }
    }

    private class ToastRecord {

        private String text;
        private int duration;

        public ToastRecord(String text, int duration) {
            this.text = text;
            this.duration = duration;
        }

        public String getText() {
            return text;
        }

        public int getDuration() {
            return duration;
        }

    }

}
