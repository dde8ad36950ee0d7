package com.huawei.hwc.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.huawei.hwc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * "My needs", started as the floating menu starts it: the tag wishes load as cards with their
 * pictures, and a written need is sent with the chosen tags; with nothing changed, sending stays
 * disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class CusmerHeartActivityTest extends MeFlow {
    @After
    public void reset() {
        server().data.getJSONObject("meTagWishNotes").remove("13800000002");
        server().data.getJSONObject("meTagWishSubs").put("13800000002", JSONArray.parseArray("[\"w5g\"]"));
    }

    @Test
    public void writtenNeedIsSent() throws Exception {
        signIn("13800000002", "Password2");
        int before = server().requests.size();
        CusmerHeartActivity heart = Robolectric.buildActivity(CusmerHeartActivity.class).setup().get();
        assertTrue(waitFor(() -> answered(before, "me/findTagWishListWithUser/1")));
        // The cards show once each card's picture has loaded.
        java.util.Map<String, Object> pictures = ReflectionHelpers.getField(heart, "mCacheKey");
        assertTrue(waitFor(() -> ((java.util.List<?>) ReflectionHelpers.getField(heart, "mDatas")).size() == 3));
        assertTrue(pictures.values().stream().allMatch(java.util.Objects::nonNull));
        settle();
        TextView send = ReflectionHelpers.getField(heart, "mRightButton");
        assertFalse(send.isEnabled());
        ((TextView) heart.findViewById(R.id.heart_input)).setText("More on 5G");
        assertTrue(send.isEnabled());
        send.performClick();
        // the reply is handled here, not in a later test: it takes down the loading dialog
        android.app.Dialog loading = ReflectionHelpers.getField(heart, "loadingDialog");
        assertTrue(waitFor(() -> "More on 5G".equals(server().data.getJSONObject("meTagWishNotes").getString("13800000002"))
                && !loading.isShowing()));
    }
}
