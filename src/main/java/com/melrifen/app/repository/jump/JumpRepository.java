/*
 * Keeps the current list of URL intercept rules in one shared instance and publishes it through a
 * BehaviorSubject. Construction reads rules off the main thread, preferring the cached JSON file
 * when its base version matches, then the bundled asset, then an empty default. While the list is
 * empty, each process resume asks the server for rules, sending the last known time. A non-empty
 * server list cancels the pending disk load, is published on the single-thread executor, and is
 * then cached through a temp file.
 */
package com.melrifen.app.repository.jump;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.melrifen.app.business.jump.api.JumpApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.jump.InterceptRule;
import com.melrifen.app.model.jump.InterceptRulesData;
import com.melrifen.app.model.jump.InterceptRulesResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.IoUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.Okio;

public class JumpRepository {

    /**
     * Last-resort value of loadRules: time "0" equals the initial rulesTime and the list is empty,
     * so publishing it still leaves refreshIfEmpty fetching on the next resume.
     */
    private static final InterceptRulesData defaultData = new InterceptRulesData();
    static {
        defaultData.setTime("0");
        defaultData.setList(Collections.<InterceptRule>emptyList());
    }

    private static JumpRepository instance;

    /**
     * Double-checked lazy creation; the first call here starts the disk load and the lifecycle
     * observer.
     */
    @NonNull
    public static JumpRepository getInstance() {
        if (instance == null) {
            synchronized (JumpRepository.class) {
                if (instance == null) {
                    instance = new JumpRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Disposed by onRulesResult so a disk load still in flight cannot publish after server rules.
     */
    private final Disposable loadDisposable;
    private Disposable saveDisposable = Disposables.disposed();
    /**
     * Sent with each fetch; replaced by whichever source, disk or server, last published rules.
     */
    private String rulesTime = "0";
    /**
     * A null or empty value here is what the load consumer and refreshIfEmpty both treat as having
     * no rules yet.
     */
    private final BehaviorSubject<List<InterceptRule>> rulesSubject = BehaviorSubject.create();

    /**
     * Both the disk result and the server result are published on this one thread, so their writes
     * to rulesTime and rulesSubject run one after the other.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private JumpRepository() {
        loadDisposable = Observable.fromCallable(() -> loadRules())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(executor))
                .subscribe((Consumer<InterceptRulesData>) (data) -> {
                    synchronized (JumpRepository.this) {
                        // If server rules were published first, the disk data is dropped so it
                        // cannot replace them.
                        if (rulesSubject.getValue() == null || rulesSubject.getValue().isEmpty()) {
                            rulesTime = data.getTime();
                            rulesSubject.onNext(data.getList());
                        }
                    }
                }, ErrorReporter.fatalErrorHandler);

        LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                switch (event) {
                    case ON_RESUME:
                        refreshIfEmpty();
                        break;
                }
            }
        };
        // The lifecycle takes observers on the main thread only (the app builds this repository
        // in the background at start).
        AppGlobal.runOnMainThread(() -> ProcessLifecycleOwner.get().getLifecycle().addObserver(observer));
    }

    private File getRulesDir() {
        File parent = new File(CacheDirManager.getInstance().getResourceDir(), "urlJumpRules");
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return parent;
    }

    /**
     * Static lock shared by loadRules and the rename in saveRules, so a read never overlaps the
     * delete-and-rename of the cache file.
     */
    private final static Object localFileLock = new Object();
    @NonNull
    private InterceptRulesData loadRules() {
        InputStreamReader reader = null;
        InterceptRulesData result = null;

        synchronized (localFileLock) {
            File localFile = new File(getRulesDir(), "jump_rules.json");
            if (localFile.isFile()) {
                try {
                    reader = new InputStreamReader(Okio.buffer(Okio.source(localFile)).inputStream());
                    result = new com.google.gson.Gson().fromJson(reader, InterceptRulesData.class);
                    // saveRules stamps the same value, so only files it wrote are kept; anything
                    // else is removed and the asset is used instead.
                    if (result != null && !"2019092901".equals(result.getBaseVersion())) { // 删除旧的配置文件
                        localFile.delete();
                        result = null;
                    }
                } catch (Throwable error)  {
                    LogUtil.error("test", "Fail to load local rules.json, error: ", error);
                } finally {
                    IoUtil.closeQuietly(reader);
                    reader = null;
                }
            }
        }

        if (result == null) {
            try {
                reader = new InputStreamReader(AppGlobal.getApplication().getAssets().open("urlJumpRules/jump_rules.json"));
                result = new com.google.gson.Gson().fromJson(reader, InterceptRulesData.class);
            } catch (Exception error) {
                LogUtil.error("test", "Fail to load assets rules.json, error: ", error);
                ErrorReporter.reportThrowable(error);
            } finally {
                IoUtil.closeQuietly(reader);
            }
        }

        // Gson returns null for empty input, so this keeps the @NonNull promise.
        if (result == null) {
            result = defaultData;
        }

        return result;
    }

    /**
     * Runs from the ON_RESUME observer; an empty list counts the same as none, so a default or
     * empty asset still triggers a fetch.
     */
    private void refreshIfEmpty() {
        if (rulesSubject.getValue() == null || rulesSubject.getValue().isEmpty()) {
            fetchRules();
        }
    }

    private JumpApi jumpApi = new JumpApi(AppGlobal.getApplication(), "JumpRepository");
    private boolean requesting;

    /**
     * The requesting flag drops calls while a request is in flight; onFinish clears it for task id
     * 1913 so a new fetch can go out.
     */
    public void fetchRules() {
        if (requesting) {
            return;
        }

        requesting = true;
        jumpApi.fetchInterceptRules(rulesTime, rulesCallback);
    }

    private final OKHttpCallback rulesCallback = NetResultHelper.wrapCallback(new OKHttpCallback() {

        @Override
        public void onFinish(OKHttpTask task, OKResponseResult result) {
            super.onFinish(task, result);
            if (task == null) {
                return;
            }

            final int taskId = task.getId();
            switch (taskId) {
                case 1913:
                    requesting = false;
                    break;
            }
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            if (task == null) {
                return;
            }

            final int taskId = task.getId();
            switch (taskId) {
                case 1913:
                    NetResult<InterceptRulesResult> netResult = NetResultHelper.parseResultStrict(result, false, InterceptRulesResult.class);
                    onRulesResult(netResult);
                    break;
            }
        }

    });

    /**
     * A failed result, missing payload or empty list returns early and keeps the current rules and
     * rulesTime.
     */
    private void onRulesResult(NetResult<InterceptRulesResult> netResult) {
        boolean success = netResult.success;
        if (!success) {
            return;
        }

        InterceptRulesResult result = netResult.data;
        if (result == null || result.getData() == null) {
            return;
        }

        final InterceptRulesData data = result.getData();
        if (data.getList() == null || data.getList().isEmpty()) {
            return;
        }

        // Cancels the initial disk load and any save still pending, so neither can publish or
        // write over this newer data.
        loadDisposable.dispose();
        saveDisposable.dispose();

        // Publishes under the repository lock on the executor, then moves to io so the file is
        // written only after the new list is out.
        saveDisposable = Observable.just(data)
                .observeOn(Schedulers.from(executor))
                .doOnNext((Consumer<InterceptRulesData>) data1 -> {
                    synchronized (JumpRepository.this) {
                    rulesTime = data1.getTime();
                    rulesSubject.onNext(data1.getList());
                }})
                .observeOn(Schedulers.io())
                .subscribe((Consumer<InterceptRulesData>) (data1) -> saveRules(data1), ErrorReporter.fatalErrorHandler);
    }

    private final static Object tmpFileLock = new Object();
    /**
     * Stamps the base version loadRules checks and writes to a temp file; only a complete write is
     * swapped in under localFileLock, so a failed write leaves the old cache in place.
     */
    private void saveRules(@NonNull InterceptRulesData data) {
        data.setBaseVersion("2019092901");
        boolean success = false;
        File tmpFile = new File(getRulesDir(), "jump_rules.json.tmp");
        tmpFile.getParentFile().mkdirs();
        OutputStreamWriter out = null;
        synchronized (tmpFileLock) {
            try {
                out = new OutputStreamWriter(Okio.buffer(Okio.sink(tmpFile)).outputStream());
                new com.google.gson.Gson().toJson(data, out);
                out.flush();
                success = true;
            } catch (Throwable error) {
                LogUtil.error("test", "Fail to save tmp rules.json, error: ", error);
            } finally {
                IoUtil.closeQuietly(out);
            }
        }

        if (success) {
            synchronized (localFileLock) {
                File destFile = new File(getRulesDir(), "jump_rules.json");
                try {
                    // The old file is deleted before the rename; if the rename fails, no cache
                    // file remains and the next load uses the asset.
                    destFile.delete();
                    if (tmpFile.renameTo(destFile)) {
                        LogUtil.error("test", "Save rules.json success");
                    } else {
                        LogUtil.error("test", "Fail to save to rules.json");
                    }
                } catch (Throwable error) {
                    LogUtil.error("test", "Fail to rename rules.json, error: ", error);
                }
            }
        }

        // Removes any temp file left by a failed write or rename; after a successful rename the
        // path is already gone.
        try {
            tmpFile.delete();
        } catch (Throwable error) {
            LogUtil.error("test", "Fail to rename rules.json, error: ", error);
        }
    }

    @NonNull
    public BehaviorSubject<List<InterceptRule>> getRulesObservable() {
        return rulesSubject;
    }

}
