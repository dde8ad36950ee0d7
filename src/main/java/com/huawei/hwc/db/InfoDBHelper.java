/*
 * Opens a per-account OrmLite database whose file holds Contact, MediaHistoryInfo and
 * InfoRecommendVo tables, though only an InfoRecommendVo Dao is handed out. Threads share one
 * helper. getInstance counts its callers and close releases them, closing the database and
 * clearing the cached Dao once the count reaches zero. An upgrade rebuilds only the media history
 * table and keeps the rows of the other two.
 */
package com.huawei.hwc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCLogUtil;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.entity.Contact;
import com.huawei.hwc.entity.InfoRecommendVo;
import com.huawei.hwc.entity.MediaHistoryInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-account info DB
 *
 */
public class InfoDBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * This name is appended directly to the account string, so account "abc" gives
     * "abchwc_info.db".
     */
    private static final String DATABASE_NAME = "hwc_info.db";

    /**
     * onUpgrade runs only once this number is raised above the version stored in an existing file.
     */
    private static final int DATABASE_VERSION = 1;

    private static InfoDBHelper sDbHelper = null;

    // 多线程共用一个DBHelper,需要计数器
    private static final AtomicInteger USAGE_COUNTER = new AtomicInteger(0);

    private static Dao<InfoRecommendVo, String> recommendDao;

    /**
     * DbHelper
     * @param context Context
     */
    private InfoDBHelper(Context context) {
        // sDbHelper is never set back to null in this class, so the file chosen for the first
        // account stays in use for the life of the process.
        super(context, IPreferences.getW3Account() + DATABASE_NAME, null, DATABASE_VERSION);
        LogUtils.d("AccountDBHelper," + IPreferences.getW3Account() + DATABASE_NAME);
    }

    public synchronized static InfoDBHelper getInstance() {
        if (null == sDbHelper) {
            synchronized (InfoDBHelper.class) {
                if (null == sDbHelper) {
                    sDbHelper = new InfoDBHelper(HwcApp.getInstance());
                }
            }
        }
        USAGE_COUNTER.incrementAndGet();
        return sDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // The if-not-exists form lets onCreate run again from onUpgrade without failing on
            // tables that are kept.
            TableUtils.createTableIfNotExists(connectionSource, Contact.class);
            // The plain form relies on onUpgrade having dropped this table first; if the table
            // still existed, the exception would skip InfoRecommendVo.
            TableUtils.createTable(connectionSource, MediaHistoryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InfoRecommendVo.class);
        } catch (SQLException e) {
            HCLogUtil.errorAndRecord(DbHelper.class, e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion,
        int newVersion) {
        try {
            // Passing true ignores errors such as the table being absent.
            TableUtils.dropTable(connectionSource, MediaHistoryInfo.class, true);
            // onCreate creates Contact and InfoRecommendVo only if they do not exist yet, so they
            // keep their rows; if that throws, the catch only logs it.
            this.onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            HCLogUtil.errorAndRecord(DbHelper.class, e.getMessage());
        }
    }

    /**
     * On SQLException the method returns null and leaves the field unset, so the next call tries
     * again.
     */
    public Dao<InfoRecommendVo, String> getRecommendDao() {
        if (null == recommendDao) {
            try {
                recommendDao = getDao(InfoRecommendVo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return recommendDao;
    }

    @Override
    public void close() {
        // The database is closed and the cached Dao dropped only once the last user has closed.
        if (USAGE_COUNTER.decrementAndGet() == 0) {
            super.close();
            // Cleared so that after the database is reopened the getter fetches a Dao bound to the
            // new connection.
            recommendDao = null;

        }
    }
}
