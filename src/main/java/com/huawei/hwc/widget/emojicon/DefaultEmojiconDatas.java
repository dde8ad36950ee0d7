package com.huawei.hwc.widget.emojicon;

/**
 * The default emoji set: one Emojicon per code that SmileUtils knows, in order.
 */
public class DefaultEmojiconDatas {

    private DefaultEmojiconDatas() {
    }

    public static Emojicon[] getData() {
        String[] codes = SmileUtils.getCodes();
        Emojicon[] data = new Emojicon[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // An icon of 0 marks each entry to be drawn from its character by SmileUtils.
            data[i] = new Emojicon(0, codes[i]);
        }
        return data;
    }
}
