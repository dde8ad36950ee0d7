/*
 * Shows a full-screen dialog for choosing preference tabs: a drag grid of the user's selected tabs
 * on top, and below it one OtherPreView section per preference type holding the unselected tabs
 * fetched from the server on each show(). Tapping a tab moves it to the other side. The data
 * change is applied first, then MoveAnim flies a bitmap snapshot across and tidies up the views in
 * onAnimationEnd. isMove blocks new taps while a flight runs, and needRefresh records that
 * something changed. Leaving edit mode uploads the selected ids, dismissing with changes uploads
 * them too, and DismissListener reports the list to the caller.
 */
package com.huawei.hwc.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.PreDragAdapter;
import com.huawei.hwc.adapter.PreEditNoSelectedGridViewAdapter;
import com.huawei.hwc.entity.PreTab;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.interfaces.PreTabClickListener;
import com.huawei.hwc.network.PreNetUtil;
import com.huawei.hwc.widget.DragGrid;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.OtherPreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <分类设置>
 */
public class PreEditDialog extends Dialog implements View.OnClickListener, OnHandleUIMessage, AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {
    /**
     * Passed to the PreNetUtil calls; their replies come back to onHandleUIMessage, where code 18
     * carries the unselected-tab JSON.
     */
    private UIHandler<PreEditDialog> mHandler;
    private HWCLoadingDialog mDlgLoading;
    private ImageView edit_img;
    private PreTab clickPretab;
    PreDragAdapter userAdapter;
    /**
     * Maps each preference type name to its unselected tabs. initView makes it a LinkedHashMap, so
     * types keep the order the server sent them in. parseData rebuilds it and addOtherItem adds to
     * it.
     */
    Map<String, ArrayList<PreTab>> otherPreTabList;
    /**
     * The selected tabs; this same instance is given to PreDragAdapter in initView, so
     * setSelectedPreTab refills it in place instead of replacing it.
     */
    ArrayList<PreTab> userPreTabList = new ArrayList<>();
    private ImageView close_dialog_img;    //关闭界面
    private DragGrid userGridView;
    private LinearLayout scroll_ll;
    /**
     * True from the start to the end of a move animation; both tap handlers ignore taps while it
     * is set, so two flights never overlap.
     */
    boolean isMove = false;
    /**
     * User-grid taps only move tabs while this is true; onCreate resets it to false.
     */
    boolean editState = false;    //当前的状态
    /**
     * Set when a tab is moved between grids; onDismiss uploads only if this flag or the drag
     * grid's own flag is set.
     */
    private boolean needRefresh = false;

    public PreEditDialog(Context context) {
        super(context, R.style.EditPreTabDialogStyle);
        setContentView(R.layout.dialog_pre_dialog);
        mHandler = new UIHandler<>(this);
        // mContext has to be assigned before initView, which builds the loading dialog and the
        // adapter from it.
        mContext = context;
        setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = (getWindow().getAttributes());
        // Pins the window just below the status bar and gives it the rest of the screen, e.g. a
        // 1920 px tall screen with a 72 px status bar gives y = 72 and height = 1848.
        params.gravity = Gravity.TOP;
        //状态栏的高度
        params.y = HCAppUtils.getStatusBarHeight(mContext);
        //设置整个屏幕的宽度
        params.width = (int) (HCAppUtils.getScreenWidth(mContext));
        //设置窗口得高度
        params.height = (int) (HCAppUtils.getScreenHeight(mContext) - params.y);
        getWindow().setAttributes(params);
        editState = false;
    }

    @Override
    public void onHandleUIMessage(Message msg) {
        // The loading dialog is dismissed for every message, whatever its code.
        mDlgLoading.dismiss();
        switch (msg.what) {
            // Only code 18 is handled; its obj is the raw JSON text of the unselected tabs.
            case 18:
                String temp = (String) msg.obj;
                parseData(temp);
                break;
        }
    }

    private Context mContext;

    private void initView() {
        mDlgLoading = new HWCLoadingDialog(mContext);
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        userGridView.setOnItemClickListener(this);
        userGridView.setEditState(editState);
        close_dialog_img = (ImageView) findViewById(R.id.close_dialog_img);
        close_dialog_img.setClickable(true);
        close_dialog_img.setOnClickListener(this);
        otherPreTabList = new LinkedHashMap<>();
        userAdapter = new PreDragAdapter(mContext, userPreTabList);
        userGridView.setAdapter(userAdapter);
        scroll_ll = (LinearLayout) findViewById(R.id.scroll_ll);
        edit_img = (ImageView) findViewById(R.id.edit_img);
        edit_img.setOnClickListener(this);
        // The dialog registers itself as its own dismiss listener. Outside code should use
        // setDismissListener, because another setOnDismissListener call would replace this one and
        // skip the upload in onDismiss.
        setOnDismissListener(this);
    }

