/*
 * Lazy singleton that pairs a MaterialDao with a one-thread executor. findMaterial and
 * queryMaterialById run on the caller's thread. The query, update and delete methods queue a task
 * and report through Callback2. Because the executor has a single thread, queued tasks run one at
 * a time in submission order. Callbacks fire on that worker thread, not on the main thread. Status
 * 1 means success with data; status 0 means failure, with null data and a message.
 */
package com.melrifen.app.material.db;

import android.text.TextUtils;

import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.watchman.crash.CrashReporter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MaterialManager {
    private static MaterialManager instance;

    private MaterialDao dao;
    private ExecutorService executor;

    private MaterialManager() {
        ensureInitialized();
    }

    private void ensureInitialized() {
        if (dao == null) {
            dao = new MaterialDao();
        }
        if (executor == null) {
            // Only execute is used on this scheduled pool, so it serves as a single worker thread.
            executor = Executors.newScheduledThreadPool(1);
        }
    }

    public static MaterialManager getInstance() {
        if (null != instance) {
            return instance;
        }

        synchronized (MaterialManager.class) {
            if (null == instance) {
                instance = new MaterialManager();
            }
        }

        return instance;
    }

    public LocalMaterial findMaterial(LocalMaterial item) {
        ensureInitialized();
        try {
            // Inserts through createIfNotExists on the calling thread and returns the stored or
            // existing row. Any exception yields null.
            return dao.insert(item);
        } catch (Exception e) {

        }
        return null;
    }


    public LocalMaterial queryMaterialById(final int id) {
        try {
            ensureInitialized();
            if (null == dao) {
                return null;
            }
            return dao.queryById(id);
        } catch (Exception e) {
            CrashReporter.reportThrowable(e);
        }

        return null;
    }

    public void queryByUserId(final String userId, final Callback2 callback) {
        ensureInitialized();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An empty userId is reported through the callback as an error, not rejected on
                // the calling thread.
                if (null == dao || TextUtils.isEmpty(userId)) {
                    notifyError("queryAllWithCondition() dao is null or userId is null", callback);
                    return;
                }
                try {
                    List<LocalMaterial> list = dao.queryByUserId(userId);
                    if (null != callback) {
                        // Status 1 is sent even when no rows exist; the DAO returns null in that
                        // case, so data is null.
                        callback.onResult(1, list, "");
                    }
                } catch (Exception e) {
                    notifyError("queryAllWithCondition() " + e.getMessage(), callback);
                }
            }
        });
    }

    public void updateVideoInfo(final int id, final String videoImg, final String videoCompressPath, final Callback2 callback) {
        ensureInitialized();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == dao) {
                    notifyError("updateVideoInfo() dao is null ", callback);
                    return;
                }
                try {
                    LocalMaterial item = dao.queryById(id);

                    if (null != item) {
                        item.setVideoImg(videoImg);
                        item.setVideoCompressPath(videoCompressPath);
                        // This queues a second task instead of updating inline. The callback
                        // therefore comes from that later task, after any tasks submitted in
                        // between.
                        update(item, callback);
                    } else {
                        notifyError("updateVideoInfo() item is null", callback);
                    }
                } catch (Exception e) {
                    notifyError("updateVideoInfo() " + e.getMessage(), callback);
                }
            }
        });
    }

    public void update(final LocalMaterial item, final Callback2 callback) {
        ensureInitialized();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == dao) {
                    notifyError("update() dao is null", callback);
                    return;
                }
                try {
                    int count = dao.update(item);
                    // Only exactly one affected row counts as success. Zero rows, for example an
                    // id not in the table, is reported as status 0 with the count in the message.
                    if (count == 1) {
                        if (null != callback) {
                            callback.onResult(1, item, "");
                        }
                    } else {
                        notifyError("update() count!=1, count=" + count, callback);
                    }
                } catch (Exception e) {
                    notifyError("update() " + e.getMessage(), callback);
                }
            }
        });
    }

    /**
     * All failures share this shape: status 0, data null, msg as the error text. A null callback
     * silently drops them.
     */
    private void notifyError(String msg, Callback2 callback) {
        if (null != callback) {
            callback.onResult(0, null, msg);
        }
    }

    public void delete(final LocalMaterial item, final Callback2 callback) {
        ensureInitialized();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == dao) {
                    notifyError("delete() dao is null", callback);
                    return;
                }
                try {
                    int count = dao.delete(item);
                    // The DAO deletes by reloading the id, so a row already removed gives a count
                    // of 0 and is reported as an error.
                    if (count == 1) {
                        if (null != callback) {
                            callback.onResult(1, item, "");
                        }
                    } else {
                        notifyError("delete() count!=1, count=" + count, callback);
                    }
                } catch (Exception e) {
                    notifyError("delete() " + e.getMessage(), callback);
                }
            }
        });
    }

    /**
     * data is the list for queryByUserId, and the same item object for update and delete.
     */
    public interface Callback2 {
        void onResult(int status, Object data, String error);
    }
}
