/*
 * Extends ViewAnimator so callers can switch the shown child by its view ID instead of its
 * position, and so that a missing animation resource is logged rather than thrown.
 * setDisplayedChildId scans the children in order and hands the first matching index to
 * setDisplayedChild.
 */
package com.melrifen.app.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

import androidx.annotation.AnimRes;

import com.melrifen.base.util.LogUtil;

/**
 * A more or less minimal {@link ViewAnimator} extension which:
 * <ul>
 *     <li>Allows getting/setting the currently displayed view by ID rather than index.</li>
 *     <li>Does not crash if given animation resources are not recognized properly.</li>
 * </ul>
 */
public class BetterViewAnimator extends ViewAnimator {
    public BetterViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDisplayedChildId() {
        // Reads the ID of the child at the index ViewAnimator currently displays.
        return getChildAt(getDisplayedChild()).getId();
    }

    public void setDisplayedChildId(int id) {
        // If the requested child is already shown, returning early avoids calling
        // setDisplayedChild again.
        if (getDisplayedChildId() == id) {
            return;
        }

        // Linear scan in child order; if several children share the ID, the lowest index wins.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            if (getChildAt(i).getId() == id) {
                setDisplayedChild(i);
                return;
            }
        }

        // Resolves the ID to its resource entry name for the message; an ID with no resource entry
        // makes this call throw Resources.NotFoundException before the IllegalArgumentException is
        // reached.
        String idName = getResources().getResourceEntryName(id);
        throw new IllegalArgumentException("No view with ID " + idName);
    }

    @Override
    public void setInAnimation(Context context, @AnimRes int resourceID) {
        try {
            // If the animation fails to load, the NotFoundException is raised before anything is
            // assigned, so the previously set in-animation stays.
            super.setInAnimation(context, resourceID);
        } catch (Resources.NotFoundException e) {
            LogUtil.error("test", "Fail to load anim " + context.getResources().getResourceName(resourceID));
        }
    }

    @Override
    public void setOutAnimation(Context context, @AnimRes int resourceID) {
        try {
            // Same handling as setInAnimation: a missing out-animation resource is logged and the
            // previous one is kept.
            super.setOutAnimation(context, resourceID);
        } catch (Resources.NotFoundException e) {
            LogUtil.error("test", "Fail to load anim " + context.getResources().getResourceName(resourceID));
        }
    }
}
