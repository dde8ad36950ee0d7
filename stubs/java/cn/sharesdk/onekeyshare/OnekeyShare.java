// Stand-in for ShareSDK's OnekeyShare dialog (not served): records what would be shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Collects the share request; show() records it in {@link #sLastShown} instead of opening a
 * share page. A test may answer through {@link #getCallback()}.
 */
public class OnekeyShare {
    /** The last request passed to show(). */
    public static OnekeyShare sLastShown;

    public boolean ssoDisabled;
    public String platform;
    public String text;
    public String imageUrl;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public PlatformActionListener getCallback() {
        return callback;
    }

    public void show(Context context) {
        sLastShown = this;
        Log.i("OnekeyShare", "share to " + platform + ": " + text);
    }
}
