/*
 * Shows one channel item's web page, built from intent extras, and lets the page's script call
 * back into the app through an object registered as "hwcH5callback". init reads the extras, builds
 * the page URL, starts loading the share picture in the background, shows a loading dialog, then
 * configures the WebView and starts the load; the dialog is dismissed when the page finishes or
 * errors. Script calls to goToNextPage store the page type in currentPageType and post a message
 * to uiHandler, and onHandleUIMessage then updates the title on the main thread and, for type "2",
 * broadcasts completion. The same stored type decides whether closing asks for confirmation first.
 */
package com.huawei.hwc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.widget.LoadingDialog;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.entity.ShareBean;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.interfaces.OnShareTypeResultListener;
import com.huawei.hwc.interfaces.OnShareWXListener;
import com.huawei.hwc.network.UrlUtil;
import com.huawei.hwc.utils.LinkedinShareUtil;
import com.huawei.hwc.widget.dialog.NotifyDialog;
import com.huawei.hwc.widget.dialog.SingleShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Suppresses the lint warning for setJavaScriptEnabled(true) in setWebViewSetting, which the
 * page's calls into ChannelInJavaScript depend on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ChannelWebActivity extends Activity implements OnHandleUIMessage{

    private WebView mWebView;
    private LoadingDialog loadingDialog;
    private TextView activityTitle;
    protected ImageView mRightIcon;
    private Activity instance;

    /**
     * Set by the image loader callback once sharePicUrl loads. It stays null when the URL is empty
     * or loading fails, and share() does nothing while it is null; onDestroy recycles it.
     */
    private Bitmap mShowBitmap;

    private WebSettings webSettings;

    private ChannelInJavaScript channelInJavaScript;

    private long clickTime;

    private RelativeLayout mNonVideoLayout;
    private FrameLayout mVideoLayout;
    private boolean isFullScreen;

    private UIHandler<ChannelWebActivity> uiHandler;

    private String title, description, sharePicUrl, h5Url = "", infoId, webType, loadUrl;

    /**
     * Last page type reported by the page through goToNextPage. "1" makes closeActivity ask before
     * finishing, and onHandleUIMessage maps "1", "2" and "3" to title states. It starts empty, so
     * a close before any report finishes at once.
     */
    private String currentPageType = ""; // 控制是否关闭Activity

    private boolean addedJavascriptInterface;

    // 跳转至下一页面标识码
    private static final int STATE_GOTONEXTPAGE = 0;
    // 关闭页面标识码
    private static final int STATE_CLOSECURRENTPAGE = 1;

    /**
     * Request code used when starting ShareActivity; its result reaches onActivityResult, which
     * passes every result to LinkedinShareUtil.
     */
    private static final int SHARE_RESULT_CALL_BACK = 1002;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_web);
        if (Build.VERSION.SDK_INT >= 19) { // android4.4之后透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        init();
    }

    /**
     * HCSharedPreUtil.init runs before initAppLan because getAppLan can save the language through
     * it. uiHandler is created before the page loads, so goToNextPage always has a handler to post
     * to.
     */
    protected void init() {
        HCSharedPreUtil.init(this);
        uiHandler = new UIHandler<>(this);
        initAppLan();
        //设置关闭状态点击事件
        ImageView back = findViewById(R.id.back_iv);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.close_permission_icon2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        mRightIcon = findViewById(R.id.right_icon);
        activityTitle = findViewById(R.id.title_tv);
        // Assigned before dip2px, LoadingDialog and setShareDialogListener use it as the context.
        instance = this;
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        sharePicUrl = intent.getStringExtra("sharePicUrl");
        h5Url = intent.getStringExtra("h5Url");
        infoId = intent.getStringExtra("infoId");
        description = intent.getStringExtra("description");
        webType = intent.getStringExtra("webType");
        // Query values are URI-encoded and appended to the base URL that UrlUtil returns for the
        // type. For example, webType "5" and infoId "a b" give
        // "?infoId=a%20b&webview=1&webType=5".
        loadUrl = UrlUtil.getWebUrlByType2(webType) + "?infoId=" + Uri.encode(infoId) + "&webview=1&webType=" + Uri.encode(webType);
        // Loading is asynchronous, so the share icon has no effect until the bitmap arrives.
        initSharePic();
        if (activityTitle != null) {
        }
        mWebView = findViewById(R.id.wv_content);
        mWebView.setBackgroundColor(getResources().getColor(R.color.hc_31353a));
        View view = findViewById(R.id.head);
        RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The header height is fixed at 48 dp, converted to pixels for this device by
        // HCAppUtils.dip2px.
        llParams.height = HCAppUtils.dip2px(instance, 48);
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        loadingDialog = new LoadingDialog(instance);
        loadingDialog.setLoadingText(R.string.loading);
        // Shown before loading starts; onPageFinished or onReceivedError dismisses it.
        loadingDialog.show();
        // Must run last, after mWebView and loadingDialog are assigned, because it starts the load
        // and its callbacks dismiss the dialog.
        setWebViewSetting();
    }

    /**
     * Builds the share data from the intent extras, but only once the picture has loaded. webType
     * "7" is passed to the dialog as "5", and any other type passes through unchanged. The one
     * bitmap serves as both preview and shared image.
     */
    private void share() {
        if (mShowBitmap != null) {
            ShareBean shareBean = new ShareBean();
            shareBean.shareTitle = title;
            shareBean.sharePicUrl = sharePicUrl;
            shareBean.infoId = infoId;
            shareBean.description = description;
            if (webType.equals("7")) {
                shareBean.webType = "5";
            } else {
                shareBean.webType = webType;
            }
            SingleShareDialog mShareDialog = setShareDialogListener(shareBean);
            mShareDialog.setContentBitmap(mShowBitmap);
            mShareDialog.setShareBitmap(mShowBitmap);
            mShareDialog.show();
        }
    }

    /**
     * Called by both the close icon and the back key. When the last page type is "1", a
     * NotifyDialog asks first: onNext finishes and onCancel only dismisses it. Any other type,
     * including the initial empty one, finishes immediately.
     */
    private void closeActivity() {
        if (currentPageType.equals("1")) {
            final NotifyDialog notifyDialog = new NotifyDialog(this);
            notifyDialog.setListener(new NotifyDialog.OnBtnClickListener() {
                @Override
                public void onCancel() {
                    notifyDialog.dismiss();
                }

                @Override
                public void onNext() {
                    finish();
                }
            });
            notifyDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Loads sharePicUrl through the ImageLoader singleton without a target view, and only the
     * completion callback does anything, storing the bitmap. Failure or cancellation leaves
     * mShowBitmap null. No load is started when the URL is empty.
     */
    private void initSharePic() {
        ImageLoadingListener listener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                mShowBitmap = bitmap;
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        };
        if (StringUtils.isNotEmpty(sharePicUrl)) {
            ImageLoader.getInstance().loadImage(sharePicUrl, listener);
        }
    }

    /**
     * Configures the WebView and sets its client, then registers the script interface before
     * loadUrl, so the page's scripts can reach hwcH5callback from the first load.
     */
    private void setWebViewSetting() {
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webSettings = mWebView.getSettings();
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true); // 启用或禁用DOM存储API
        webSettings.setAppCacheEnabled(true); // 设置应用缓存是否开启
        webSettings.setAllowContentAccess(true); // 启用或禁用WebView内容URL访问
        webSettings.setAllowFileAccess(false); // 启用或禁用WebView的文件访问存取，默认值是启用
        webSettings.setJavaScriptEnabled(true); // 设置WebView是否应执行JavaScript。默认值是false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置JavaScript是否可以打开windows

        // getDir creates or returns a private directory under the app's data folder, used as the
        // app cache path below.
        String appCacheDirString = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDirString); // 设置应用缓存的路径
        // 1024 * 1024 * 5 = 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5); // 设置应用缓存内容的最大值
        webSettings.setSupportZoom(false); // 启用或禁用WebView支持缩放
        webSettings.setPluginState(WebSettings.PluginState.ON); // 加载插件（如flash）
        webSettings.setLoadWithOverviewMode(true); // 以概览模式加载页面
        // Keeps page text at 100% whatever the system font scale is.
        webSettings.setTextZoom(100); //文字大小
        webSettings.setSupportMultipleWindows(true); // 设置WebView是否支持多窗口
        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true keeps key events from the WebView, so the back key reaches onKeyDown
            // and closeActivity.
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return true;
            }

            // Dismisses the loading dialog so that a failed request does not leave the spinner
            // covering the screen.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadingDialog.dismiss();
            }

            // The WebView is made visible here once a page has finished loading; this can run
            // again for later page loads.
            @Override
            public void onPageFinished(WebView view, String url) {
                mWebView.setVisibility(View.VISIBLE);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

        });
        addJavascriptInterface();
        mWebView.loadUrl(loadUrl);
    }

    /**
     * Every result, including SHARE_RESULT_CALL_BACK, goes to LinkedinShareUtil's static handler;
     * the getInstance return value is not used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        LinkedinShareUtil.getInstance();
        LinkedinShareUtil.onActivityResult(this,requestCode,resultCode,data);
    }

    /**
     * Teardown order: the script bridge is removed first so the page can no longer call in, then
     * the view is detached from its parent and loading is stopped before destroy. Exceptions from
     * destroy are printed, not thrown. The bitmap is recycled only if it exists and is not
     * recycled already.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface("hwcH5callback");
            channelInJavaScript = null;
            //从view中移除WebView
            ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebView = null;
        }
        if (mShowBitmap != null && !mShowBitmap.isRecycled()) {
            mShowBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * The contact option starts ShareActivity for a result with request code
     * SHARE_RESULT_CALL_BACK. The share-result listener has an empty body, so that callback does
     * nothing.
     */
    public SingleShareDialog setShareDialogListener(final ShareBean shareBean) {

        // The contact option passes shareBean.infoId as the INFO_ID extra.
        SingleShareDialog mShareDialog = new SingleShareDialog(instance, shareBean);
        mShareDialog.setOnShareTypeResultListener(new OnShareTypeResultListener() {
            @Override
            public void onContact() {
                Intent intent = new Intent(instance, ShareActivity.class);
                intent.putExtra("INFO_ID", shareBean.infoId);
                startActivityForResult(intent, SHARE_RESULT_CALL_BACK);
            }
        });

        mShareDialog.setOnShareResultListener(new OnShareWXListener() {
            @Override
            public void onResult() {

            }
        });

        return mShareDialog;
    }

    /**
     * 供页面中的 js 调用的接口
     */
    private class ChannelInJavaScript {
        private Context context;

        public ChannelInJavaScript(Context context) {
            this.context = context;
        }

        /**
         * 关闭当前信道页面
         */
        @JavascriptInterface
        public void closeCurrentPage() {
            finish();
        }

        /**
         * 信道转发
         */
        @JavascriptInterface
        public void channelShare() {
            share();
        }

        /**
         * 跳转到下一个信道页面
         */
        @JavascriptInterface
        public void goToNextPage(String pageType) {
            currentPageType = pageType;
            // Interface methods run on a WebView background thread, so the title change is posted
            // to uiHandler and carried out on the main thread. currentPageType is written first,
            // so the handler and closeActivity see the new type.
            Message message = uiHandler.obtainMessage(STATE_GOTONEXTPAGE, pageType);
            uiHandler.sendMessage(message);
        }

        /**
         * Returns a JSON object string with keys userAccount and lang; lang is "CN" when
         * IPreferences.isChinese() is true and "EN" otherwise.
         */
        @JavascriptInterface
        public String getUserInfo() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userAccount", IPreferences.getUserAccount());
            jsonObject.put("lang", IPreferences.isChinese() ? "CN" : "EN");
            return jsonObject.toJSONString();
        }
    }

    /**
     * Each call makes a new bridge object under "hwcH5callback", the same name that onDestroy
     * removes.
     */
    private void addJavascriptInterface() {
        channelInJavaScript = new ChannelInJavaScript(this);
        mWebView.addJavascriptInterface(channelInJavaScript, "hwcH5callback");
    }

    /**
     * A stored language type wins; when it is empty, getAppLan derives one from the system locale
     * and saves it. "zh" selects simplified Chinese, and any other value, including "en", selects
     * US English for this app's resources.
     */
    public void initAppLan() {
        Resources res = getResources();

        Configuration configuration = res.getConfiguration();
        String langType = IPreferences.getLanguageType();
        if (TextUtils.isEmpty(langType)) {
            langType = getAppLan();
        }
        if (langType.equals("zh")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            configuration.locale = Locale.US;
        }
        res.updateConfiguration(configuration, null);
    }

    /**
     * Any system language other than "zh" maps to "en", so "fr" gives "en". The result is saved
     * under key "lan" before it is returned.
     */
    public String getAppLan() {
        String lan;
        //获取系统首选项是中文还是英文
        String systemLang = Locale.getDefault().getLanguage();
        if (!"zh".equals(systemLang)) {
            HCSharedPreUtil.save("lan", "en");
            lan = "en";
        } else {
            HCSharedPreUtil.save("lan", "zh");
            lan = "zh";
        }

        return lan;
    }


    /**
     * Reads the shared currentPageType field rather than msg.obj, so if two calls arrive before
     * the first message is handled, both messages act on the later type. "1" shows the intent
     * title, "2" hides the title and broadcasts completion, "3" shows the report title, and
     * anything else hides the title.
     */
    @Override
    public void onHandleUIMessage(Message msg) {
        switch (msg.what) {
            case STATE_GOTONEXTPAGE:
                if (currentPageType.equals("1")) { //显示标题
                    activityTitle.setText(title);
                    activityTitle.setVisibility(View.VISIBLE);
                } else if (currentPageType.equals("2")) { //不显示标题
                    activityTitle.setVisibility(View.GONE);
                    //通知信道测试完成
                    sendChannelBroadcast(infoId, "1");
                } else if (currentPageType.equals("3")) { //评测报告
                    activityTitle.setText(getResources().getString(R.string.channel_report));
                    activityTitle.setVisibility(View.VISIBLE);
                } else {
                    activityTitle.setVisibility(View.GONE);
                }
                break;
            case STATE_CLOSECURRENTPAGE:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up a public no-argument WebView method by name through reflection and invokes it on
     * mWebView. Each of the four caught reflection failures is printed and swallowed, so the
     * caller continues. Nothing happens once mWebView has been cleared.
     */
    private void callHiddenWebViewMethod(String name) {
        if (mWebView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(mWebView);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            callHiddenWebViewMethod("onResume");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here, so closeActivity alone decides whether to finish.
                closeActivity();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 信道完成，发送通知通知信道活动可以显示信道的圆点了
     *
     * @param infoId
     * @param isComplete （1、完成，0、未完成）
     */
    private static void sendChannelBroadcast(String infoId, String isComplete) {
        // The broadcast is sent through the application instance because the method is static. It
        // carries infoId and isComplete, which is always "1" here because the only caller is the
        // type-"2" branch.
        Intent intent = new Intent();
        intent.setAction("action_channel_test_complete");
        intent.putExtra("infoId", infoId);
        intent.putExtra("isComplete", isComplete);
        HwcApp.getInstance().sendBroadcast(intent);
    }
}
