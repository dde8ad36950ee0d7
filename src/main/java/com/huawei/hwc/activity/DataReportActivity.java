/*
 * Shows a web report page in a WebView, taking its title and address from the launching Intent's
 * "title" and "h5Url" extras. onCreate calls init, which wires the empty view and back button,
 * sizes the header and creates the loading dialog before calling setWebViewSetting. That method
 * configures the WebView and its client, then calls loadH5 for the first load. loadH5 checks the
 * network, registers a JavaScript bridge named "callback" and loads the page, and the client hides
 * the dialog when the page finishes or fails. The bridge lets the page open another instance of
 * this activity for a sub-report, and onDestroy detaches and destroys the WebView.
 */
package com.huawei.hwc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hc.widget.LoadingDialog;
import com.huawei.hwc.R;

/**
 * Needed because setWebViewSetting turns JavaScript on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class DataReportActivity extends Activity {
    private LoadingDialog loadingDialog;
    private WebView mWebView;
    /**
     * Replaced in init by the Intent extra, which is null when the caller did not supply one.
     */
    private String h5Url = "";
    private EmptyView emptyview;
    private WebSettings webSettings;
    private TopicInJavaScript topicInJavaScript;
    /**
     * Set to this activity in init and used as the Context for the dp conversion and the loading
     * dialog.
     */
    private Activity instance;
    private String title;//标题

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_report_main);
        init();
    }

    protected void init() {
        HCSharedPreUtil.init(this);
        emptyview = (EmptyView) findViewById(R.id.emptyview);
        emptyview.setVisibility(View.GONE);
        // Tapping the empty view retries loadH5, so the user can reload after a no-network state
        // without reopening the page.
        emptyview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadH5();
            }
        });
        View backIv = findViewById(R.id.back_iv);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                finish();
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.title_tv);

        instance = this;
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        h5Url = intent.getStringExtra("h5Url");
        if (titleTv != null) {
            titleTv.setText(title);
        }
        mWebView = (WebView) findViewById(R.id.wv_content);
        //头部
        View view = findViewById(R.id.head);

        RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // 48 dp converted to pixels; the params object is changed in place before the first layout
        // pass, so no setLayoutParams call follows.
        llParams.height = HCAppUtils.dip2px(instance, 48);
        // The dialog must exist before setWebViewSetting runs, because that ends in loadH5, which
        // shows it.
        loadingDialog = new LoadingDialog(instance);
        loadingDialog.setLoadingText(R.string.loading);
        setWebViewSetting();
    }

    private void setWebViewSetting() {
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        //如果要使用Javascript命令，就必须要先打开WebView的Javascript功能
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //缓存目录
        String appCacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);
        // 5 * 1024 * 1024 = 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setPluginState(WebSettings.PluginState.ON);//可在h5页面使用插件
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        webSettings.setSupportMultipleWindows(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        //设置WebViewClient，网页直接在当前的WebView中打开
        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true tells the WebView not to handle key events itself, so keys such as
            // Back reach the activity's onKeyDown.
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return true;
            }

            // Hides the spinner and reveals the WebView once the page is done.
            @Override
            public void onPageFinished(WebView view, String url) {
                // 圈圈
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                mWebView.setVisibility(View.VISIBLE);
            }

            // Only the dialog is dismissed here; the empty view stays hidden.
            @Override public void onReceivedError(WebView view, WebResourceRequest request,
                    WebResourceError error) {
                super.onReceivedError(view, request, error);

                loadingDialog.dismiss();
            }
        });
        loadH5();
    }

    /*
     * 加载H5
     */
    private void loadH5() {
        // Three cases: online with a URL loads the page; online without a URL shows the empty
        // view; offline dismisses the dialog and shows the empty view.
        if (HCNetUtils.isConnect(this)) {
            emptyview.setVisibility(View.GONE);
            loadingDialog.show();
            if (StringUtils.isNotEmpty(h5Url)) {
                if (!h5Url.startsWith("http")) {
                    // The bridge is registered again on each load, replacing any earlier object
                    // under the same name.
                    addJavascriptInterface();
                    mWebView.loadUrl("http://" + h5Url + "?webView=1");
                } else {
                    addJavascriptInterface();
                    mWebView.loadUrl(h5Url + "?webView=1");
                }
            } else {
                emptyview.setVisibility(View.VISIBLE);
                emptyview.noConnectNoListener();
            }

        } else {
            loadingDialog.dismiss();
            emptyview.setVisibility(View.VISIBLE);
            emptyview.noConnectNoListener();
        }
    }

    @Override protected void onDestroy() {

        if (mWebView != null) {
            // The bridge is removed and the view detached from its parent before destroy; destroy
            // is wrapped so an exception there still lets super.onDestroy run.
            mWebView.removeJavascriptInterface("callback");
            topicInJavaScript = null;
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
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

        super.onDestroy();
    }

    //H5跳转就靠这里添加了。
    private void addJavascriptInterface() {
        topicInJavaScript = new TopicInJavaScript(this);
        mWebView.addJavascriptInterface(topicInJavaScript, "callback");
    }

    // 点击返回键，直接关闭当前页面。
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page instead of stepping back through WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //定义一个类，供JS回调
    private class TopicInJavaScript {
        private Context context;

        //构造一个TopicInJavaScript类
        public TopicInJavaScript(Context context) {
            this.context = context;
        }

        //供JS调用，打开新的报表页面
        @JavascriptInterface public void toDeputy(String toDeputy) {
            LogUtils.d(toDeputy);
            // Opens a new instance of this activity for the sub-report.
            Intent intent = new Intent(DataReportActivity.this, DataReportActivity.class);
            String cityName="city=";
            String title="";
            if(toDeputy!=null&&toDeputy.contains(cityName))
            {
                // The title is everything after the first "city=", e.g. "host/r?city=Xian" gives
                // "Xian"; without "city=" the title stays empty.
                title=toDeputy.substring(toDeputy.indexOf(cityName)+cityName.length());
            }
            intent.putExtra("title", title);
            // The string is passed on unchanged, so the new instance's loadH5 adds the scheme and
            // "?webView=1" again as needed.
            intent.putExtra("h5Url", toDeputy);
            startActivity(intent);
        }

    }
}
