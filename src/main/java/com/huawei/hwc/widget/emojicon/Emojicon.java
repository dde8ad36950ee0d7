package com.huawei.hwc.widget.emojicon;

/**
 * One emoji of the panel: the code written into the text (e.g. "[ee_1]") and its drawable id, or
 * 0 when it is drawn from its character (see SmileUtils).
 */
public class Emojicon {
    /**
     * Kind of emoji; the default panel has only NORMAL ones.
     */
    public enum Type {
        NORMAL,
        BIG_EXPRESSION
    }

    /**
     * 0 means no drawable. The panel then draws the code's character, and a code SmileUtils does
     * not know gets no picture.
     */
    private final int icon;

    /**
     * The code inserted into the text, e.g. "[ee_1]". The panel's blank and delete cells use their
     * own codes.
     */
    private final String emojiText;

    public Emojicon(int icon, String emojiText) {
        this.icon = icon;
        this.emojiText = emojiText;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }
}
