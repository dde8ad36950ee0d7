package com.huawei.hwc.widget.sidebar;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese names in pinyin, so contacts can be sorted, indexed and searched by letter.
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * Each Chinese character of text becomes its first pinyin reading in the given format; every
     * other character is kept as it is. E.g. "张san" gives "zhangsan" without tones.
     */
    public String pinyin4j(String text, HanyuPinyinOutputFormat format) {
        // Null in gives null out, and an empty string gives an empty one.
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // A character with several readings gives only the first. A non-Chinese character
                // gives no reading and is kept as is.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A format combination the library rejects keeps the character unchanged, as for
                // any non-Chinese character.
                readings = null;
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
