/*
 * Stores per-user search history through an ORMLite Dao that is fetched lazily on first use.
 * SQLExceptions are not caught here and reach the caller. save performs an upsert keyed on content
 * plus userId: it looks up an existing row, copies that row's id onto the item and updates it, and
 * otherwise inserts a new row. Invalid input returns -1 from the write and delete methods, and
 * null from queryRecent.
 */
package com.melrifen.app.material.db;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.melrifen.app.common.db.JXSGDBHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.MaterialSearchHistory;

import java.sql.SQLException;
import java.util.List;

public class MaterialSearchHistoryDao {
    private Dao<MaterialSearchHistory, Long> dao;

    /**
     * synchronized ensures concurrent first calls fetch the Dao once. If getDao throws, the field
     * stays null and the exception propagates.
     */
    private synchronized void ensureDao() throws SQLException {
        if (null == dao) {
            dao = JXSGDBHelper.getInstance(AppGlobal.getApplication()).getDao(MaterialSearchHistory.class);
        }
    }

    public int save(MaterialSearchHistory item) throws SQLException {
        ensureDao();
        if (null == dao) {
            return -1;
        }

        if (null == item) {
            return -1;
        }

        // Rows without content are never written, so save, update and insert all return -1 for
        // them.
        if (TextUtils.isEmpty(item.getContent())) {
            return -1;
        }

        // 检查相关内容是否已存在
        SelectArg selectArg = new SelectArg();
        // SelectArg binds the values as query parameters, so the text itself is never spliced into
        // the SQL.
        selectArg.setValue(item.getContent());
        SelectArg userArg = new SelectArg();
        userArg.setValue(item.getUserId());

        // Matches on content and userId, so only the same user's text counts.
        MaterialSearchHistory result = dao.queryBuilder()
                .where()
                .eq("content", selectArg)
                .and()
                .eq("userId", userArg)
                .queryForFirst();

        // A stored row with empty content is treated as absent, so a new row is inserted instead.
        if (null != result && !TextUtils.isEmpty(result.getContent())) {
            // Taking the existing id makes update overwrite that row, for example refreshing its
            // time, instead of adding a duplicate.
            item.setId(result.getId());
            return update(item);
        } else {
            return insert(item);
        }
    }

    public int update(MaterialSearchHistory item) throws SQLException {
        ensureDao();
        if (null == dao) {
            return -1;
        }

        if (null == item) {
            return -1;
        }

        if (TextUtils.isEmpty(item.getContent())) {
            return -1;
        }

        // Returns the number of rows updated, matched by id.
        return dao.update(item);
    }

    public int insert(MaterialSearchHistory item) throws SQLException {
        ensureDao();
        if (null == dao) {
            return -1;
        }

        if (null == item) {
            return -1;
        }

        if (TextUtils.isEmpty(item.getContent())) {
            return -1;
        }

        // Returns the number of rows created, which is 1 on success.
        return dao.create(item);
    }

    // 按userId来删除搜索详情
    public int deleteByUserId(String userId) throws SQLException {
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }

        ensureDao();
        if (null == dao) {
            return -1;
        }

        // Loads all rows for the user, deletes them in one call and returns the count removed. A
        // user with no rows gives 0.
        return dao.delete(dao.queryForEq("userId", userId));
    }

    // 按userId和size来返回来最多size条搜索历史详情
    public List<MaterialSearchHistory> queryRecent(String userId, long size) throws SQLException {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        ensureDao();
        if (null == dao) {
            return null;
        }

        // Sorted by time descending, then cut at size. For example, size 10 returns at most the 10
        // most recent entries for that user.
        List<MaterialSearchHistory> list = dao.queryBuilder()
                .orderBy("time", false)
                .limit(size)
                .where()
                .eq("userId", userId)
                .query();

        return list;
    }

}
