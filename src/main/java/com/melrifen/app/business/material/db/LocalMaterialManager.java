/*
 * Singleton that runs LocalMaterial database work on a one-thread executor and reports each
 * outcome through Callback2 from that worker thread. With a single thread, queued tasks run one at
 * a time. Success is reported with code 1 and the affected material or the query list; failure
 * goes through notifyFailure with code 0, a null result and a message. insertMaterial is the one
 * synchronous call and returns the stored object directly to its caller.
 */
package com.melrifen.app.business.material.db;

import android.text.TextUtils;

import com.melrifen.app.model.material.LocalMaterial;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>Description:本地素材 管理器</p>
 */
public class LocalMaterialManager {

    private static LocalMaterialManager instance;

    private LocalMaterialDao dao;

    /**
     * A scheduled pool of one thread used only through execute(), so every submitted task waits
     * for the one before it to finish.
     */
    private ExecutorService executor;

    private LocalMaterialManager() {
        ensureInitialized();
    }

    public static LocalMaterialManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (LocalMaterialManager.class) {
            if (instance == null) {
                instance = new LocalMaterialManager();
            }
        }
        return instance;
    }

    private void ensureInitialized() {
        if (dao == null) {
            dao = new LocalMaterialDao();
        }
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
        }
    }

    /**
     * Runs on the caller's thread, unlike the other operations; any exception yields null, as does
     * a failed or null insert in the DAO.
     */
    public LocalMaterial insertMaterial(LocalMaterial retailer) {
        ensureInitialized();
        try {
            return dao.insert(retailer);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The material's id decides which row is deleted; the callback runs later on the executor
     * thread, not before this method returns.
     */
    public void deleteMaterial(final LocalMaterial material, final Callback2 callback) {
        ensureInitialized();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (dao == null) {
                    notifyFailure("delete() dao is null", callback);
                    return;
                }
                try {
                    int result = dao.delete(material);
                    // Exactly one row removed counts as success; an id with no row gives count 0
                    // and the message "delete() count!=1, count=0".
                    if (result == 1) {
                        if (callback != null) {
                            callback.onResult(1, material, "");
                        }
                    } else {
                        notifyFailure("delete() count!=1, count=" + result, callback);
                    }
                } catch (Exception e) {
                    notifyFailure("delete() " + e.getMessage(), callback);
                }
            }
        });
    }

    public void updateMaterial(final LocalMaterial material, final Callback2 callback) {
        ensureInitialized();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (dao == null) {
                    notifyFailure("update() dao is null", callback);
                    return;
                }
                try {
                    int result = dao.update(material);
                    // Same rule as delete: only one changed row is success, so an unknown id
                    // reports failure with count 0.
                    if (result == 1) {
                        if (callback != null) {
                            callback.onResult(1, material, "");
                        }
                    } else {
                        notifyFailure("update() count!=1, count=" + result, callback);
                    }
                } catch (Exception e) {
                    notifyFailure("update() " + e.getMessage(), callback);
                }
            }
        });
    }

    /**
     * 条件查询
     */
    public void queryMaterialsByUser(final String userId, final Callback2 callback) {
        // An empty userId is reported as failure inside the task, without querying.
        ensureInitialized();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (dao == null || TextUtils.isEmpty(userId)) {
                    notifyFailure("queryAllWithCondition() dao is null or userId is null", callback);
                    return;
                }
                try {
                    List<LocalMaterial> data = dao.findByUserId(userId);
                    if (callback != null) {
                        // Reported as success even when data is null, because findByUserId turns
                        // an empty result into null; callers must treat null as "no materials".
                        callback.onResult(1, data, "");
                    }
                } catch (Exception e) {
                    notifyFailure("queryAllWithCondition() " + e.getMessage(), callback);
                }
            }
        });
    }

    /**
     * Loads the row by id, sets the cover image and compressed-video path, and then hands the
     * saving to updateMaterial, whose task reports to the same callback.
     */
    public void updateVideoInfo(final int id, final String videoImg, final String videoCompressPath, final Callback2 callback) {
        ensureInitialized();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (dao == null) {
                    notifyFailure("updateVideoInfo() dao is null ", callback);
                    return;
                }
                try {
                    LocalMaterial material = dao.findById(id);
                    if (material != null) {
                        material.setVideoImg(videoImg);
                        material.setVideoCompressPath(videoCompressPath);
                        // This queues a second task rather than updating inline; since the single
                        // thread is busy with the current task, the update runs after it finishes
                        // and that later task invokes the callback.
                        updateMaterial(material, callback);
                    } else {
                        notifyFailure("updateVideoInfo() item is null", callback);
                    }
                } catch (Exception e) {
                    notifyFailure("updateVideoInfo() " + e.getMessage(), callback);
                }
            }
        });
    }

    /**
     * Failure path shared by all tasks: code 0, null result, and the message only when a callback
     * was given.
     */
    private void notifyFailure(String msg, Callback2 callback) {
        if (callback != null) {
            callback.onResult(0, null, msg);
        }
    }

    /**
     * code is 1 on success and 0 on failure; result is the LocalMaterial for delete, update and
     * updateVideoInfo, and the list (or null) for queryMaterialsByUser.
     */
    public interface Callback2 {
        void onResult(int code, Object result, String msg);
    }
}
