package com.huawei.hwc.download.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored record of a started download, kept beside the downloader's own task so the lists can
 * show name and icon. The id is the url's hashCode, the same key the download task uses.
 */
@DatabaseTable(tableName = "my_download_info")
public class MyBusinessInfLocal {

    /**
     * The caller supplies the id; it is not generated. Saving another record with the same id
     * replaces the first.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String url;
    /**
     * Stored as a plain string. Nothing here limits it to a fixed set of values.
     */
    @DatabaseField
    private String type;

    /** Needed by ORMLite. */
    public MyBusinessInfLocal() {
    }

    public MyBusinessInfLocal(int id, String name, String icon, String url, String type) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.url = url;
        this.type = type;
    }

    public int getId() {
        return id;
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
