/*
 * Opens, through OrmLite, an SQLite database whose file name starts with the current account
 * string, and which holds Contact and MediaHistoryInfo tables. One helper instance is shared by
 * all threads. getInstance builds the helper lazily and counts every caller, and each caller is
 * expected to pair that call with close. The Daos are cached in static fields and cleared when the
 * last user closes. closeDB shuts the database down whatever the count is and drops the instance,
 * so the next getInstance builds a fresh helper that reads the account again.
 */
package com.huawei.hwc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCLogUtil;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.dao.ContactDao;
import com.huawei.hwc.dao.MediaHistoryDao;
import com.huawei.hwc.dao.RecommendDao;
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
 * Account DB
 *
 */
public class AccountDBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * The account string is put in front of this name, so account "abc" gives the file
     * "abc_hwc.db", and each account gets its own file.
     */
    private static final String DATABASE_NAME = "_hwc.db";

    /**
     * When an existing file has a lower version, opening it runs onUpgrade, which drops both
     * tables and all their rows.
     */
    private static final int DATABASE_VERSION = 7;

    private static AccountDBHelper sDbHelper = null;

    // 多线程共用一个DBHelper,需要计数器
    private static final AtomicInteger USAGE_COUNTER = new AtomicInteger(0);

    /**
     * Static, so the cached Dao outlives any single helper until close or closeDB resets it.
     */
    private static Dao<Contact, String> sContactsDao;

    private static Dao<MediaHistoryInfo, String> mediaHistoryDao;

    private static Dao<InfoRecommendVo, String> recommendDao;

    /**
     * DbHelper
     * @param context Context
     */
    private AccountDBHelper(Context context) {
        // The account is read only here, so moving to another account's file needs closeDB
        // followed by a new getInstance.
        super(context, IPreferences.getW3Account() + DATABASE_NAME, null, DATABASE_VERSION);
        LogUtils.d("AccountDBHelper," + IPreferences.getW3Account() + DATABASE_NAME);
    }

    /**
     * The counter goes up on every call, including calls that return the existing instance.
     */
    public synchronized static AccountDBHelper getInstance() {
        if (null == sDbHelper) {
            synchronized (AccountDBHelper.class) {
                if (null == sDbHelper) {
                    sDbHelper = new AccountDBHelper(HwcApp.getInstance());
                }
            }
        }
        USAGE_COUNTER.incrementAndGet();
        return sDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // An exception on the Contact table skips the MediaHistoryInfo table, and the error is
            // only logged.
            TableUtils.createTable(connectionSource, Contact.class);
            TableUtils.createTable(connectionSource, MediaHistoryInfo.class);
        } catch (SQLException e) {
            HCLogUtil.errorAndRecord(DbHelper.class, e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion,
        int newVersion) {
        try {
            // Passing true ignores errors such as a missing table, so the drop goes on to the next
            // table.
            TableUtils.dropTable(connectionSource, Contact.class, true);
            TableUtils.dropTable(connectionSource, MediaHistoryInfo.class, true);
            this.onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            HCLogUtil.errorAndRecord(DbHelper.class, e.getMessage());
        }
    }

    /**
     * Unlike getMediaHistoryDao, this getter lets SQLException reach the caller.
     */
    public Dao<Contact, String> getContactsDao() throws SQLException {
        if (null == sContactsDao) {
            sContactsDao = getDao(Contact.class);
        }
        return sContactsDao;
    }
    /**
     * On SQLException the stack trace is printed and null is returned, leaving the field null so
     * the next call tries again.
     */
    public Dao<MediaHistoryInfo, String> getMediaHistoryDao()  {
        if (null == mediaHistoryDao) {
            try {
                mediaHistoryDao = getDao(MediaHistoryInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mediaHistoryDao;
    }

    @Override
    public void close() {
        // Only the last outstanding user closes the database and clears the cached Daos.
        if (USAGE_COUNTER.decrementAndGet() == 0) {
            super.close();
            sContactsDao = null;
            mediaHistoryDao = null;
            recommendDao = null;
        }
    }

    public static void closeDB() {
        if (null == sDbHelper) {
            return;
        }
        // Each Dao class's close is called before the matching cached field here is cleared.
        ContactDao.close();
        sContactsDao = null;
        MediaHistoryDao.close();
        mediaHistoryDao = null;
        RecommendDao.close();
        recommendDao = null;
        // Setting the count to 1 makes the decrement in close reach exactly 0, so super.close runs
        // even if the count was 3 or 0 before.
        USAGE_COUNTER.set(1);
        sDbHelper.close();
        // Clearing the instance makes the next getInstance open the database anew.
        sDbHelper = null;
    }
}
