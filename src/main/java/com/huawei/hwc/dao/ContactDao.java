package com.huawei.hwc.dao;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCLogUtil;
import com.huawei.hwc.db.AccountDBHelper;
import com.huawei.hwc.entity.Contact;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Singleton wrapper around the ORMLite contact Dao; the Dao is static, so every caller shares it
 * until close() clears both fields.
 */
public final class ContactDao {
    private static Dao<Contact, String> sContactDao;
    private static ContactDao sInstance = null;

    private ContactDao() {
    }

    /**
     * get instance method
     *
     * @return ContactDao
     */
    public static synchronized ContactDao getInstance() {
        // Checked again under the AccountDBHelper lock because the method is already synchronized
        // on ContactDao.class, and other code may hold the helper lock.
        if (sInstance == null) {
            synchronized (AccountDBHelper.class) {
                if (sInstance == null) {
                    try {
                        sContactDao = AccountDBHelper.getInstance()
                            .getContactsDao();
                    } catch (SQLException e) {
                        if (e != null) {
                            LogUtils.e(e.getLocalizedMessage());
                        }
                        // A failed fetch is not kept, so the next call fetches the Dao again.
                        return new ContactDao();
                    }
                    sInstance = new ContactDao();
                }
            }
        }
        return sInstance;
    }

    /**
     * reset the cached instance and dao
     *
     */
    public static void close() {
        // After close(), the next getInstance() builds a new instance and fetches the Dao again
        // from AccountDBHelper.
        sInstance = null;
        sContactDao = null;
    }

    /**
     * add Contact
     *
     * @param contact contact bean object
     * @return true for success
     */
    public boolean add(Contact contact) {
        boolean flag = false;
        try {
            if (contact != null) {
                // The userId is the id column, so an existing row is overwritten and a new id is
                // inserted; the result is true either way.
                if (sContactDao.idExists(contact.getUserId())) {
                    sContactDao.update(contact);
                    flag = true;
                } else {
                    sContactDao.createIfNotExists(contact);
                    flag = true;
                }
            }
        } catch (SQLException e) {
            // Any SQLException reports false; a null contact also returns false without touching
            // the database.
            flag = false;
        }
        return flag;
    }

    /**
     * add list of Contact list.
     *
     * @param contacts Contact list object
     */
    public void add(List<Contact> contacts) {
        // Each contact is saved on its own, with no transaction, and failures are not reported; a
        // null list throws.
        for (Contact contact : contacts) {
            add(contact);
        }
    }

    /**
     * get all of contact from db.
     *
     * @param sharedId sharer id
     * @return shared contact list.
     */
    public List<Contact> queryAllByDefaultOrder(String sharedId) {
        QueryBuilder<Contact, String> contactBuilder = sContactDao.queryBuilder();
        // Most recently used contacts come first.
        contactBuilder.orderBy("_latest_used_time",
            false);
        try {
            contactBuilder.where().eq("_sharer_id",
                sharedId);
        } catch (SQLException e) {
            // If building the filter fails, the query still runs, possibly without the sharer
            // condition.
            HCLogUtil.errorAndRecord(ContactDao.class, e.getMessage());
        }

        List<Contact> contactLists = null;
        try {
            contactLists = sContactDao.query(contactBuilder.prepare());
        } catch (SQLException e) {
            // Null means the query failed; an empty list means no rows matched.
            contactLists = null;
        }

        return contactLists;
    }
}
