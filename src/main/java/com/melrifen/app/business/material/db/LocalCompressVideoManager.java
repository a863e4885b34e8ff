/*
 * Lazily created, process-wide front for LocalCompressVideoDao that catches any exception from the
 * DAO, prints its stack trace and returns null or 0, so callers never see a throw.
 * ensureInitialized runs in the constructor and again before every operation, creating the DAO
 * only if none exists yet.
 */
package com.melrifen.app.business.material.db;

import android.text.TextUtils;

import com.melrifen.app.model.material.LocalCompressVideoHistory;
import com.melrifen.base.util.CollectionUtils;

import java.util.List;

public class LocalCompressVideoManager {

    private static LocalCompressVideoManager instance;

    private LocalCompressVideoDao dao;

    private LocalCompressVideoManager() {
        ensureInitialized();
    }

    /**
     * The first call creates the instance under the class lock; later calls return it without
     * locking.
     */
    public static LocalCompressVideoManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (LocalCompressVideoManager.class) {
            if (instance == null) {
                instance = new LocalCompressVideoManager();
            }
        }
        return instance;
    }

    private void ensureInitialized() {
        if (dao == null) {
            dao = new LocalCompressVideoDao();
        }
    }

    public LocalCompressVideoHistory insertHistory(LocalCompressVideoHistory local) {
        try {
            ensureInitialized();
            return dao.insert(local);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The DAO returns rows by id descending, so the first element is the newest record for this
     * path; null when nothing matches or the query fails.
     */
    public LocalCompressVideoHistory findLatestByPath(String videoPath) {
        List<LocalCompressVideoHistory> list = null;
        try {
            ensureInitialized();
            list = dao.queryByVideoPath(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return CollectionUtils.getFirst(list);
    }


    public int deleteByPath(String path) {
        // A null or empty path returns 0 without creating or using the DAO.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int result = 0;
        try {
            ensureInitialized();
            result = dao.deleteByPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
