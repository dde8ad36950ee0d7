/*
 * Builds and shows two popups anchored to an information item: a favourite toggle and a "more"
 * menu that also offers feedback reasons. Each popup inflates a layout and measures it to fix its
 * height. Its click handlers check connectivity, dismiss the popup and call network helpers whose
 * success callbacks flip the bean's favourite flag and show a toast. Showing dims the activity
 * window to alpha 0.5, and the dismiss listener restores 1.0. After the first layout, a one-shot
 * listener picks the background and padding by whether the popup landed above or below the anchor.
 */
package com.huawei.hwc.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.dao.RecommendDao;
import com.huawei.hwc.entity.InfoRecommendVo;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.interfaces.OnInfoMoreClickListener;
import com.huawei.hwc.network.CommonNetUtil;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.PreNetUtil;
import com.huawei.hwc.utils.ToastUtil;

public class InfoPopUtil {
    /**
     * Shows the favourite toggle below anchorView and returns it already visible. mActivity
     * supplies the window to dim and the toast context; onClickListener only receives onCollect.
     */
    public static PopupWindow showCollectPopupWindow(final Activity mActivity, final InformationBean informationBean, final View anchorView, final OnInfoMoreClickListener onClickListener) {
        View contentView = LayoutInflater.from(anchorView.getContext())
                .inflate(R.layout.pop_info_collect, null);

        // Measuring with unspecified specs before the popup exists yields the content's natural
        // height, which becomes the popup's fixed height while its width spans the parent.
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                RadioGroup.LayoutParams.MATCH_PARENT, contentView.getMeasuredHeight(), false);
        final ImageView select_img = (ImageView) contentView.findViewById(R.id.select_img);
        final TextView textView = (TextView) contentView.findViewById(R.id.tip_text);
        final View action_layout = contentView.findViewById(R.id.action_layout);
        // The icon and label reflect the flag at show time, so a favourited item offers the
        // unselect text.
        showSelect(select_img, textView, informationBean.isHasFavorite());
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the popup stays open and only a toast appears, so the user
                // can tap again.
                if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
                    ToastUtils.show(mActivity, R.string.check_network);
                } else {
                    popupWindow.dismiss();
                    // The request gets the flag as it was before the click, and the success
                    // callback inverts it. For example, if true is sent, on success the bean
                    // becomes false and the unselect-success toast shows. onFailure is empty, so a
                    // failed request leaves the bean unchanged.
                    CommonNetUtil.doCollect(informationBean.infoId, informationBean.isHasFavorite(), new NetWorkManage.JsonGetSuccessListener() {
                        @Override
                        public void success(String jsonMsg, int requstCode) {
                            if (informationBean.isHasFavorite()) {
                                informationBean.setHasFavorite(false);
                                ToastUtil.getInstance().show(mActivity, mActivity.getResources().getString(R.string.info_note_unselect_success));
                            } else {
                                informationBean.setHasFavorite(true);
                                ToastUtil.getInstance().show(mActivity, mActivity.getResources().getString(R.string.info_note_select_success));
                            }
                        }

                        @Override
                        public void onFailure(String msg, int requstCode) {

                        }
                    });
                    // The listener is notified in the same click, whether or not the request later
                    // succeeds.
                    onClickListener.onCollect();
                }
            }
        });
        // The background choice waits for the first global layout, when isAboveAnchor reflects
        // where showAsDropDown placed the popup. The listener removes itself so the adjustment
        // happens once.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Here action_layout is passed instead of the anchor, so the 5dp padding lands on
                // the popup's own row.
                autoAdjustBackground(popupWindow, contentView, action_layout);
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // A background drawable is set together with outside-touchable so that touches outside the
        // popup dismiss it. Focusable stays false so the popup does not take input focus.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        // Returning false consumes nothing, so every touch still goes through the popup's normal
        // dispatch, including outside-touch dismissal.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Restoring alpha 1.0 here covers every way the popup closes: item clicks, outside touches
        // or a dismiss by the caller.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(mActivity,1.0f);
            }
        });
        // Dimming happens just before showing, and the activity stays at half opacity until the
        // dismiss listener above runs.
        InfoPopUtil.setWindowAlpha(mActivity,0.5f);
        popupWindow.showAsDropDown(anchorView);
        return popupWindow;
    }

    /**
     * The image and label are two states of one flag, shared by both popups so their toggle rows
     * look the same.
     */
    private static void showSelect(ImageView select_img, TextView textView, boolean hasFavorite) {
        if (hasFavorite) {
            select_img.setImageResource(R.drawable.selected_info);
            textView.setText(R.string.info_note_unselect);
        } else {
            select_img.setImageResource(R.drawable.unselect_info);
            textView.setText(R.string.info_note_select);
        }
    }

    /**
     * Same setup as the favourite popup, but one listener serves the toggle row and three reason
     * labels, told apart by view id.
     */
    public static PopupWindow showMorePopupWindow(final Activity mActivity, final View anchorView, final InformationBean informationBean,
                                                  final OnInfoMoreClickListener onInfoMoreClickListener) {
        View contentView = LayoutInflater.from(anchorView.getContext())
                .inflate(R.layout.pop_info_more, null);

        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                RadioGroup.LayoutParams.MATCH_PARENT, contentView.getMeasuredHeight(), false);
        LinearLayout group = (LinearLayout) contentView.findViewById(R.id.action_layout);
        ImageView select_img = (ImageView) contentView.findViewById(R.id.select_img);
        TextView textView = (TextView) contentView.findViewById(R.id.tip_text);
        showSelect(select_img, textView, informationBean.isHasFavorite());
        // Connectivity is checked before the id switch, so an offline tap on any item only shows a
        // toast and keeps the popup open.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
                    ToastUtils.show(mActivity, R.string.check_network);
                } else {
                    switch (view.getId()) {
                        case R.id.action_layout:
                            popupWindow.dismiss();
                            CommonNetUtil.doCollect(informationBean.infoId, informationBean.isHasFavorite(), new NetWorkManage.JsonGetSuccessListener() {
                                @Override
                                public void success(String jsonMsg, int requstCode) {
                                    if (informationBean.isHasFavorite()) {
                                        informationBean.setHasFavorite(false);
                                        ToastUtil.getInstance().show(mActivity, mActivity.getResources().getString(R.string.info_note_unselect_success));
                                    } else {
                                        informationBean.setHasFavorite(true);
                                        ToastUtil.getInstance().show(mActivity, mActivity.getResources().getString(R.string.info_note_select_success));
                                    }
                                    // After a successful toggle, the bean with its new flag is
                                    // serialized to JSON and stored as an "intelligent" record,
                                    // keyed by info id and the current user account, so the stored
                                    // copy carries the updated flag.
                                    InfoRecommendVo infoRecommendVo = new InfoRecommendVo();
                                    Gson gs = new Gson();
                                    infoRecommendVo.setType("intelligent");
                                    infoRecommendVo.setContent(gs.toJson(informationBean));
                                    infoRecommendVo.setInfoId(informationBean.infoId);
                                    infoRecommendVo.setUserAccount(IPreferences.getUserAccount());
                                    RecommendDao.getInstance().updaRecommend(infoRecommendVo);
                                }

                                @Override
                                public void onFailure(String msg, int requstCode) {

                                }
                            });
                            onInfoMoreClickListener.onCollect();
                            break;
                        // The three reason labels share one handler. The tapped view is cast to
                        // TextView, and its text goes to onCancel untrimmed and to feedbackAV
                        // trimmed. The item's local recommend record is then deleted by info id.
                        case R.id.reason_text_1:
                        case R.id.reason_text_2:
                        case R.id.reason_text_3:
                            popupWindow.dismiss();
                            TextView textView = (TextView) view;
                            onInfoMoreClickListener.onCancel(textView.getText().toString());
                            RecommendDao.getInstance().deleteRecommendById(informationBean.infoId);
                            PreNetUtil.feedbackAV(informationBean.infoId,
                                    textView.getText().toString().trim(), null);
                            break;
                    }
                }
            }
        };
        contentView.findViewById(R.id.reason_text_1).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.reason_text_2).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.reason_text_3).setOnClickListener(onClickListener);
        // group is the action_layout view, so the toggle case in the switch is reached through
        // this registration.
        group.setOnClickListener(onClickListener);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unlike the favourite popup, this passes the real anchor, so the caller's view
                // gets the padding; nothing here resets it after dismissal.
                autoAdjustBackground(popupWindow, contentView, anchorView);
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(mActivity,1.0f);
            }
        });
        InfoPopUtil.setWindowAlpha(mActivity,0.5f);
        popupWindow.showAsDropDown(anchorView);
        return popupWindow;
    }


    /**
     * 根据PopupWindow的显示位置自动调整PopupWindow背景的尖角方向
     */
    private static void autoAdjustBackground(PopupWindow popupWindow, View contentView, View anchorView) {
        View group = contentView.findViewById(R.id.group_info);
        // isAboveAnchor only has meaning once the popup is shown, which is why both callers run
        // this from a layout listener.
        if (popupWindow.isAboveAnchor()) {
            group.setBackgroundResource(R.drawable.ground_info_more_down2);
        } else {
            group.setBackgroundResource(R.drawable.ground_info_more2);
        }

        // The 5dp padding goes on the side facing the popup: bottom when the popup is above, top
        // when it is below. A null view skips the padding but still gets the background set.
        if (anchorView != null) {
            if (popupWindow.isAboveAnchor()) {
                anchorView.setPadding(0, 0, 0, HCAppUtils.dip2px(HwcApp.getInstance(), 5.0f));
            } else {
                anchorView.setPadding(0, HCAppUtils.dip2px(HwcApp.getInstance(), 5.0f), 0, 0);
            }
        }
    }

    /**
     * 根据PopupWindow的显示位置以及实际需要的参数动态调整弹出菜单的尖角位置
     */
    private static void autoAdjustArrowPos(PopupWindow popupWindow, View contentView, View anchorView) {
        View upArrow = contentView.findViewById(R.id.up_arrow);
        View downArrow = contentView.findViewById(R.id.down_arrow);

        // One array is reused, so the popup's x is read out before the anchor's location
        // overwrites it.
        int[] pos = new int[2];
        contentView.getLocationOnScreen(pos);
        int popLeftPos = pos[0];

        anchorView.getLocationOnScreen(pos);
        int anchorLeftPos = pos[0];

        // Centres the arrow on the anchor in popup coordinates. For example, anchor left 300,
        // popup left 0, anchor width 100 and arrow width 20 give 300 - 0 + 50 - 10 = 340 px.
        final int arrowLeftMargin = anchorLeftPos - popLeftPos + anchorView.getWidth() / 2 - upArrow.getWidth() / 2;

        // Only the arrow pointing at the anchor is visible: the down arrow when the popup sits
        // above, the up arrow otherwise. INVISIBLE keeps both arrows in the layout.
        upArrow.setVisibility(popupWindow.isAboveAnchor() ? View.INVISIBLE : View.VISIBLE);
        downArrow.setVisibility(popupWindow.isAboveAnchor() ? View.VISIBLE : View.INVISIBLE);

        // Both arrows get the same margin because only one is visible at a time. The casts require
        // the arrows' parent to be a RelativeLayout.
        RelativeLayout.LayoutParams upArrowParams = (RelativeLayout.LayoutParams) upArrow.getLayoutParams();
        upArrowParams.leftMargin = arrowLeftMargin;
        RelativeLayout.LayoutParams downArrowParams = (RelativeLayout.LayoutParams) downArrow.getLayoutParams();
        downArrowParams.leftMargin = arrowLeftMargin;
    }

    /**
     * 设置窗口透明
     */
    public static void setWindowAlpha(Activity mActivity, float valu) {
        // Setting alpha on the activity window's attributes fades the whole window, from 0
        // (transparent) to 1 (opaque). setAttributes must be called for the change to take effect.
        WindowManager.LayoutParams localLayoutParams = mActivity.getWindow().getAttributes();
        localLayoutParams.alpha = valu;
        mActivity.getWindow().setAttributes(localLayoutParams);
    }

}
