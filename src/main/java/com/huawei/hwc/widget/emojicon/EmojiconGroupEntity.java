/*
 * Holds a group's emoji list as passed in, without a copy; EmojiconMenu reads it to build its
 * pages.
 */
package com.huawei.hwc.widget.emojicon;

import java.util.List;

/**
 * One group (tab) of the emoji panel.
 */
public class EmojiconGroupEntity {
    private final List<Emojicon> emojiconList;

    public EmojiconGroupEntity(List<Emojicon> emojiconList) {
        this.emojiconList = emojiconList;
    }

    public List<Emojicon> getEmojiconList() {
        return emojiconList;
    }
}
