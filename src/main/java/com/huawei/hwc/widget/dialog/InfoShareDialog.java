/*
 * Builds a share sheet for one InformationBean, anchored to the bottom of the screen, and sends
 * each tapped target to a platform helper. The constructor wires the views and the dismiss
 * handling. On every show, the listener sizes the window (initPane), lays out the language row
 * (initFaceView), slides the menu in and looks up the target views (initFootView), and then picks
 * the label language (showENOrCNView). That order matters because each step reads screen sizes or
 * views set by the one before. The field langType ("CN" or "EN") is shared state: the two language
 * toggles write it, and every share target except contact reads it.
 */
package com.huawei.hwc.widget.dialog;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.interfaces.OnDialogStatusListener;
import com.huawei.hwc.interfaces.OnShareTypeResultListener;
import com.huawei.hwc.interfaces.OnShareWXListener;
import com.huawei.hwc.service.CountService;
import com.huawei.hwc.utils.FacebookUtil;
import com.huawei.hwc.utils.LinkedinShareUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.TwitterShareUtil;
import com.huawei.hwc.utils.WXMiniUtil;
import com.huawei.hwc.utils.WXUtil;
import com.huawei.hwc.utils.WhatsAppShareUtil;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 分享视频
 *
 */
public class InfoShareDialog extends Dialog implements View.OnClickListener {

    // 标题
    private TextView mInfoTitle;

    private TextView mInfoTag;

    private View mLayoutBg;

    // 背景色
    private View mBgColor;

    private LinearLayout mShareLyout;

    private TextView mShareTv;

    private TextView mShareCnTv;

    /**
     * When true, the sheet covers the whole window and shows the content bitmap as its background.
     * It is read only in the show callback, so it must be set before show(), and it is reset to
     * false on dismiss when a status listener is set and no pause is pending.
     */
    private boolean isShowAllScreen = false;

    /**
     * Loaded from preferences on each show; once true, the share guide bubble stays hidden for
     * later shows.
     */
    private boolean mIsFirstClick;

    // 分享详情
    private LinearLayout mShareDetail;

    // 微信
    private LinearLayout mLayoutWebChat;

    // whatsApp
    private LinearLayout mLayoutWhatsApp;

    private LinearLayout mShareGuideLayout;

    // 取消
    private TextView mTxtCancel;

    // 底部分割线
    private View mDiverLineBottom;

    // 顶部分割线
    private View mDiverLineTop;

    private Activity mActivity;

    private int mVideoHeight;

    private int mScreenWidth;

    private int mScreenHight;

    // 底部菜单视图
    private LinearLayout mFootLayout;

    private OnShareWXListener mShareListener;

    // Facebook
    private LinearLayout mLayoutFacebook;

    // Linkedin
    private LinearLayout mLayoutLinkedin;

    private LinearLayout mTwitterLayout;

    // 微信朋友圈
    private LinearLayout mLayoutWebChatMoments;

    // 联系人
    private LinearLayout mLayoutContact;

    // URL
    private LinearLayout mLayoutUrl;

    // 短信
    private LinearLayout mLayoutSms;

    // 分享方式文字
    private TextView mContractTxt;

    private TextView mWeChatTxt;

    private TextView mConnectTxt;

    private TextView mSmsTxt;

    private TextView mWeChatMoments;

    private Bitmap mContentBitmap;

    private InformationBean mMediaDetailInfo;

    private OnShareTypeResultListener resultListener;

    /**
     * Empty unless addLiveShareFlag was called. It is appended as a query fragment to the
     * LinkedIn, Facebook, WeChat timeline and copied-link URLs.
     */
    private String livsShare = "";

    /**
     * "CN" or "EN". It picks the Chinese or English title, description and image for a share and
     * is passed on as the langType URL parameter.
     */
    private String langType;

    /**
     * If non-empty when shown, this overrides langType and locks the sheet to English labels.
     */
    private String currentLanguage;

    private boolean isLive = false;

    private OnDialogStatusListener listener;

