/*
 * Stores each user's order search keywords through an ORMLite DAO that is fetched lazily from the
 * app's database helper. saveHistory looks for a row with the same content and userId; if it finds
 * one, it copies that row's id onto the incoming object and updates it, otherwise it inserts a new
 * row. Reads return one user's rows, newest time first, capped at a limit. getRecentKeywords
 * reduces those rows to their non-empty content strings. Each database path goes through ensureDao
 * first, and the methods return -1 or null instead of querying when the input is null or empty.
 */
package com.melrifen.app.business.order.search.data;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.melrifen.app.common.db.JXSGDBHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.order.OrderSearchHistory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单搜索历史存储类
 * 保存搜索记录时，若该用户已有相同内容的记录则更新该记录，否则新增
 */

public class OrderSearchHistoryStore {

    private Dao<OrderSearchHistory, Long> historyDao;

    /**
     * Synchronized so that concurrent first calls share a single DAO lookup. After that, the
     * cached field is reused. If getDao throws, the SQLException reaches the caller and the field
     * stays null, so the next call tries again.
     */
    private synchronized void ensureDao() throws SQLException {
        if (historyDao == null) {
            historyDao = JXSGDBHelper.getInstance(AppGlobal.getApplication()).getDao(OrderSearchHistory.class);
        }
    }

    public int saveHistory(OrderSearchHistory history) throws SQLException {
        ensureDao();
        if (historyDao == null) {
            return -1;
        }
        if (history == null) {
            return -1;
        }
        if (TextUtils.isEmpty(history.getContent())) {
            return -1;
        }

        // SelectArg binds the content as a query parameter rather than pasting it into the SQL, so
        // keywords containing quotes or other special characters still match correctly.
        SelectArg selectArg = new SelectArg();
        selectArg.setValue(history.getContent());
        SelectArg userArg = new SelectArg();
        userArg.setValue(history.getUserId());
        // The lookup matches on content and userId, so only the same user's text counts as an
        // existing record.
        OrderSearchHistory existing = historyDao.queryBuilder().where().eq("content", selectArg)
                .and().eq("userId", userArg).queryForFirst();
        // A match whose stored content is empty counts as no match, so the call falls through to
        // an insert. Copying the id makes update target the existing row, which refreshes its
        // fields (such as time) instead of adding a duplicate.
        if (existing != null && !TextUtils.isEmpty(existing.getContent())) {
            history.setId(existing.getId());
            return updateHistory(history);
        }
        return insertHistory(history);
    }

    public int updateHistory(OrderSearchHistory history) throws SQLException {
        ensureDao();
        if (historyDao == null) {
            return -1;
        }
        if (history == null) {
            return -1;
        }
        if (TextUtils.isEmpty(history.getContent())) {
            return -1;
        }

        // Updates the row by its id and returns the number of rows changed. A history object
        // without a valid id matches nothing.
        return historyDao.update(history);
    }

    public int insertHistory(OrderSearchHistory history) throws SQLException {
        ensureDao();
        if (historyDao == null) {
            return -1;
        }
        if (history == null) {
            return -1;
        }
        if (TextUtils.isEmpty(history.getContent())) {
            return -1;
        }
        // Returns the number of rows inserted, as reported by the DAO.
        return historyDao.create(history);
    }

    // 根据用户id删除搜索记录
    public int deleteByUserId(String userId) throws SQLException {
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        ensureDao();
        if (historyDao == null) {
            return -1;
        }
        // Loads every row for this userId, then deletes that collection. The result is the delete
        // count from the DAO.
        return historyDao.delete(historyDao.queryForEq("userId", userId));
    }

    /**
     * Returns null rather than an empty list when userId is empty or no rows exist. A non-null but
     * empty list is possible if every row has empty content. For example, with limit 5 and 3
     * stored rows, at most 3 strings come back, newest first.
     */
    public ArrayList<String> getRecentKeywords(String userId, long limit) throws SQLException {
        List<OrderSearchHistory> list = queryHistory(userId, limit);
        if (list != null && !list.isEmpty()) {
            ArrayList<String> titles = new ArrayList<>();
            for (OrderSearchHistory item : list) {
                if (item != null && !TextUtils.isEmpty(item.getContent())) {
                    titles.add(item.getContent());
                }
            }
            return titles;
        }
        return null;
    }

    /**
     * The limit is applied in the SQL query, so only the top `limit` rows by descending time are
     * loaded. An empty userId short-circuits to null without touching the database.
     */
    public List<OrderSearchHistory> queryHistory(String userId, long limit) throws SQLException {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        ensureDao();
        if (historyDao == null) {
            return null;
        }
        // 根据用户id查询记录，按时间倒序排序，取前N条记录
        return historyDao.queryBuilder().orderBy("time", false).limit(limit).where().eq("userId", userId).query();
    }

}
