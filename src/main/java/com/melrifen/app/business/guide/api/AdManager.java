/*
 * Process-wide holder for launch ad data. fetchAd requests the ad and saves each successful result
 * to prefs. It then either posts the result to a LiveData for the start screen or, when the reply
 * was slow, only preloads the images into Glide's cache. The comparison with the stored copy and
 * the time since the request decide which path runs.
 */
package com.melrifen.app.business.guide.api;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrifen.app.common.image_loader.glide.GlideOptions;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.guide.AdImageData;
import com.melrifen.app.prefs.AppFirstPrefs;
import com.melrifen.app.tracer.ErrorReporter;

import io.reactivex.disposables.CompositeDisposable;

public class AdManager {
    private CompositeDisposable disposables = new CompositeDisposable();
    private AdApi adApi;
    /**
     * Set at each fetchAd call and read when the reply arrives, to measure how long it took.
     */
    private long requestTime;
    private final MutableLiveData<AdImageData> adLiveData = new MutableLiveData<>();

    private static AdManager instance;
    private AdManager() {}

    /**
     * Lazy singleton: the unlocked check serves later calls, and the locked re-check stops two
     * first callers from creating two instances.
     */
    public static AdManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AdManager.class) {
            if (instance == null) {
                instance = new AdManager();
            }
        }
        return instance;
    }

    public void fetchAd() {
        requestTime = System.currentTimeMillis();
        if (adApi == null) {
            adApi = new AdApi(AppGlobal.getApplication(), "AppAdManager");
        }
        // Results are handled on the io scheduler, which is why postValue is used below instead of
        // setValue.
        disposables.add(adApi.createAdObservable()
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(result -> {
                    // Failed or empty replies change nothing: the stored ad and the LiveData keep
                    // their values.
                    if (result == null || !result.success || result.data == null) {
                        return;
                    }
                    AdImageData data = result.data.getData();
                    // Compared before saving, since saving first would make the new data always
                    // match the stored copy.
                    boolean isDiff = !AdImageData.isSame(
                            AppFirstPrefs.getAdImageData(AppGlobal.getApplication()),
                            data);
                    saveAdToPrefs(data);
                    // A reply after 3000 ms is only saved and preloaded for a later launch; a
                    // reply after 800 ms is also posted, but only if it differs from the stored
                    // ad.
                    if (System.currentTimeMillis() - requestTime > 2500) {
                        preloadAd(data);
                    } else if (isDiff) {
                        adLiveData.postValue(data);
                    }
                }, ErrorReporter.fatalErrorHandler));
    }

    private void saveAdToPrefs(@Nullable AdImageData data) {
        final SharedPreferences.Editor editor = AppFirstPrefs.getEditor(AppGlobal.getApplication());
        if (editor != null) {
            // Data without hasData is written as null, so showCachedAd finds nothing to show next
            // time.
            AppFirstPrefs.putAdImageData(editor, data != null && data.hasData() ? data : null);
            editor.apply();
        }
    }

    @NonNull
    public MutableLiveData<AdImageData> getAdLiveData() {
        return adLiveData;
    }

    /**
     * Runs on a background thread and skips the work when either URL is empty; otherwise it warms
     * Glide's cache for both images with the placeholder options.
     */
    private void preloadAd(final AdImageData ad) {
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    return;
                }
                final String adCode = ad.getAdCode();
                final String backImg = ad.getBackImg();
                if (TextUtils.isEmpty(adCode) || TextUtils.isEmpty(backImg)) {
                    return;
                }

                RequestOptions options = GlideOptions.createPlaceholderOptions(0);
                Glide.with(AppGlobal.getApplication())
                        .load(adCode)
                        .apply(options)
                        .preload();
                Glide.with(AppGlobal.getApplication())
                        .load(backImg)
                        .apply(options)
                        .preload();
            }
        });
    }
}
