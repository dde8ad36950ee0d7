/*
 * Shows a bottom sheet that shares the app through WeChat chat or moments, Facebook, Twitter,
 * LinkedIn, WhatsApp, SMS, a copied link, or a QR code image that can be saved. The constructor
 * inflates the layout, stretches the window to screen width, binds the views and makes this dialog
 * their click listener, so every tap goes through onClick. The langType field ("CN" or "EN") is
 * the shared state: it starts from the app locale, the two language tabs change it and relabel the
 * views, and each share path passes it on or uses it to pick texts and the QR drawable.
 * mBitmapQrcode is only decoded when the QR entry is tapped, so saving relies on that step having
 * run first.
 */
package com.huawei.hwc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IFileUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.utils.FacebookUtil;
import com.huawei.hwc.utils.LinkedinShareUtil;
import com.huawei.hwc.utils.TwitterShareUtil;
import com.huawei.hwc.utils.WXUtil;
import com.huawei.hwc.utils.WhatsAppShareUtil;

import java.io.File;

public class ShareAppDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mShareTitle;
    
    private LinearLayout mShareAppLayout;

    private TextView mCancel;

    private LinearLayout mWxChatLayout;

    private LinearLayout mQrcodeLayout;

    /**
     * The hosting activity, used for string lookups, starting the SMS activity, sending scan
     * broadcasts and feeding the Facebook, Twitter and LinkedIn helpers.
     */
    private Activity mContext;

    private LinearLayout mUrlLayout;

    private LinearLayout mSmsLayout;

    private ImageView mQrcode;

    private Button mSave;

    private LinearLayout mShareQrcode;

    private LinearLayout mSharePane;
    
    private LinearLayout mLayoutWebChatMoments;
    
    private LinearLayout mLayoutWhatsApp;

    /**
     * Stays null until the QR entry is tapped; saveLocal writes whatever this holds.
     */
    private Bitmap mBitmapQrcode;

    /**
     * Holds "CN" or "EN"; the tabs set it relative to the app locale rather than to a fixed
     * language.
     */
    private String langType;

    private TextView mQrcodeTxt;

    private TextView mWeChatTxt;

    private TextView mConnectTxt;

    private TextView mSmsTxt;
    
    private TextView mWeChatMoments;

    /**
     * Created on the first WhatsApp tap and reused for later taps while this dialog lives.
     */
    private WhatsAppShareUtil whatsAppShareUtil;

    private TextView mShareCnTv;
    
    private TextView mShareTv;

    private LinearLayout mFacebookLayout;
    
    private LinearLayout mLinkedinLayout;

    private LinearLayout mTwitterLayout;

    public ShareAppDialog(Activity context) {
        super(context, R.style.dialog);
        // The layout must be set before initView, because findViewById only searches the content
        // view.
        setContentView(R.layout.dialog_share_app);
        mContext = context;
        if(HwcApp.getInstance().isChinese()) {
            langType = "CN";
        } else {
            langType = "EN";
        }
        init();
        initView();
    }
    
    private void init() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is set to the full screen width so the bottom-anchored sheet spans edge to edge.
        lp.width = (int) HCAppUtils.getScreenWidth(mContext);
        window.setAttributes(lp);
    }

    /**
     * Only the share entries, the two language tabs, the save button and cancel get this dialog as
     * listener; the panes, QR image and labels are bound just to be shown, hidden or relabelled.
     */
    private void initView() {
        mCancel = (TextView) findViewById(R.id.me_setting_dialog_cancel_tv);
        mCancel.setOnClickListener(this);

        mWxChatLayout = (LinearLayout) findViewById(R.id.ll_webchat);
        mWxChatLayout.setOnClickListener(this);
        
        mQrcodeLayout = (LinearLayout) findViewById(R.id.ll_qrcode);
        mQrcodeLayout.setOnClickListener(this);
        
        mUrlLayout = (LinearLayout) findViewById(R.id.ll_url);
        mUrlLayout.setOnClickListener(this);
        
        mSmsLayout = (LinearLayout) findViewById(R.id.ll_sms);
        mSmsLayout.setOnClickListener(this);
        
        mFacebookLayout = (LinearLayout) findViewById(R.id.ll_facebook);
        mFacebookLayout.setOnClickListener(this);
    
        mLinkedinLayout = (LinearLayout) findViewById(R.id.ll_linkedin);
        mLinkedinLayout.setOnClickListener(this);
        
        mTwitterLayout = (LinearLayout) findViewById(R.id.ll_twitter);
        mTwitterLayout.setOnClickListener(this);
        
        mSharePane = (LinearLayout) findViewById(R.id.share_pane);
        
        mShareQrcode = (LinearLayout) findViewById(R.id.share_qrcode_show);
        
        mLayoutWebChatMoments = (LinearLayout)findViewById(R.id.ll_webchat_moments);
        mLayoutWebChatMoments.setOnClickListener(this);
        
        mLayoutWhatsApp = (LinearLayout)findViewById(R.id.ll_whatsapp);
        mLayoutWhatsApp.setOnClickListener(this);
        
        mQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        mSave = (Button)findViewById(R.id.btn_save);
        mSave.setOnClickListener(this);
        
        mShareTitle = (LinearLayout)findViewById(R.id.share_title);
        mShareAppLayout = (LinearLayout)findViewById(R.id.ll_share_app);
        mShareCnTv = (TextView) findViewById(R.id.tv_sharecn);
        mShareTv = (TextView) findViewById(R.id.tv_share);
        mQrcodeTxt = (TextView) findViewById(R.id.txt_qrcode);
        mWeChatTxt = (TextView) findViewById(R.id.txt_wechat);
        mConnectTxt = (TextView) findViewById(R.id.txt_connect);
        mSmsTxt = (TextView) findViewById(R.id.txt_sms);
        mWeChatMoments = (TextView)findViewById(R.id.txt_webchat_moments);
        
        mShareCnTv.setOnClickListener(this);
        mShareTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_sharecn:
            // The tapped tab turns hc_ffffff and the other hc_30ffffff, marking the selected
            // language.
            mShareCnTv.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.hc_ffffff));
            mShareTv.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.hc_30ffffff));
            showChinese();
            // Labels always switch to the Chinese strings, but langType returns to the locale's
            // code: CN on a Chinese locale, EN otherwise.
            if(HwcApp.getInstance().isChinese()) {
                langType = "CN";
            } else {
                langType = "EN";
            }
            break;
        case R.id.tv_share:
            HcHwaTools.onEvent("me_setting_share_change", "切换语言分享应用", null);
            mShareTv.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.hc_ffffff));
            mShareCnTv.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.hc_30ffffff));
            showEnglish();
            // Labels switch to English, while langType becomes the opposite of the locale: EN on a
            // Chinese locale, CN on any other.
            if(HwcApp.getInstance().isChinese()) {
                langType = "EN";
            } else {
                langType = "CN";
            }
            break;
        case R.id.ll_webchat:
            WXUtil.getInstance(HwcApp.getInstance());
            HcHwaTools.onEvent("me_setting_share_wechat", "分享应用给微信好友", null);
            if (WXUtil.isWeixinAvilible()){
                WXUtil.getInstance(HwcApp.getInstance()).sendAPPToWeb(langType);
            } else{
                ToastUtils.show(getContext(), R.string.uninstancewx);
            }
            // The dialog closes whether WeChat was found or only the toast was shown.
            dismiss();
            break;
        case R.id.ll_webchat_moments:
            WXUtil.getInstance(HwcApp.getInstance());
            HcHwaTools.onEvent("me_setting_share_wechat", "分享应用给微信朋友圈", null);
            if (WXUtil.isWeixinAvilible()){
                WXUtil.getInstance(HwcApp.getInstance()).sendAPPToWebTimeline(langType);
            } else{
                ToastUtils.show(getContext(), R.string.uninstancewx);
            }
            dismiss();
            break;
        case R.id.ll_facebook:
        	HcHwaTools.onEvent("me_setting_share_facebook", "分享应用给facebook", null);
        	// The Facebook helper is set up with the activity here and released in
        	// onDetachedFromWindow; this branch, like Twitter and LinkedIn, leaves the dialog
        	// open.
        	FacebookUtil.getInstance(mContext);
        	FacebookUtil.ShareAppLinkToFacebook(langType);
            break;
        case R.id.ll_twitter:
            HcHwaTools.onEvent("me_setting_share_twitter", "分享应用给twitter", null);
            TwitterShareUtil.getInstance();
            if (TwitterShareUtil.isInsatallTwitter()) {
                TwitterShareUtil.getInstance();
                TwitterShareUtil.shareAppLinkToTwitter(mContext, langType);
            } else {
                ToastUtils.show(getContext(), R.string.uninstancetw);
            }
            break;
        case R.id.ll_linkedin:
        	HcHwaTools.onEvent("me_setting_share_linkedin", "分享应用给linkedin", null);
        	LinkedinShareUtil.getInstance();
        	LinkedinShareUtil.shareAppLinkToLinkedin(mContext, langType);
            break;
        case R.id.ll_whatsapp:         
            // Unlike the other entries, no analytics event is sent, and the application object is
            // passed rather than the activity.
            if(whatsAppShareUtil == null) {
                whatsAppShareUtil = new WhatsAppShareUtil();
            }
            whatsAppShareUtil.shareAppLinkToWhatsApp(HwcApp.getInstance(), langType);
            break;
        case R.id.ll_qrcode:
            HcHwaTools.onEvent("me_setting_share_qrcode", "显示分享应用二维码", null);
            // The share list, title and app layout are hidden so that only the QR pane with its
            // save button remains.
            mSharePane.setVisibility(View.GONE);
            mShareQrcode.setVisibility(View.VISIBLE);
            // The comparison ignores case: "CN" picks the Chinese drawable, any other value the
            // English one. The bitmap is decoded again on every tap.
            if("CN".equalsIgnoreCase(langType)) {
                mBitmapQrcode = BitmapFactory.decodeResource(HwcApp.getInstance().getResources(), R.drawable.qrcode_cn);
            } else {
                mBitmapQrcode = BitmapFactory.decodeResource(HwcApp.getInstance().getResources(), R.drawable.qrcode_en);
            }
            mQrcode.setImageBitmap(mBitmapQrcode);
            mShareTitle.setVisibility(View.GONE);
            mShareAppLayout.setVisibility(View.GONE);
            break;
        case R.id.ll_url:
            HcHwaTools.onEvent("me_setting_share_link", "复制分享应用链接", null);
            // The copied URL comes from HwcApp and does not depend on langType; the dialog stays
            // open after the toast.
            ClipboardManager  clipboard =  (ClipboardManager) HwcApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            //  将文本内容放到系统剪贴板里。
            ClipData  clip  =  ClipData.newPlainText("copyurl", HwcApp.getShareAppUrl());
            clipboard.setPrimaryClip(clip);
            ToastUtils.show(getContext(), HwcApp.getInstance().getResources().getString(R.string.copy_success));
            break;
        case R.id.ll_sms:
            HcHwaTools.onEvent("me_setting_share_SMS", "分享应用给短信", null);
            String smsBody;
            // The unsuffixed strings are used when langType matches the locale, for example EN on
            // an English locale; a mismatch, such as CN on an English locale after tapping the
            // second tab, selects the _en strings.
            if(("CN".equals(langType) && HwcApp.getInstance().isChinese()) ||
               ("EN".equals(langType) && !HwcApp.getInstance().isChinese())) {
                smsBody = mContext.getString(R.string.share_app_title_txt) + " " +
                          mContext.getString(R.string.share_app_decr);
            } else {
                smsBody = mContext.getString(R.string.share_app_title_txt_en) + " " +
                          mContext.getString(R.string.share_app_decr_en);
            }
            // Result is title, space, description, space, URL.
            smsBody = smsBody + " " + HwcApp.getShareAppUrl();
            // An "smsto:" URI with no number opens the messaging app with the body filled in and
            // the recipient left empty.
            Uri smsToUri = Uri.parse("smsto:");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
            sendIntent.putExtra("sms_body", smsBody);
            mContext.startActivity(sendIntent);
            break;
        case R.id.btn_save:
            HcHwaTools.onEvent("me_setting_share_qrcode_save", "保存分享应用二维码", null);
            saveLocal();
            break;
        case R.id.me_setting_dialog_cancel_tv:
            dismiss();
            break;
        }

    }

    private void showEnglish() {
        mWeChatTxt.setText(R.string.weichat_en);
        mConnectTxt.setText(R.string.connect_en);
        mSmsTxt.setText(R.string.sms_en);
        mQrcodeTxt.setText(R.string.share_qrcode_en);
        mCancel.setText(R.string.cancle_en);
        mSave.setText(R.string.save_to_local_en);
        mWeChatMoments.setText(R.string.weichatTimeLine_en);
    }
    
    private void showChinese() {
        mWeChatTxt.setText(R.string.weichat);
        mConnectTxt.setText(R.string.connect);
        mSmsTxt.setText(R.string.sms);
        mQrcodeTxt.setText(R.string.share_qrcode);
        mCancel.setText(R.string.cancle);
        mSave.setText(R.string.save_to_local);
        mWeChatMoments.setText(R.string.weichatTimeLine);
    }
    
    /**
     * Writes the QR bitmap to a file and to the media store, tells the media scanner about both,
     * then closes the dialog.
     */
    private void saveLocal(){
        String path;
        String state = Environment.getExternalStorageState();
        // With mounted external storage the file goes to DCIM/Camera under the storage root;
        // otherwise the same subpath is used under the app's private files directory.
        if(state.equals(Environment.MEDIA_MOUNTED)){
            // The file name is fixed, so each save replaces the previous Qr.png at that path.
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/"+ "Qr.png";
        }else{
            path = mContext.getFilesDir().getAbsolutePath() + "/DCIM/Camera/" + "Qr.png";
        }
        // A second copy is added to the media store just after, with empty title and description.
        IFileUtils.saveBitmapToSd(mBitmapQrcode, new File(path));
        // insertImage returns the new entry's URI as a string, or null if the insert fails. That
        // string is parsed as a URI for the second scan broadcast.
        String path1 = MediaStore.Images.Media.insertImage(
                mContext.getContentResolver(), mBitmapQrcode, "", "");
        // The success toast is shown without checking the result of either write.
        ToastUtils.show(mContext, R.string.save_photo_success);
        // This scan broadcast covers the file path written above, separate from the media-store
        // entry.
        Uri uri  = Uri.fromFile(new File(path));
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        if (path1 != null) {
            Uri uri1  = Uri.parse(path1);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri1));
        }
        // Closing here also ends the QR pane view, since saving is its last step.
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FacebookUtil.releaseFacebook();
    }
}
