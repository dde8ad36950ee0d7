/*
 * Checks the link the channel share panel copies. A ShareBean for channel 3001 with web type 2 is
 * shown in SingleShareDialog on a bare activity, and the link target is tapped twice. The first
 * tap copies a link on the share domain. The second comes after the bean's shareUrl is changed,
 * and it copies the link the web type maps to. Both links are compared only up to the language
 * parameter.
 */
package com.huawei.hwc.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.entity.ShareBean;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.network.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The share panel of a channel page copies the page's share link, built on the share domain.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleShareDialogTest extends TestSupport {
    @Test
    public void copiesTheChannelPageLink() {
        // Any activity can host the dialog; the clipboard is read through it.
        Activity channel = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBean bean = new ShareBean();
        bean.infoId = "3001";
        bean.webType = "2";
        bean.shareTitle = "Channel 3001";
        bean.shareUrl = NetworkUrl.getChannelSharUrl();
        // The dialog keeps this bean itself: changing shareUrl later changes the next copied link
        // without a new dialog.
        SingleShareDialog dialog = new SingleShareDialog(channel, bean);
        dialog.show();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Idling after show() lets the panel finish appearing before its views are clicked.
        dialog.findViewById(R.id.ll_url).performClick();
        String link = ((ClipboardManager) channel.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // Everything from "&langType" on is cut before comparing, so the assertion does not depend
        // on the language; the expected prefix is the share domain, "/channel/1", then infoId
        // 3001, webType 2 and iswechat=0.
        assertEquals(NetworkUrl.getShareDomain() + "/channel/1?infoId=3001&webType=2&iswechat=0", link.substring(0, link.indexOf("&langType")));
        // A share URL without "html" keeps the link of the item's web type.
        bean.shareUrl = "http://share.example/channel/1";
        // The same dialog is tapped again and reads the updated shareUrl at tap time.
        dialog.findViewById(R.id.ll_url).performClick();
        link = ((ClipboardManager) channel.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // The link now begins with UrlUtil's page for web type "2", with the same query as before.
        assertEquals(UrlUtil.getWebUrlByType("2") + "?infoId=3001&webType=2&iswechat=0", link.substring(0, link.indexOf("&langType")));
    }
}
