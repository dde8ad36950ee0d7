package com.huawei.hwc.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the emoji panel: holds the listener told about picked emojis and the delete key.
 */
public abstract class EmojiconMenuBase extends LinearLayout {
    /**
     * Read at tap time, so it may be set or changed after the panel is built. EmojiconMenu ignores
     * taps while it is null.
     */
    protected EmojiconMenuListener listener;

    public EmojiconMenuBase(Context context) {
        super(context);
    }

    public EmojiconMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiconMenuListener(EmojiconMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Told when an emoji or the delete key of the panel is tapped.
     */
    public interface EmojiconMenuListener {
        void onExpressionClicked(Emojicon emojicon);

        void onDeleteImageClicked();
    }
}
