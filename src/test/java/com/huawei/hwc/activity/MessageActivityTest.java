/*
 * Signs in as a guest account and marks a new message so the me page shows its dot. It then opens
 * the message list and waits for at least three rows. It checks the reply r1 with the comment it
 * quotes, that opening the list cleared the new-message flag, and that tapping the system message
 * s1 starts a screen whose URL points to an overview page.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.MsgAndSysInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Received messages (replies to the user's comments and system messages, newest first) from
 * the me page; a system link opens the web page; the new-message dot is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends MeFlow {
    @Test
    @SuppressWarnings("unchecked")
    public void receivedMessagesShowRepliesAndSystemNotes() throws Exception {
        signIn("13800000002", "Password2");
        HCSharedPreUtil.save("is_New_Msg_key", true);
        MeActivity me = me();
        assertTrue(shown(me, R.id.message_reddot));
        MessageActivity messages = tap(me, R.id.message_ll, MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.msg_lv);
        // rows() may return null until the list has an adapter, so that is checked before
        // counting.
        assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() >= 3));
        List<MsgAndSysInfo.ReceiveMsgVO> shown = org.robolectric.util.ReflectionHelpers.getField(rows(list), "mDatas");
        MsgAndSysInfo.ReceiveMsgVO reply = shown.stream().filter(m -> "r1".equals(m.msgId)).findFirst().get();
        assertEquals("REPLY", reply.msgType);
        assertEquals("Thanks", reply.content);
        assertEquals("Great talk", reply.ref.content);
        assertFalse(HCSharedPreUtil.read("is_New_Msg_key", true));

        int link = shown.indexOf(shown.stream().filter(m -> "s1".equals(m.msgId)).findFirst().get());
        // The row is built from the adapter at the system message's position and its sys_layout
        // clicked, as a tap would be, without the list laying it out.
        rows(list).getView(link, null, list).findViewById(R.id.sys_layout).performClick();
        assertTrue(shadowOf(messages).getNextStartedActivity().getStringExtra("url").contains("/html/overview/"));
    }
}
