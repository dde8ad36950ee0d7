// Stand-in for the Vuforia AR video playback screen (the Vuforia engine is not served).
package com.huawei.hwc.Vuforia.VideoPlayback.app.VideoPlayback;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The AR screen the app opens; without the Vuforia engine it only says AR is not available.
 */
public class VideoPlayback extends Activity {
    /** Text shown instead of the AR view. */
    public static final String NOT_AVAILABLE = "AR is not available";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(NOT_AVAILABLE);
        setContentView(text);
    }
}
