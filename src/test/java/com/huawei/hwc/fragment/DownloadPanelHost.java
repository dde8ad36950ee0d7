/*
 * Hosts DownLoadFragment inside a Robolectric-built BaseActivity, so download-panel tests can
 * drive it the way a detail screen would. open first clears static fields of MyDownLoadManager,
 * DownloadService and DBController by reflection. It then builds the activity, whose init attaches
 * the fragment with an empty InformationVo, and finally hands the fragment the given detail
 * through setInfo. detail1005 supplies such a detail, onWifi makes the shadow network a connected
 * Wi-Fi one, tap clicks a row's group view, and lastToast advances the main looper before reading
 * the newest toast's text.
 */
package com.huawei.hwc.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.download.common.MyDownLoadManager;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaDetailInfo2;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import cn.woblog.android.downloader.DownloadService;

/**
 * Shows the download panel the way a detail screen does (a BaseActivity holding DownLoadFragment
 * with the loaded detail), and drops the download singletons of the previous test's application.
 */
public class DownloadPanelHost extends BaseActivity {
    /**
     * Set by init, then read by open and tap; it stays null until the activity has been set up.
     */
    DownLoadFragment panel;

    @Override
    protected int getLayoutId() {
        // No layout resource is named; init supplies the content view itself through
        // setContentView.
        return 0;
    }

    @Override
    protected void init() {
        FrameLayout box = new FrameLayout(this);
        // The container needs an id because the fragment transaction below places the fragment by
        // view id.
        box.setId(0x7f0f0001);
        setContentView(box);
        panel = new DownLoadFragment();
        Bundle args = new Bundle();
        // The "informationVo" argument carries an empty InformationVo; the detail under test
        // reaches the fragment later, through setInfo in open.
        args.putSerializable("informationVo", new InformationVo());
        panel.setArguments(args);
        // commitNow attaches the fragment synchronously, so panel has its view and adapter by the
        // time setup returns to open.
        getSupportFragmentManager().beginTransaction().replace(box.getId(), panel).commitNow();
    }

    /** The detail of item 1005: its video and one document. */
    public static MediaDetailInfo2 detail1005() {
        MediaDetailInfo2 info = new MediaDetailInfo2();
        info.infoId = "1005";
        info.infoTitle = "Video 1005";
        info.downloadUrl = "http://mobile.example/video/1005";
        info.downloadStatus = "2";
        info.isDocument = "1";
        MediaDetailInfo2.Document doc = info.new Document();
        doc.documentId = "5001";
        doc.documentName = "Product brochure";
        doc.documentUrl = "5001";
        doc.documentSize = "65536";
        info.documentList.add(doc);
        return info;
    }

    /** Taps a row of the panel's list. */
    public static void tap(DownloadPanelHost host, int row) {
        // A fresh row view is built from the adapter for the given position, with a new ListView
        // as its parent, and its rl_group child is clicked. The row on screen is not the one
        // touched.
        host.panel.adapter.getView(row, null, new android.widget.ListView(host))
                .findViewById(com.huawei.hwc.R.id.rl_group).performClick();
    }

    /** The text of the app's latest toast (ToastUtil shows a custom view, re-shown after 200 ms). */
    public static String lastToast() {
        // Advancing 300 ms of main-looper time covers the 200 ms re-show, so the toast read next
        // is the final one.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise it returns the text of the
        // common_tv view inside the toast's custom view.
        return t == null ? null : String.valueOf(((android.widget.TextView) t.getView()
                .findViewById(com.huawei.hwc.R.id.common_tv)).getText());
    }

    /** Puts the device on Wi-Fi (downloads are Wi-Fi only by default). */
    public static void onWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    public static DownloadPanelHost open(MediaDetailInfo2 info) throws Exception {
        // Each entry pairs a class with an optional field name. Since && binds tighter than ||, a
        // field matches when it is static and typed as its own class, or when its name equals the
        // given one. DBController has no name, so only the first rule applies to it.
        for (Object[] f : new Object[][] {{MyDownLoadManager.class, "myDownLoadManager"},
                {DownloadService.class, "sManager"}, {com.huawei.hwc.download.db.DBController.class, null}}) {
            for (Field field : ((Class<?>) f[0]).getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == f[0]
                        || f[1] != null && field.getName().equals(f[1])) {
                    field.setAccessible(true);
                    // Nulling these fields makes the classes start without the instances left over
                    // from an earlier test's application.
                    field.set(null, null);
                }
            }
        }
        // setup runs the lifecycle through resume, so init has already attached panel before
        // setInfo is called on it.
        DownloadPanelHost host = Robolectric.buildActivity(DownloadPanelHost.class).setup().get();
        host.panel.setInfo(info);
        return host;
    }
}
