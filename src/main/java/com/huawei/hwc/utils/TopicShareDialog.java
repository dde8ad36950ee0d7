/*
 * Shows a bottom-anchored share sheet for the topic in a ShareVo, with a blurred copy of a
 * background bitmap behind a row of share targets. The constructor inflates the layout, picks
 * langType "CN" or "EN" from the device language and binds the background views. The share
 * buttons, the window size and the title are wired only when the dialog is shown, through the show
 * listener. Every tap goes through onClick, which passes shareVo fields and langType to the
 * per-service helpers, copies a link, opens the SMS composer or dismisses. SMS and successful
 * WeChat shares also start CountService to record the share.
 */
package com.huawei.hwc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.PictureUtil;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.BlurringView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.ShareVo;
import com.huawei.hwc.interfaces.OnShareTypeResultListener;
import com.huawei.hwc.interfaces.OnShareWXListener;
import com.huawei.hwc.service.CountService;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Registers itself as the click listener for each share target, for the background and for cancel,
 * so one onClick handles them all by view id.
 */
public class TopicShareDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    private BlurringView mBlurringView;
    private LinearLayout mFootLayout;
    private Bitmap mContentBitmap;
    private int mScreenWidth;
    /**
     * Screen height in pixels, stored by initPane and also used by initFootView as the start
     * offset of the footer's slide-in.
     */
    private int mScreenHight;
    /**
     * Read from the preference "isFirstClickShareDialog" each time the dialog is shown, with false
     * as the default.
     */
    private boolean mIsFirstClick;
    private ObjectAnimator alphaFromHide;
    private ObjectAnimator alphaFromShow;

    private boolean isPause;
    private int mVideoHeight;

    private TextView mInfoTitle;
    private View mLayoutBg;
    private View mDiverLineTop;
    private View getmDiverLineBottom;
    private View mBgColor;
    private LinearLayout mShareDetail;
    private LinearLayout mLayoutContact;
    private LinearLayout mLayoutWebChat;
    private LinearLayout mLayoutUrl;
    private LinearLayout mLayoutSms;
    private LinearLayout mLayoutFacebook;
    private LinearLayout mLayoutLinkedin;
    private LinearLayout mTwitterLayout;
    private LinearLayout mLayoutWebChatMoments;
    private LinearLayout mLayoutWhatsApp;
    private TextView mTxtCancel;
    private TextView mShareCnTv;
    private OnShareWXListener mShareListener;
    private WhatsAppShareUtil whatsAppShareUtil;

    /**
     * Either "CN" or "EN", fixed at construction; every share helper receives it and the copied
     * link ends with it.
     */
    private String langType;
    private OnShareTypeResultListener resultListener;
    /**
     * Most click handlers read its fields directly, so it must be non-null before a share target
     * is tapped; only initFaceView checks it for null.
     */
    private ShareVo shareVo;

    public TopicShareDialog(Activity context, ShareVo shareVo) {
        super(context,R.style.ShareDialogStyle);
        setContentView(R.layout.topic_share_dialog);
        mActivity = context ;
        this.shareVo = shareVo;
        // The language tag follows the app's language setting at construction time and does not
        // change if that setting changes later.
        if (IPreferences.isChinese()){
            langType = "CN";
        }else{
            langType = "EN";
        }
        initView();
        // This runs on every show, in this order: footer views and slide-in first, then window
        // size, then title.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 专题详情分享
                HcHwaTools.onEvent("article_share", "分享", null);
                initFootView();
                isPause = false;
                initPane();
                initFaceView();

            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Together with the bg_layout case in onClick, a tap on or outside the background closes
        // the sheet.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Runs from the constructor, so mLayoutBg exists before setContentBitmap paints it and before
     * initFootView blurs it.
     */
    private void initView() {
        mShareDetail = (LinearLayout) findViewById(R.id.share_detail);
        mInfoTitle = (TextView) findViewById(R.id.info_title);
        mFootLayout = (LinearLayout) findViewById(R.id.operationLayout);
        mBlurringView = (BlurringView) findViewById(R.id.blurring_view);

        mLayoutBg = findViewById(R.id.bg_layout);
        mBgColor = findViewById(R.id.bg_color);

        mDiverLineTop = findViewById(R.id.diver_line_top);
        getmDiverLineBottom = findViewById(R.id.diver_line_bottom);

        // A tap on the background reaches the bg_layout case in onClick, which dismisses.
        mLayoutBg.setOnClickListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
         // 释放 内部对象
        FacebookUtil.releaseFacebook();
    }

    /**
     * The stored bitmap is what the WeChat targets send, and the same bitmap becomes the
     * background that the blurring view samples.
     */
    public void setContentBitmap(Bitmap bitmap) {
        mContentBitmap = bitmap;
        if (mLayoutBg != null) {
            mLayoutBg.setBackground(new BitmapDrawable(getContext().getResources(), bitmap));
        }
    }

    /**
     * When shareVo or its title is null, the title keeps whatever text the layout gives it.
     */
    private void initFaceView() {
        if (shareVo == null || shareVo.shareTitle == null) {
            return;
        }

        mInfoTitle.setText(shareVo.shareTitle);
    }

    private void initFootView() {
        mBlurringView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mBlurringView.setLayoutParams(params);
        // The blurring view draws a blurred rendering of mLayoutBg; the plain colour layer is
        // hidden next so that it doesn't cover the blur.
        mBlurringView.setBlurredView(mLayoutBg);
        mBlurringView.invalidate();
        mBgColor.setVisibility(View.GONE);

        LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) mFootLayout.getLayoutParams();
        paramss.topMargin = params.height;
        mFootLayout.setLayoutParams(paramss);
        // The footer slides up from mScreenHight pixels below its place to 0 over 500 ms.
        // mScreenHight is whatever the last initPane call stored, because initPane runs after this
        // method in onShow.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mFootLayout, "translationY", mScreenHight, 0);
        translationY.setDuration(500);
        // 匀速
        translationY.setInterpolator(new LinearInterpolator());
        translationY.start();
        mTxtCancel = (TextView) findViewById(R.id.txt_cancel);
        mTxtCancel.setOnClickListener(this);

        mLayoutContact = (LinearLayout) findViewById(R.id.ll_contact);
        mLayoutContact.setOnClickListener(this);

        mLayoutWebChat = (LinearLayout) findViewById(R.id.ll_webchat);
        mLayoutWebChat.setOnClickListener(this);

        mLayoutUrl = (LinearLayout) findViewById(R.id.ll_url);
        mLayoutUrl.setOnClickListener(this);

        mLayoutSms = (LinearLayout) findViewById(R.id.ll_sms);
        mLayoutSms.setOnClickListener(this);

        mLayoutFacebook = (LinearLayout) findViewById(R.id.ll_facebook);
        mLayoutFacebook.setOnClickListener(this);

        mLayoutLinkedin = (LinearLayout) findViewById(R.id.ll_linkedin);
        mLayoutLinkedin.setOnClickListener(this);
        // 推特
        mTwitterLayout = (LinearLayout) findViewById(R.id.ll_twitter);
        mTwitterLayout.setOnClickListener(this);

        mLayoutWebChatMoments = (LinearLayout) findViewById(R.id.ll_webchat_moments);
        mLayoutWebChatMoments.setOnClickListener(this);

        mLayoutWhatsApp = (LinearLayout) findViewById(R.id.ll_whatsapp);
        mLayoutWhatsApp.setOnClickListener(this);

        mShareCnTv = (TextView) findViewById(R.id.tv_sharecn);
        mShareCnTv.setOnClickListener(this);
        // Each listener is attached again on every show; attaching the same object again just
        // replaces the previous listener.
        mIsFirstClick = HCSharedPreUtil.read("isFirstClickShareDialog", false);

    }

    /**
     * Sizes the window to full screen width, with height equal to screen height minus a 16:9 area
     * of that width, anchored to the bottom.
     */
    private void initPane() {
        Resources resources = mActivity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        mScreenWidth = (int) HCAppUtils.getScreenWidth(mActivity);
        mScreenHight = (int) HCAppUtils.getScreenHeight(mActivity);

        lp.width = mScreenWidth;
        // The multiplication happens before the division. For example, a 1080 x 1920 screen gives
        // 1920 - 9720 / 16 = 1920 - 607 = 1313 pixels.
        lp.height = mScreenHight - mScreenWidth * 9 / 16;

        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_webchat:
                onClickWebchat(false);
                break;
            case R.id.ll_webchat_moments:
                onClickWebchat(true);
                break;
            case R.id.ll_facebook:
                // The Facebook helper is set up with the activity and topic id before the link is
                // shared; "3" is the web type used by every topic share target.
                FacebookUtil.getInstance(mActivity,shareVo.topicId);
                FacebookUtil.shareDetailLinkToFacebook(shareVo.sharePicUrl, shareVo.shareTitle, shareVo.topicDesc, shareVo.topicId, "3", langType, shareVo.shareUrl);
                break;
            case R.id.ll_twitter:
                // The Twitter post is built only when the Twitter app package is installed;
                // otherwise a toast tells the user it is missing.
                if (TwitterShareUtil.getInstance().isInsatallTwitter()){
                    TwitterShareUtil.getInstance().shareDetailLinkToTwitter(mActivity ,shareVo.sharePicUrl, shareVo.topicDesc, shareVo.topicId, "3", langType);
                }else{
                    ToastUtils.show(getContext(), R.string.uninstancetw);
                }
                break;
            case R.id.ll_linkedin:
                LinkedinShareUtil.getInstance().shareDetailLinkToLinkedin(mActivity ,shareVo.sharePicUrl, shareVo.shareTitle, shareVo.topicDesc, shareVo.topicId, "3", langType, shareVo.shareUrl);
                break;
            case R.id.ll_whatsapp:
                // The WhatsApp helper is created on the first tap and reused afterwards; it is
                // handed the application instance rather than the activity.
                if (whatsAppShareUtil == null) {
                    whatsAppShareUtil = new WhatsAppShareUtil();
                }
                whatsAppShareUtil.shareDetailLinkToWhatsApp(HwcApp.getInstance(), shareVo.topicDesc, shareVo.topicId, langType);
                break;
            case R.id.ll_url:
                onClickUrl();
                break;
            case R.id.ll_sms:
                onClickSms();
                break;
            case R.id.bg_layout:
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.ll_contact:
                // The contact target only delegates to the listener; nothing happens when none is
                // set.
                if (resultListener != null){
                    resultListener.onContact();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records the share, then opens the SMS composer with no recipient. The body is the app title,
     * the app description and the app share URL, separated by spaces; it does not include the
     * topic.
     */
    private void onClickSms() {
        shareCount();
        String smsBody = getContext().getString(R.string.share_app_title_txt) + " "
                + getContext().getString(R.string.share_app_decr);
        smsBody = smsBody + " " + HwcApp.getShareAppUrl();
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);
        mActivity.startActivity(sendIntent);
    }

    private void onClickUrl() {
        /* 获取系统剪贴板 */
        ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip;
        // Without a shareUrl holding "html", a link is built from the default share URL and
        // topicId; webType=3 matches the "3" passed to the other share targets.
        if (TextUtils.isEmpty(shareVo.shareUrl) || !shareVo.shareUrl.contains("html")) {
            clip = ClipData.newPlainText("copyurl", NetworkUrl.getShareUrl()
                    + "?infoId="
                    + shareVo.topicId
                    + "&webType=3"
                    + "&iswechat=0"
                    + "&langType=" + langType
                    + "&webView=0");
        } else {
            // Split with limit -1 and take the piece after the first "html", up to any second one.
            // For example, "x/html/p/7" gives "/p/7", which is appended to the share domain.
            String pre_shareUrl = NetworkUrl.getShareDomain()
                    + shareVo.shareUrl.split("html", -1)[1];
            clip = ClipData.newPlainText("copyurl", pre_shareUrl + "?infoId="
                    + shareVo.topicId
                    + "&webType=3"
                    + "&iswechat=0"
                    + "&langType=" + langType
                    + "&webView=0");
        }
        // The link is written to the clipboard before the success toast is shown, so the toast
        // only appears after the copy.
        clipboard.setPrimaryClip(clip);

        ToastUtils
                .show(getContext(), getContext().getResources()
                        .getString(R.string.copy_success));
    }

    /**
     * mContentBitmap is replaced by the result of PictureUtil.reverseBitmap, so each WeChat tap
     * works on the output of the previous tap.
     */
    private void onClickWebchat(boolean isMoments) {

        mContentBitmap = PictureUtil.reverseBitmap(mContentBitmap, 1);
        // getInstance runs first, so the WXUtil instance exists before the static availability
        // check.
        WXUtil.getInstance(getContext());
        if (WXUtil.isWeixinAvilible()) {
            if (isMoments) {
                WXUtil.getInstance(getContext()).sendToWebTimeline(mContentBitmap,
                                    shareVo.shareTitle,shareVo.topicDesc,
                                    shareVo.topicId, "3", langType, shareVo.shareUrl,"");
            } else {
                WXUtil.getInstance(getContext()).sendToWeb(mContentBitmap,
                                                    shareVo.shareTitle, shareVo.topicDesc,
                                                    shareVo.topicId, "3", langType, shareVo.shareUrl,"");
            }
            // The listener and the share count run only when WeChat is available and the content
            // has been handed off.
            if (mShareListener != null) {
                mShareListener.onResult();
            }
            shareCount();
        } else {
            dismiss();
            ToastUtils.show(getContext(), R.string.uninstancewx);
        }
        // The dialog closes in both branches.
        dismiss();
    }

    /**
     * 分享计数
     */
    private void shareCount () {
        // The share URL, not the topic id, is sent as the "infoId" extra.
        Intent intent = new Intent(getContext(), CountService.class);
        intent.putExtra("infoId", shareVo.shareUrl);
        getContext().startService(intent);
    }

    /**
     * Called after a WeChat or Moments share has been handed off.
     */
    public void setOnShareResultListener(OnShareWXListener listener) {
        mShareListener = listener;
    }

    /**
     * Receives taps on the contact target.
     */
    public void setOnShareTypeResultListener(OnShareTypeResultListener listener){
        resultListener = listener;
    }

}
