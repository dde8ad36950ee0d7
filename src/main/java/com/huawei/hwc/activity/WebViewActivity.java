/*
 * Builds a full-screen WebView in code with JavaScript and DOM storage on, takes the title from
 * the "title" extra or else from the loaded page, loads getUrl(), which subclasses may override,
 * and routes Back through the page history before closing the screen.
 */
package com.huawei.hwc.activity;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hwc.activity.base.BaseActivity;

/**
 * Shows the web page of the "url" extra (e.g. a message link) under the title bar; the page
 * title becomes the screen title.
 */
public class WebViewActivity extends BaseActivity {

    protected WebView mWebView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init() {
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The page title is used only when the caller gave no "title" extra; a page
                // without a title leaves the header unchanged.
                if (getIntent().getStringExtra("title") == null && view.getTitle() != null) {
                    setHeadTitle(view.getTitle());
                }
            }
        });
        setContentView(mWebView);
        setHeadBackEnable(true);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setHeadTitle(title);
        }
        String url = getUrl();
        // With no URL nothing is loaded and the view stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * The page to show.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the view and closes the screen only at the
        // first one.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The view is released before the base class finishes destroying the activity.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
