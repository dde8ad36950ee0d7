/*
 * Runs a bottom-sheet share dialog for one MediaDetailInfo item, offering WeChat, WeChat Moments,
 * WhatsApp, Facebook, Twitter, LinkedIn, copy link, SMS and contact targets. The constructor wires
 * the views and the show and dismiss listeners. Each show then animates the footer in, binds the
 * target buttons and, only when an OnDialogStatusListener is set, sizes the window, lays out the
 * header and applies the language rules. The langType field ("CN" or "EN") is shared state: the
 * language tabs change it, and every target reads it to pick titles, descriptions, preview image
 * and link parameters. The isPause flag lets a WeChat share close the dialog without reporting a
 * normal dismiss.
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
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.interfaces.OnDialogStatusListener;
import com.huawei.hwc.interfaces.OnShareTypeResultListener;
import com.huawei.hwc.interfaces.OnShareWXListener;
import com.huawei.hwc.service.CountService;
import com.nineoldandroids.animation.ObjectAnimator;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Preferences key whose stored true value means the share guide has already been dismissed, so
     * it stays hidden on later shows.
     */
    private static final String SPREF_KEY = "isFirstClickShareDialog";
    private Activity mActivity;
    private MediaDetailInfo mMediaDetailInfo;
    /**
     * Either "CN" or "EN"; it starts from the device language and is changed later by the tabs,
     * showENOrCNView and currentLanguage.
     */
    private String langType;

    private TextView mShareTv;
    private TextView mShareCnTv;
    private LinearLayout mShareGuideLayout;
    private LinearLayout mShareLyout;

    private TextView mTxtCancel;
    private LinearLayout mLayoutWebChat;
    private LinearLayout mLayoutWebChatMoments;
    private LinearLayout mLayoutWhatsApp;
    private LinearLayout mLayoutFacebook;
    private LinearLayout mTwitterLayout;
    private LinearLayout mLayoutUrl;
    private LinearLayout mLayoutLinkedin;
    private LinearLayout mLayoutContact;
    private LinearLayout mLayoutSms;
    /**
     * True when the dialog covers the whole screen; it picks the flipped-background layout, the
     * 0.46 width factor and a window with no top inset. It is reset only on a reported dismiss.
     */
    private boolean isShowAllScreen = false;

    private LinearLayout mFootLayout;
    /**
     * Filled by initPane; before that it is 0, which is also the start offset of the footer slide
     * on a show where initPane has not yet run.
     */
    private int mScreenHight;
    private int mScreenWidth;
    private int mVideoHeight;
    private View mLayoutBg;


    private View mDiverLineTop;
    private View getmDiverLineBottom;

    private TextView mWeChatTxt;
    private TextView mConnectTxt;
    private TextView mSmsTxt;
    private TextView mWeChatMoments;
    private TextView mContractTxt;

    private TextView mInfoTitle;
    private TextView mInfoTag;
    /**
     * Query fragment appended to share links; empty unless addLiveShareFlag sets it to "&live=1".
     */
    private String livsShare = "";

    private ObjectAnimator alphaFromHide;
    private ObjectAnimator alphaFromShow;
    private View mBgColor;

    private OnShareWXListener mShareListener;
    /**
     * mContentBitmap is used for the full-screen background and WeChat Moments; mShareBitmap is
     * derived from it by setContentBitmap and sent to the mini-program share.
     */
    private Bitmap mContentBitmap;
    private Bitmap mShareBitmap;
    private OnDialogStatusListener listener;
    private OnShareTypeResultListener resultListener;
    /**
     * Set once in the constructor from infoType "LIVE"; it selects the live share domain and is
     * passed to every link builder.
     */
    private boolean isLive = false;

    private LinearLayout mShareDetail;

    private WhatsAppShareUtil whatsAppShareUtil;

    /**
     * When non-empty, it forces langType to this value and locks the labels to English on each
     * show.
     */
    private String currentLanguage;

    /**
     * Set after a WeChat share closes the dialog so that the dismiss listener skips onDismiss; it
     * is cleared on the next show.
     */
    private boolean isPause;

    /**
     * The context must be an Activity because it is cast, and mDetailInfo and its infoType must be
     * non-null because they are dereferenced here.
     */
    public ShareDialog(Context activity, MediaDetailInfo mDetailInfo) {
        super(activity, R.style.ShareDialogStyle);
        setContentView(R.layout.share_dialog);
        mActivity = (Activity) activity;
        mMediaDetailInfo = mDetailInfo;
        if (IPreferences.isChinese()) {
            langType = "CN";
        } else {
            langType = "EN";
        }
        // equals is called on infoType, so a null infoType throws instead of meaning "not live".
        if (mDetailInfo.infoType.equals("LIVE")) {
            isLive = true;
        }
        initView();
        // The listener runs on every show. Pane size, header layout and language labels are
        // refreshed only when an OnDialogStatusListener is registered, so without one they keep
        // their layout defaults.
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                HcHwaTools.onEvent("article_share", "分享", null);
                initFootView();
                isPause = false;
                if (null != listener) {
                    initPane();
                    initFaceView();
                    showENOrCNView();
                    listener.onShow();
                }
            }
        });


        // A dismiss is reported, and the full-screen flag cleared, only when a status listener
        // exists and the close did not come from a WeChat share that already reported onPause.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != listener && !isPause) {
                    listener.onDismiss();
                    isShowAllScreen = false;
                }
            }
        });
        setCanceledOnTouchOutside(true);
    }

    /**
     * Takes effect on the next show, because initPane, initFaceView and initFootView read the flag
     * inside the show listener.
     */
    public void setShowAllScreen(boolean showAllScreen) {
        isShowAllScreen = showAllScreen;
    }

    public void setData(MediaDetailInfo mDetailInfo) {
        mMediaDetailInfo = mDetailInfo;
    }

    /**
     * Adds "&live=1" to the copied link and to the Facebook, LinkedIn and WeChat Moments shares;
     * nothing here removes it again.
     */
    public void addLiveShareFlag() {
        livsShare = "&live=1";
    }

    /**
     * Binds only the header views and the two language tabs; the share targets are bound later on
     * each show by initFootView.
     */
    private void initView() {
        mShareDetail = (LinearLayout) findViewById(R.id.share_detail);
        mInfoTitle = (TextView) findViewById(R.id.info_title);
        mInfoTag = (TextView) findViewById(R.id.info_tag);
        mFootLayout = (LinearLayout) findViewById(R.id.operationLayout);
        mLayoutBg = findViewById(R.id.bg_layout);
        mBgColor = findViewById(R.id.bg_color);
        mDiverLineTop = findViewById(R.id.diver_line_top);
        getmDiverLineBottom = findViewById(R.id.diver_line_bottom);
        mShareLyout = (LinearLayout) findViewById(R.id.ll_share);
        mShareGuideLayout = (LinearLayout) findViewById(R.id.ll_share_guide);
        mShareTv = (TextView) findViewById(R.id.tv_share);
        mShareCnTv = (TextView) findViewById(R.id.tv_sharecn);
        mShareCnTv.setOnClickListener(this);
        mShareTv.setOnClickListener(this);
        mLayoutBg.setOnClickListener(this);
    }

    /**
     * The English text is hidden when either language status is not "SHOW"; the labels turn
     * English when the Chinese status is not "SHOW", else stay Chinese. A non-empty
     * currentLanguage then overrides the share language and switches to English labels, and it
     * disables the language tab.
     */
    private void showENOrCNView() {
        if (null != mMediaDetailInfo) {
            // 跳入默认中文
            if (!"SHOW".equals(mMediaDetailInfo.infoStatusEn)) {
                mShareTv.setVisibility(View.GONE);
                mShareGuideLayout.setVisibility(View.GONE);
                showChinese();
            }
            if (!"SHOW".equals(mMediaDetailInfo.infoStatus)) {
                mShareTv.setVisibility(View.GONE);
                mShareGuideLayout.setVisibility(View.GONE);
                mShareCnTv.setText(R.string.share);
                langType = "EN";
                showEnglish();
            }
        }
        if (!TextUtils.isEmpty(currentLanguage)) {
            langType = currentLanguage;
            mShareCnTv.setText(R.string.share_en);
            mShareCnTv.setOnClickListener(null);
            showEnglish();
        }
    }

    public void setCurrentLanguage(String language) {
        currentLanguage = language;
    }

    /**
     * The share bitmap is always derived from the content bitmap, so a later call to
     * setShareBitmap replaces that derived copy.
     */
    public void setContentBitmap(Bitmap contentBitmap) {
        mContentBitmap = contentBitmap;
        setShareBitmap(PictureUtil.reverseBitmap(mContentBitmap, 1));
    }

    public void setShareBitmap(Bitmap contentBitmap) {
        mShareBitmap = contentBitmap;
    }

    /**
     * Sizes the divider lines, the share row and the guide bubble as fractions of mScreenWidth, so
     * initPane must run first or every width comes out 0. It then fills in the title and first
     * tag.
     */
    private void initFaceView() {
        android.widget.LinearLayout.LayoutParams paramsLine = (android.widget.LinearLayout.LayoutParams) mDiverLineTop
                .getLayoutParams();
        LinearLayout.LayoutParams shareLyoutLayoutParams = (LinearLayout.LayoutParams) mShareLyout.getLayoutParams();
        LinearLayout.LayoutParams shareGuideLayoutParams = (LinearLayout.LayoutParams) mShareGuideLayout
                .getLayoutParams();
        // Measuring with unspecified specs gives the guide's natural width before layout; the
        // right margins below use half of that width to centre it.
        mShareGuideLayout.measure(0, 0);
        if (isShowAllScreen) {
            paramsLine.width = (int) (mScreenWidth * 0.46);
            mDiverLineTop.setLayoutParams(paramsLine);
            getmDiverLineBottom.setLayoutParams(paramsLine);
            shareLyoutLayoutParams.width = (int) (mScreenWidth * 0.46);
            mShareLyout.setLayoutParams(shareLyoutLayoutParams);
            shareGuideLayoutParams = (LinearLayout.LayoutParams) mShareGuideLayout.getLayoutParams();
            shareLyoutLayoutParams.width = (int) (mScreenWidth * 0.46);
            int mWidth = mShareGuideLayout.getMeasuredWidth();
            // Example: with a 1080 px screen and a guide measured at 200 px, 1080*0.385 = 415.8,
            // minus 100 gives a right margin of 415.
            shareGuideLayoutParams.rightMargin = (int) (mScreenWidth * 0.385 - mWidth / 2);
            mShareGuideLayout.setLayoutParams(shareGuideLayoutParams);
            if (null != mContentBitmap) {
                mLayoutBg.setBackground(new BitmapDrawable(HwcApp.getInstance().getResources(), mContentBitmap));
            }
        } else {
            paramsLine.width = (int) (mScreenWidth * 0.82);
            mDiverLineTop.setLayoutParams(paramsLine);
            getmDiverLineBottom.setLayoutParams(paramsLine);
            mLayoutBg.setBackgroundColor(HwcApp.getInstance().getResources().getColor(R.color.transparent));
            shareLyoutLayoutParams.width = (int) (mScreenWidth * 0.82);
            int mWidth = mShareGuideLayout.getMeasuredWidth();
            mShareLyout.setLayoutParams(shareLyoutLayoutParams);
            // Example: with a 1080 px screen and a 200 px guide, 885.6*0.25 + 97.2 - 100 = 218.6,
            // so the right margin is 218.
            shareGuideLayoutParams.rightMargin = (int) ((mScreenWidth * 0.82) * 0.25 + mScreenWidth * 0.09 - mWidth / 2);
            mShareGuideLayout.setLayoutParams(shareGuideLayoutParams);
        }
        if (null != mMediaDetailInfo) {
            if (mMediaDetailInfo.infoTitle != null) {
                mInfoTitle.setText(mMediaDetailInfo.infoTitle);
            }
            // Only the first tag is shown, prefixed with "#"; a null or empty list hides the tag
            // view.
            if (null != mMediaDetailInfo.tagList && !mMediaDetailInfo.tagList.isEmpty()) {
                mInfoTag.setText("#" + mMediaDetailInfo.tagList.get(0).tagName);
            } else {
                mInfoTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on every show before initPane. It sets up the background, slides the footer in and
     * rebinds every share target with this dialog as click handler.
     */
    private void initFootView() {
        if (isShowAllScreen) {
            // A zero-length animation applies a 180 degree flip about the X axis at once, instead
            // of animating it.
            ObjectAnimator visAni = ObjectAnimator.ofFloat(mLayoutBg, "rotationX", 0, 180);
            visAni.setDuration(0);
            visAni.start();
            mBgColor.setVisibility(View.VISIBLE);
        } else {
            mBgColor.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFootLayout.getLayoutParams();
        // The footer's top margin is set to its own layout height before the slide starts.
        params.topMargin = params.height;
        mFootLayout.setLayoutParams(params);
        // Slides the footer up from mScreenHight to its resting place over 500 ms at a constant
        // speed.
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(mFootLayout, "translationY", new float[]{(float) mScreenHight, 0F});
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        mTxtCancel = (TextView) findViewById(R.id.txt_cancel);
        mTxtCancel.setOnClickListener(this);

        mLayoutContact = (LinearLayout) findViewById(R.id.ll_contact);
        mLayoutContact.setOnClickListener(this);

        mLayoutWebChat = (LinearLayout) findViewById(R.id.ll_webchat);
        mLayoutWebChat.setOnClickListener(this);

        mLayoutWebChatMoments = (LinearLayout) findViewById(R.id.ll_webchat_moments);
        mLayoutWebChatMoments.setOnClickListener(this);

        mLayoutWhatsApp = (LinearLayout) findViewById(R.id.ll_whatsapp);
        mLayoutWhatsApp.setOnClickListener(this);

        mLayoutUrl = (LinearLayout) findViewById(R.id.ll_url);
        mLayoutUrl.setOnClickListener(this);

        mLayoutSms = (LinearLayout) findViewById(R.id.ll_sms);
        mLayoutSms.setOnClickListener(this);

        mLayoutFacebook = (LinearLayout) findViewById(R.id.ll_facebook);
        mLayoutFacebook.setOnClickListener(this);

        mLayoutLinkedin = (LinearLayout) findViewById(R.id.ll_linkedin);

        mLayoutLinkedin.setOnClickListener(this);

        mTwitterLayout = (LinearLayout) findViewById(R.id.ll_twitter);
        mTwitterLayout.setOnClickListener(this);

        mContractTxt = (TextView) findViewById(R.id.txt_contract);
        mWeChatTxt = (TextView) findViewById(R.id.txt_wechat);
        mConnectTxt = (TextView) findViewById(R.id.txt_connect);
        mSmsTxt = (TextView) findViewById(R.id.txt_sms);
        mWeChatMoments = (TextView) findViewById(R.id.txt_webchat_moments);
        // The guide is hidden at once if an earlier click already stored the flag; otherwise
        // onClick hides it on the first click.
        mIsFirstClick = HCSharedPreUtil.read(SPREF_KEY, false);
        if (mIsFirstClick){
            mShareGuideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name, true means the guide was already dismissed in an earlier session, because
     * it mirrors the stored SPREF_KEY value.
     */
    private boolean mIsFirstClick;

    /**
     * Fixes the window to the bottom at full width. When not full screen, it leaves room above for
     * a 16:9 area of screen width plus the system status bar height.
     */
    private void initPane() {

        Resources resources = mActivity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        mScreenWidth = (int) HCAppUtils.getScreenWidth(mActivity);
        mScreenHight = (int) HCAppUtils.getScreenHeight(mActivity);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = mScreenHight;
        // Example: a 1080x1920 screen with a 72 px status bar gives 9*1080/16 = 607 in integer
        // math, so the height is 1920 - 679 = 1241.
        lp.height -= isShowAllScreen ? 0 : (9 * mScreenWidth / 16 + height);
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

    }

    /**
     * Every click, even Cancel or a tab, first builds the preview image URL and, on the first
     * click, hides and stores the guide flag before dispatching on the view id.
     */
    @Override
    public void onClick(View view) {
        String mShareImageUrl;
        // The "CN" case uses previewImgId; otherwise previewImgIdEn is used, falling back to
        // previewImgIdCn when the English id is null or empty.
        if ("CN".equals(langType)) {
            mShareImageUrl = NetworkUrl.getImageUrlUnLogin(mMediaDetailInfo.previewImgId);
        } else {
            if (TextUtils.isEmpty(mMediaDetailInfo.previewImgIdEn)) {
                mShareImageUrl = NetworkUrl.getImageUrlUnLogin(mMediaDetailInfo.previewImgIdCn);
            } else {
                mShareImageUrl = NetworkUrl.getImageUrlUnLogin(mMediaDetailInfo.previewImgIdEn);
            }
        }
        if (!mIsFirstClick){
            mShareGuideLayout.setVisibility(View.GONE);
            HCSharedPreUtil.save(SPREF_KEY, true);
        }
        switch (view.getId()) {
            // This tab selects the device language: langType becomes "CN" on a Chinese device and
            // "EN" otherwise, even though the labels switch to the Chinese set.
            case R.id.tv_sharecn:
                mShareCnTv.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.hc_ffffff));
                mShareTv.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.hc_30ffffff));
                showChinese();
                if (IPreferences.isChinese()) {
                    langType = "CN";
                } else {
                    langType = "EN";
                }
                break;
            // This tab selects the language opposite to the device, so on a non-Chinese device it
            // sets langType to "CN" while the labels switch to the English set.
            case R.id.tv_share:
                HcHwaTools.onEvent("article_share_change", "切换分享语言", null);
                mShareTv.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.hc_ffffff));
                mShareCnTv.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.hc_30ffffff));
                showEnglish();
                if (IPreferences.isChinese()) {
                    langType = "EN";
                } else {
                    langType = "CN";
                }
                break;
            case R.id.ll_webchat:
                onClickWebChat(false);
                break;
            case R.id.ll_webchat_moments:
                onClickWebChat(true);
                break;
            case R.id.ll_facebook:
                onClickFacebook(mShareImageUrl);
                break;
            case R.id.ll_twitter:
                onClickTwitter(mShareImageUrl);
                break;
            case R.id.ll_linkedin:
                onClickLinkedin(mShareImageUrl);
                break;
            case R.id.ll_whatsapp:
                onClickWhatsApp();
                break;
            case R.id.ll_url:
                onClickUrl();
                break;

            case R.id.ll_sms:
                onClickSMS();
                break;

            // A tap on the background outside the panel or on Cancel closes the dialog without
            // reporting a share.
            case R.id.bg_layout:
            case R.id.txt_cancel:
                dismiss();
                break;

            // Contact sharing is left to the OnShareTypeResultListener; the dialog only logs,
            // notifies and closes.
            case R.id.ll_contact:
                HcHwaTools.onEvent("article_share_contact", "分享给联系人",
                        mMediaDetailInfo.infoId + "#" + mMediaDetailInfo.infoTitle);
                if (null != resultListener) {
                    resultListener.onContact();
                }
                dismiss();
                break;

        }
    }

    /**
     * When the Twitter app is not detected, it shows a toast and the dialog stays open. Otherwise
     * it shares the title matching langType with type "1" and no live fragment.
     */
    private void onClickTwitter(String image_url) {
        HcHwaTools.onEvent("article_share_twitter", "分享到twitter",
                mMediaDetailInfo.infoId + "#" + mMediaDetailInfo.infoTitle);
        TwitterShareUtil.getInstance();
        if (TwitterShareUtil.isInsatallTwitter()) {
            if ("CN".equals(langType)) {
                TwitterShareUtil.shareDetailLinkToTwitter(HwcApp.getInstance(), image_url, mMediaDetailInfo.infoTitleCn,
                        mMediaDetailInfo.infoId, "1", langType, isLive);
            } else {
                TwitterShareUtil.shareDetailLinkToTwitter(HwcApp.getInstance(), image_url, mMediaDetailInfo.infoTitleEn,
                        mMediaDetailInfo.infoId, "1", langType, isLive);
            }
        } else
            ToastUtils.show(HwcApp.getInstance(), R.string.uninstancetw);
    }

    /**
     * No install check is made here; the title and description in langType, plus livsShare, are
     * handed to LinkedinShareUtil.
     */
    private void onClickLinkedin(String image_url) {
        HcHwaTools.onEvent("article_share_linkedin", "分享到linkedin",
                mMediaDetailInfo.infoId + "#" + mMediaDetailInfo.infoTitle);
        if ("CN".equals(langType)) {
            LinkedinShareUtil.getInstance();
            LinkedinShareUtil.shareDetailLinkToLinkedin(mActivity, image_url, mMediaDetailInfo.infoTitleCn,
                    mMediaDetailInfo.infoDescCn, mMediaDetailInfo.infoId, "1", langType, livsShare, isLive);
        } else {
            LinkedinShareUtil.getInstance();
            LinkedinShareUtil.shareDetailLinkToLinkedin(mActivity, image_url, mMediaDetailInfo.infoTitleEn,
                    mMediaDetailInfo.infoDescEn, mMediaDetailInfo.infoId, "1", langType, livsShare, isLive);
        }
    }

    /**
     * The Facebook helper is obtained with the activity and item id before each share, and it is
     * released in onDetachedFromWindow.
     */
    private void onClickFacebook(String image_url) {
        HcHwaTools.onEvent("article_share_facebook", "分享到facebook",
                mMediaDetailInfo.infoId + "#" + mMediaDetailInfo.infoTitle);
        if ("CN".equals(langType)) {
            FacebookUtil.getInstance(mActivity, mMediaDetailInfo.infoId);
            FacebookUtil.shareDetailLinkToFacebook(image_url, mMediaDetailInfo.infoTitleCn, mMediaDetailInfo.infoDescCn,
                    mMediaDetailInfo.infoId, "1", langType, livsShare, isLive);
        } else {
            FacebookUtil.getInstance(mActivity, mMediaDetailInfo.infoId);
            FacebookUtil.shareDetailLinkToFacebook(image_url, mMediaDetailInfo.infoTitleEn, mMediaDetailInfo.infoDescEn,
                    mMediaDetailInfo.infoId, "1", langType, livsShare, isLive);
        }
    }

    /**
     * Copies a plain-text link to the clipboard and confirms with a toast; the dialog stays open.
     */
    private void onClickUrl() {
        HcHwaTools.onEvent("article_share_link", "复制分享链接",
                mMediaDetailInfo.infoId + "#" + mMediaDetailInfo.infoTitle);
        ClipboardManager clipboard = (ClipboardManager) HwcApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个新的文本clip对象
        String shareLink;
        if (isLive) {
            shareLink = NetworkUrl.getLiveShareDetailDomain();
        } else {
            shareLink = NetworkUrl.getShareDetailDomain();
        }
        // Example: for a live item with id 42, langType "EN" and the live flag set, the clip is
        // the live domain plus "?infoId=42&webType=1&iswechat=0&langType=EN&live=1&webView=0".
        ClipData clip =
                ClipData.newPlainText("copyurl", shareLink+ "?infoId=" + mMediaDetailInfo.infoId +
                        "&webType=1&iswechat=0&langType=" + langType + livsShare +
                        "&webView=0");
        // 把clip对象放在剪贴板中
        clipboard.setPrimaryClip(clip);

        ToastUtils.show(HwcApp.getInstance(), HwcApp.getInstance().getResources().getString(R.string.copy_success));
    }

    /**
     * The description, not the title, in langType is passed as the WhatsApp share title. The
     * helper instance is created on first use and reused by later clicks on this dialog.
     */
    private void onClickWhatsApp() {
        HcHwaTools.onEvent("article_share_wechat", "分享给WhatsApp",
                mMediaDetailInfo.infoId + "#" + mMediaDetailInfo.infoTitle);
        String shareTitle;
        if ("CN".equals(langType)) {
            shareTitle = mMediaDetailInfo.infoDescCn;
        } else {
            shareTitle = mMediaDetailInfo.infoDescEn;
        }
        if (null == whatsAppShareUtil) {
            whatsAppShareUtil = new WhatsAppShareUtil();
        }
        whatsAppShareUtil.shareDetailLinkToWhatsApp(HwcApp.getInstance(), shareTitle, mMediaDetailInfo.infoId,
                langType);

    }

    /**
     * Handles both WeChat targets. Moments goes through WXUtil with the content bitmap and link
     * parameters, while a friend share goes to the mini-program with the share bitmap. Each path
     * ends with the dialog closed.
     */
    private void onClickWebChat(boolean isToTimeLine) {
        WXUtil.getInstance(HwcApp.getInstance());
        HcHwaTools.onEvent("article_share_wechat", "分享给微信好友",
                mMediaDetailInfo.infoId + "#" + mMediaDetailInfo.infoTitle);
        if (WXUtil.isWeixinAvilible()) {
            String shareTitle;
            String shareDesc;
            if ("CN".equals(langType)) {
                shareTitle = mMediaDetailInfo.infoTitleCn;
                shareDesc = mMediaDetailInfo.infoDescCn;
            } else {
                shareTitle = mMediaDetailInfo.infoTitleEn;
                shareDesc = mMediaDetailInfo.infoDescEn;
            }
            // Only the Moments path takes langType, livsShare and isLive; the friend path sends
            // the fixed type "VIDEO".
            if (isToTimeLine) {
                WXUtil.getInstance(HwcApp.getInstance()).sendMediaToWebTimeline(mContentBitmap, shareTitle, shareDesc,
                        mMediaDetailInfo.infoId, "1", langType, livsShare,isLive);
            } else {
                WXMiniUtil.getInstance().sendToMini(
                        mShareBitmap,shareTitle,shareDesc,mMediaDetailInfo.infoId,"VIDEO");
            }
            if (null != mShareListener) {
                mShareListener.onResult();
            }
            shareCount();
        } else {
            dismiss();
            ToastUtils.show(HwcApp.getInstance(), R.string.uninstancewx);
            if (null != listener) {
                listener.onFail();
            }
        }
        // Setting isPause right after this dismiss makes the dismiss listener skip onDismiss
        // whenever it runs after this point, so a WeChat share reports onPause instead.
        dismiss();
        if (null != listener) {
            isPause = true;
            listener.onPause();
        }
    }

    /**
     * Detaching the window releases the Facebook helper, so a new Facebook share needs the
     * getInstance call again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FacebookUtil.releaseFacebook();
    }

    /**
     * Delegates to Dialog.dismiss; every close path in this class, including Cancel and the WeChat
     * paths, goes through here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }



    /**
     * The share is counted before the SMS app opens, so it is recorded even if the user never
     * sends the message.
     */
    private void onClickSMS() {

        shareCount();
        HcHwaTools.onEvent("article_share_SMS", "分享到短信",
                mMediaDetailInfo.infoId + "#" + mMediaDetailInfo.infoTitle);
        String smsBody;
        // When langType matches the device language, the plain title and description strings are
        // used; in every other case the "_en" variants are used. The app share URL is then
        // appended.
        if ("CN".equals(langType) && IPreferences.isChinese()
                || "EN".equals(langType) && !IPreferences.isChinese()) {
            smsBody = getContext().getString(R.string.share_app_title_txt) + " " +
                    getContext().getString(R.string.share_app_decr);
        } else {
            smsBody = getContext().getString(R.string.share_app_title_txt_en) + " " +
                    getContext().getString(R.string.share_app_decr_en);
        }
        smsBody += " " + HwcApp.getShareAppUrl();
        // An "smsto:" URI with no number opens the SMS app with the body filled in and no
        // recipient chosen.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);
        mActivity.startActivity(sendIntent);
    }

    /**
     * Starts CountService with the item id so the server can count the share; it is called from
     * the WeChat and SMS paths only.
     */
    private void shareCount() {
        // 分享故事 信息服务端接口
        Intent intent = new Intent(getContext(), CountService.class);
        intent.putExtra("infoId", mMediaDetailInfo.infoId);
        getContext().startService(intent);
    }

    /**
     * Needs the views bound by initFootView, since mTxtCancel and the label fields are assigned
     * there.
     */
    private void showEnglish() {
        mContractTxt.setText(R.string.contrant_en);
        mWeChatTxt.setText(R.string.weichat_en);
        mConnectTxt.setText(R.string.connect_en);
        mSmsTxt.setText(R.string.sms_en);
        mWeChatMoments.setText(R.string.weichatTimeLine_en);
        mTxtCancel.setText(R.string.cancle_en);
    }

    private void showChinese() {
        mContractTxt.setText(R.string.contrant);
        mWeChatTxt.setText(R.string.weichat);
        mConnectTxt.setText(R.string.connect);
        mSmsTxt.setText(R.string.sms);
        mWeChatMoments.setText(R.string.weichatTimeLine);
        mTxtCancel.setText(R.string.cancle);
    }

    /**
     * Notified only after a WeChat share is sent, before the share is counted.
     */
    public void setOnShareResultListener(OnShareWXListener listener) {
        mShareListener = listener;
    }

    /**
     * Besides getting status events, registering this listener is what turns on window sizing,
     * header layout and language handling in the show listener.
     */
    public void setOnDialogStatusListener(OnDialogStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Receives onContact when the contact target is tapped.
     */
    public void setOnShareTypeResultListener(OnShareTypeResultListener listener) {
        resultListener = listener;
    }

}