    private ObjectAnimator alphaFromShow;

    private ObjectAnimator alphaFromHide;

    /**
     * Set after a WeChat share so the dismiss that follows reports onPause instead of onDismiss;
     * cleared on each show.
     */
    private boolean isPause;

    /**
     * Created lazily on the first WhatsApp tap and reused after that.
     */
    private WhatsAppShareUtil whatsAppShareUtil;

    /**
     * 分享对话框
     *
     * @param context
     *            上下文
     * @param mediaDetailInfo 分享的详情
     */
    public InfoShareDialog(Context context, InformationBean mediaDetailInfo) {
        // The context is cast to Activity, so the dialog must be built from an Activity.
        // mediaDetailInfo must be non-null because infoType is dereferenced below.
        super(context, R.style.ShareDialogStyle);
        setContentView(R.layout.dialog_share_info);
        mActivity = (Activity) context;
        mMediaDetailInfo = mediaDetailInfo;

        // 中英文
        if (IPreferences.isChinese()) {
            // The default language follows the app language; the toggles in onClick can change it
            // later.
            langType = "CN";
        } else {
            langType = "EN";
        }

        // 直播状态
        if (mediaDetailInfo.infoType.equals("LIVE")) {
            // isLive chooses the live share domain for the copied link and is passed to the
            // Twitter, LinkedIn, Facebook and timeline helpers.
            isLive = true;
        }

        init();
        initView();
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                HcHwaTools.onEvent("article_share", "分享", null);
                // initPane must run first because it fills mScreenWidth and mScreenHight, which
                // initFaceView and initFootView read. initFootView must come before showENOrCNView
                // because it finds the label and cancel views that showChinese and showEnglish
                // write.
                initPane();
                initFaceView();
                initFootView();
                isPause = false;

                // 根据中英文上线状态切换显示
                showENOrCNView();
            }
        });

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dialog delivers the dismiss callback through a posted message, so after a WeChat
                // share isPause is already true here and onDismiss is skipped, leaving only the
                // onPause sent by onClickWebChat.
                if (listener != null && !isPause) {
                    listener.onDismiss();
                    isShowAllScreen = false;
                }
            }
        });

        this.setCanceledOnTouchOutside(true);
    }

    private void init() {
        // 底部显示，宽度为屏幕宽度
        Window window = getWindow();

        // Starts at screen width and bottom gravity; initPane replaces the width with MATCH_PARENT
        // and sets the height once the dialog is shown.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) HCAppUtils.getScreenWidth(mActivity);
        window.setAttributes(lp);
    }

    /**
     * 设置播放的是否是全屏
     *
     * @param showAllScreen
     *            true and false
     */
    public void setShowAllScreen(boolean showAllScreen) {
        // Takes effect only on the next show, because initPane, initFaceView and initFootView read
        // it from the show listener.
        isShowAllScreen = showAllScreen;
    }

    public void setData(InformationBean mediaDetailInfo) {
        // Replaces the bean that the share handlers read. isLive and langType were derived in the
        // constructor and are not recomputed from the new bean.
        mMediaDetailInfo = mediaDetailInfo;
    }

    public void addLiveShareFlag() {
        // Once set, the flag stays for the life of this dialog; nothing here clears it.
        livsShare = "&live=1";
    }

    private void initView() {
        mShareDetail = (LinearLayout) findViewById(R.id.share_detail);
        mInfoTitle = (TextView) findViewById(R.id.info_title);
        mInfoTag = (TextView) findViewById(R.id.info_tag);
        mFootLayout = (LinearLayout) findViewById(R.id.operationLayout);
        mLayoutBg = findViewById(R.id.bg_layout);
        mBgColor = findViewById(R.id.bg_color);
        mDiverLineTop = findViewById(R.id.diver_line_top);
        mDiverLineBottom = findViewById(R.id.diver_line_bottom);
        mShareLyout = (LinearLayout) findViewById(R.id.ll_share);
        mShareGuideLayout = (LinearLayout) findViewById(R.id.ll_share_guide);
        mShareTv = (TextView) findViewById(R.id.tv_share);
        mShareCnTv = (TextView) findViewById(R.id.tv_sharecn);

        // mShareCnTv switches to the app's own language and mShareTv switches to the other one
        // (see the tv_sharecn and tv_share cases in onClick).
        mShareCnTv.setOnClickListener(this);
        mShareTv.setOnClickListener(this);

        // mLayoutBg is the empty area around the menu, and tapping it dismisses the sheet.
        mLayoutBg.setOnClickListener(this);
    }

    private void showENOrCNView() {
        // Each status check runs on its own. If both the English and Chinese statuses are not
        // "SHOW", both blocks run and the second one leaves the English labels.
        if (mMediaDetailInfo != null && !"SHOW".equals(mMediaDetailInfo.infoStatusEn)) {
            // infoStatusEn is not "SHOW", so the language toggle and its guide are hidden and the
            // labels fall back to Chinese.
            mShareTv.setVisibility(View.GONE);
            mShareGuideLayout.setVisibility(View.GONE);
            showChinese();
        }

        if (mMediaDetailInfo != null && !"SHOW".equals(mMediaDetailInfo.infoStatus)) {
            mShareTv.setVisibility(View.GONE);
            mShareGuideLayout.setVisibility(View.GONE);
            mShareCnTv.setText(R.string.share);
            langType = "EN";
            showEnglish();
        }

        // A set currentLanguage wins over both status checks. It forces langType and removes the
        // click listener from the remaining toggle so the language cannot be changed.
        if (!TextUtils.isEmpty(currentLanguage)) {
            langType = currentLanguage;
            mShareCnTv.setText(R.string.share_en);
            mShareCnTv.setOnClickListener(null);
            showEnglish();
        }

    }

    public void setCurrentLanguage(String currentLanguage) {
        // Must be set before show(), since it is read only in showENOrCNView.
        this.currentLanguage = currentLanguage;
    }

    public void setContentBitmap(Bitmap content) {
        // Used as the full-screen background in initFaceView and as the WeChat thumbnail; it may
        // stay null, and both uses go on without it.
        mContentBitmap = content;
    }

    private void initFaceView() {
        LinearLayout.LayoutParams paramsLine =
            (LinearLayout.LayoutParams) mDiverLineTop.getLayoutParams();
        LinearLayout.LayoutParams shareLyoutLayoutParams = (LinearLayout.LayoutParams)
            mShareLyout.getLayoutParams();
        LinearLayout.LayoutParams shareGuideLayoutParams = (LinearLayout.LayoutParams)
            mShareGuideLayout
            .getLayoutParams();

        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth below gives the guide's
        // natural width before layout has run.
        mShareGuideLayout.measure(0, 0);

        if (isShowAllScreen) {
            // In full-screen mode the divider lines and the share row take 46% of the screen
            // width; for example, 1920 px gives 883 px.
            paramsLine.width = (int) (mScreenWidth * 0.46);
            mDiverLineTop.setLayoutParams(paramsLine);
            mDiverLineBottom.setLayoutParams(paramsLine);

            shareLyoutLayoutParams.width = (int) (mScreenWidth * 0.46);
            mShareLyout.setLayoutParams(shareLyoutLayoutParams);

            shareGuideLayoutParams = (LinearLayout.LayoutParams)
                mShareGuideLayout.getLayoutParams();
            shareLyoutLayoutParams.width = (int) (mScreenWidth * 0.46);

            int guideWidth = mShareGuideLayout.getMeasuredWidth();

            // This centres the guide a quarter of the row width in from the row's right edge. With
            // a centred 46% row, the side gap is 27% and a quarter of the row is 11.5%, which adds
            // up to 0.385. Example: width 1920 and guide 200 give 739.2 - 100, truncated to 639.
            shareGuideLayoutParams.rightMargin =
                (int) (mScreenWidth * 0.385 - guideWidth / 2);
            mShareGuideLayout.setLayoutParams(shareGuideLayoutParams);

            if (mContentBitmap != null) {
                // The content bitmap (for example a video frame) is shown behind the menu;
                // initFootView flips this layout on its X axis in the same mode.
                mLayoutBg.setBackground(new BitmapDrawable(HwcApp.getInstance().getResources(),
                    mContentBitmap));
            }
        } else {
            // In the normal mode the row takes 82% of the width, which leaves 9% on each side.
            paramsLine.width = (int) (mScreenWidth * 0.82);
            mDiverLineTop.setLayoutParams(paramsLine);
            mDiverLineBottom.setLayoutParams(paramsLine);

            mLayoutBg.setBackgroundColor(HwcApp.getInstance().getResources().getColor(
                R.color.transparent));

            shareLyoutLayoutParams.width = (int) (mScreenWidth * 0.82);

            int guideWidth = mShareGuideLayout.getMeasuredWidth();
            mShareLyout.setLayoutParams(shareLyoutLayoutParams);

            // This is the same centring as the full-screen case: a quarter of the 82% row plus the
            // 9% side margin, minus half the guide. Example: width 1080 and guide 200 give 221.4 +
            // 97.2 - 100 = 218.6, truncated to 218.
            shareGuideLayoutParams.rightMargin = (int) (mScreenWidth * 0.82 / 4
                + mScreenWidth * 0.09
                - guideWidth / 2);
            mShareGuideLayout.setLayoutParams(shareGuideLayoutParams);
        }
        if (mMediaDetailInfo != null && mMediaDetailInfo.infoTitle != null) {
            mInfoTitle.setText(mMediaDetailInfo.infoTitle);
        }
    }

    private void initFootView() {
        if (isShowAllScreen) {
            // A zero-duration animation from 0 to 180 degrees applies the flip at once. It
            // restarts from 0 on each show, so the layout always ends at 180.
            ObjectAnimator rotation = ObjectAnimator.ofFloat(mLayoutBg, "rotationX", 0, 180f);
            rotation.setDuration(0);
            rotation.start();
            mBgColor.setVisibility(View.VISIBLE);
        } else {
            mBgColor.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
            mFootLayout.getLayoutParams();
        // The foot menu is pushed down by its own height, and the translationY animation below
        // slides it up from a full screen height below over 500 ms.
        params.topMargin = params.height;
        mFootLayout.setLayoutParams(params);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mFootLayout, "translationY",
            mScreenHight, 0);
        translationY.setDuration(500);
        translationY.setInterpolator(new LinearInterpolator());
        translationY.start(); // 取消
        // The target views are looked up here on every show, so they stay null until the dialog
        // has first been shown. Any code that touches them, such as showEnglish or showChinese,
        // must run after this.
        mTxtCancel = (TextView) findViewById(R.id.txt_cancel);
        mTxtCancel.setOnClickListener(this); // 联系人
        mLayoutContact = (LinearLayout) findViewById(R.id.ll_contact);
        mLayoutContact.setOnClickListener(this); // 发送给微信好友
        mLayoutWebChat = (LinearLayout) findViewById(R.id.ll_webchat);
        mLayoutWebChat.setOnClickListener(this); // 朋友圈
        mLayoutWebChatMoments = (LinearLayout) findViewById(R.id.ll_webchat_moments);
        mLayoutWebChatMoments.setOnClickListener(this); // whatsapp
        mLayoutWhatsApp = (LinearLayout) findViewById(R.id.ll_whatsapp);
        mLayoutWhatsApp.setOnClickListener(this); // 复制链接
        mLayoutUrl = (LinearLayout) findViewById(R.id.ll_url);
        mLayoutUrl.setOnClickListener(this); // 短信
        mLayoutSms = (LinearLayout) findViewById(R.id.ll_sms);
        mLayoutSms.setOnClickListener(this); // facebook
        mLayoutFacebook = (LinearLayout) findViewById(R.id.ll_facebook);
        mLayoutFacebook.setOnClickListener(this); // linkedin
        mLayoutLinkedin = (LinearLayout) findViewById(R.id.ll_linkedin);
        mLayoutLinkedin.setOnClickListener(this); // twitter
        mTwitterLayout = (LinearLayout) findViewById(R.id.ll_twitter);
        mTwitterLayout.setOnClickListener(this);

        mContractTxt = (TextView) findViewById(R.id.txt_contract);
        mWeChatTxt = (TextView) findViewById(R.id.txt_wechat);
        mConnectTxt = (TextView) findViewById(R.id.txt_connect);
        mSmsTxt = (TextView) findViewById(R.id.txt_sms);
        mWeChatMoments = (TextView) findViewById(R.id.txt_webchat_moments);

        // The stored flag defaults to false, so the guide bubble shows until the first tap in
        // onClick saves true.
        mIsFirstClick = HCSharedPreUtil.read("isFirstClickShareDialog", false);

        if (mIsFirstClick) {
            mShareGuideLayout.setVisibility(View.GONE);
        }
    }

    private void initPane() {
        Resources resources = mActivity.getResources();
        // Android's own status_bar_height dimension is looked up by name so its pixel size can be
        // taken out of the available height.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        mScreenWidth = (int) HCAppUtils.getScreenWidth(mActivity);
        mScreenHight = (int) HCAppUtils.getScreenHeight(mActivity);

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Outside full-screen mode, the sheet leaves uncovered a top band one 16:9 frame high at
        // screen width plus the status bar. Example: 1080x1920 with a 72 px bar gives 1080*9/16 =
        // 607 (integer division), and 1920 - (607 + 72) = 1241.
        lp.height = mScreenHight - (isShowAllScreen ? 0 : mScreenWidth * 9 / 16 + height);
        lp.gravity = Gravity.BOTTOM;

        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The share image is resolved on every click, toggles included. English uses the English
        // square image when one exists and otherwise falls back to the Chinese square image.
        String imageUrl;
        if ("CN".equals(langType)) {
            imageUrl = NetworkUrl.getImageUrlUnLogin(mMediaDetailInfo.squareImgId);
        } else {
            if (TextUtils.isEmpty(mMediaDetailInfo.getSquareImgIdEN())) {
                imageUrl = NetworkUrl.getImageUrlUnLogin(mMediaDetailInfo.squareImgId);
            } else {
                imageUrl = NetworkUrl.getImageUrlUnLogin(mMediaDetailInfo.getSquareImgIdEN());
            }
        }

        // Any tap hides the guide and records that the sheet has been used, so later shows skip
        // the guide.
        if (!mIsFirstClick) {
            mShareGuideLayout.setVisibility(View.GONE);
            HCSharedPreUtil.save("isFirstClickShareDialog", true);
        }

        switch (v.getId()) {

            case R.id.tv_sharecn :
                mShareCnTv.setTextColor(HwcApp.getInstance().getResources().getColor(
                    R.color.hc_ffffff));
                mShareTv.setTextColor(HwcApp.getInstance().getResources().getColor(
                    R.color.hc_30ffffff));
                showChinese();
                // This toggle always selects the app's own language, so langType becomes "CN" only
                // when the app is in Chinese.
                if (IPreferences.isChinese()) {
                    langType = "CN";
                } else {
                    langType = "EN";
                }
                break;
            case R.id.tv_share :
                HcHwaTools.onEvent("article_share_change", "切换分享语言", null);
                mShareTv.setTextColor(HwcApp.getInstance().getResources().getColor(
                    R.color.hc_ffffff));
                mShareCnTv.setTextColor(HwcApp.getInstance().getResources().getColor(
                    R.color.hc_30ffffff));
                showEnglish();
                // This is the inverse of the tv_sharecn case: it selects whichever language the
                // app is not using.
                if (IPreferences.isChinese()) {
                    langType = "EN";
                } else {
                    langType = "CN";
                }
                break;
            case R.id.ll_webchat : // 微信好友
                onClickWebChat(false);
                break;
            case R.id.ll_webchat_moments : // 微信朋友圈
                onClickWebChat(true);
                break;
            case R.id.ll_facebook : // Facebook
                onClickFacebook(imageUrl);
                break;
            case R.id.ll_twitter : // twitter
                onClickTwitter(imageUrl);
                break;
            case R.id.ll_linkedin : // Linkedin
                onClickLinkedin(imageUrl);
                break;
            case R.id.ll_whatsapp : // whatsApp
                onClickWhatsApp();
                break;
            case R.id.ll_url : // url
                onClickUrl();
                break;
            case R.id.ll_sms : // sms
                onClickSMS();
                break;
            // Taps on the empty background and on Cancel both just dismiss the sheet.
            case R.id.bg_layout : // 空白的背景布局
            case R.id.txt_cancel : // 取消
                dismiss();
                break;
            case R.id.ll_contact : // 发送给联系人
                HcHwaTools.onEvent("article_share_contact", "分享给联系人", mMediaDetailInfo
                    .infoId + "#" + mMediaDetailInfo.infoTitle);
                // The contact share is handled entirely by the listener; the dialog only reports
                // the choice and closes.
                if (resultListener != null) {
                    resultListener.onContact();
                }
                dismiss();
                break;
            default :
                break;
        }
    }

    private void onClickTwitter(String imageUrl) {
        HcHwaTools.onEvent("article_share_twitter", "分享到twitter", mMediaDetailInfo.infoId
            + "#" + mMediaDetailInfo.infoTitle);
        TwitterShareUtil.getInstance();
        // If Twitter is not installed, the user gets a toast and nothing is shared. Otherwise, the
        // title follows langType and the "1" argument is passed unchanged to the helper.
        if (TwitterShareUtil.isInsatallTwitter()) {
            if ("CN".equals(langType)) {
                TwitterShareUtil.shareDetailLinkToTwitter(HwcApp.getInstance(), imageUrl,
                    mMediaDetailInfo.infoTitle,
                    mMediaDetailInfo.infoId, "1", langType, isLive);
            } else {
                TwitterShareUtil.shareDetailLinkToTwitter(HwcApp.getInstance(), imageUrl,
                    mMediaDetailInfo.getInfoTitleEN(),
                    mMediaDetailInfo.infoId, "1", langType, isLive);
            }
        } else {
            ToastUtils.show(HwcApp.getInstance(), R.string.uninstancetw);

        }
    }

    private void onClickLinkedin(String imageUrl) {
        HcHwaTools.onEvent("article_share_linkedin", "分享到linkedin", mMediaDetailInfo
            .infoId + "#" + mMediaDetailInfo.infoTitle);
        // Both branches make the same call and differ only in the Chinese or English title and
        // description. Unlike the Twitter path, no install check happens here.
        if ("CN".equals(langType)) {
            LinkedinShareUtil.getInstance();
            LinkedinShareUtil.shareDetailLinkToLinkedin(mActivity, imageUrl,
                mMediaDetailInfo.infoTitle,
                mMediaDetailInfo.getVideoDescCN(),
                mMediaDetailInfo.infoId, "1", langType, livsShare, isLive);
        } else {
            LinkedinShareUtil.getInstance();
            LinkedinShareUtil.shareDetailLinkToLinkedin(mActivity, imageUrl,
                mMediaDetailInfo.getInfoTitleEN(),
                mMediaDetailInfo.getVideoDescEN(),
                mMediaDetailInfo.infoId, "1", langType, livsShare, isLive);
        }
    }

    private void onClickFacebook(String imageUrl) {
        HcHwaTools.onEvent("article_share_facebook", "分享到facebook", mMediaDetailInfo
            .infoId + "#" + mMediaDetailInfo.infoTitle);
        if ("CN".equals(langType)) {
            // The Facebook helper is set up with this item's id before sharing, and
            // onDetachedFromWindow releases it when the dialog leaves the window.
            FacebookUtil.getInstance(mActivity, mMediaDetailInfo.infoId);
            FacebookUtil.shareDetailLinkToFacebook(imageUrl, mMediaDetailInfo.infoTitle,
                mMediaDetailInfo.getVideoDescCN(),
                mMediaDetailInfo.infoId, "1", langType, livsShare, isLive);
        } else {
            FacebookUtil.getInstance(mActivity, mMediaDetailInfo.infoId);
            FacebookUtil.shareDetailLinkToFacebook(imageUrl, mMediaDetailInfo.getInfoTitleEN(),
                mMediaDetailInfo.getVideoDescEN(),
                mMediaDetailInfo.infoId, "1", langType, livsShare, isLive);
        }
    }

    private void onClickUrl() {
        HcHwaTools.onEvent("article_share_link", "复制分享链接", mMediaDetailInfo.infoId + "#"
            + mMediaDetailInfo.infoTitle);
        // The clipboard comes from the application context, so copying works the same whichever
        // activity hosts the dialog.
        ClipboardManager clipboard = (ClipboardManager) HwcApp.getInstance().getSystemService(
            Context.CLIPBOARD_SERVICE);
        String shareUrl;
        if (isLive) {
            shareUrl = NetworkUrl.getLiveShareDetailDomain();
        } else {
            shareUrl = NetworkUrl.getShareDetailDomain();
        }
        // The link is built as domain + "?infoId=" + id + "&webType=1&iswechat=0&langType=" +
        // langType + livsShare + "&webView=0". For id 42, EN and the live flag, that gives
        // "...?infoId=42&webType=1&iswechat=0&langType=EN&live=1&webView=0".
        ClipData clip = ClipData.newPlainText("copyurl",
            shareUrl + "?infoId="
                + mMediaDetailInfo.infoId + "&webType=1&iswechat=0&langType="
                + langType + livsShare + "&webView=0");
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(HwcApp.getInstance(),
            HwcApp.getInstance().getResources().getString(R.string.copy_success));
    }

    private void onClickWhatsApp() {
        HcHwaTools.onEvent("article_share_wechat", "分享给WhatsApp", mMediaDetailInfo
            .infoId + "#" + mMediaDetailInfo.infoTitle);
        String infoDesc;
        if ("CN".equals(langType)) {
            infoDesc = mMediaDetailInfo.getVideoDescCN();
        } else {
            infoDesc = mMediaDetailInfo.getVideoDescEN();
        }
        // Only the description, id and langType are passed on; the image and title are not used on
        // this path.
        if (whatsAppShareUtil == null) {
            whatsAppShareUtil = new WhatsAppShareUtil();
        }
        whatsAppShareUtil.shareDetailLinkToWhatsApp(HwcApp.getInstance(), infoDesc,
            mMediaDetailInfo.infoId, langType);
    }

    private void onClickWebChat(boolean isToTimeLine) {
        WXUtil.getInstance(HwcApp.getInstance());
        HcHwaTools.onEvent("article_share_wechat", "分享给微信好友", mMediaDetailInfo
            .infoId + "#" + mMediaDetailInfo.infoTitle);

        // When WeChat is missing, the else branch dismisses, shows a toast and reports onFail. The
        // dismiss and onPause after this block still run on both paths.
        if (WXUtil.isWeixinAvilible()) {
            String infoTitle;
            String infoDesc;
            if ("CN".equals(langType)) {
                infoTitle = mMediaDetailInfo.infoTitle;
                infoDesc = mMediaDetailInfo.getVideoDescCN();
            } else {
                infoTitle = mMediaDetailInfo.getInfoTitleEN();
                infoDesc = mMediaDetailInfo.getVideoDescEN();
            }

            // A timeline share goes through WXUtil with the full URL parameters, while a friend
            // share goes through the mini-program helper with the fixed type "VIDEO". Both may
            // receive a null mContentBitmap.
            if (isToTimeLine) {
                WXUtil.getInstance(HwcApp.getInstance()).sendMediaToWebTimeline(mContentBitmap,
                    infoTitle, infoDesc,
                    mMediaDetailInfo.infoId, "1", langType, livsShare, isLive);
            } else {
                WXMiniUtil.getInstance().sendToMini(mContentBitmap, infoTitle, infoDesc
                    , mMediaDetailInfo.infoId, "VIDEO");
            }

            if (null != mShareListener) {
                mShareListener.onResult();
            }
            // The share is counted once the WeChat call has been made, and only when WeChat is
            // installed.
            shareCount();
        } else {
            dismiss();
            ToastUtils.show(HwcApp.getInstance(), R.string.uninstancewx);
            if (listener != null) {
                listener.onFail();
            }
        }
        dismiss();
        if (listener != null) {
            // Set after dismiss() but before the posted dismiss callback runs, so onDismiss stays
            // silent and the host gets onPause instead.
            isPause = true;
            listener.onPause();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the Facebook helper set up in onClickFacebook once the dialog's window is gone.
        FacebookUtil.releaseFacebook();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void onClickSMS() {
        // The share is counted before the SMS app opens. The message shares the app link rather
        // than this item, although the count uses this item's id.
        shareCount();

        HcHwaTools.onEvent("article_share_SMS", "分享到短信", mMediaDetailInfo
            .infoId + "#" + mMediaDetailInfo.infoTitle);
        String smsBody;
        // When langType matches the app language, the default title and description resources are
        // used; otherwise the _en variants are. Example: an English app with langType "CN" falls
        // to the else branch.
        if ("CN".equals(langType) && IPreferences.isChinese() ||
            "EN".equals(langType) && !IPreferences.isChinese()) {
            smsBody = getContext().getString(R.string.share_app_title_txt) + " "
                + getContext().getString(
                R.string.share_app_decr);
        } else {
            smsBody = getContext().getString(R.string.share_app_title_txt_en) + " "
                + getContext()
                .getString(R.string.share_app_decr_en);
        }
        smsBody += " " + HwcApp.getShareAppUrl();
        // "smsto:" with no number opens the messaging app with no recipient filled in, and the
        // body goes in the sms_body extra.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);
        mActivity.startActivity(sendIntent);
    }

    private void shareCount() {
        // The item id is handed to CountService, which runs outside the dialog's lifetime.
        Intent intent = new Intent(getContext(), CountService.class);
        intent.putExtra("infoId", mMediaDetailInfo.infoId);
        getContext().startService(intent);
    }

    private void showEnglish() {
        // Only writes labels; the views are assigned in initFootView, so this must run after the
        // first show.
        mContractTxt.setText(R.string.contrant_en);
        mWeChatTxt.setText(R.string.weichat_en);
        mConnectTxt.setText(R.string.connect_en);
        mSmsTxt.setText(R.string.sms_en);
        mWeChatMoments.setText(R.string.weichatTimeLine_en);
        mTxtCancel.setText(R.string.cancle_en);
    }

    private void showChinese() {
        // The Chinese counterpart of showEnglish, with the same requirement that initFootView has
        // run.
        mContractTxt.setText(R.string.contrant);
        mWeChatTxt.setText(R.string.weichat);
        mConnectTxt.setText(R.string.connect);
        mSmsTxt.setText(R.string.sms);
        mWeChatMoments.setText(R.string.weichatTimeLine);
        mTxtCancel.setText(R.string.cancle);

    }

    public void setOnShareResultListener(OnShareWXListener listener) {
        // Called after a WeChat share attempt when WeChat is installed, whether to friends or
        // timeline.
        mShareListener = listener;
    }

    public void setOnDialogStatusListener(OnDialogStatusListener listener) {
        // Receives onDismiss, onPause and onFail; with no listener set, isShowAllScreen is not
        // reset on dismiss.
        this.listener = listener;
    }

    public void setOnShareTypeResultListener(OnShareTypeResultListener listener) {
        // Only the contact target reports through this listener.
        resultListener = listener;
    }

}
