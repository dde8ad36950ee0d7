/*
 * A bottom-anchored share sheet for one content item described by a ShareBean, with a blurred copy
 * of a caller-supplied background behind it. Each time the dialog is shown, the show listener
 * wires the share targets, slides the footer in, sizes the window and fills in the title. A tap on
 * a target goes through onClick to a service helper, the clipboard, an SMS composer, or the
 * contact callback. The content bitmap from setContentBitmap serves as the blurred backdrop and as
 * the image sent to WeChat. langType ("CN" or "EN") is fixed at construction and goes into every
 * share link built here.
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
import com.huawei.hwc.entity.ShareBean;
import com.huawei.hwc.interfaces.OnShareTypeResultListener;
import com.huawei.hwc.interfaces.OnShareWXListener;
import com.huawei.hwc.network.UrlUtil;
import com.huawei.hwc.service.CountService;
import com.huawei.hwc.utils.FacebookUtil;
import com.huawei.hwc.utils.LinkedinShareUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.TwitterShareUtil;
import com.huawei.hwc.utils.WXMiniUtil;
import com.huawei.hwc.utils.WXUtil;
import com.huawei.hwc.utils.WhatsAppShareUtil;
import com.nineoldandroids.animation.ObjectAnimator;

public class SingleShareDialog extends Dialog implements View.OnClickListener
{
    private LinearLayout mLayoutContact;

    private LinearLayout mLayoutWebChat;

    private LinearLayout mLayoutUrl;

    private LinearLayout mLayoutFacebook;

    private TextView mTxtCancel;

    private LinearLayout mLayoutSms;
    
    private LinearLayout mLayoutLinkedin;
    
    private LinearLayout mTwitterLayout;
    
    private LinearLayout mLayoutWebChatMoments;

    /**
     * Backdrop image set by setContentBitmap; onClickWebchat replaces it with the result of
     * PictureUtil.reverseBitmap before sending, so each further WeChat tap starts from the already
     * processed bitmap.
     */
    private Bitmap mContentBitmap;

    private View mLayoutBg;

    private View mDiverLineTop;

    private View getmDiverLineBottom;

    private LinearLayout mLayoutWhatsApp;

    private BlurringView mBlurringView;

    private View mBgColor;

    private  Activity  mActivity;
    
    private LinearLayout mFootLayout;

    private ObjectAnimator alphaFromHide;

    private ObjectAnimator alphaFromShow;
    
    private TextView mInfoTitle;
    
    private Bitmap mShareBitmap;
    
    private OnShareWXListener mShareListener;
    
    private String langType;
    
    private ShareBean shareBean;
    
    private int mVideoHeight,mScreenWidth,mScreenHight;
    
    private TextView mShareCnTv;
    /**
     * Read on every show from the "isFirstClickShareDialog" preference, defaulting to false when
     * nothing is stored.
     */
    private boolean mIsFirstClick;
    
    private LinearLayout mShareDetail;
    
    private boolean isPause;

    private OnShareTypeResultListener resultListener;
    
    /**
     * Created on the first WhatsApp tap and reused for later taps on this dialog instance.
     */
    private WhatsAppShareUtil whatsAppShareUtil;

    public SingleShareDialog(Activity context,ShareBean sharebean)
    {
        super(context, R.style.ShareDialogStyle);
        setContentView(R.layout.topic_share_dialog);
        mActivity = context;
        shareBean = sharebean;
        
        // The language is read once here, so a language change while the dialog object lives is
        // not reflected in links it builds.
        if(IPreferences.isChinese()){
        	langType = "CN";
		}else{
			langType = "EN";
		}
        
        initView();
        // The foot view, window size and title are set up on every show rather than in the
        // constructor, so a dialog that is shown again is rebuilt with its current state.
        setOnShowListener(new OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                HcHwaTools.onEvent("article_share", "分享", null);
                initFootView();
                isPause=false;
                initPane();
                initFaceView();
            }
        });
        setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
            }
        });
        setCanceledOnTouchOutside(true);
    }
    
    private void initView()
    {
        mShareDetail = (LinearLayout) findViewById(R.id.share_detail);
        mInfoTitle = (TextView)findViewById(R.id.info_title);
        mFootLayout = (LinearLayout) findViewById(R.id.operationLayout);
        mBlurringView = (BlurringView) findViewById(R.id.blurring_view);
        mLayoutBg = findViewById(R.id.bg_layout);
        mBgColor = findViewById(R.id.bg_color);
        mDiverLineTop = findViewById(R.id.diver_line_top);
        getmDiverLineBottom = findViewById(R.id.diver_line_bottom);
        // Tapping the background area dismisses the dialog through the shared bg_layout/txt_cancel
        // case in onClick.
        mLayoutBg.setOnClickListener(this);
    }
    
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Releases the Facebook helper whenever the dialog leaves its window, so each Facebook
        // share sets it up again through getInstance.
        FacebookUtil.releaseFacebook();
    }

    public void setContentBitmap(Bitmap content)
    {
        mContentBitmap = content;
        // initView runs in the constructor, so after construction the background is applied at
        // once; the blurring view later blurs this same view.
        if (mLayoutBg != null)
        {
            mLayoutBg.setBackground(new BitmapDrawable(getContext().getResources(),content));
        }
    }

    public void setShareBitmap(Bitmap content) {
        mShareBitmap = content;
    }
    
    private void initFaceView()
    { if(shareBean!=null&&shareBean.shareTitle!=null){mInfoTitle.setText(shareBean.shareTitle);}
    }

    private void initFootView()
    {
        mBlurringView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        mBlurringView.setLayoutParams(params);
        // The blur source is mLayoutBg, whose background comes from setContentBitmap, so that
        // bitmap should be supplied before show for the blur to have content.
        mBlurringView.setBlurredView(mLayoutBg);
        mBlurringView.invalidate();
        
        mBgColor.setVisibility(View.GONE);
    	LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams)mFootLayout.getLayoutParams();
    	paramss.topMargin=params.height;
    	mFootLayout.setLayoutParams(paramss);
        // Slides the footer from mScreenHight pixels below its place up to 0 over 500 ms at
        // constant speed.
        ObjectAnimator mLayoutAnimator = ObjectAnimator.ofFloat(mFootLayout,"translationY" ,mScreenHight,0);
        mLayoutAnimator.setDuration(500);
        mLayoutAnimator.setInterpolator(new LinearInterpolator());
        mLayoutAnimator.start();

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
        mLayoutLinkedin = (LinearLayout)findViewById(R.id.ll_linkedin);
        mLayoutLinkedin.setOnClickListener(this);
        mTwitterLayout = (LinearLayout) findViewById(R.id.ll_twitter);
        mTwitterLayout.setOnClickListener(this);
        mLayoutWebChatMoments = (LinearLayout)findViewById(R.id.ll_webchat_moments);
        mLayoutWebChatMoments.setOnClickListener(this);
        mLayoutWhatsApp = (LinearLayout) findViewById(R.id.ll_whatsapp);
        mLayoutWhatsApp.setOnClickListener(this);
        mShareCnTv =(TextView)findViewById(R.id.tv_sharecn);
        mShareCnTv.setOnClickListener(this);
        // Click listeners are set again on each show; setting a listener replaces the earlier one,
        // so a tap still triggers a single handler.
        mIsFirstClick = HCSharedPreUtil.read("isFirstClickShareDialog",false);
    }

    private void initPane()
    {
        Resources resources = mActivity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        resources.getDimensionPixelSize(resourceId);
        
        // Example: on a 1080 x 1920 screen, 1080 * 9 / 16 is 607 in integer math, so the window is
        // 1080 wide and 1920 - 607 = 1313 high, anchored to the bottom.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        mScreenWidth = (int) HCAppUtils.getScreenWidth(mActivity);
        mScreenHight = (int) HCAppUtils.getScreenHeight(mActivity);
        lp.width = mScreenWidth;
        // leave room above the dialog for a 16:9 area at full screen width
        lp.height = mScreenHight - mScreenWidth * 9 / 16;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll_webchat: //微信
            onClickWebchat(false);
            break;
            
        case R.id.ll_webchat_moments: //朋友圈
            onClickWebchat(true);
            break;
            
        case R.id.ll_facebook: 
            // getInstance is called first with the item id so the static share call below has the
            // activity it needs.
            FacebookUtil.getInstance(mActivity, shareBean.infoId);
            FacebookUtil.shareDetailLinkToFacebook(shareBean.sharePicUrl,shareBean.shareTitle,shareBean.description,shareBean.infoId,shareBean.webType, langType,shareBean.shareUrl);
            break;
            
        case R.id.ll_twitter: 
            // When Twitter is absent, the user gets a toast and nothing is sent.
            if(TwitterShareUtil.getInstance().isInsatallTwitter()){
            	TwitterShareUtil.getInstance().shareDetailLinkToTwitter(mActivity,shareBean.sharePicUrl,shareBean.description,
            			shareBean.infoId,shareBean.webType, langType);
            }else{
            	ToastUtils.show(getContext(), R.string.uninstancetw);
            }
        	break;
        	
        case R.id.ll_linkedin:
        	LinkedinShareUtil.getInstance();
        	LinkedinShareUtil.shareDetailLinkToLinkedin(mActivity, shareBean.sharePicUrl,shareBean.shareTitle,shareBean.description,
        			shareBean.infoId,shareBean.webType, langType,shareBean.shareUrl);
        	break;
        	
        case R.id.ll_whatsapp:
        	if(whatsAppShareUtil ==null){
        		whatsAppShareUtil = new WhatsAppShareUtil();
        	}
        	// The application context is passed rather than the activity.
        	whatsAppShareUtil.shareDetailLinkToWhatsApp(HwcApp.getInstance(), shareBean.description, shareBean.infoId, langType);
            break;

        case R.id.ll_url: //复制
            onClickUrl();
            break;
            
        case R.id.ll_sms:
            onClickSms();
            break;

        case R.id.bg_layout:
        case R.id.txt_cancel:
            dismiss();
            break;
            
        // Sharing to contacts is left entirely to the registered listener; with none set the tap
        // does nothing.
        case R.id.ll_contact://分享给华为好友
        	if(resultListener!=null){
        	resultListener.onContact();}
        	break;

        default:
            break;
        }

    }

    private void onClickSms()
    {
        shareCount();
        
        // The body is title, description and the app's share URL, joined by single spaces.
        String smsBody = getContext().getString(R.string.share_app_title_txt) + " "+getContext().getString(R.string.share_app_decr);
        smsBody += " " + HwcApp.getShareAppUrl();
        // "smsto:" has no recipient, so the user picks one in the messaging app that handles the
        // intent.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", smsBody);
        mActivity.startActivity(sendIntent);
    }

    /**
     * The default base comes from webType. When shareUrl is set, the part after its first "html"
     * is appended to the share domain instead. When shareUrl lacks "html" the default base is
     * kept. The query string is always appended.
     */
    private void onClickUrl()
    {
    	ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    	String pre_shareUrl = UrlUtil.getWebUrlByType(shareBean.webType);
    	// With limit -1 trailing empty parts are kept. For example, "a/b.html/c" splits into
    	// "a/b." and "/c", giving share domain + "/c"; "x.html" gives "x." and "", so the base is
    	// the bare domain; with "html" twice, only the text between the first and second match is
    	// used.
    	if(!TextUtils.isEmpty(shareBean.shareUrl)&&shareBean.shareUrl.split("html", -1).length>1){
    		pre_shareUrl=NetworkUrl.getShareDomain()+shareBean.shareUrl.split("html", -1)[1];
    		}
    	// The query string always carries infoId, webType, langType and fixed flags iswechat=0 and
    	// webView=0.
    	ClipData clip = ClipData.newPlainText("copyurl", pre_shareUrl
    			+"?infoId="+shareBean.infoId+"&webType="+shareBean.webType+"&iswechat=0&langType="+langType+"&webView=0");
    	clipboard.setPrimaryClip(clip);
    	ToastUtils.show(getContext(),getContext().getResources().getString(R.string.copy_success));
    }
    
    private void onClickWebchat(boolean isMoments)
    {
        mContentBitmap = PictureUtil.reverseBitmap(mContentBitmap, 1);
        
        WXUtil.getInstance(getContext());
        if(WXUtil.isWeixinAvilible()){
        // Moments goes through the timeline share; a plain WeChat share goes through the
        // mini-program share instead.
        if(isMoments)
    	{WXUtil.getInstance(getContext()).sendToWebTimeline(mContentBitmap, shareBean.shareTitle, shareBean.description, shareBean.infoId, shareBean.webType, langType,shareBean.shareUrl,"");}
    	else
    	{WXMiniUtil.getInstance().sendToMini(mContentBitmap, shareBean.shareTitle, shareBean.description,  shareBean.infoId, "");}
        // The result listener and the share count run only when WeChat is available; in every case
        // the dialog is dismissed.
        if (mShareListener != null)
            {mShareListener.onResult();}
            shareCount();
        }else {
    		dismiss();
    		ToastUtils.show(getContext(), R.string.uninstancewx);
    	}
        dismiss();
    }
    
    /**
     * The item's infoId is sent to the counting service under the "infoId" key.
     */
    private void shareCount(){
    	Intent intent = new Intent(getContext(), CountService.class);
        intent.putExtra("infoId", shareBean.infoId);
        getContext().startService(intent);
    }
    
    public void setOnShareResultListener(OnShareWXListener listener)
    {
        mShareListener = listener;
    }
    
    public void setOnShareTypeResultListener(OnShareTypeResultListener listener)
    {
        resultListener = listener;
    }
}
