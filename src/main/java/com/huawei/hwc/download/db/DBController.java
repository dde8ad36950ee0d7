/*
 * Wraps one ORMLite helper over hwc_download.db behind a lazily made singleton and keeps a DAO for
 * each of the two record tables. The video-record methods pass SQLException on to the caller. The
 * document-record methods catch it, log it and return a fallback: an empty list, null, or nothing.
 * Both tables are created in onCreate of the helper.
 */
package com.huawei.hwc.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.woblog.android.downloader.db.DownloadDBController;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.download.entity.EdmDownloadInfolocal;
import com.huawei.hwc.download.entity.MyBusinessInfLocal;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The download database (hwc_download.db): the stored records of video downloads
 * (MyBusinessInfLocal, keyed by url hash) and the document downloads (EdmDownloadInfolocal).
 * It is also the database controller handed to the downloader's Config.
 */
public class DBController implements DownloadDBController {

    private static final String TAG = "DBController";
    private static final String DATABASE_NAME = "hwc_download.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Created on the first getInstance call; that method is synchronized, so concurrent first
     * calls build only one helper.
     */
    private static DBController instance;

    private final Dao<MyBusinessInfLocal, Integer> myDownloadDao;
    private final Dao<EdmDownloadInfolocal, Integer> edmDao;

    private DBController(Context context) throws SQLException {
        // The application context is used so the singleton does not hold on to an Activity passed
        // in by a caller.
        Helper helper = new Helper(context.getApplicationContext());
        // If getDao throws, the exception leaves getInstance, instance stays null, and the next
        // call tries again.
        myDownloadDao = helper.getDao(MyBusinessInfLocal.class);
        edmDao = helper.getDao(EdmDownloadInfolocal.class);
    }

    public static synchronized DBController getInstance(Context context) throws SQLException {
        if (instance == null) {
            instance = new DBController(context);
        }
        return instance;
    }

    /**
     * createOrUpdate inserts when no row has this id and otherwise overwrites that row, so saving
     * a second record with the same id replaces the first.
     */
    public void createOrUpdateMyDownloadInfo(MyBusinessInfLocal info) throws SQLException {
        myDownloadDao.createOrUpdate(info);
    }

    public MyBusinessInfLocal findMyDownloadInfoById(int id) throws SQLException {
        // Returns null when no row has that id.
        return myDownloadDao.queryForId(id);
    }

    public void deleteMyDownloadInfo(int id) throws SQLException {
        myDownloadDao.deleteById(id);
    }

    public void deleteMyDownloadInfos(List<Integer> ids) throws SQLException {
        // A null or empty list does nothing, so no delete is issued without ids.
        if (ids != null && !ids.isEmpty()) {
            myDownloadDao.deleteIds(ids);
        }
    }

    /**
     * Called from download threads for every progress step, so it is synchronized.
     */
    public synchronized void createOrUpdateEdm(EdmDownloadInfolocal info) {
        try {
            edmDao.createOrUpdate(info);
        } catch (SQLException e) {
            LogUtils.e(TAG, "save edm failed: " + e.getMessage());
        }
    }

    public List<EdmDownloadInfolocal> findAllEdmInfo() {
        try {
            return edmDao.queryForAll();
        } catch (SQLException e) {
            LogUtils.e(TAG, "query edm failed: " + e.getMessage());
            // On failure this returns an empty list, so callers can iterate without a null check.
            return new ArrayList<EdmDownloadInfolocal>();
        }
    }

    public EdmDownloadInfolocal getEdmInfoById(int id) {
        try {
            return edmDao.queryForId(id);
        } catch (SQLException e) {
            LogUtils.e(TAG, "query edm failed: " + e.getMessage());
            // Null here means either that no row has the id or that the query failed; callers
            // cannot tell these apart.
            return null;
        }
    }

    public synchronized void deleteEdms(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        try {
            edmDao.deleteIds(ids);
        } catch (SQLException e) {
            LogUtils.e(TAG, "delete edm failed: " + e.getMessage());
        }
    }

    /**
     * ORMLite's open helper creates the database file on first open and calls onCreate, where both
     * tables are built.
     */
    private static class Helper extends OrmLiteSqliteOpenHelper {

        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // Both tables share one try block, so if the first createTable fails the second is
                // not attempted and the failure is only logged.
                TableUtils.createTable(connectionSource, MyBusinessInfLocal.class);
                TableUtils.createTable(connectionSource, EdmDownloadInfolocal.class);
            } catch (SQLException e) {
                LogUtils.e(TAG, "create tables failed: " + e.getMessage());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                int newVersion) {
        }
    }
}
