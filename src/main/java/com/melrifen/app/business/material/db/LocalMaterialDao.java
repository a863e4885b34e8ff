/*
 * Creates, updates, deletes and looks up LocalMaterial rows through an ORMLite Dao taken from the
 * shared database helper when the object is built. Every method returns null or 0 when the Dao was
 * not obtained or the argument is null, and reports SQLExceptions instead of throwing them. delete
 * goes through findById, reloading the row by its id before removing it, and findByUserId lists
 * one user's materials with the highest id first.
 */
package com.melrifen.app.business.material.db;

import com.j256.ormlite.dao.Dao;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.common.db.JXSGDBHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.DebugLog;

import java.sql.SQLException;
import java.util.List;

/**
 * <p>Description:本地素材Dao</p>
 */
public class LocalMaterialDao {

    /**
     * Null if the constructor's lookup failed; each method checks this first.
     */
    private Dao<LocalMaterial, Integer> dao;

    public LocalMaterialDao() {
        try {
            this.dao = JXSGDBHelper.getInstance(JXSGApplication.getApplication()).getDao(LocalMaterial.class);
        } catch (SQLException e) {
            ErrorReporter.reportIfNotNull(e);
        }
    }

    public LocalMaterial insert(LocalMaterial material) {
        if (dao == null) {
            return null;
        }
        if (material == null) {
            return null;
        }
        try {
            // Returns the stored object, possibly an existing row with the same id; null on
            // failure.
            return dao.createIfNotExists(material);
        } catch (SQLException e) {
            ErrorReporter.reportIfNotNull(e);
        }
        return null;
    }

    public int delete(LocalMaterial material) {
        if (dao == null) {
            return 0;
        }
        if (material == null) {
            return 0;
        }
        int count = 0;
        try {
            // The row is reloaded by id so the delete acts on the stored record; the count is the
            // number of rows removed, and LocalMaterialManager treats only 1 as success.
            count = dao.delete(findById(material.getId()));
            DebugLog.logError("test", "delete count ", count, " id == ", material.getId());
        } catch (SQLException e) {
            ErrorReporter.reportIfNotNull(e);
            return 0;
        }
        return count;
    }

    public int update(LocalMaterial material) {
        if (dao == null) {
            return 0;
        }

        if (material == null) {
            return 0;
        }
        try {
            // Matches the row by the entity's id and returns how many rows changed, so an unknown
            // id gives 0.
            return dao.update(material);
        } catch (SQLException e) {
            ErrorReporter.reportIfNotNull(e);
        }
        return 0;
    }

    public LocalMaterial findById(int key) {
        if (dao == null) {
            return null;
        }
        LocalMaterial result = null;
        try {
            // Any match counts; the first row of the list is returned, or null when the list is
            // empty.
            List<LocalMaterial> lists = dao.queryForEq("id", key);
            result = CollectionUtils.isEmpty(lists) ? null : lists.get(0);
        } catch (SQLException e) {
            ErrorReporter.reportIfNotNull(e);
        }
        return result;
    }

    /**
     * 按用户id查询历史素材数据
     */
    public List<LocalMaterial> findByUserId(String userId) {
        if (dao == null) {
            return null;
        }
        try {
            // Highest id first, so the newest materials lead; an empty result becomes null below.
            List<LocalMaterial> lists = dao.queryBuilder()
                    .orderBy("id", false)
                    .where().eq("user_id", userId).query();
            return CollectionUtils.isEmpty(lists) ? null : lists;
        } catch (SQLException e) {
            ErrorReporter.reportIfNotNull(e);
        }
        return null;
    }
}
