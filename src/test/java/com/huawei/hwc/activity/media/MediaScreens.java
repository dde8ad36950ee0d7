package com.huawei.hwc.activity.media;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hwc.entity.InformationVo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Shared by the media tests: the extras the feeds pass when they open an item, and a Wi-Fi network.
 */
public final class MediaScreens {
    private MediaScreens() {
    }

    /** The item summary a feed holds for one of the media ids, as the feeds put it in "informationVo". */
    public static InformationVo item(String infoId, String type, String playUrl) {
        InformationVo vo = new InformationVo();
        vo.infoId = infoId;
        vo.infoType = type;
        // Builds the title from type and id: "VIDEO" and "1001" give "Video 1001", as the detail
        // tests expect. An empty type would throw here.
        vo.infoTitle = type.charAt(0) + type.substring(1).toLowerCase() + " " + infoId;
        vo.playUrl = playUrl;
        // Only a live item gets a play status, and always as playing. Every other type leaves it
        // null.
        vo.playStatus = "LIVE".equals(type) ? "1-PLAYING" : null;
        return vo;
    }

    public static Intent open(Class<?> screen, InformationVo vo) {
        // Auto-play is always requested, so the players start without a tap once Wi-Fi is up.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("informationVo", vo)
                .putExtra("isAutoPlay", true);
    }

    /**
     * Waits for the condition while the main looper's clock moves on, so animations end.
     */
    public static boolean settle(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        return com.huawei.hwc.TestSupport.waitFor(() -> {
            // Each poll moves main-looper time on by 200 ms before the check, so delayed posts and
            // animations make progress.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return condition.call();
        });
    }

    /**
     * Empties nineoldandroids' per-thread animation lists: they outlive a test, and animations
     * left from the last one would hold up those of the next.
     */
    public static void resetAnimations() throws Exception {
        // Clears every ThreadLocal field whatever its name. f.get(null) assumes each of these
        // fields is static.
        for (java.lang.reflect.Field f : com.nineoldandroids.animation.ValueAnimator.class.getDeclaredFields()) {
            if (f.getType() == ThreadLocal.class) {
                f.setAccessible(true);
                ((ThreadLocal<?>) f.get(null)).remove();
            }
        }
    }

    /** Makes Wi-Fi the active network, as the players wait for Wi-Fi before they start on their own. */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The final true marks the network as available, in addition to connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
