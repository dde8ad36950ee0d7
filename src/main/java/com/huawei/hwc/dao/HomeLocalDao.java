/*
 * Keeps one shared ORMLite Dao for InfoVo rows, taken from DbHelper, and wraps batch insert,
 * update, delete and show-type queries on it. getInstance must run first, because it alone sets
 * the static Dao every other method reads. SQL errors are caught and printed, so failures show up
 * as null results or no change rather than exceptions.
 */
package com.huawei.hwc.dao;

import android.content.Context;

import com.huawei.hwc.db.DbHelper;
import com.huawei.hwc.entity.InformationVo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class HomeLocalDao{

	private static HomeLocalDao instance;
    private static Dao<InformationVo, String> homeLocalDao;
    
	/**
	 * The Dao is fetched only once, on the first call, and reused afterwards.
	 */
	public static HomeLocalDao getInstance(Context context) {
        if (instance == null) {
            instance = new HomeLocalDao();
            homeLocalDao = DbHelper.getInstance().getHomeLocalDao();
        }
        return instance;
    }
    
    public <T> T addListItem(final List<T> list, final boolean isCheckExists) {
		if (list == null || list.size() == 0) {
			return null;
		}
		list.get(0);
		final ConnectionSource connectionSource = homeLocalDao
				.getConnectionSource();
		TransactionManager tm = new TransactionManager(connectionSource);
		Callable<Boolean> callable;
		// Items must be InformationVo. With isCheckExists, each row is inserted only if its id is
		// absent; otherwise a plain insert is tried. The loop runs inside one transaction, so an
		// exception from any item, such as a duplicate id on a plain insert, rolls back the whole
		// list.
		callable = new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				for (T item : list) {
					InformationVo vo = (InformationVo) item;
					if (isCheckExists) {
						homeLocalDao.createIfNotExists(vo);
					} else {
						homeLocalDao.create(vo);
					}
				}
				return true;
			}
		};
		try {
			tm.callInTransaction(callable);
		} catch (SQLException e) {
			// 事务失败时忽略
		}
		// Returns null in every case, including after a failed transaction.
		return null;
	}
	
	public void update(InformationVo informationVo){
		try {
			homeLocalDao.update(informationVo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteItem(InformationVo informationVo){
		try {
			homeLocalDao.delete(informationVo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除列表中的所有项
	 * @param informationVos
	 */
	public void deleteAll(List<InformationVo> informationVos){
		try {
			homeLocalDao.delete(informationVos);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 删除所有
	 */
	public void deleteAllHistory(){
		DeleteBuilder<InformationVo, String> qb;
		try {
			// A delete builder without a where clause removes every row of the table.
			qb = homeLocalDao.deleteBuilder();
			qb.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 按展示类型查询
	 * @param showType
	 * @return
	 */
	public List<InformationVo> getHomeLocalDao(int showType){
		List<InformationVo> informationVos = null;
		QueryBuilder<InformationVo, String> qb = homeLocalDao.queryBuilder();
		
		try {
			// Matches rows whose show_type column equals showType, so 2 returns only rows stored
			// with show_type 2; null comes back if the query fails.
			qb.where().eq("show_type", showType).prepare();
			informationVos = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return informationVos;
	}
    
}
