package com.huawei.hwc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.activity.media.MediaScreens;
import com.huawei.hwc.entity.CommentVo;
import com.huawei.hwc.widget.CommentDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The comments of video 1001, opened from its detail screen: a nickname first, then a
 * comment (never an empty one), a reply to the comment just posted, a reply to a comment and to a
 * reply, a like, deleting one's own comment, and the draft kept per account.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCommentFragmentTest extends TestSupport {
    /**
     * Assigned inside the settle condition once the fragment and its view exist.
     */
    private MediaCommentFragment comments;

    /**
     * The server data is shared across tests. This removes the nickname, the likes on c1,
     * customer01's comments and every reply to c1 except r1.
     */
    @After
    public void restoreServer() {
        JSONObject d = server().data;
        d.getJSONObject("mediaNicknames").remove("customer01");
        d.getJSONObject("mediaLikes").remove("c1");
        d.getJSONArray("mediaComments").removeIf(c -> "customer01".equals(((JSONObject) c).getString("commentPersonAccount")));
        c1().getJSONArray("replyList").removeIf(r -> !"r1".equals(((JSONObject) r).getString("replyId")));
    }

    /**
     * c1 is the first comment in the server data.
     */
    private static JSONObject c1() {
        return server().data.getJSONArray("mediaComments").getJSONObject(0);
    }

    private List<CommentVo> shown() {
        // The fragment's own list, read by reflection. Adapter row i shows element i.
        return ReflectionHelpers.getField(comments, "commentVoList");
    }

    private View row(String commentId) {
        ListView list = (ListView) comments.getView().findViewById(R.id.comment_list);
        // The list's adapter is wrapped with headers, so the wrapped adapter is used to keep
        // indexes aligned with commentVoList.
        android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < shown().size(); i++) {
            if (commentId.equals(shown().get(i).commentId)) {
                return rows.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + commentId);
    }

    /** A tap on the input: finger down, then up. */
    private void touchInput() {
        long now = SystemClock.uptimeMillis();
        View input = comments.getView().findViewById(R.id.comment_et_input);
        // The input reacts to touch events, so a down and an up are sent at the same instant and
        // at the point (1, 1).
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The app has handled the server's answer to a send: it closes the dialog then. */
    private static boolean answered() {
        // The latest dialog must be the comment dialog for this to mean anything.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    private static void send(String text) {
        // Fails with ClassCastException if the latest dialog is not a CommentDialog.
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        dialog.getInputView().setText(text);
        dialog.findViewById(R.id.send_comment).performClick();
    }

    @Test
    public void commentReplyLikeDeleteAfterNickname() throws Exception {
        grantPermissions();
        MediaScreens.wifi();
        MediaScreens.resetAnimations();
        server();
        assertEquals("200", login("customer01", "Password3").get("code"));
        // The comment screens read loginUsername and userId as the current user.
        HCSharedPreUtil.save("loginUsername", "customer01");
        HCSharedPreUtil.save("userId", "customer01");
        ActivityController<MediaDetailActivity> c = Robolectric.buildActivity(MediaDetailActivity.class,
                MediaScreens.open(MediaDetailActivity.class, MediaScreens.item("1001", "VIDEO", null))).setup();
        MediaDetailActivity a = c.get();
        // The detail loads asynchronously, and opening the comments needs it.
        assertTrue(waitFor(() -> ReflectionHelpers.getField(a, "mediaDetailInfo") != null));
        a.findViewById(R.id.comment_tv_Layout).performClick();
        // settle also assigns comments. Only c1 is shown at first.
        assertTrue(MediaScreens.settle(() -> (comments = (MediaCommentFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.comment_container)) != null && comments.getView() != null && shown().size() == 1));

        // No nickname yet: the input asks for one first.
        touchInput();
        // With no nickname stored, the latest dialog is the nickname dialog.
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.edit_nickname)).setText("Zhang");
        nickname.findViewById(R.id.btn_pane).performClick();
        assertTrue(waitFor(() -> "Zhang".equals(HCSharedPreUtil.read("nickname", null))));

        // One tap opens one comment dialog. A blank comment is refused on the phone; a real one
        // is posted and listed first.
        int dialogs = ShadowDialog.getShownDialogs().size();
        touchInput();
        // Exactly one more dialog, so a single tap never opens two.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // Counts requests from here, so the test can check that the blank send reached no
        // publishComment.
        int requests = server().requests.size();
        send("   ");
        // A blank send leaves the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(requestsSince(requests).stream()
                .anyMatch(u -> u.contains("publishComment")));
        send("Nice talk");
        assertTrue(MediaScreens.settle(() -> shown().size() == 2 && "Nice talk".equals(shown().get(0).commentContent)));
        String mine = shown().get(0).commentId;

        // Before the me page has loaded the user's id (the main screen clears it), a tap on the new
        // comment replies to it.
        HCSharedPreUtil.save("userId", "");
        row(mine).findViewById(R.id.content).performClick();
        send("Adding a link");
        assertTrue(MediaScreens.settle(() -> shown().get(0).replyList != null && shown().get(0).replyList.size() == 1));
        assertEquals("Adding a link", shown().get(0).replyList.get(0).replyContent);
        // Restores the id, so that the later tap on one's own comment offers delete instead of a
        // reply.
        HCSharedPreUtil.save("userId", "customer01");

        // A reply to the comment (REPLY_COMMENT), then to its reply r1 (REPLY_REPLY).
        row("c1").findViewById(R.id.content).performClick();
        send("Agreed");
        // This is the live server array, so the size checks see new replies as they come.
        JSONArray replies = c1().getJSONArray("replyList");
        assertTrue(MediaScreens.settle(() -> replies.size() == 2 && answered()));
        assertEquals("Agreed", replies.getJSONObject(1).getString("replyContent"));
        ListView nested = (ListView) row("c1").findViewById(R.id.add_comment);
        // Row 0 of the nested list is r1, the only reply restoreServer keeps.
        nested.getAdapter().getView(0, null, nested).findViewById(R.id.content_pane).performClick();
        send("Me too");
        assertTrue(MediaScreens.settle(() -> replies.size() == 3 && answered()));
        // The reply names r1's author as the replied person.
        assertEquals("Zhang San", replies.getJSONObject(2).getString("repliedPerson"));

        // A like on c1.
        row("c1").findViewById(R.id.iv_agree).performClick();
        assertTrue(MediaScreens.settle(() -> server().data.getJSONObject("mediaLikes").getJSONArray("c1") != null
                && server().data.getJSONObject("mediaLikes").getJSONArray("c1").contains("customer01")));

        // Tapping one's own comment offers to delete it.
        row(mine).findViewById(R.id.content).performClick();
        // The delete option in this dialog uses the me_setting_dialog_logout_tv id.
        ShadowDialog.getLatestDialog().findViewById(R.id.me_setting_dialog_logout_tv).performClick();
        assertTrue(MediaScreens.settle(() -> shown().size() == 1 && server().data.getJSONArray("mediaComments")
                .stream().noneMatch(o -> mine.equals(((JSONObject) o).getString("commentId")))));

        // A draft left in the dialog stays in the input and is kept for the account.
        touchInput();
        CommentDialog draft = (CommentDialog) ShadowDialog.getLatestDialog();
        draft.getInputView().setText("Half a thought");
        // Dismissed without sending, so the text stays as a draft.
        draft.dismiss();
        assertTrue(MediaScreens.settle(() -> "Half a thought".equals(((TextView) comments.getView()
                .findViewById(R.id.comment_et_input)).getText().toString())));
        // The draft must be written by the time the screen is destroyed. It is stored under the
        // account, then "comment_", then the item id, e.g. customer01comment_1001.
        c.pause().stop().destroy();
        assertTrue(HCSharedPreUtil.read("customer01comment_1001", "").contains("Half a thought"));
    }
}
