package com.huawei.hwc.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.rt.businesscradle.Cradle;
import com.huawei.hae.mcloud.rt.utils.PermissionUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.utils.FloatViewManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens. onCreate sets the layout from {@link #getLayoutId()} under a title
 * bar built in code, then calls {@link #init()}. The title bar stays hidden until a subclass sets
 * a title, a back button or a right button. Page visits are reported through HcHwaTools, and the
 * floating view is shown on resume unless the screen sets mIsDisableFloatView.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** Key of the snapshot of the clicked view kept in mMemCache for the detail enter animation. */
    public static final String KEY_ANIM_BITMAP = "translation_anim_bitmap";

    /** Extras put by the translation starts and read by the detail screens. */
    public static final String EXTRA_SHOW_ANIM = "isShowAnim";
    public static final String EXTRA_LOCATION_X = "locationX";
    public static final String EXTRA_LOCATION_Y = "locationY";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_TITLE_HEIGHT = "titleHeight";

    private static final String TAG = "BaseActivity";

    /** Title bar height in dp. */
    private static final int TITLE_BAR_DP = 48;

    protected Context mContext;

    /** Set by a screen (before super.onResume) to keep the floating view hidden on it. */
    protected boolean mIsDisableFloatView;

    /** The app-wide memory cache (HwcApp); holds the bitmaps of the enter animation. */
    protected Map<String, Object> mMemCache;

    /** Text button on the right of the title bar; hidden until a screen shows it. */
    protected TextView mRightButton;

    /** Icon on the right of the title bar; hidden until a screen shows it. */
    protected ImageView mRightIcon;

    private RelativeLayout mHeadView;
    private TextView mTitleView;
    private TextView mBackView;
    private boolean mHideInputOnBack;

    /**
     * Returns the content layout of the screen, 0 when the screen sets its own content view.
     */
    protected abstract int getLayoutId();

    /**
     * Binds views and starts the screen's work; called once the layout is set.
     */
    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: createHead must run before the layout is set, because setContentView
        // moves mHeadView and the right buttons into the new root. init runs last so subclasses
        // find both.
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        HwcApp app = HwcApp.getInstance();
        // Without the app instance a per-screen map is used, and a snapshot put there is not
        // shared with other screens.
        mMemCache = app != null ? app.getMemCache() : null;
        if (mMemCache == null) {
            mMemCache = new HashMap<>();
        }
        createHead();
        int layoutId = getLayoutId();
        // With 0 no content is set here. The screen must call setContentView itself in init, which
        // still goes through the override below and so still gets the title bar.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        init();
    }

    /**
     * The layout is placed under the title bar built in code.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout's own root params are dropped and replaced by
        // the weighted params below.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // A view can have only one parent. Removing the bar from the previous root lets a screen
        // call setContentView more than once.
        if (mHeadView.getParent() != null) {
            ((ViewGroup) mHeadView.getParent()).removeView(mHeadView);
        }
        // Screens without their own head buttons switch on these ids for the title bar's.
        mRightButton.setId(view.findViewById(R.id.tv_right_button) == null ? R.id.tv_right_button : View.NO_ID);
        mRightIcon.setId(view.findViewById(R.id.right_icon) == null ? R.id.right_icon : View.NO_ID);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bar is always TITLE_BAR_DP high when shown, and getTitleHight counts on the same
        // constant.
        root.addView(mHeadView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(TITLE_BAR_DP)));
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    private void createHead() {
        mHeadView = new RelativeLayout(this);
        mHeadView.setBackgroundColor(getResources().getColor(R.color.hc_3f4346));
        mHeadView.setVisibility(View.GONE);
        int pad = dp2px(12);

        mBackView = new TextView(this);
        mBackView.setText("\u2039");
        mBackView.setTextColor(Color.WHITE);
        mBackView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        mBackView.setGravity(Gravity.CENTER);
        mBackView.setPadding(pad, 0, pad, 0);
        mBackView.setVisibility(View.GONE);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before onBackPressed, while the focused view is still in
                // the window.
                if (mHideInputOnBack) {
                    hideSoftInput();
                }
                onBackPressed();
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mHeadView.addView(mBackView, lp);

        mTitleView = new TextView(this);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setSingleLine(true);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mHeadView.addView(mTitleView, lp);

        mRightButton = new TextView(this);
        mRightButton.setTextColor(Color.WHITE);
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightButton.setGravity(Gravity.CENTER);
        mRightButton.setPadding(pad, 0, pad, 0);
        mRightButton.setVisibility(View.GONE);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // mRightButton and mRightIcon sit in the same right slot and overlap if both are shown.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mHeadView.addView(mRightButton, lp);

        mRightIcon = new ImageView(this);
        // The screens that show it (favourites, play history) use it as their edit button.
        mRightIcon.setImageResource(R.drawable.edit_btn);
        mRightIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mRightIcon.setPadding(pad, 0, pad, 0);
        mRightIcon.setVisibility(View.GONE);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mHeadView.addView(mRightIcon, lp);
    }

    /**
     * Shows the title bar with the given title.
     */
    protected void setHeadTitle(int resId) {
        setHeadTitle(getString(resId));
    }

    protected void setHeadTitle(String title) {
        mTitleView.setText(title);
        mHeadView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the back button of the title bar; showing it also shows the bar.
     */
    protected void setHeadBackEnable(boolean enable) {
        mBackView.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (enable) {
            mHeadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * As {@link #setHeadBackEnable(boolean)}; hideInput also closes the soft keyboard on back.
     */
    protected void setHeadBackEnable(boolean enable, boolean hideInput) {
        mHideInputOnBack = hideInput;
        setHeadBackEnable(enable);
    }

    /**
     * Shows the right text button with the given text and listener.
     */
    protected void setHeadRight(String text, View.OnClickListener listener) {
        mRightButton.setText(text);
        mRightButton.setOnClickListener(listener);
        mRightButton.setVisibility(View.VISIBLE);
        mHeadView.setVisibility(View.VISIBLE);
    }

    /**
     * Height in px of the status bar plus this screen's title bar (0 for the bar when hidden).
     */
    public int getTitleHight() {
        // Only VISIBLE and GONE are ever set, so a hidden bar adds 0. Example at density 3: a 72
        // px status bar plus a 144 px bar gives 216.
        int head = mHeadView.getVisibility() == View.VISIBLE ? dp2px(TITLE_BAR_DP) : 0;
        return getStatusBarHeight() + head;
    }

    /**
     * Height in px from the top of the screen to the bottom of the main header (R.id.main_head),
     * or {@link #getTitleHight()} when the screen has no main header.
     */
    public int getMainTitleHight() {
        View mainHead = findViewById(R.id.main_head);
        // A height of 0 means the header is not laid out yet (for example during onCreate), so its
        // place cannot be read.
        if (mainHead == null || mainHead.getHeight() == 0) {
            return getTitleHight();
        }
        int[] location = new int[2];
        mainHead.getLocationOnScreen(location);
        // Screen coordinates include the status bar: a header at y 216 that is 150 px high gives
        // 366.
        return location[1] + mainHead.getHeight();
    }

    /**
     * Returns true and tells the user when there is no network.
     */
    protected boolean noNetwork() {
        if (!HCNetUtils.isConnect(this)) {
            ToastUtils.show(this, R.string.no_connect_hint);
            return true;
        }
        return false;
    }

    /**
     * Runs the task on the app's thread pool.
     */
    public void submit(Runnable runnable) {
        HwcApp.getInstance().submit(runnable);
    }

    /**
     * Starts the activity sliding in from the right.
     */
    public void startActivityFromRight(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left);
    }

    /**
     * Starts the activity sliding in from the bottom.
     */
    public void startTraslationActivityFromBotoom(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_enter_from_bottom, 0);
    }

    /**
     * Starts the activity sliding in from the bottom while this screen fades.
     */
    public void startTraslationAndAlphaActivityFromBotoom(BaseActivity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_enter_from_bottom, R.anim.anim_exit);
    }

    /**
     * Starts a detail screen that grows out of the clicked view: the view's place, size, the
     * height of the header above the list and a snapshot of the view (in mMemCache) go with the
     * intent; the detail screen plays the animation.
     */
    public void startTranslationActivity(BaseActivity activity, View view, Intent intent, int titleHeight) {
        // An unmeasured or missing view cannot be snapshotted. The screen then slides up without
        // the extras, so the detail sees no EXTRA_SHOW_ANIM.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            startTraslationActivityFromBotoom(activity, intent);
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        try {
            // RGB_565 takes two bytes a pixel and has no alpha: a 1080 x 600 view takes about 1.3
            // MB.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            view.draw(new Canvas(bitmap));
            // Only one snapshot is kept under KEY_ANIM_BITMAP. The one it replaces is recycled,
            // unless the same bitmap was put again.
            Object old = mMemCache.put(KEY_ANIM_BITMAP, bitmap);
            if (old instanceof Bitmap && old != bitmap) {
                ((Bitmap) old).recycle();
            }
        } catch (OutOfMemoryError e) {
            // A failed snapshot does not stop the start; the detail screen checks the cache itself
            // before animating.
            LogUtils.e(TAG, "snapshot failed: " + e.getMessage());
        }
        intent.putExtra(EXTRA_SHOW_ANIM, true);
        intent.putExtra(EXTRA_LOCATION_X, location[0]);
        intent.putExtra(EXTRA_LOCATION_Y, location[1]);
        intent.putExtra(EXTRA_WIDTH, view.getWidth());
        intent.putExtra(EXTRA_HEIGHT, view.getHeight());
        intent.putExtra(EXTRA_TITLE_HEIGHT, titleHeight);
        activity.startActivity(intent);
        // No system transition, so the detail screen's own grow animation is the only one seen.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * As {@link #startTranslationActivity}, for the daily picks list. isNewDate marks an item under
     * a new date header; the start place is read from the clicked view itself, so it needs no change.
     */
    public void startSelctionTranslationActivity(BaseActivity activity, View view, Intent intent, int titleHeight,
                                                 boolean isNewDate) {
        startTranslationActivity(activity, view, intent, titleHeight);
    }

    /**
     * Hands run-time permission answers on to the runtime's listeners, as its own activities do.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answered code leaves PermissionUtils.mRequestCodeSet before any listener is told.
        PermissionUtils.mRequestCodeSet.remove(requestCode);
        for (PermissionUtils.PermissionsResultListener listener : Cradle.getPermissionsResultListener()) {
            listener.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Empty so subclasses can register this as a listener and override only the clicks they
     * handle.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        HcHwaTools.onResume(this);
        HwcApp app = HwcApp.getInstance();
        FloatViewManager manager = app != null ? app.getFloatViewManager() : null;
        if (manager != null) {
            // The flag is read on every resume, so a screen may set it up to its super.onResume
            // call.
            if (mIsDisableFloatView) {
                manager.hideFloatWindow();
            } else {
                manager.showFloatWindow();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        HcHwaTools.onPause(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    private void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the height then
        // counts as 0.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 12 dp at density 2.625 is 31.5,
        // giving 32.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }
}
