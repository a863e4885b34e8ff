/*
 * Stores and reads each user's order search history through an ORMLite DAO that is fetched lazily
 * from the app's database helper. Methods return -1 or null instead of touching the database when
 * the input is unusable or no DAO is available. save looks for a row with the same content and
 * user and reuses its id, so repeating a search updates that row rather than adding a duplicate.
 * Reads return the newest entries first, capped by a limit.
 */
package com.melrifen.app.business.order.search.history;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.common.db.JXSGDBHelper;
import com.melrifen.app.model.order.OrderSearchHistory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OrderSearchHistoryRepository {

    private Dao<OrderSearchHistory, Long> dao;

    /**
     * Synchronized so that concurrent first calls create the DAO only once; later calls reuse the
     * cached instance.
     */
    private synchronized void ensureDao() throws SQLException {
        if (dao == null) {
            dao = JXSGDBHelper.getInstance(JXSGApplication.getApplication()).getDao(OrderSearchHistory.class);
        }
    }

    public int insert(OrderSearchHistory model) throws SQLException {
        ensureDao();
        // -1 marks rejected input or a missing DAO; otherwise the result is the row count that
        // ORMLite reports.
        if (dao == null) {
            return -1;
        }

        if (model == null) {
            return -1;
        }
        if (TextUtils.isEmpty(model.getContent())) {
            return -1;
        }

        return dao.create(model);
    }

    public int update(OrderSearchHistory model) throws SQLException {
        ensureDao();
        if (dao == null) {
            return -1;
        }
        if (model == null) {
            return -1;
        }

        if (TextUtils.isEmpty(model.getContent())) {
            return -1;
        }

        return dao.update(model);
    }

    // Updates the entry with the same content and user if one exists, otherwise inserts a new one.
    public int save(OrderSearchHistory model) throws SQLException {
        ensureDao();
        if (dao == null) {
            return -1;
        }

        if (model == null) {
            return -1;
        }
        if (TextUtils.isEmpty(model.getContent())) {
            return -1;
        }

        // SelectArg binds the values as query arguments rather than inline SQL text, so content
        // containing quotes is matched as-is.
        SelectArg selectArg = new SelectArg();
        selectArg.setValue(model.getContent());
        SelectArg userArg = new SelectArg();
        userArg.setValue(model.getUserId());
        OrderSearchHistory first = dao
                .queryBuilder()
                .where()
                .eq("content", selectArg)
                .and()
                .eq("userId", userArg)
                .queryForFirst();
        // A matching row with empty content counts as absent, so a new row is inserted instead.
        if (first != null && !TextUtils.isEmpty(first.getContent())) {
            // Copying the id makes update overwrite the existing row, for example with a newer
            // time.
            model.setId(first.getId());
            return update(model);
        } else {
            return insert(model);
        }
    }

    public int deleteByUserId(String userId) throws SQLException {
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        ensureDao();
        if (dao == null) {
            return -1;
        }
        // Removes every row for this user and returns how many were deleted.
        return dao.delete(dao.queryForEq("userId", userId));
    }

    public List<OrderSearchHistory> queryHistory(String userId, long limit) throws SQLException {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        ensureDao();
        if (dao == null) {
            return null;
        }
        // Sorting by time descending means limit 10 yields at most the ten most recent searches.
        return dao.queryBuilder()
                .orderBy("time", false)
                .limit(limit)
                .where()
                .eq("userId", userId)
                .query();
    }

    public ArrayList<String> queryContents(String userId, long limit) throws SQLException {
        final List<OrderSearchHistory> models = queryHistory(userId, limit);
        // Returns null rather than an empty list, both for a missing userId and when there is no
        // history.
        if (models == null || models.isEmpty()) {
            return null;
        }
        final ArrayList<String> results = new ArrayList<>();
        for (OrderSearchHistory model : models) {
            // Entries with empty content are skipped, so the list can be shorter than limit.
            if (model != null && !TextUtils.isEmpty(model.getContent())) {
                results.add(model.getContent());
            }
        }
        return results;
    }
}
