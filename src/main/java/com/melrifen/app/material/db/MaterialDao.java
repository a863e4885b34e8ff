/*
 * Wraps the ORMLite Dao for LocalMaterial, taken from the shared helper when the object is built.
 * A failure there is reported and leaves the field null, and every method then returns null or 0.
 * Each method catches its own SQLException, reports it and falls back to the same result.
 */
package com.melrifen.app.material.db;

import com.j256.ormlite.dao.Dao;
import com.melrifen.app.common.db.JXSGDBHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class MaterialDao {
    private Dao<LocalMaterial, Integer> dao;

    public MaterialDao() {
        try {
            dao = JXSGDBHelper.getInstance(AppGlobal.getApplication())
                    .getDao(LocalMaterial.class);
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    public int delete(LocalMaterial item) {
        if (null == dao) {
            return 0;
        }

        if (null == item) {
            return 0;
        }

        try {
            // The row is reloaded by the item's id, and the reloaded object is deleted. The result
            // is the number of rows ORMLite reports as removed, which the manager expects to be 1.
            int result = dao.delete(queryById(item.getId()));
            LogUtil.error("test","delete count ", result, " id == ",item.getId());
            return result;
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }

        return 0;
    }

    public LocalMaterial insert(LocalMaterial item) {
        if (null == dao) {
            return null;
        }

        if (null == item) {
            return null;
        }

        try {
            // Returns the stored row when one with the same id already exists; otherwise inserts
            // the item and returns it.
            return dao.createIfNotExists(item);
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }

        return null;
    }

    public int update(LocalMaterial item) {
        if (null == dao) {
            return 0;
        }

        if (null == item) {
            return 0;
        }

        try {
            // Returns the number of rows updated, matched by the item's id.
            return dao.update(item);
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return 0;
    }

    public LocalMaterial queryById(int id) {
        if (null == dao) {
            return null;
        }

        try {
            // Only the first match is returned; no match gives null.
            List<LocalMaterial> list = dao.queryForEq("id", id);
            if (!CollectionUtil.isEmpty(list)) {
                return list.get(0);
            }
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return null;
    }

    public List<LocalMaterial> queryByUserId(String userId) {
        if (null == dao) {
            return null;
        }

        try {
            // Newest first by id descending. No rows gives null rather than an empty list.
            List<LocalMaterial> list = dao.queryBuilder()
                    .orderBy("id", false)
                    .where()
                    .eq("user_id", userId).query();
            if (!CollectionUtil.isEmpty(list)) {
                return list;
            }
        } catch (SQLException e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return null;
    }
}
