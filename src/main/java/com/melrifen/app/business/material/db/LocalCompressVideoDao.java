/*
 * Persists and looks up compressed-video history rows through an ORMLite Dao obtained once, in the
 * constructor, from the shared database helper. Each method first checks that the Dao exists, and
 * on SQLException it reports the error and returns null or 0 instead of throwing. deleteByPath
 * reuses queryByVideoPath to collect the rows it removes, so both always act on the same
 * video_path match.
 */
package com.melrifen.app.business.material.db;

import com.j256.ormlite.dao.Dao;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.common.db.JXSGDBHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.material.LocalCompressVideoHistory;
import com.melrifen.base.util.CollectionUtils;

import java.sql.SQLException;
import java.util.List;

public class LocalCompressVideoDao {
    /**
     * Stays null if the constructor's lookup fails, and every method then returns null or 0
     * without touching the database.
     */
    private Dao<LocalCompressVideoHistory, Integer> dao;

    public LocalCompressVideoDao() {
        try {
            this.dao = JXSGDBHelper.getInstance(JXSGApplication.getApplication()).getDao(LocalCompressVideoHistory.class);
        } catch (SQLException e) {
            ErrorReporter.reportIfNotNull(e);
        }
    }

    public LocalCompressVideoHistory insert(LocalCompressVideoHistory video) {
        if (dao == null) {
            return null;
        }
        if (video == null) {
            return null;
        }
        try {
            // Returns the stored object, which can be an already stored row with the same id
            // rather than the argument; null on failure.
            return dao.createIfNotExists(video);
        } catch (SQLException e) {
            ErrorReporter.reportIfNotNull(e);
        }
        return null;
    }

    public List<LocalCompressVideoHistory> queryByVideoPath(String path) {
        if (dao == null) {
            return null;
        }
        try {
            // Sorted by id descending so the newest row comes first;
            // LocalCompressVideoManager.findLatestByPath relies on this order.
            List<LocalCompressVideoHistory> lists = dao.queryBuilder().orderBy("id", false).where().eq("video_path", path).query();
            // An empty result is turned into null, so callers must null-check rather than test for
            // emptiness.
            return CollectionUtils.isEmpty(lists) ? null : lists;
        } catch (SQLException e) {
            ErrorReporter.reportIfNotNull(e);
        }
        return null;
    }

    public int deleteByPath(String path) {
        if (dao == null) {
            return 0;
        }
        int count = 0;
        try {
            // Deletes exactly the rows queryByVideoPath finds; count stays 0 if the delete throws.
            count = dao.delete(queryByVideoPath(path));
        } catch (SQLException e) {
            ErrorReporter.reportIfNotNull(e);
        }
        return count;
    }
}
