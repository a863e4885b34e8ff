/*
 * An EpoxyRecyclerView whose view-pool sharing across contexts follows an A/B flag. Its measuring
 * can optionally replace UNSPECIFIED size hints, and it reports any failure during measuring
 * before rethrowing it.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.prefs.AbTestConfig;

public class EpoxyNoContextViewPoolRecyclerView extends EpoxyRecyclerView {

    private boolean measureSizeInCompatMode = false;

    public EpoxyNoContextViewPoolRecyclerView(Context context) {
        super(context);
    }

    public EpoxyNoContextViewPoolRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EpoxyNoContextViewPoolRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Overridden library hook: enabled in the layout editor, otherwise taken from AbTestConfig.
    @Override
    public boolean shouldShareViewPoolAcrossContext() {
        if (isInEditMode()) {
            return true;
        }
        return AbTestConfig.isShareViewPoolVariant();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        try {
            if (measureSizeInCompatMode) {
                // Applies only after setMeasureSizeInCompatMode(true); otherwise the parent's
                // specs pass through untouched.
                widthSpec = clearUnspecifiedSize(widthSpec);
                heightSpec = clearUnspecifiedSize(heightSpec);
            }
            super.onMeasure(widthSpec, heightSpec);
        } catch (Throwable e) {
            // The error is reported and then rethrown unchanged, so callers still see the same
            // failure.
            ErrorReporter.reportError(e);
            throw e;
        }
    }

    private static int clearUnspecifiedSize(int spec) {
        // UNSPECIFIED is mode 0, so returning 0 keeps that mode and drops the size hint: an
        // UNSPECIFIED spec carrying 500 becomes UNSPECIFIED with size 0. EXACTLY and AT_MOST specs
        // are returned as they are.
        return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? 0 : spec;
    }

    /**
     * Use if size in {@link #onMeasure} is {@link MeasureSpec#UNSPECIFIED}.
     */
    public void setMeasureSizeInCompatMode(boolean measureSizeInCompatMode) {
        this.measureSizeInCompatMode = measureSizeInCompatMode;
    }
}
