package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * Section title row of a mixed list.
 */
public class TitleBean implements Serializable {

    private String title;

    /**
     * The title is set only here and never changes.
     */
    public TitleBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
