package com.huawei.hwc.dlna.util;

import java.util.Locale;

/**
 * Time helpers for the DLNA control screen.
 */
public class DLNAUtil {

    /**
     * Turns seconds into the "HH:MM:SS" text UPnP uses: 89 gives "00:01:29". Negative input gives
     * "00:00:00".
     */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00:00";
        }
        // 3725 gives "01:02:05". Hours are not wrapped, so 90000 gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
    }
}
