/*
 * Shows a live broadcast page inside a WebView. onCreate reads the "liveUrl" and "nickname" extras
 * and configures the WebView. It then has loadJs append the URL-encoded nickname as a query
 * parameter and load the result, and finally installs a client that keeps key events from the
 * page. onResume and onPause forward to the WebView, and onDestroy detaches it, destroys it and
 * clears the field, which is why those callbacks null-check it. attachBaseContext and
 * onConfigurationChanged both pass the context through AppLanguageUtils.
 */
package com.huawei.hwc.activity.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.utils.AppLanguageUtils;

/**
 * 通过WebView加载直播页面
 */
public class NewLiveDetailActivity extends FragmentActivity {
    private WebView mWebView;
    /**
     * Replaces the WebView's default user agent in onCreate, so requests from the page carry this
     * identification string instead.
     */
    private final static String IPHONE_USERAGENT = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16";

    private static final String TAG = "hx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogUtils.e(TAG, "进入李明直播页面");
         setContentView(R.layout.activity_test_live);
        Intent intent = getIntent();
        String liveUrl = intent.getStringExtra("liveUrl"); //直播url
        String nickname = intent.getStringExtra("nickname"); //用户昵称
        mWebView = (WebView) findViewById(R.id.wb);
        mWebView.setBackgroundColor(getResources().getColor(R.color.hc_2c3036));
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);//禁止越界滚动

        // Runs after the colour set above, so this resource is the background that stays in
        // effect.
        mWebView.setBackgroundResource(R.color.hc_34393b);//背景颜色
        WebSettings setting = mWebView.getSettings();
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setDomStorageEnabled(true);
        setting.setAppCacheEnabled(true);
        setting.setAllowContentAccess(true);
        setting.setAllowFileAccess(true);
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setMediaPlaybackRequiresUserGesture(true); //需要用户手势才能播放
        // 开启 Application Caches 功能
        String appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        setting.setAppCachePath(appCacheDir);
        setting.setUserAgentString(IPHONE_USERAGENT);
        setting.setSupportZoom(false);//关闭缩放功能
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setLoadWithOverviewMode(true);
        setting.setTextZoom(100);
        // loadUrl only queues the load, so the WebViewClient set just below is in place when the
        // page's events arrive.
        loadJs(liveUrl, nickname);
        mWebView.setWebViewClient(
                new WebViewClient() {

                    @Override
                    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                        // Returning true leaves keys such as Back to the activity's own handling
                        // instead of the page.
                        return true;//按键事件不交给WebView处理
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {//webview加载完成后
                    }
                }
        );

    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLanguageUtils.attachBaseContext(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context before the activity is attached to it, so resources and
        // strings resolve through the context AppLanguageUtils returns.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase));
    }

    //加载直播的url
    private void loadJs(String liveUrl, String nickname) {
        StringBuilder stringBuilder = new StringBuilder();
        // The query is always started with '?', whatever liveUrl already contains; Uri.encode
        // escapes the nickname, so "a b" becomes "?nickname=a%20b".
        stringBuilder.append(liveUrl);
        stringBuilder.append("?nickname=" + Uri.encode(nickname));
        LogUtils.e(TAG, "李明直播 liveUrl=" + liveUrl + " nickname=" + nickname);
        final String webUrl = stringBuilder.toString();
        LogUtils.i(TAG, "直播 url=" + webUrl);
        mWebView.loadUrl(webUrl);

    }
    @Override protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy()");
        if (mWebView != null) {
            // The view is removed from its parent before destroy; the cast assumes it still sits
            // inside a ViewGroup from the layout.
            mWebView.removeAllViews();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
            LogUtils.i(TAG, "mWebView = null");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume()");
        if (mWebView != null) {
            // Forwarding resume and pause lets the page's processing stop while the activity is
            // not in the foreground.
            mWebView.onResume();
        }
    }
    @Override protected void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause()");
        if (mWebView != null) {
            mWebView.onPause();
        }
    }
}
