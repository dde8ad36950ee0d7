/*
 * Walks the launch chain from SplashActivity, building each next activity from the intent its
 * predecessor recorded, and draws each one to a 480x800 PNG. The server and runtime permissions
 * are set up first, since the screens use both. A guide screen is left with a tap on its last page
 * so the chain goes on past it. The walk ends when a screen starts nothing or after five screens.
 */
package com.huawei.hwc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.huawei.hwc.activity.GuiderActivity;
import com.huawei.hwc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the launcher the way Android does, follows the screens
 * it opens as a first-time user would, and saves a picture of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestSupport {
    @Test
    public void start() throws Exception {
        TestSupport.server();
        TestSupport.grantPermissions();
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        // i numbers the saved files, so they sort in visiting order; the cap of 5 also ends a
        // chain that keeps starting screens.
        for (int i = 1; next != null && i <= 5; i++) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Runs work posted to the main looper so the screen is fully drawn, and any activity
            // it starts is recorded before its picture and the next intent are taken.
            shadowOf(Looper.getMainLooper()).idle();
            save(screen, i + "-" + screen.getClass().getSimpleName());
            if (screen instanceof GuiderActivity) {
                TestSupport.leaveGuide((GuiderActivity) screen);
            }
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void save(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The decor view is measured and laid out at an exact 480x800 by hand, because it is not
        // laid out against a real display before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists; that case is fine, so its result
        // is not checked.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
