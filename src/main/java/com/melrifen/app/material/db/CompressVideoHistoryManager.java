/*
 * Lazy singleton in front of CompressVideoHistoryDao, rebuilding the DAO if the field is ever
 * null. It adds a single-row lookup and an empty-path guard. Exceptions that escape the DAO's own
 * SQL handling are printed, and the method returns null or 0.
 */
package com.melrifen.app.material.db;

import android.text.TextUtils;

import com.melrifen.app.model.material.LocalCompressVideoHistory;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

public class CompressVideoHistoryManager {

    private static CompressVideoHistoryManager instance;

    private CompressVideoHistoryDao historyDao;

    private CompressVideoHistoryManager() {
        ensureDao();
    }

    public static CompressVideoHistoryManager getInstance() {
        if (instance != null) {
            return instance;
        }

        // The second null check inside the lock keeps two racing first callers from building two
        // instances.
        synchronized (CompressVideoHistoryManager.class) {
            if (instance == null) {
                instance = new CompressVideoHistoryManager();
            }
        }

        return instance;
    }

    private void ensureDao() {
        if (null == historyDao) {
            historyDao = new CompressVideoHistoryDao();
        }
    }

    public LocalCompressVideoHistory queryByPath(String videoPath) {
        List<LocalCompressVideoHistory> list = null;
        try {
            ensureDao();
            list = historyDao.queryByPath(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (CollectionUtil.isEmpty(list)) {
            return null;
        }

        // The DAO sorts by id descending, so the first entry is the most recently inserted history
        // for this path.
        return CollectionUtil.getFirst(list);
    }

    public LocalCompressVideoHistory save(LocalCompressVideoHistory history) {
        try {
            ensureDao();
            return historyDao.create(history);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public int deleteByPath(String videoPath) {
        // A null or empty path returns 0 without touching the database.
        if (TextUtils.isEmpty(videoPath)) {
            return 0;
        }

        try {
            ensureDao();
            return historyDao.deleteByPath(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
