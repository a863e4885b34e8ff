package com.melrifen.app.business.goodsdetail.view;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Lifecycle-bound controller; what it holds is released in stop.
 */
public class GoodsPosterViewController implements LifecycleObserver {
    private LifecycleOwner lifecycleOwner;
    private Context context;

    private io.reactivex.disposables.Disposable disposable;
    private PosterCallback callback;
    private PosterState posterState;

    DisplayImageOptions displayOptions;

    /**
     * Runs on ON_DESTROY. It unregisters from the owner before dropping it, because removal needs
     * the owner. disposable may be null here, so it is disposed only when set.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        context = null;
        if (disposable != null) {
            disposable.dispose();
        }
        callback = null;
        posterState = null;
        displayOptions = null;
    }

    public interface PosterCallback {

    }

    static class PosterState {

    }
}
