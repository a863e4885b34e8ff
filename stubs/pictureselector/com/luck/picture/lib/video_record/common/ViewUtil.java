// Stand-in for the PictureSelector fork's ViewUtil.
package com.luck.picture.lib.video_record.common;

import android.view.View;

public final class ViewUtil {

    private ViewUtil() {
    }

    /** Gives every non-null view the visibility. */
    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /** VISIBLE when visible, else GONE. */
    public static void setVisibleGone(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
