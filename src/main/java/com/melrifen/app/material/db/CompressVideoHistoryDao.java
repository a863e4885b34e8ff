/*
 * Wraps the ORMLite Dao for LocalCompressVideoHistory, taken from the shared database helper in
 * the constructor. If getting the Dao throws, the error is reported and the field stays null, so
 * every method then returns null or 0. SQL errors inside methods are reported and turned into the
 * same null or 0 results.
 */
package com.melrifen.app.material.db;

import com.j256.ormlite.dao.Dao;
import com.melrifen.app.common.db.JXSGDBHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.LocalCompressVideoHistory;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;

import java.sql.SQLException;
import java.util.List;

public class CompressVideoHistoryDao {
    private Dao<LocalCompressVideoHistory, Integer> dao;

    public CompressVideoHistoryDao() {
        try {
            dao = JXSGDBHelper.getInstance(AppGlobal.getApplication())
                    .getDao(LocalCompressVideoHistory.class);
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    public LocalCompressVideoHistory create(LocalCompressVideoHistory history) {
        if (null == dao) {
            return null;
        }

        if (null == history) {
            return null;
        }

        try {
            // createIfNotExists returns the already stored row when one with the same id exists,
            // and otherwise inserts this one.
            return dao.createIfNotExists(history);
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }

        return null;
    }

    public List<LocalCompressVideoHistory> queryByPath(String videoPath) {
        if (null == dao) {
            return null;
        }

        try {
            // Rows are ordered by id descending, so the newest insert comes first. An empty result
            // is returned as null, not as an empty list.
            List<LocalCompressVideoHistory> list = dao.queryBuilder()
                    .orderBy("id", false)
                    .where()
                    .eq("video_path", videoPath).query();
            if (!CollectionUtil.isEmpty(list)) {
                return list;
            }
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return null;
    }

    public int deleteByPath(String videoPath) {
        if (null == dao) {
            return 0;
        }

        try {
            // Deletes exactly the rows that queryByPath finds and returns the count reported by
            // ORMLite.
            return dao.delete(queryByPath(videoPath));
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }

        return 0;
    }
}
