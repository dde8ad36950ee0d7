package com.huawei.hwc.download.entity;

/**
 * A downloadable item as the server lists it: display name, icon id, file url and media type
 * (one of the MyDownLoadManager INFO_* values).
 */
public class MyBusinessInfo {

    private String name;
    private String icon;
    private String url;
    private String type;

    public MyBusinessInfo(String name, String icon, String url, String type) {
        this.name = name;
        this.icon = icon;
        this.url = url;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
