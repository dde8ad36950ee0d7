// Stand-in for android-downloader's own download table (not served): keeps download records in SQLite.
package cn.woblog.android.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.woblog.android.downloader.domain.DownloadInfo;

/**
 * Table of download records, so the list survives a restart.
 */
public class DownloadStore extends SQLiteOpenHelper {
    private static final String TABLE = "download_info";

    public DownloadStore(Context context) {
        super(context, "woblog_downloader.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, uri TEXT, path TEXT, type TEXT,"
                + " size INTEGER, progress INTEGER, status INTEGER, createAt INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized List<DownloadInfo> findAll() {
        List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "createAt");
        try {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setUri(c.getString(c.getColumnIndex("uri")));
                info.setPath(c.getString(c.getColumnIndex("path")));
                info.setType(c.getString(c.getColumnIndex("type")));
                info.setSize(c.getLong(c.getColumnIndex("size")));
                info.setProgress(c.getLong(c.getColumnIndex("progress")));
                info.setStatus(c.getInt(c.getColumnIndex("status")));
                info.setCreateAt(c.getLong(c.getColumnIndex("createAt")));
                infos.add(info);
            }
        } finally {
            c.close();
        }
        return infos;
    }

    public synchronized void createOrUpdate(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("_id", info.getId());
        values.put("uri", info.getUri());
        values.put("path", info.getPath());
        values.put("type", info.getType());
        values.put("size", info.getSize());
        values.put("progress", info.getProgress());
        values.put("status", info.getStatus());
        values.put("createAt", info.getCreateAt());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void delete(DownloadInfo info) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[] {String.valueOf(info.getId())});
    }
}
