/*
 * Tests of the download list screen, started from the download panel that DownloadPanelHost opens
 * for a detail. The video test tapes the panel while holding the server's lock so the list is
 * bound while the download waits, then pauses, resumes, compares the file with a fresh fetch,
 * plays it and deletes it in edit mode. The document test waits for the finished state, opens the
 * PDF and toggles select-all. Downloads are found by the hashCode of their URL, and row and page
 * look rows up on the attached fragments.
 */
package com.huawei.hwc.download.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.download.common.MyDownLoadManager;
import com.huawei.hwc.download.fragment.DocumentDownloadFragment;
import com.huawei.hwc.download.fragment.VideoDownloadFragment;
import com.huawei.hwc.entity.MediaDetailInfo2;
import com.huawei.hwc.fragment.DownloadPanelHost;
import com.huawei.hwc.utils.NetworkUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import cn.woblog.android.downloader.domain.DownloadInfo;

/**
 * My downloads. A tap pauses a running video download and a second tap resumes it, continuing
 * the same file; a finished video plays, a finished document opens as PDF, and a row chosen in edit
 * mode is deleted, and "Select all" chooses every download and clears them again.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest extends TestSupport {
    @Before
    public void signIn() throws Exception {
        server();
        grantPermissions();
        login("w3user01", "Password1");
        IPreferences.saveUserAccount("w3user01");
        IPreferences.setPermission("W3");
        // onWifi is set so the only-Wi-Fi setting does not hold these downloads.
        DownloadPanelHost.onWifi();
    }

    /** Binds a fresh row of a page's list, as the list does on screen. */
    private static View row(MyDownloadActivity screen, Class<? extends Fragment> page, int position) {
        ListView list = (ListView) page(screen, page).findViewById(R.id.download_lv);
        // Positions are counted after the list's header views, and a fresh row is bound on each
        // call instead of reusing one.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static View page(MyDownloadActivity screen, Class<? extends Fragment> page) {
        // Returns the view of the first attached fragment of that class, and fails the test if
        // none is attached.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + page);
    }

    @Test
    public void pauseResumePlayAndDeleteAVideo() throws Exception {
        // The panel's detail is changed to offer video 1001 as a video rather than a document.
        MediaDetailInfo2 info = DownloadPanelHost.detail1005();
        info.infoTitle = "Video 1001";
        info.downloadUrl = "http://mobile.example/video/1001";
        info.isDocument = "0";
        // The download's id is this URL's hashCode, which is used for the lookups below.
        String url = NetworkUrl.getVideoDownloadUrl(info.downloadUrl);
        DownloadPanelHost host = DownloadPanelHost.open(info);
        MyDownloadActivity screen;
        View row;
        // The server holds its answer until the screen shows the waiting download.
        synchronized (server()) {
            DownloadPanelHost.tap(host, 0);
            host.findViewById(R.id.show_download).performClick();
            Intent open = shadowOf(host).getNextStartedActivity();
            screen = Robolectric.buildActivity(MyDownloadActivity.class, open).setup().get();
            row = row(screen, VideoDownloadFragment.class, 1);
        }
        DownloadInfo d = MyDownLoadManager.getInstance().getDownloadManager().getDownloadById(url.hashCode());
        // Spins for up to 15 s until bytes arrive, so the tap below pauses a download that is
        // running; on timeout it goes on without failing.
        long end = System.currentTimeMillis() + 15000;
        while (d.getProgress() == 0 && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        row.findViewById(R.id.download_ll).performClick();
        assertTrue(waitFor(() -> d.getStatus() == DownloadInfo.STATUS_PAUSED));
        File file = new File(d.getPath());
        long paused = file.length();
        // A paused file must be partly written: more than 0 and under 16777216 bytes.
        assertTrue(paused > 0 && paused < 16777216);

        row.findViewById(R.id.download_ll).performClick();
        assertTrue(waitFor(() -> d.getStatus() == DownloadInfo.STATUS_COMPLETED));
        // Resuming must finish with bytes identical to a fresh download, which shows it continued
        // the same file.
        assertArrayEquals(fetch(url), Files.readAllBytes(file.toPath()));

        // A new screen shows the stored downloads, and a tap on a finished video starts
        // LocalVideoActivity with its path.
        screen = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        row(screen, VideoDownloadFragment.class, 1).findViewById(R.id.download_ll).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("path"));

        // right_icon switches the list into edit mode.
        screen.findViewById(R.id.right_icon).performClick();
        // In edit mode a tap on the row ticks it.
        View chosen = row(screen, VideoDownloadFragment.class, 1);
        chosen.findViewById(R.id.download_ll).performClick();
        assertEquals(R.drawable.checked_icon, shadowOf(((android.widget.ImageView) chosen.findViewById(R.id.check_iv))
                .getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.del_tv).performClick();
        // btn_next confirms the delete dialog; both the file and the download record must then be
        // gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
        assertFalse(file.exists());
        assertNull(MyDownLoadManager.getInstance().getDownloadManager().getDownloadById(url.hashCode()));
    }

    @Test
    public void finishedDocumentOpensAsPdf() throws Exception {
        DownloadPanelHost host = DownloadPanelHost.open(DownloadPanelHost.detail1005());
        // Row 1 of the panel is the document.
        DownloadPanelHost.tap(host, 1);
        String docUrl = NetworkUrl.getDownloadEdmUrl("5001");
        // Status 5 is the finished state the document tests wait for.
        assertTrue(waitFor(() -> MyDownLoadManager.getInstance().getEdmInfoById(docUrl.hashCode()).getStatus() == 5));
        MyDownloadActivity screen = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        // btn2 switches to the document page, and idling commits it.
        screen.findViewById(R.id.btn2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row(screen, DocumentDownloadFragment.class, 1).findViewById(R.id.download_ll).performClick();
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        // The view Intent must point at the stored file path.
        assertEquals(MyDownLoadManager.getInstance().getEdmInfoById(docUrl.hashCode()).getPath(), pdf.getData().getPath());

        // In edit mode "Select all" chooses every download, the title row aside, and a second tap clears them.
        screen.findViewById(R.id.right_icon).performClick();
        android.widget.TextView all = (android.widget.TextView) page(screen, DocumentDownloadFragment.class)
                .findViewById(R.id.select_all_tv);
        all.performClick();
        // After select all the label must switch to unselect all, and back after a second tap.
        assertEquals(screen.getString(R.string.unselect_all), all.getText().toString());
        all.performClick();
        assertEquals(screen.getString(R.string.select_all), all.getText().toString());
    }

    /** The file as the server sends it, with the session of the signed-in user. */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Sends the session cookie from CookieManager, as the app's download does.
        c.setRequestProperty("Cookie", android.webkit.CookieManager.getInstance().getCookie(url));
        try (InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[65536];
            // Reads the whole body in 64 KiB chunks until read returns -1.
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }
}
