/*
 * Lists the entity classes that make up the local database and groups them under keys built from a
 * version number, so callers can look up which classes belong to a schema version. In debug builds
 * it also reads the database version and table names into a text summary.
 */
package com.melrifen.app.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.model.material.LocalCompressVideoHistory;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.material.MaterialSearchHistory;
import com.melrifen.app.model.order.OrderSearchHistory;
import com.melrifen.app.model.search.SearchHistory;
import com.melrifen.base.util.DebugLog;

import java.util.HashMap;
import java.util.Locale;

public class DatabaseTables {

    /**
     * Version 3 in the upgrade map reuses this array, so a class added here also joins that
     * version's set.
     */
    public static Class[] getAllTables() {
        return new Class[]{
                SearchHistory.class,
                OrderSearchHistory.class,
                LocalMaterial.class,
                MaterialSearchHistory.class,
                LocalCompressVideoHistory.class,
        };
    }

    /**
     * Builds a fresh map on each call, keyed through versionTableName; for example, version 2 maps
     * to "JXSG_DB_V2" and three classes, while versions with no entry, such as 0 or 4, get
     * nothing.
     */
    public static HashMap<String, Class[]> getUpgradeTableMap() {
        HashMap<String, Class[]> map = new HashMap<>();
        map.put(versionTableName(1), new Class[] {OrderSearchHistory.class});
        map.put(versionTableName(2), new Class[] {LocalMaterial.class, MaterialSearchHistory.class, LocalCompressVideoHistory.class});
        map.put(versionTableName(3), getAllTables());
        return map;
    }

    private static String versionTableName(int version) {
        try {
            // For example, 3 becomes "JXSG_DB_V3"; if formatting throws, the bare number string is
            // used as the key instead.
            return String.format(Locale.getDefault(), "JXSG_DB_V%d", version);
        } catch (Exception e) {
            return String.valueOf(version);
        }
    }

    public static Class[] getTablesForVersion(HashMap<String, Class[]> map, int version) {
        // Gives null for a null or empty map and also for a version with no key, so callers must
        // null-check the result.
        return (map == null || map.isEmpty()) ? null : map.get(versionTableName(version));
    }

    /**
     * 调试模式下返回数据库版本及所有表名
     */
    public static String getDatabaseInfo() {
        if (!DebugLog.isDebug) {
            return "";
        }
        SQLiteDatabase db = JXSGDBHelper.getInstance(JXSGApplication.getApplication()).getReadableDatabase();
        if (db == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("database version:");
        sb.append(db.getVersion());
        sb.append("\n");
        Cursor c = null;
        try {
            // Filtering on type='table' keeps indexes and views out of the list, and names come
            // back sorted alphabetically.
            c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name", null);
            if (c != null && c.getCount() > 0) {
                sb.append("tables:");
                sb.append("\n");
                while (c.moveToNext()) {
                    String name = c.getString(0);
                    sb.append(name);
                    sb.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs whether or not the query failed; after a failure the text built so far, at
            // least the version line, is still returned.
            try {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String info = sb.toString();
        DebugLog.w("test", "jxsg_db ", " db info:\n", info);
        return info;
    }
}
