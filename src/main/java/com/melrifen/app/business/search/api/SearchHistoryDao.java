/*
 * Stores searched keywords in a local ORMLite table and reads back the most recent ones. The
 * constructor fetches the DAO from the shared database helper; if that throws, the error is
 * reported and dao stays null. After that, every method does nothing and getRecent returns null.
 * save keeps one row per keyword by reusing the id of an existing row with the same content, and
 * saveKeyword runs that on a background thread with the current time.
 */
package com.melrifen.app.business.search.api;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.TableUtils;
import com.melrifen.app.common.db.JXSGDBHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.search.SearchHistory;
import com.melrifen.watchman.report.ErrorReporter;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDao {
    private Dao<SearchHistory, Long> dao;

    public SearchHistoryDao(Context context) {
        try {
            dao = JXSGDBHelper.getInstance(context).getDao(SearchHistory.class);
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
    }

    public void insert(SearchHistory searchHistory) {
        if (dao == null) {
            return;
        }
        if (searchHistory == null) {
            return;
        }
        // Rows without content are never written.
        if (TextUtils.isEmpty(searchHistory.getContent())) {
            return;
        }
        try {
            dao.create(searchHistory);
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
    }

    /** 有重复的则更新 */
    public void save(SearchHistory searchHistory) {
        if (dao == null) {
            return;
        }
        if (searchHistory == null) {
            return;
        }
        if (TextUtils.isEmpty(searchHistory.getContent())) {
            return;
        }
        try {
            // The keyword is bound as a query argument rather than placed into the query text.
            SelectArg arg = new SelectArg();
            arg.setValue(searchHistory.getContent());
            SearchHistory queryHis = dao.queryBuilder().where().eq("content", arg).queryForFirst();
            if (queryHis != null && !TextUtils.isEmpty(queryHis.getContent())) {
                // Copying the found id makes update overwrite that row, so searching "shoes" twice
                // refreshes its time instead of adding a second row.
                searchHistory.setId(queryHis.getId());
                update(searchHistory);
            } else {
                insert(searchHistory);
            }
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
    }

    public void update(SearchHistory searchHistory) {
        if (dao == null) {
            return;
        }
        if (searchHistory == null) {
            return;
        }
        if (TextUtils.isEmpty(searchHistory.getContent())) {
            return;
        }
        try {
            dao.update(searchHistory);
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
    }

    public void clear() {
        if (dao == null) {
            return;
        }
        try {
            TableUtils.clearTable(dao.getConnectionSource(), SearchHistory.class);
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
    }

    public List<SearchHistory> getRecent(long maxNum) {
        if (dao == null) {
            return null;
        }
        try {
            // Rows are grouped by content, ordered newest time first and capped at maxNum; callers
            // must handle a null return on failure.
            return dao.queryBuilder().groupBy("content").orderBy("time", false).limit(maxNum).query();
        } catch (SQLException e) {
            ErrorReporter.report(e);
        } catch (IllegalStateException e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    public static void saveKeyword(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A new DAO is created on the background thread for each call.
                new SearchHistoryDao(AppGlobal.getApplication())
                        .save(new SearchHistory(keyword, System.currentTimeMillis()));
            }
        });
    }
}
