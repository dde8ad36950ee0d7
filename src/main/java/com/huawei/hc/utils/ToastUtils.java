package com.huawei.hc.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {
    private ToastUtils() {
    }

    /**
     * Toast提示 不细化
     *
     * @param ctx      Context
     * @param content  提示内容文字
     * @param isLonger true 为toast显示时间更长
     */
    public static void show(Context ctx, String content, boolean isLonger) {
        if (ctx != null) {
            // Any exception, including one from a bad context, is swallowed and nothing is shown.
            try {
                if (content == null)
                    content = "";
                if (isLonger)
                    showMyToast(ctx, content, Toast.LENGTH_LONG);
                else
                    showMyToast(ctx, content, Toast.LENGTH_SHORT);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Toast提示 不细化
     *
     * @param ctx      Context
     * @param content  提示内容文字
     * @param isLonger true 为toast显示时间更长
     */
    public static void show(Context ctx, int content, boolean isLonger) {
        // There is no null check on ctx here; a null ctx throws and the exception is swallowed.
        try {
            if (isLonger)
                showMyToast(ctx, content, Toast.LENGTH_LONG);
            else {
                showMyToast(ctx, content, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
        }
    }

    public static void exit() {
        IToast.newInstance().exit();
    }

    /**
     * Toast提示 不细化
     *
     * @param ctx     Context
     * @param content 提示内容ID
     */
    public static void show(Context ctx, int content) {
        show(ctx, content, false);
    }

    /**
     * Toast提示 不细化
     *
     * @param ctx     Context
     * @param content 提示内容
     */
    public static void show(Context ctx, String content) {
        show(ctx, content, false);
    }

    /**
     * Toast提示 不细化 长时间
     *
     * @param ctx     Context
     * @param content 提示内容
     */
    public static void showLong(Context ctx, int content) {
        show(ctx, content, true);
    }

    /**
     * Toast提示 不细化 长时间
     *
     * @param ctx     Context
     * @param content 提示内容
     */
    public static void showLong(Context ctx, String content) {
        show(ctx, content, true);
    }


    /**
     * Toast提示 自定义时间
     *
     * @param context    Context
     * @param resouceId  提示内容ID
     * @param timeMillis 显示时间
     */
    public static void showToast(Context context, int resouceId, int timeMillis) {
        showToast(context, context.getString(resouceId), timeMillis);
    }

    /**
     * Toast提示 自定义时间
     *
     * @param context    Context
     * @param msg        提示内容
     * @param timeMillis 显示时间
     */
    public static void showToast(Context context, String msg, int timeMillis) {
        Toast toast = null;
        showGravityToast(context, toast, msg, timeMillis);
    }

    /**
     * Toast提示 默认时间
     *
     * @param context Context
     * @param msg     提示内容
     */
    public static void showToast(Context context, String msg) {
        Toast toast = null;
        showGravityToast(context, toast, msg, 0);
    }

    /**
     * Toast提示 自定义时间 位置为顶部
     * <p>
     * msg 提示内容
     * timeMillis 显示时间
     */
    public static void showTopToast(Context context, String msg, int timeMillis) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 20);
        showGravityToast(context, toast, msg, timeMillis);
    }

    /**
     * Toast提示 自定义时间 统一处理
     *
     * @param context
     * @param toast
     * @param msg
     * @param timeMillis
     */
    private static void showGravityToast(Context context, Toast toast, String msg, int timeMillis) {
        // The view is inflated with the application context, but the Toast itself uses the given
        // context.
        LayoutInflater inflate = LayoutInflater.from(context.getApplicationContext());
        TextView view = (TextView) inflate.inflate(R.layout.toast_common, null);
        if (toast == null) {
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // -1 maps to LENGTH_LONG; any other value is passed straight to Toast as a duration
        // constant, not as milliseconds.
        toast.setDuration(timeMillis == -1 ? Toast.LENGTH_LONG : timeMillis);
        toast.setView(view);
        view.setText(msg);
        toast.show();
    }

    /**
     * 自定义时长toast
     *
     * @param toast
     * @param time  显示时长
     */
    private static void showCustomTimeToast(final Toast toast, final int time) {
        // The toast is shown again every 3000 ms until the second timer cancels both at time ms.
        // Both timers run off the main thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, time);

    }

    public static void showMyToast(Context context, int resouceId, int timeMillis) {
        showMyToast(context, context.getString(resouceId), timeMillis);
    }

    private static void showMyToast(Context context, String msg, int timeMillis) {
        ToastUtil.getInstance().show(context, msg, timeMillis);
    }
}