    /**
     * Call this before show(): parseData hands userPreTabList to the adapter once the server reply
     * arrives, and the list is refilled in place so the instance given to the adapter is kept.
     */
    public void setSelectedPreTab(ArrayList<PreTab> selectList) {
        userPreTabList.clear();
        userPreTabList.addAll(selectList);
    }

    private void getData() {
        PreNetUtil.getUnSelectedPreTab(mHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_dialog_img:
                dismiss();
                break;
            case R.id.edit_img:
                edit();
                break;

        }
    }

    /**
     * Toggles edit mode. Turning it off uploads the current selected ids at once, while onDismiss
     * uploads again only when a change flag is set.
     */
    private void edit() {
        editState = !editState;
        userGridView.setEditState(editState);
        if (editState) {
            edit_img.setImageResource(R.drawable.complete_btn);
        } else {
            edit_img.setImageResource(R.drawable.edit_btn);
            PreNetUtil.setSelectPreTab(userAdapter.getSelectIds(), mHandler);
        }
        userAdapter.setTagShow(editState);
    }

    @Override
    public void show() {
        // The request goes out before the dialog appears, so every show rebuilds the sections from
        // fresh server data.
        getData();
        super.show();
    }

    //列出各用户关注类型及各类型下的偏好列表
    private void parseData(String result) {
        // Expects a JSON array of objects, each with preferenceTypeName and preferenceList.
        // preferenceList is read as text and turned into PreTab objects by Gson.
        otherPreTabList.clear();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String typeName = item.getString("preferenceTypeName");
                ArrayList<PreTab> preTabArrayList = new Gson().fromJson(item.getString("preferenceList"),
                                                                        new TypeToken<ArrayList<PreTab>>() {
                                                                        }.getType());
                // Gson yields null for empty or null JSON text; such types are skipped.
                if (preTabArrayList == null) {
                    continue;
                }
                // Each tab is stamped with its type name, the key later used to find its section
                // in preView.
                for (PreTab pre : preTabArrayList) {
                    pre.setPreferenceTypeName(typeName);
                }
                // Empty types get no section. A repeated type name replaces the earlier list in
                // the map.
                if (preTabArrayList != null && preTabArrayList.size() > 0) {
                    otherPreTabList.put(typeName, preTabArrayList);
                }
            }
            // Only reached when the whole array parses. On a JSONException the old section views
            // stay on screen, while otherPreTabList may be partly refilled.
            addOtherView(otherPreTabList);
            userAdapter.setListDate(userPreTabList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each type name to the section view currently added to scroll_ll. It must stay in step
     * with those children, because the move handlers look sections up here.
     */
    Map<String, OtherPreView> preView = new HashMap<>();
    Map<String, OtherPreView> tempView = new HashMap<>();
    /**
     * Handles taps in the unselected sections, moving the tapped tab to the end of the user grid.
     */
    PreTabClickListener otherPreTabClickListener = new PreTabClickListener() {

        @Override
        public void onTabClick(PreTab preTab) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id, final PreTab preTab) {
            // The tab is first appended to the user adapter and hidden there with
            // setVisible(false). After 50 ms, which gives the grid time to lay out the new cell,
            // the flight targets the user grid's last visible child. The section marks the
            // position with setRemove and then removes it. onAnimationEnd reveals the user item
            // and drops the section if it is now empty. Any exception in the delayed step is
            // swallowed.
            if (!isMove) {
                needRefresh = true;
                String preTypeName = preTab.getPreferenceTypeName();
                // A snapshot of the tapped cell is what flies across; the cell itself stays until
                // its section removes it.
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    final TextView newTextView = (TextView) view.findViewById(R.id.pre_tab_name);
                    final int[] startLocation = new int[2];
                    // The start point is the name label's window position, not the cell's corner.
                    newTextView.getLocationInWindow(startLocation);
                    final PreTab channel = ((PreEditNoSelectedGridViewAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
                    userAdapter.setVisible(false);
                    // 添加到最后一个
                    userAdapter.addItem(channel);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                userGridView.getChildAt(userGridView.getLastVisiblePosition())
                                            .getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, channel,
                                         preView.get(channel.getPreferenceTypeName()).getGridView());
                                preView.get(channel.getPreferenceTypeName()).setRemove(position);
                                preView.get(preTab.getPreferenceTypeName()).remove();
                            } catch (Exception localException) {
                            }
                        }
                    }, 50L);
                }
            }
        }
    };

    /**
     * Removes the old section views before building new ones, so repeated shows do not stack
     * duplicate sections. New sections follow the map's iteration order.
     */
    private void addOtherView(Map<String, ArrayList<PreTab>> otherPreTabList) {
        for (String key : preView.keySet()) {
            scroll_ll.removeView(preView.get(key));
        }
        preView.clear();
        for (String key : otherPreTabList.keySet()) {
            if (otherPreTabList.get(key) != null && otherPreTabList.get(key).size() > 0) {
                OtherPreView otherPreView = new OtherPreView(getContext(), otherPreTabList.get(key), key);
                otherPreView.setTag(key);
                otherPreView.setPreTabListener(otherPreTabClickListener);
                preView.put(key, otherPreView);
                scroll_ll.addView(otherPreView);
            }
        }
    }

    /**
     * Returns a tab to its type's section. A new section is created and appended when none exists,
     * e.g. after the last tab of that type was moved out and its section removed.
     */
    public void addOtherItem(PreTab preTab) {
        String key = preTab.getPreferenceTypeName();
        if (preView.get(key) == null) {
            ArrayList<PreTab> temp = new ArrayList<>();
            temp.add(preTab);
            otherPreTabList.put(key, temp);
            OtherPreView otherPreView = new OtherPreView(getContext(), otherPreTabList.get(key), key);
            otherPreView.setTag(key);
            otherPreView.setPreTabListener(otherPreTabClickListener);
            preView.put(key, otherPreView);
            scroll_ll.addView(otherPreView);
        } else {
            preView.get(key).add(preTab);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        if (!editState) {
            return;
        }
        if (isMove) {
            return;
        }
        clickPretab = userAdapter.getItem(position);
        if (!clickPretab.getPreferenceType().equals("1")) {
            return;
        }
        // The tab is added to its section before the flight, so the section grid has a target
        // cell. It stays hidden there until onAnimationEnd shows it.
        addOtherItem(clickPretab);
        needRefresh = true;
        final ImageView moveImageView = getView(view);
        if (moveImageView != null) {
            TextView newTextView = (TextView) view.findViewById(R.id.pre_tab_name);
            final int[] startLocation = new int[2];
            newTextView.getLocationInWindow(startLocation);
            final PreTab channel = ((PreDragAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
            otherViewSetVisible(channel, false);
            // After 50 ms the section's last visible child gives the end point. The user item is
            // only marked with setRemove here; it is deleted in the DragGrid branch of
            // onAnimationEnd.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        int[] endLocation = new int[2];
                        GridView otherGridView = preView.get(channel.getPreferenceTypeName()).getGridView();
                        otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                        MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
                        userAdapter.setRemove(position);
                    } catch (Exception localException) {
                    }
                }
            }, 50);
        }
    }

    //将对应view设置隐藏或显示
    private void otherViewSetVisible(PreTab channel, boolean isVisible) {
        preView.get(channel.getPreferenceTypeName()).setVisible(isVisible);
    }

    /**
     * Flies a snapshot from startLocation to endLocation over 300 ms on an overlay in the decor
     * view, then finishes the move. clickGridView is the grid the tab left, and it decides which
     * side gets cleaned up.
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final PreTab moveChannel, final GridView clickGridView) {
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);//动画时间
        //动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        // The listener is attached after startAnimation; it still receives onAnimationStart,
        // because a view animation only begins on the next draw.
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A DragGrid source means the tab went from the user grid to a section: reveal and
                // refresh the section, then delete the marked user item. Otherwise it came from a
                // section: reveal the user item and drop the section if it has no tabs left.
                if (clickGridView instanceof DragGrid) {
                    preView.get(moveChannel.getPreferenceTypeName()).setVisible(true);
                    preView.get(moveChannel.getPreferenceTypeName()).notifyData();
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    if (preView.get(moveChannel.getPreferenceTypeName()).getPreTabList().size() == 0) {
                        scroll_ll.removeView(preView.get(moveChannel.getPreferenceTypeName()));
                        preView.remove(moveChannel.getPreferenceTypeName());
                    }
                }

                // Removal of the snapshot is deferred 20 ms so it does not happen inside its own
                // animation callback.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        moveViewGroup.removeView(mMoveView);
                    }
                }, 20L);
                isMove = false;
            }
        });
    }

    /**
     * Adds the snapshot to the overlay and places it with margins at initLocation; the
     * TranslateAnimation offsets in MoveAnim are measured from that spot.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * Each call adds a new full-size LinearLayout to the decor view, drawn over the dialog
     * content, to host one flying snapshot.
     */
    private ViewGroup getMoveViewGroup() {
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(mContext);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * Renders the view into its drawing cache, destroying any old cache first so the current look
     * is captured. A bitmap is created from the cache before caching is switched off, and a new
     * ImageView is always returned.
     */
    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(cache);
        return iv;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            dismissListener.onDismiss(userPreTabList, false);
            ToastUtils.show(getContext(), R.string.check_network);
            return;
        }
        if (needRefresh || userGridView.isNeedRefresh()) {    // 上传数据
            PreNetUtil.setSelectPreTab(userAdapter.getSelectIds(), mHandler);
            dismissListener.onDismiss(userPreTabList, true);
            needRefresh = false;
            userGridView.setNeedRefresh(false);
        }
    }

    public void setDismissListener(DismissListener mDismissListener) {
        dismissListener = mDismissListener;
    }

    private DismissListener dismissListener;

    /**
     * Receives the dialog's userPreTabList and whether the caller should reload.
     */
    public interface DismissListener {
        void onDismiss(ArrayList<PreTab> selectList, boolean isNeedRefresh);
    }
}
