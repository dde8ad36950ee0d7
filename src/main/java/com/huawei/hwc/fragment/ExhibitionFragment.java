/*
 * Hosts an HTML page in a video-capable WebView and bridges that page to native navigation. In
 * onCreate the fragment reads the page URL and a flag that allows closing the activity from its
 * arguments. onViewCreated then configures the WebView and installs a client; for a non-empty URL
 * it also registers a JavaScript bridge and schedules the page load five seconds later through the
 * UI handler. Calls from the page through the bridge are forwarded to the menu callback via the
 * handler, open detail screens through the detail helper, or finish the activity. Back presses
 * step through the WebView history first and finish the activity only when the flag allows it.
 */
package com.huawei.hwc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.AppConfiguration;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.UserFeedBackActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.utils.OpenDetailHelper;
import com.huawei.hwc.widget.VideoEnabledWebView;

/**
 * @function subject page
 */
public class ExhibitionFragment extends BaseFragment implements OnHandleUIMessage {

    String Tag = "Exhibition";
    private VideoEnabledWebView h5WebView;
    private EmptyView emptyView;
    private WebSettings webSettings;
    public final static String H5_URL = "h5_Url";
    public final static String IS_CAN_FINISH_ACTIVITY = "is_can_finish_activity";
    /**
     * This is the default page when no arguments are supplied. If arguments exist but lack H5_URL,
     * getString returns null and replaces it, so settingWebview then skips both the bridge and the
     * load.
     */
    String h5Url = "file:///android_asset/dist/index.html#/";
    private UIHandler<ExhibitionFragment> mHandler ;
    OpenDetailHelper openDetailHelper;
    private ExhibitionInJavaScript inJavaScript;

    /**
     * This flag gates both paths that finish the host activity: goBack and the page's close call.
     */
    private boolean isCanFinishActivity= false;

