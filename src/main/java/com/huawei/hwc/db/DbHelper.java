/*
 * Opens the OrmLite database "hwc.db", which holds a single InformationVo table, and shares one
 * helper instance across threads. getInstance creates the helper on first use and raises a usage
 * count on each call. close lowers that count and, once it reaches zero, closes the database and
 * clears the Dao cached by getHomeLocalDao.
 */
package com.huawei.hwc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCLogUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.entity.InformationVo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * DB
 *
 */
public final class DbHelper extends OrmLiteSqliteOpenHelper {
    /**
     * No account prefix is added, so every account uses this same file.
     */
    private static final String DATABASE_NAME = "hwc.db";

    /**
     * An existing file with a lower version goes through onUpgrade, which drops the InformationVo
     * rows.
     */
    private static final int DATABASE_VERSION = 6;

    private static DbHelper sDbHelper = null;

    // 多线程共用一个DBHelper,需要计数器
    private static final AtomicInteger USAGE_COUNTER = new AtomicInteger(0);

    private static Dao<InformationVo, String> homeLocalDao;

    /**
     * DbHelper
     * 
     * @param context Context
     */
    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Every call adds one use, so each caller must call close once to release it.
     */
    public synchronized static DbHelper getInstance() {
        if (null == sDbHelper) {
            synchronized (DbHelper.class) {
                if (null == sDbHelper) {
                    sDbHelper = new DbHelper(HwcApp.getInstance());
                }
            }
        }
        USAGE_COUNTER.incrementAndGet();
        return sDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // If creation fails, the error is only logged and the database opens without the
            // table.
            TableUtils.createTable(connectionSource, InformationVo.class);
        } catch (SQLException ex) {
            if (null != ex) {
                LogUtils.e(ex.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion,
        int newVersion) {
        try {
            // Passing true ignores a missing table, and then onCreate rebuilds the table empty.
            TableUtils.dropTable(connectionSource, InformationVo.class, true);
            this.onCreate(sqLiteDatabase, connectionSource);
        }catch (SQLException e) {
            HCLogUtil.errorAndRecord(DbHelper.class, e.getMessage());
        }
    }

    /**
     * On failure the method returns null, and the next call tries again.
     */
    public Dao<InformationVo, String> getHomeLocalDao() {
        if (null == homeLocalDao) {
            try {
                homeLocalDao = getDao(InformationVo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return homeLocalDao;
    }

    @Override
    public void close() {
        // Two getInstance calls followed by one close leave the count at 1, so the database stays
        // open.
        if (USAGE_COUNTER.decrementAndGet() == 0) {
            super.close();
            homeLocalDao = null;

        }
    }
}
