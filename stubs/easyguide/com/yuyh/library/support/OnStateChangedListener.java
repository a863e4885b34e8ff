// Stand-in for EasyGuide's OnStateChangedListener: events of a guide overlay.
package com.yuyh.library.support;

import android.view.View;

public interface OnStateChangedListener {
    /**
     * The overlay was laid out: guideView is the overlay, highlightCount the holes drawn and
     * skippedCount the highlight areas that gave no rect.
     */
    void onGuideViewLayout(View guideView, int highlightCount, int skippedCount);

    /** A highlighted view was tapped. */
    void onHeightlightViewClick(View view);

    void onShow();

    void onDismiss();
}
