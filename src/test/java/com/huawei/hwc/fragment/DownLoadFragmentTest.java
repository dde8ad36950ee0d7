/*
 * Tests of the download panel for detail 1005 through DownloadPanelHost. After signing in, they
 * tap panel rows and then wait on the download manager's records, which are looked up by the
 * hashCode of their URL, checking paths, sizes and the server's download counts. Another test
 * lists a document as longer than the server sends it and expects failure. The last test leaves
 * out onWifi, so the only-Wi-Fi setting holds the video until it is unticked in SettingActivity
 * and the row is tapped again on the download list.
 */
package com.huawei.hwc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.SettingActivity;
import com.huawei.hwc.download.activity.MyDownloadActivity;
import com.huawei.hwc.download.common.MyDownLoadManager;
import com.huawei.hwc.download.entity.EdmDownloadInfolocal;
import com.huawei.hwc.entity.MediaDetailInfo2;
import com.huawei.hwc.utils.NetworkUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.woblog.android.downloader.domain.DownloadInfo;

/**
 * The download panel of a detail lists the video and its documents; a tap downloads each to
 * hwc_download/ and counts it on the server. Only-Wi-Fi downloading off Wi-Fi holds the download and
 * offers the settings, where unticking it lets the download run.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadFragmentTest extends TestSupport {
    /**
     * Shared with the tests' lookups; its hashCode is the download's id.
     */
    static final String VIDEO_URL = NetworkUrl.getVideoDownloadUrl("http://mobile.example/video/1005");

    @Before
    public void signIn() throws Exception {
        server();
        grantPermissions();
        login("w3user01", "Password1");
        IPreferences.saveUserAccount("w3user01");
        IPreferences.setPermission("W3");
    }

    static DownloadInfo video(String url) {
        // Returns the download record for that URL, or whatever the manager gives for an unknown
        // id.
        return MyDownLoadManager.getInstance().getDownloadManager().getDownloadById(url.hashCode());
    }

    @Test
    public void downloadsVideoAndDocumentAndCountsThem() throws Exception {
        DownloadPanelHost.onWifi();
        // The count before the download, so the check below expects exactly one more.
        int counted = server().data.getJSONObject("shareDownloadCounts").getIntValue("1005/VIDEO");
        DownloadPanelHost host = DownloadPanelHost.open(DownloadPanelHost.detail1005());
        // The panel lists two rows: the video first and then the one document.
        assertEquals(2, host.panel.adapter.getCount());
        DownloadPanelHost.tap(host, 0);
        DownloadPanelHost.tap(host, 1);
        final String docUrl = NetworkUrl.getDownloadEdmUrl("5001");
        // Both must finish, the video with its completed status and the document with status 5.
        assertTrue(waitFor(() -> video(VIDEO_URL).getStatus() == DownloadInfo.STATUS_COMPLETED
                && MyDownLoadManager.getInstance().getEdmInfoById(docUrl.hashCode()).getStatus() == 5));
        // The file is named after the title with .mp4 in the download folder.
        assertEquals(MyDownLoadManager.DOWNLOADPATH + "Video 1005.mp4", video(VIDEO_URL).getPath());
        // The video is 2097152 bytes and the document 65536, the sizes the server sends.
        assertEquals(2097152, new File(video(VIDEO_URL).getPath()).length());
        EdmDownloadInfolocal doc = MyDownLoadManager.getInstance().getEdmInfoById(docUrl.hashCode());
        assertEquals(65536, new File(doc.getPath()).length());
        // The video's count must rise by one and the document must gain its own count key.
        assertTrue(waitFor(() -> server().data.getJSONObject("shareDownloadCounts").getIntValue("1005/VIDEO") == counted + 1
                && server().data.getJSONObject("shareDownloadCounts").containsKey("5001/DOC")));

        // Tapping a finished video again shows the second toast instead of starting a new
        // download.
        DownloadPanelHost.tap(host, 0);
        assertEquals(host.getString(R.string.download_toast_2), DownloadPanelHost.lastToast());
    }

    /** A document whose stream ends short of its listed size ends as failed, not still downloading. */
    @Test
    public void documentShorterThanItsSizeFails() throws Exception {
        DownloadPanelHost.onWifi();
        MediaDetailInfo2 info = DownloadPanelHost.detail1005();
        // The document is listed one byte longer than the 65536 the server sends, so the stream
        // ends short and status 6 is expected.
        info.documentList.get(0).documentSize = "65537";
        DownloadPanelHost.tap(DownloadPanelHost.open(info), 1);
        final String docUrl = NetworkUrl.getDownloadEdmUrl("5001");
        assertTrue(waitFor(() -> MyDownLoadManager.getInstance().getEdmInfoById(docUrl.hashCode()).getStatus() == 6));
    }

    /** Unticking the setting lets the held download run on the mobile network. */
    @Test
    public void onlyWifiOffWifiHoldsTheDownloadUntilTheSettingIsUnticked() throws Exception {
        // onWifi is not called here, so only-Wi-Fi is on while the device is off Wi-Fi.
        assertTrue(IPreferences.isOnlyWifiDownload());
        DownloadPanelHost host = DownloadPanelHost.open(DownloadPanelHost.detail1005());
        DownloadPanelHost.tap(host, 0);
        // The download is held as paused before any byte has been read.
        assertTrue(waitFor(() -> video(VIDEO_URL).getStatus() == DownloadInfo.STATUS_PAUSED));
        assertEquals(0, video(VIDEO_URL).getProgress());
        Dialog notice = ShadowDialog.getLatestDialog();
        // btn_next on the notice opens the settings.
        notice.findViewById(R.id.btn_next).performClick();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // The first CheckBox in the settings' view tree is the only-Wi-Fi setting, and clicking it
        // unticks it.
        checkBox(setting.getWindow().getDecorView()).performClick();

        MyDownloadActivity mine = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.download_lv);
        // Tapping row 1 of the list resumes the held download, which must now complete.
        list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list).findViewById(R.id.download_ll).performClick();
        assertTrue(waitFor(() -> video(VIDEO_URL).getStatus() == DownloadInfo.STATUS_COMPLETED));
    }

    private static CheckBox checkBox(View view) {
        // Searches depth-first and returns the first CheckBox found, or null when the tree has
        // none.
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox found = checkBox(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
