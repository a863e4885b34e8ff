/*
 * AdapterViewFlipper that runs an optional callback after every showNext, letting callers react
 * each time the flipper advances.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterViewFlipper;

import androidx.annotation.Nullable;

public class ListenableAdapterViewFlipper extends AdapterViewFlipper {
    @Nullable
    private Runnable showNextCallback;

    public ListenableAdapterViewFlipper(Context context) {
        super(context);
    }

    public ListenableAdapterViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null removes the callback.
     */
    public void setOnShowNextCallback(@Nullable Runnable showNextCallback) {
        this.showNextCallback = showNextCallback;
    }

    @Override
    public void showNext() {
        // The callback runs after the superclass has switched children, so it sees the newly
        // displayed view.
        super.showNext();
        if (showNextCallback != null) {
            showNextCallback.run();
        }
    }
}
