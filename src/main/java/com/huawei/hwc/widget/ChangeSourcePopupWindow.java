/*
 * The constructor itself shows a focusable popup at the top centre of parentView's window,
 * offering to switch the audio or video playback source. This object only wraps an inner
 * PopupWindow, and isShowing and dismiss delegate to that inner one. On any dismissal the listener
 * gets 0 if the switch text was tapped and 1 otherwise.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hwc.R;

/**
 * 音视频切换播放源提示popwindow
 */
public class ChangeSourcePopupWindow extends PopupWindow {
    /**
     * 1 until the switch text is tapped, then 0; reported on dismiss.
     */
    int type = 1;

    PopupWindow popupWindow;

    PopChangeListener listener;

    public ChangeSourcePopupWindow(final Context mContext, String definition, boolean isAudio, View parentView,
                                   PopChangeListener listener) {
        this.listener = listener;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.media_change_source_popwindow, null);
        TextView tv_change_source_title = (TextView) contentView.findViewById(R.id.tv_change_source_title);
        tv_change_source_title.setText(isAudio ? R.string.str_media_change_audio_prompt
                : R.string.str_media_change_source_prompt);
        final TextView tv_change_source = (TextView) contentView
                .findViewById(R.id.tv_change_source);
        tv_change_source.setText(mContext.getString(R.string.str_media_change_source, definition));
        //设置PopupWindow的View
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // Returning false lets every touch reach the popup's views as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_common_toast));
        //设置PopupWindow显示的位置
        popupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                HCAppUtils.getTitleBarHeight(mContext) + HCAppUtils.dip2px(mContext, 8));
        // 设置播放源
        tv_change_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be set before dismiss, because the dismiss listener reads it.
                type = 0;
                popupWindow.dismiss();

            }
        });
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reads the field at dismiss time, so a listener given to setListener after
                // construction is the one notified.
                PopChangeListener current = ChangeSourcePopupWindow.this.listener;
                if (null != current) {
                    current.click(type == 1 ? 1 : 0);
                }
            }
        });
    }

    public void setListener(PopChangeListener listener) {
        this.listener = listener;
    }


    /**
     * 监听按钮点击事件
     *
     */
    public interface PopChangeListener {
        void click(int btnType);
    }

    /**
     * 是否显示
     */
    @Override
    public boolean isShowing() {
        return popupWindow == null ? false : popupWindow.isShowing();

    }

    /**
     * 消失
     */
    @Override
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
