package com.huawei.hwc.activity.expo;

import static com.huawei.hwc.activity.BrowseSteps.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.huawei.hwc.adapter.expo.ExpoMenuAdapter;
import com.huawei.hwc.entity.expo.ExpoBean;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The expo tab's ways into its pages: the "more news" of an expo and its menu entries.
 */
final class ExpoSteps {
    /**
     * Holds static steps only, so it has no instances.
     */
    private ExpoSteps() {
    }

    /** The news list of expo 4001, opened as the expo tab's "more" does. */
    static ExpoInfoActivity news() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), ExpoInfoActivity.class)
                .putExtra("infoId", "4001").putExtra("infoTitle", "News"));
    }

    /** Taps the expo menu entry with this id and name on the screen; returns what it opens. */
    static Intent menu(Activity screen, String id, String name) {
        ExpoBean.Menu menu = new ExpoBean.Menu();
        menu.setId(id);
        menu.setName(name);
        // Builds a single row through the real menu adapter and clicks it. The intent checked is
        // the one the adapter's click sends, and the FrameLayout is only the row's parent.
        new ExpoMenuAdapter(screen, Collections.singletonList(menu)).getView(0, null, new FrameLayout(screen))
                .findViewById(com.huawei.hwc.R.id.item_group).performClick();
        // Returns the intent the click started, without building that screen.
        return next(screen);
    }
}
