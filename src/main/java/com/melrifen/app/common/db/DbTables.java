/*
 * Lists the ORM entity classes that make up the database and maps each schema version to the
 * classes that must exist after upgrading past it. Keys come from versionTableName, so
 * getUpgradeTableMap and getTablesForVersion must build them the same way. JXSGDBHelper uses
 * getTableClasses for create and drop and the version map for upgrades. dumpDatabaseInfo is a
 * debug-only report of the live schema.
 */
package com.melrifen.app.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.SecKillRemind;
import com.melrifen.app.model.material.LocalCompressVideoHistory;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.material.MaterialSearchHistory;
import com.melrifen.app.model.order.OrderSearchHistory;
import com.melrifen.app.model.search.SearchHistory;
import com.melrifen.base.util.LogUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * 数据库表集合，方便一次性管理
 */
public class DbTables {
    /**
     * 所有表的集合
     * @return 表class集合
     */
    @SuppressWarnings({"rawtypes"})
    public static Class[] getTableClasses() {
        return new Class[]{
                SearchHistory.class
                , OrderSearchHistory.class
                , LocalMaterial.class
                , MaterialSearchHistory.class
                , LocalCompressVideoHistory.class
                , SecKillRemind.class
        };
    }

    /**
     * 获取数据库中所有需要升级的表
     * @return 升级表的classes，key是对应DB版本，value为对应的需要更新的表
     */
    @SuppressWarnings({"rawtypes"})
    public static HashMap<String, Class[]> getUpgradeTableMap() {
        HashMap<String, Class[]> map = new HashMap<>();
        map.put(versionTableName(1), new Class[]{
                OrderSearchHistory.class
        });
        map.put(versionTableName(2), new Class[]{
                LocalMaterial.class
                , MaterialSearchHistory.class
                , LocalCompressVideoHistory.class
        });
        // Version 3 maps to every table, so an upgrade starting at or below 3 creates all of them;
        // classes repeat across versions, which is harmless because the helper only creates tables
        // that are missing.
        map.put(versionTableName(3), getTableClasses());
        map.put(versionTableName(4), new Class[]{
                SecKillRemind.class
        });
        return map;
    }

    /**
     * 查看数据库信息
     */
    public static String dumpDatabaseInfo() {
        // When LogUtil.DEBUG is false it returns an empty string without opening the database.
        if (!LogUtil.DEBUG) {
            return "";
        }
        SQLiteDatabase db = JXSGDBHelper.getInstance(AppGlobal.getApplication()).getReadableDatabase();
        if (db == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("database version:").append(db.getVersion()).append("\n");

        Cursor cursor = null;
        try {
            // Reads table names from sqlite_master; the result looks like "database version:5",
            // then "tables:" and one name per line, and the tables header is left out when the
            // query returns no rows.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name", null);
            if (cursor != null && cursor.getCount() > 0) {
                builder.append("tables:").append("\n");
                while (cursor.moveToNext()) {
                    builder.append(cursor.getString(0)).append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String result = builder.toString();
        LogUtil.jxsgError("test", "jxsg_db ", " db info:\n", result);
        return result;
    }

    private static String versionTableName(int version) {
        try {
            // Builds keys such as JXSG_DB_V2 for version 2; if formatting fails, the bare number
            // is used instead.
            return String.format(Locale.getDefault(), "JXSG_DB_V%d", version);
        } catch (Exception e) {
            return String.valueOf(version);
        }
    }

    /**
     * 获取对应DB版本需要升级的表（可能包含重复的表）
     * @param version 对应DB版本
     * @return 对应DB版本需要更新的表的classes
     */
    @SuppressWarnings({"rawtypes"})
    public static Class[] getTablesForVersion(HashMap<String, Class[]> tableMap, int version) {
        // Returns null for a null or empty map, and also when the version has no entry, for
        // example version 0 or 5.
        if (tableMap == null || tableMap.isEmpty()) {
            return null;
        }
        return tableMap.get(versionTableName(version));
    }
}
