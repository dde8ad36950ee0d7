package com.huawei.hwc.entity;

import com.huawei.hwc.utils.PinYinUtil;

import java.io.Serializable;

/**
 * A country and its calling code ("+86"), read from the CountryCN/CountryEN.json assets. Lists
 * sort by the pinyin of the name, which groups them under their initial letter.
 */
public class CountryBean implements Serializable, Comparable<CountryBean> {

    private String country;
    private String code;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int compareTo(CountryBean another) {
        // Orders by the pinyin strings, not by calling code. Two entries whose country gives the
        // same pinyin compare as 0 even though they are different objects.
        return PinYinUtil.getPinyin(country).compareTo(PinYinUtil.getPinyin(another.country));
    }
}
