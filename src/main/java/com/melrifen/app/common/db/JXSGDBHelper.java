/*
 * Owns the app's single SQLite database through an OrmLite open helper at schema version 5.
 * OrmLite calls onCreate on a fresh install, which creates every class in
 * DbTables.getTableClasses. It calls onUpgrade when it finds an older version, which walks the
 * version map from DbTables and creates only the tables that are missing. If an upgrade step fails
 * in a way it cannot recover from, every table is dropped and rebuilt empty, so stored rows are
 * lost.
 */
package com.melrifen.app.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;

public class JXSGDBHelper extends OrmLiteSqliteOpenHelper {
    private static JXSGDBHelper instance;

    private JXSGDBHelper(Context context) {
        // Raising this version number is what triggers onUpgrade; a table added for a new version
        // also needs a matching entry in DbTables.getUpgradeTableMap, or no table is created for
        // it on upgrade.
        super(context, "jxsg.db", null, 5);
    }

    /**
     * 升级时按版本逐个创建需要新增的表
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     */
    @SuppressWarnings("rawtypes")
    private void upgradeTables(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LogUtil.jxsgError("test", "jxsg_db", " doUpgradeTables() oldVersion:", oldVersion
                , ", newVersion:", newVersion);
        try {
            // 获取以前版本需要更新的表
            HashMap<String, Class[]> tableMap = DbTables.getUpgradeTableMap();
            if (tableMap == null || tableMap.isEmpty()) {
                return;
            }

            Class[] classes = null;
            // Each step i looks up the tables keyed by version i; going from 3 to 5 visits 3 (all
            // tables) and then 4 (SecKillRemind), and a version with no key is skipped.
            for (int i = oldVersion; i < newVersion; ++i) {
                classes = DbTables.getTablesForVersion(tableMap, i);
                if (CollectionUtil.isEmpty(classes)) {
                    continue;
                }
                for (Class cls : classes) {
                    if (cls != null) {
                        try {
                            LogUtil.jxsgError("test", "jxsg_db", " doUpgradeTables() createTableIfNotExists() table class:", cls.getSimpleName());
                            // If createTableIfNotExists throws, a plain createTable is tried; an
                            // error there escapes to the outer catch.
                            TableUtils.createTableIfNotExists(connectionSource, cls);
                        }
                        catch (SQLException e) {
                            ErrorReporter.reportThrowableIfNotNull(e);
                            LogUtil.jxsgError("test", "jxsg_db", " doUpgradeTables() createTable() table class:", cls.getSimpleName());
                            TableUtils.createTable(connectionSource, cls);
                        }
                    }
                }
            }
        }
        catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
            // Recovery path: drop every known table and recreate the full schema, losing existing
            // data.
            dropAllTables(connectionSource);
            onCreate(database, connectionSource);
        }
    }

    /**
     * 删除所有的表，如果添加了新的表，应该加上
     */
    @SuppressWarnings("rawtypes")
    private void dropAllTables(ConnectionSource connectionSource) {
        try {
            Class[] classes = DbTables.getTableClasses();
            if (CollectionUtil.isEmpty(classes)) {
                return;
            }
            for (Class cls : classes) {
                if (cls != null) {
                    try {
                        LogUtil.jxsgError("test", "jxsg_db", " doDropAllTable() dropTable() table class:", cls.getSimpleName());
                        // The true flag makes OrmLite ignore drop errors, and each class is
                        // dropped on its own so one failure does not stop the rest.
                        TableUtils.dropTable(connectionSource, cls, true);
                    }
                    catch (SQLException e) {
                        ErrorReporter.reportThrowableIfNotNull(e);
                    }
                }
            }
        }
        catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createAllTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        upgradeTables(database, connectionSource, oldVersion, newVersion);
    }

    @SuppressWarnings("rawtypes")
    private void createAllTables(ConnectionSource connectionSource) {
        LogUtil.jxsgError("test", "jxsg_db", " doCreateAllTable() ");
        try {
            Class[] classes = DbTables.getTableClasses();
            if (CollectionUtil.isEmpty(classes)) {
                return;
            }
            for (Class cls : classes) {
                if (cls != null) {
                    try {
                        LogUtil.jxsgError("test", "jxsg_db", " doCreateAllTable() createTableIfNotExists() table class:", cls.getSimpleName());
                        TableUtils.createTableIfNotExists(connectionSource, cls);
                    }
                    catch (SQLException e) {
                        // If the fallback createTable also fails, the loop is left through the
                        // outer catch, so later classes in the list are not created.
                        ErrorReporter.reportThrowableIfNotNull(e);
                        LogUtil.jxsgError("test", "jxsg_db", " doCreateAllTable() createTable() table class:", cls.getSimpleName());
                        TableUtils.createTable(connectionSource, cls);
                    }
                }
            }
        }
        catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Lazily creates one shared helper with double-checked locking; the context of the first
     * caller is the one kept.
     */
    public static JXSGDBHelper getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (JXSGDBHelper.class) {
            if (instance == null) {
                instance = new JXSGDBHelper(context);
            }
        }
        return instance;
    }

    public void releaseInstance() {
        // Clearing the field after close lets the next getInstance open a fresh helper.
        close();
        instance = null;
    }
}
