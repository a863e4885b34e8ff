/*
 * Keeps each user's search history, creating the ORMLite Dao lazily on first use and, unlike the
 * other DAOs in this package, letting SQLExceptions reach the caller. save is the upsert entry
 * point: it looks for a row with the same content and userId, then calls insert or update, which
 * repeat the validation. Bad input such as a null history, empty content or empty userId returns
 * -1 or null without running a query.
 */
package com.melrifen.app.business.material.db;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.common.db.JXSGDBHelper;
import com.melrifen.app.model.material.MaterialSearchHistory;

import java.sql.SQLException;
import java.util.List;

/**
 * <p>Description:素材搜索历史Dao</p>
 */
public class MaterialSearchHistoryDao {

    private Dao<MaterialSearchHistory, Long> dao;

    /**
     * Synchronized so concurrent first calls fetch the Dao only once; if getDao throws, dao stays
     * null and the exception propagates.
     */
    private synchronized void ensureDao() throws SQLException {
        if (dao == null) {
            dao = JXSGDBHelper.getInstance(JXSGApplication.getApplication()).getDao(MaterialSearchHistory.class);
        }
    }

    public int insert(MaterialSearchHistory history) throws SQLException {
        ensureDao();
        if (dao == null) {
            return -1;
        }
        if (history == null) {
            return -1;
        }
        if (TextUtils.isEmpty(history.getContent())) {
            return -1;
        }
        // Returns the number of rows created.
        return dao.create(history);
    }

    public int update(MaterialSearchHistory history) throws SQLException {
        ensureDao();
        if (dao == null) {
            return -1;
        }
        if (history == null) {
            return -1;
        }
        if (TextUtils.isEmpty(history.getContent())) {
            return -1;
        }
        return dao.update(history);
    }

    public int save(MaterialSearchHistory history) throws SQLException {
        ensureDao();
        if (dao == null) {
            return -1;
        }
        if (history == null) {
            return -1;
        }
        if (TextUtils.isEmpty(history.getContent())) {
            return -1;
        }

        // SelectArg binds the values as query parameters instead of writing them into the SQL
        // text, so content with quotes is matched literally.
        SelectArg selectArg = new SelectArg();
        selectArg.setValue(history.getContent());
        SelectArg userArg = new SelectArg();
        userArg.setValue(history.getUserId());
        // The match is on content and userId, so only the same user's text counts.
        MaterialSearchHistory localHistory = dao.queryBuilder()
                .where().eq("content", selectArg).and().eq("userId", userArg).queryForFirst();
        // No match, or a match with empty content, is stored as a new row.
        if (localHistory == null || TextUtils.isEmpty(localHistory.getContent())) {
            return insert(history);
        }
        // 更新
        history.setId(localHistory.getId());
        // Copying the found id makes update overwrite that row with this history's fields, so the
        // same user repeating the same text keeps a single row.
        return update(history);
    }

    public int deleteByUserId(String userId) throws SQLException {
        // Checked before ensureDao, so an empty userId never touches the database.
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        ensureDao();
        if (dao == null) {
            return -1;
        }
        List<MaterialSearchHistory> list = dao.queryForEq("userId", userId);
        // Removes every row of this user and returns how many were deleted.
        return dao.delete(list);
    }

    /**
     * 最近的搜索记录
     */
    public List<MaterialSearchHistory> findRecentByUserId(String userId, long limit) throws SQLException {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        ensureDao();
        if (dao == null) {
            return null;
        }

        // Newest first by the time column, capped at limit rows; with limit 10 and 25 stored
        // searches, only the 10 latest come back.
        return dao.queryBuilder()
                .orderBy("time", false)
                .limit(limit)
                .where().eq("userId", userId)
                .query();
    }
}
