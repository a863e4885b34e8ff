package com.melrifen.app.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.tracer.ErrorReporter;

/**
 * Compatibility with RecyclerView: can measure UNSPECIFIED specs as zero size
 * and reports errors thrown while measuring.
 */
public class CompatRecyclerView extends RecyclerView {
    /**
     * Off by default, so specs reach RecyclerView unchanged.
     */
    private boolean measureSizeInCompatMode = false;

    public CompatRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CompatRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Replaces an UNSPECIFIED spec with a zero-size one.
    private static int sanitizeSpec(int spec) {
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) {
            // The mode stays UNSPECIFIED but the size hint becomes 0, so the parent's suggested
            // size is ignored.
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return spec;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Any measuring error is reported, then rethrown, so callers still see the failure.
        try {
            if (measureSizeInCompatMode) {
                widthSpec = sanitizeSpec(widthSpec);
                heightSpec = sanitizeSpec(heightSpec);
            }
            super.onMeasure(widthSpec, heightSpec);
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
            throw e;
        }
    }

    /**
     * Set to true to use width/height of zero if with any MeasureSpec is UNSPECIFIED.
     */
    public void setMeasureSizeInCompatMode(boolean measureSizeInCompatMode) {
        // Applies from the next measure pass; no new layout is requested here.
        this.measureSizeInCompatMode = measureSizeInCompatMode;
    }
}
