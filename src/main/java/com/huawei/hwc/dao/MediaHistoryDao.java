/*
 * Keeps one shared ORMLite Dao for MediaHistoryInfo rows from AccountDBHelper and offers lookup by
 * id, batch insert, upsert, delete and playDate-ordered listing, either whole or paged.
 * getInstance sets the static Dao that every other method reads. close clears both fields, so the
 * next getInstance fetches a fresh Dao from AccountDBHelper. SQL errors are printed and turned
 * into null results or no change.
 */
package com.huawei.hwc.dao;

import com.huawei.hwc.db.AccountDBHelper;
import com.huawei.hwc.entity.MediaHistoryInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MediaHistoryDao {

	private static MediaHistoryDao instance;
    private static Dao<MediaHistoryInfo, String> mediaHistoryDao;
    
	public static MediaHistoryDao getInstance() {
        if (instance == null) {
            instance = new MediaHistoryDao();
            mediaHistoryDao = AccountDBHelper.getInstance().getMediaHistoryDao();
        }
        return instance;
    }
	
    public static void close() {
    	instance = null;
    	mediaHistoryDao = null;
    }
    
    public MediaHistoryInfo getMediaHistoryById(String id){
    	MediaHistoryInfo historyInfo = null;
    	try {
			// Returns null when no row has this id or the query fails.
			historyInfo = mediaHistoryDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return historyInfo;
    }
    
    public <T> T addListItem(final ArrayList<T> list,final boolean isCheckExists) {
		if (list == null || list.size() == 0) {
			return null;
		}
		list.get(0);
		final ConnectionSource connectionSource = mediaHistoryDao
				.getConnectionSource();
		TransactionManager tm = new TransactionManager(connectionSource);
		Callable<Boolean> callable;
		// Same transaction shape as the insert loop in the home DAO: createIfNotExists skips rows
		// whose id exists, create inserts plainly, and any exception rolls back the whole list.
		// The method returns null either way.
		callable = new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				for (T item : list) {
					MediaHistoryInfo vo = (MediaHistoryInfo) item;
					if (isCheckExists) {
						mediaHistoryDao.createIfNotExists(vo);
					} else {
						mediaHistoryDao.create(vo);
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
		return null;
	}
	
	public void updateHistory(MediaHistoryInfo informationVo){
		try {
			// createOrUpdate inserts the record when its id is new and overwrites the stored row
			// otherwise.
			mediaHistoryDao.createOrUpdate(informationVo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteHistoryItem(MediaHistoryInfo informationVo){
		try {
			mediaHistoryDao.delete(informationVo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有
	 */
	public void deleteAllHistory(){
		DeleteBuilder<MediaHistoryInfo, String> qb;
		try {
			qb = mediaHistoryDao.deleteBuilder();
			qb.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询全部历史记录，按播放时间倒序
	 * @param play_time 未使用
	 * @return
	 */
	public List<MediaHistoryInfo> getMediaInfoList(int play_time){
		List<MediaHistoryInfo> mediaHistoryList = null;
		QueryBuilder<MediaHistoryInfo, String> qb = mediaHistoryDao.queryBuilder();
		
		try {
			// Returns the whole table, latest playDate first, with no limit.
			qb.orderBy("playDate", false);
			mediaHistoryList = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return mediaHistoryList;
	}
	
	public List<MediaHistoryInfo> getMediaInfoList(int play_time,int page_size){
		List<MediaHistoryInfo> mediaHistoryList = null;
		QueryBuilder<MediaHistoryInfo, String> qb = mediaHistoryDao.queryBuilder();
		
		try {
			qb.orderBy("playDate", false);
			// play_time acts as a zero-based page index, so page 2 with page_size 10 skips 20 rows
			// and returns rows 21 to 30. The product is computed in int before the cast to long.
			qb.offset((long)(play_time*page_size));
			qb.limit(page_size);
			
			mediaHistoryList = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return mediaHistoryList;
	}
}
