/*
 * Shows a help dialog with five step views: with animation on, the mMrV view slides down to each
 * step in turn and reveals it on arrival; otherwise all steps appear at once. Slide targets are
 * the steps' getTop() values, so nothing moves until layout has finished. The dialog's button
 * closes it and, in the animated case, may open a SayHelloDialog, gated by shared-preference flags
 * keyed on app version and user account.
 */
package com.huawei.hwc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 *介绍如何唤醒的dialog
 */
public class AideHelpDialog extends Dialog {
    private View mMrV;

    private ImageView mImgV;

    private View mStep1;

    private View mStep2;

    private View mStep3;

    private View mStep4;

    private View mStep5;

    private View mBtn;

    /**
     * Bound to the looper of the thread that builds the dialog, so the delayed preAnime runs
     * there; cleared in onDetachedFromWindow.
     */
    private Handler mHanlder = new Handler();

    /**
     * Step the running slide is heading to: preAnime sets it to 2, each finished slide advances
     * it, and past 5 the chain stops.
     */
    private int mCurrentStep;

    private boolean mNeedAnime;

    private Activity mAty;

    private String mNickName;

    public AideHelpDialog(Context context, boolean isNeedAnime, String aliasName) {

        super(context, R.style.dialog_aide);
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        mAty = (Activity) context;
        mNickName = aliasName;
        setContentView(R.layout.dialog_layout_aide_help);
        mNeedAnime = isNeedAnime;
        initView();

    }

    private void initView() {
        mMrV = findViewById(R.id.dialog_aide_v);
        mImgV = (ImageView) findViewById(R.id.dialog_img_v);
        mStep1 = findViewById(R.id.dialog_aide_step1);
        mStep2 = findViewById(R.id.dialog_aide_step2);
        mStep3 = findViewById(R.id.dialog_aide_step3);
        mStep4 = findViewById(R.id.dialog_aide_step4);
        mStep5 = findViewById(R.id.dialog_aide_step5);
        mBtn = findViewById(R.id.dialog_aide_btn);

        // Waits for the first layout pass so the step views' tops are known before they become
        // slide targets.
        mMrV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener at once keeps the reveal to the first layout only, not
                // every later relayout.
                mMrV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mNeedAnime) {
                    mHanlder.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            preAnime();
                        }
                    }, 500);



                } else {
                    mImgV.setVisibility(View.VISIBLE);
                    mStep1.setVisibility(View.VISIBLE);
                    mStep2.setVisibility(View.VISIBLE);
                    mStep3.setVisibility(View.VISIBLE);
                    mStep4.setVisibility(View.VISIBLE);
                    mStep5.setVisibility(View.VISIBLE);
                    mBtn.setVisibility(View.VISIBLE);
                }


            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mNeedAnime) {
                    showMsgDialog(mNickName);
                }
            }
        });


    }

    /**
     * Step 1 is shown as is, and mMrV slides from offset 0 to step 2's top.
     */
    private void preAnime() {
        mImgV.setVisibility(View.VISIBLE);
        mStep1.setVisibility(View.VISIBLE);
        mCurrentStep = 2;
        startAnime(0, mStep2.getTop());

    }

    /**
     * Each call runs one 1000 ms leg and, when it ends, reveals the reached step and calls itself
     * with the old end as the new start, so the legs join. With step tops 120, 240, 360 and 480,
     * the view moves 0→120→240→360→480, and then step 5, the end image and the button appear.
     */
    private void startAnime(float start, float end) {
        ObjectAnimator mra = ObjectAnimator.ofFloat(mMrV, "translationY", start, end);
        mra.setDuration(1000);
        mra.setInterpolator(new DecelerateInterpolator());
        mra.start();
        mra.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mCurrentStep > 5) {
                    return;
                }
                switch (mCurrentStep) {
                    case 2:
                        mStep2.setVisibility(View.VISIBLE);
                        startAnime(end, mStep3.getTop());
                        break;
                    case 3:
                        mStep3.setVisibility(View.VISIBLE);
                        startAnime(end, mStep4.getTop());
                        break;
                    case 4:
                        mStep4.setVisibility(View.VISIBLE);
                        startAnime(end, mStep5.getTop());
                        break;
                    case 5:
                        mStep5.setVisibility(View.VISIBLE);
                        mImgV.setImageResource(R.drawable.step_end);
                        mBtn.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;

                }
                // Incremented after the switch, so the case just handled is the step the finished
                // leg reached; after step 5 it is 6 and later ends return early.
                mCurrentStep++;

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
    }

    /**
     * When IPreferences.isFiveDaysAgo() is true, the greeting shows with its back option every
     * time. Otherwise it shows once per version-and-account key, which is then saved as true.
     * While the Activity is alive, the current time in milliseconds is saved as a string under
     * "time_sheet" plus the account.
     */
    private void showMsgDialog(String nickname) {
        String text_key = "version_v_show" + HCAppUtils.getVersionName(HwcApp.getInstance())
                + IPreferences.getUserAccount();
        boolean isNeedShow = HCSharedPreUtil.read(text_key, false);
        if (mAty != null && !mAty.isFinishing()) {
            //如果用户五天没有打开屏小乔
            if (IPreferences.isFiveDaysAgo()) {
                SayHelloDialog hello = new SayHelloDialog(mAty);
                hello.setNickName(nickname);
                hello.setShowBack(true);
                hello.show();
            }
            else if (!isNeedShow) {
                HCSharedPreUtil.save(text_key, true);
                SayHelloDialog hello = new SayHelloDialog(mAty);
                hello.setNickName(nickname);
                hello.setShowBack(false);
                hello.show();
            }
            HCSharedPreUtil.save("time_sheet"+IPreferences.getUserAccount(), System.currentTimeMillis()+"");
        }
    }

    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        // Drops a preAnime still waiting out its 500 ms delay, so it cannot touch views after the
        // dialog is gone.
        mHanlder.removeCallbacksAndMessages(null);
    }
}
