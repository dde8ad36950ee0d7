/*
 * Keeps one shared ORMLite Dao for InfoRecommendVo rows from InfoDBHelper and provides single and
 * batch upserts, deletion by infoId, content updates keyed by infoId and type, and paged listing.
 * The list queries and the count are limited to the account returned by
 * IPreferences.getUserAccount. The lists are also limited to rows whose langType contains the
 * app's current language. getInstance sets the static Dao every other method uses, and close
 * clears it so the next getInstance fetches it again.
 */
package com.huawei.hwc.dao;

import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.db.InfoDBHelper;
import com.huawei.hwc.entity.InfoRecommendVo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class RecommendDao {
    private static RecommendDao instance;
    private static Dao<InfoRecommendVo, String> infoRecommendDao;

    public static RecommendDao getInstance() {
        if (instance == null) {
            instance = new RecommendDao();
            infoRecommendDao = InfoDBHelper.getInstance()
                    .getRecommendDao();
        }
        return instance;
    }

    public static void close() {
        instance = null;
        infoRecommendDao = null;
    }

    /**
     * insert a Recommend data
     *
     * @param data 推荐
     */
    public void insertRecommend(InfoRecommendVo data) {
        try {
            infoRecommendDao.createOrUpdate(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * batch insert Recommend datas
     *
     * @param datas 推荐列表
     * @return true if the batch completed without error
     */
    public boolean batchInsertRecommend(final List<InfoRecommendVo> datas) {
        boolean result = true;
        try {

            // callBatchTasks runs every upsert as one batch. Any exception, including one from a
            // null list, ends in the catch and makes the method return false.
            infoRecommendDao.callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    for (InfoRecommendVo itemBean : datas) {
                        infoRecommendDao.createOrUpdate(itemBean);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public void deleteRecommendById(String infoId) {
        try {
            DeleteBuilder<InfoRecommendVo, String> deleteBuilder = infoRecommendDao
                    .deleteBuilder();
            Where<InfoRecommendVo, String> where = deleteBuilder.where();
            where.eq("infoId", infoId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updaRecommend(InfoRecommendVo data) {
        try {
            UpdateBuilder<InfoRecommendVo, String> updateBuilder = infoRecommendDao
                    .updateBuilder();
            // Only rows matching both infoId and type are changed, and only their content column;
            // if none match, nothing happens.
            updateBuilder.where().eq("infoId", data.getInfoId()).and()
                    .eq("type", data.getType());

            updateBuilder.updateColumnValue("content", data.getContent());
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public List<InfoRecommendVo> queryRecommendList(int start, int size) {
        List<InfoRecommendVo> recommends = null;
        try {
            QueryBuilder<InfoRecommendVo, String> builder = infoRecommendDao
            		.queryBuilder();
            builder.where()
                    .eq("userAccount", IPreferences.getUserAccount()).and()
                    .like("langType","%"+ HwcApp.getInstance().getLanguage() +"%");
            builder.orderBy("id", false);
            // start is a page index, so start 2 with size 10 skips 20 rows and returns at most 10,
            // newest id first.
            builder.offset(start * size);
            builder.limit(size);
            recommends = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return recommends;
    }
    
    public List<InfoRecommendVo> queryRecommendList2(int start, int size) {
        List<InfoRecommendVo> recommends = null;
        try {
            QueryBuilder<InfoRecommendVo, String> builder = infoRecommendDao
                    .queryBuilder();
            builder.where()
                    .eq("userAccount", IPreferences.getUserAccount()).and()
                    .like("langType","%"+ HwcApp.getInstance().getLanguage() +"%");
            builder.orderBy("id", false);
            // Here start is a raw row offset, so start 20 with size 10 gives the same rows as
            // queryRecommendList(2, 10).
            builder.offset((long) start);
            builder.limit((long) size);
            recommends = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return recommends;
    }

    public long queryRecommendListSize() {
        long recommends = 0;
        try {
            QueryBuilder<InfoRecommendVo, String> builder = infoRecommendDao
                    .queryBuilder();

            // Counts by account only, without the language filter the lists use, and returns 0 if
            // the count fails.
            builder.where()
                    .eq("userAccount", IPreferences.getUserAccount());
            recommends = builder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return recommends;
    }

}
