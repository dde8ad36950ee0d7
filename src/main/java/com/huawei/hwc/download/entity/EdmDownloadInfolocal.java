/*
 * Extends the video record with status, path, size and progress columns, stored in their own
 * table, edm_download_info, together with the inherited id, name, icon, url and type. After
 * construction, only status and progress can change; changes are saved with
 * DBController.createOrUpdateEdm.
 */
package com.huawei.hwc.download.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A document (EDM) download run by EDMDOwnloadThread. Status values follow the downloader's:
 * 2 downloading, 4 paused, 5 done, 6 error, 7 removed.
 */
@DatabaseTable(tableName = "edm_download_info")
public class EdmDownloadInfolocal extends MyBusinessInfLocal {

    @DatabaseField
    private int status;
    @DatabaseField
    private String path;
    @DatabaseField
    private long size;
    /**
     * Bytes done so far, compared against size for the share complete: progress 512 of size 1024
     * is half.
     */
    @DatabaseField
    private long progress;

    /** Needed by ORMLite. */
    public EdmDownloadInfolocal() {
    }

    /**
     * Progress is not a constructor argument, so a new record starts at 0.
     */
    public EdmDownloadInfolocal(int id, String name, String icon, String url, String type, int status, String path,
            int size) {
        super(id, name, icon, url, type);
        this.status = status;
        this.path = path;
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