    /**
     * This is the receiver for menu and search taps from the page; while it is null, those bridge
     * calls do nothing.
     */
    OnMenuClickCallBack menuClickCallBack;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            h5Url = getArguments().getString(H5_URL);
            // getBoolean yields false when the key is absent, so finishing stays disabled unless
            // the caller opts in.
            isCanFinishActivity = getArguments().getBoolean(IS_CAN_FINISH_ACTIVITY);
        }
        // The handler is created here because onViewCreated, which runs later, uses it to schedule
        // the delayed page load.
        mHandler = new UIHandler<>(this);
        openDetailHelper = new OpenDetailHelper(getActivity());

    }

    @Override
    public void onHandleUIMessage(Message msg) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout parameters are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_exhibition,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        h5WebView = (VideoEnabledWebView) view.findViewById(R.id.wv_content);
        emptyView = (EmptyView) view.findViewById(R.id.emptyview);
        // This must run after both lookups, because the configuration and the client callbacks use
        // h5WebView and emptyView.
        settingWebview();
    }

    public void setMenuClickCallBack(OnMenuClickCallBack menuClickCallBack) {
        this.menuClickCallBack = menuClickCallBack;
    }

    /**
     * The back key listener calls this, and so can the host. With no history and finishing not
     * allowed, it does nothing.
     */
    public void goBack(){
        if(h5WebView.canGoBack()){
            h5WebView.goBack();
        }else{
            if(isCanFinishActivity)
            getActivity().finish();
        }

    }

    private void settingWebview() {
        h5WebView.setHorizontalScrollBarEnabled(true);
        h5WebView.setVerticalScrollBarEnabled(true);
        h5WebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        h5WebView.setBackgroundResource(R.color.hc_3000000);

        webSettings = h5WebView.getSettings();
        final boolean isAssetPage = isAssetUrl(h5Url);
        webSettings.setAllowFileAccessFromFileURLs(isAssetPage);
        webSettings.setAllowUniversalAccessFromFileURLs(isAssetPage);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);// 打开本地缓存提供JS调用
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true); // enable javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持js
        final String appCacheDir = HwcApp.getInstance().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir); // 设置缓存路径
        // 5 * 1024 * 1024 = 5242880 bytes, a 5 MB cap.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // support js
        webSettings.setJavaScriptEnabled(true); // enable javascript

        // This later call overrides the NARROW_COLUMNS set above, so pages lay out with NORMAL.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDomStorageEnabled(true); // set localStorage
        webSettings.setDatabaseEnabled(true); // set database, apply to Above
        // Android system implements the HTML5 database
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        webSettings.setAllowFileAccess(true); // allow file access

        // These interface names are removed so they are not exposed to page scripts.
        h5WebView.removeJavascriptInterface("searchBoxJavaBridge_");
        h5WebView.removeJavascriptInterface("accessibility");
        h5WebView.removeJavascriptInterface("accessibilityTraversal");

        // On 5.0 and above, allow mixed content in compatibility mode
        if (Build.VERSION.SDK_INT > 20) //    Build.VERSION_CODES.LOLLIPOP
        {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // This overrides the vertical scrollbar enabled at the start of the method.
        h5WebView.setVerticalScrollBarEnabled(false);
        h5WebView.requestFocusFromTouch();
        /**
         * set client
         */
        h5WebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Returning true keeps the WebView from handling any key event itself, which
                // leaves the back key to the key listener below.
                return true;
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                emptyView.success();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The WebView is made visible each time any page finishes loading, and emptyView
                // is null-checked first.
                h5WebView.setVisibility(View.VISIBLE);
                if(emptyView!=null) {
                    emptyView.success();
                }
            }

        });
        // Without a URL, no bridge is added and no page is ever loaded.
        if(StringUtils.isNotEmpty(h5Url)){
            addJavascriptInterface();
            // The load is posted with a 5000 ms delay, so the page starts loading five seconds
            // after the view is set up.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    h5WebView.loadUrl(h5Url);
                }
            },5000);
        }
        // Handle back operation
        h5WebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;

                // Only key-down is acted on, so the matching key-up is ignored and one press moves
                // back once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // The press is consumed only when history exists. Otherwise result
                            // stays false and the back press reaches the activity, so goBack's
                            // finish branch is never reached from here.
                            if (h5WebView.canGoBack()) {
                                goBack();
                                result = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return result;
            }
        });
    }

    private static boolean isAssetUrl(String url) {
        // This rejects null, any URL not under the asset prefix, and any URL containing ".."
        // anywhere, including after the "#".
        return url != null && url.startsWith("file:///android_asset/") && !url.contains("..");
    }

    /**
     * add javascript interface class
     */
    private void addJavascriptInterface() {
        inJavaScript = new ExhibitionInJavaScript(getActivity());
        // Page scripts reach the bridge under the global name "hwcH5callback".
        h5WebView.addJavascriptInterface(inJavaScript, "hwcH5callback");
    }

    private class ExhibitionInJavaScript implements OnMenuClickCallBack {
        private Context context;
        public ExhibitionInJavaScript(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void openNewPage(String url){

        }

        @JavascriptInterface
        public void menuClickCallBack(){
            if(menuClickCallBack!=null){
                // Bridge methods run on a WebView background thread, so the callback is posted
                // through the handler. The field is read again when the runnable runs.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        menuClickCallBack.menuClickCallBack();
                    }
                });

            }
        }
        @JavascriptInterface
        public void searchClickCallBack(){
            if(menuClickCallBack!=null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        menuClickCallBack.searchClickCallBack();
                    }
                });
            }

        }

        @JavascriptInterface
        public void openFeedback(){
            Intent intent = new Intent(getActivity(),UserFeedBackActivity.class);
            // startActivity goes through the fragment, so it depends on the fragment being
            // attached when the page calls this.
            startActivity(intent);
        }

        @JavascriptInterface
        public void close(){
            // This uses the same flag as goBack, so the page can close the activity only if the
            // caller allowed it.
            if(isCanFinishActivity)
                getActivity().finish();
        }
        @JavascriptInterface
        public void openMediaDetail(String infoId){
            // The id from the page is passed unchanged to the detail helper, and the topic variant
            // below does the same.
            openDetailHelper.getRefreshNetwork(infoId);
        }
        @JavascriptInterface
        public void openTopicDetail(String topicId){
            openDetailHelper.getTopicDetails(topicId);
        }
        @JavascriptInterface
        public String getData(){
            // The result is a JSON string such as {"url":<proxy
            // url>,"lang":"CN","deviceType":"ios"} when the preference reports Chinese, and "EN"
            // with "android" otherwise.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", AppConfiguration.getInstance().getProxyUrl());
            jsonObject.put("lang", IPreferences.isChinese()? "CN":"EN");
            jsonObject.put("deviceType", IPreferences.isChinese()? "ios":"android");
            return jsonObject.toJSONString();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and the WebView must not be used after this
        // call.
        h5WebView.removeAllViews();
        h5WebView.destroy();
    }

    /**
     * The host implements this to receive the page's menu and search taps, which are delivered
     * through the handler.
     */
    public interface OnMenuClickCallBack{
        void menuClickCallBack();
        void searchClickCallBack();
    }


}
