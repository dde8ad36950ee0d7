/*
 * Sends a contribution from ContributeActivity and feedback from UserFeedBackActivity, each signed
 * in as the w3user01 account. Each send must reach the server's data and close the screen, with
 * FeedBackSuccessActivity started for its category. last reads the newest entry of a server list
 * to check what was sent. Feedback made only of blanks must not be sent: the screen stays open and
 * the server list keeps its size. A picked image is uploaded first, and its docId must be the ids
 * value of the feedback that follows.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A contribution (from the V helper) and a feedback (UserFeedBackActivity) are sent to
 * the server and end on the success screen; an empty feedback is not sent; a picked image is
 * uploaded and its id sent with the feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class ContributeActivityTest extends TestSupport {
    @Before
    public void signIn() throws Exception {
        server();
        grantPermissions();
        login("w3user01", "Password1");
        IPreferences.saveUserAccount("w3user01");
    }

    /**
     * Returns the newest entry of the named server list, or null when the list is empty.
     */
    private static JSONObject last(String list) {
        JSONArray all = server().data.getJSONArray(list);
        return all.isEmpty() ? null : all.getJSONObject(all.size() - 1);
    }

    @Test
    public void contributionIsSentAndThanked() throws Exception {
        ContributeActivity screen = Robolectric.buildActivity(ContributeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_upload_content_desc)).setText("A video about 5G campuses");
        screen.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the server has answered, so the server's list can be read
        // once the wait ends.
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("A video about 5G campuses", last("shareContributions").getString("text"));
        assertEquals("w3user01", last("shareContributions").getString("account"));
        // peek leaves the intent queued, unlike getNextStartedActivity.
        Intent done = shadowOf(screen).peekNextStartedActivity();
        assertEquals(FeedBackSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("contribute", done.getStringExtra("CATEGORY"));
    }

    @Test
    public void feedbackIsSentButNotWhenEmpty() throws Exception {
        UserFeedBackActivity screen = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.et_upload_content_desc);
        // The size before the blank submit, to show that no entry is added.
        int before = server().data.getJSONArray("shareFeedbacks").size();
        text.setText("   ");
        screen.findViewById(R.id.btn_submit).performClick();
        // This wait is expected to run the full 15 seconds and fail; its result is ignored, and
        // the assertion below gives the verdict.
        waitFor(() -> screen.isFinishing());
        assertFalse(screen.isFinishing());
        assertEquals(before, server().data.getJSONArray("shareFeedbacks").size());

        text.setText("The player freezes on rotation");
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(waitFor(() -> screen.isFinishing()));
        assertEquals("The player freezes on rotation", last("shareFeedbacks").getString("text"));
        Intent done = shadowOf(screen).getNextStartedActivity();
        assertEquals("feedback", done.getStringExtra("CATEGORY"));
    }

    @Test
    public void feedbackCarriesThePickedImage() throws Exception {
        UserFeedBackActivity screen = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
        java.io.File picked = new java.io.File(screen.getCacheDir(), "picked.jpg");
        // These bytes are written as the picked file and must come back unchanged in the upload
        // the server stores.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 0, 1, 2, (byte) 0x80, (byte) 0xFF, (byte) 0xD9};
        java.nio.file.Files.write(picked.toPath(), image);
        // The add tile, then the gallery: the picker returns the chosen file.
        android.widget.GridView grid = (android.widget.GridView) screen.findViewById(R.id.gv_upload_imgs);
        // The last grid item is the add tile; clicking it opens the dialog whose gallery entry
        // starts the picker.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_pick_from_gallery).performClick();
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(picked.getPath());
        // The picker's result is delivered by hand, with the file path in the "outputList" extra
        // the screen reads.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
        ((EditText) screen.findViewById(R.id.et_upload_content_desc)).setText("A picture of the frozen player");
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(waitFor(() -> screen.isFinishing()));
        JSONObject upload = last("shareUploads");
        assertEquals("picked.jpg", upload.getString("docName"));
        assertTrue(java.util.Arrays.equals(image, (byte[]) upload.get("bytes")));
        // The feedback must refer to the uploaded image by the docId the server gave it.
        assertEquals(upload.getString("docId"), last("shareFeedbacks").getString("ids"));
    }
}
