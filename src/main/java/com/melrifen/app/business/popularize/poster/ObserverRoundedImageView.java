/*
 * A rounded image view that shows each Bitmap a LiveData emits, observing only while it is
 * attached to a window. bindLifecycle stores the owner and LiveData and registers the view with
 * the owner's lifecycle. Observation itself starts in onAttachedToWindow and stops on detach. On
 * ON_DESTROY, clear drops both references, so a later attach no longer observes.
 */
package com.melrifen.app.business.popularize.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.makeramen.roundedimageview.RoundedImageView;

public class ObserverRoundedImageView extends RoundedImageView implements Observer<Bitmap>, LifecycleObserver {

    private LifecycleOwner lifecycleOwner;
    private LiveData<Bitmap> liveData;

    public ObserverRoundedImageView(Context context) {
        super(context);
    }

    public ObserverRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserverRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onChanged(@Nullable Bitmap value) {
        // A null value clears the image.
        setImageBitmap(value);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (liveData != null && lifecycleOwner != null) {
            // Observing through the owner means values arrive only while the owner is at least
            // started, and the latest value is delivered once observation becomes active.
            liveData.observe(lifecycleOwner, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (liveData != null) {
            liveData.removeObserver(this);
        }
    }

    /**
     * Does not start observing by itself; that happens on the next attach to a window.
     */
    public void bindLifecycle(LifecycleOwner lifecycleOwner, LiveData<Bitmap> liveData) {
        this.lifecycleOwner = lifecycleOwner;
        this.liveData = liveData;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        // Unregisters from the lifecycle and stops observing, then nulls both fields so the owner
        // and LiveData are no longer held.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        if (liveData != null) {
            liveData.removeObserver(this);
            liveData = null;
        }
    }
}
