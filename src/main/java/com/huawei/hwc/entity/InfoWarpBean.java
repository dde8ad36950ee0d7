package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * One row of a mixed list: the show type tells the adapter which row layout to use and what
 * kind of object {@link #getData()} holds (e.g. "title" holds a {@link TitleBean}).
 */
public class InfoWarpBean implements Serializable {

    private String showType;
    /**
     * Untyped. Readers cast it according to showType, so a mismatched pair fails only at the cast.
     * The object serializes only if data does too.
     */
    private Object data;

    public InfoWarpBean(String showType, Object data) {
        this.showType = showType;
        this.data = data;
    }

    public String getShowType() {
        return showType;
    }

    public Object getData() {
        return data;
    }
}
