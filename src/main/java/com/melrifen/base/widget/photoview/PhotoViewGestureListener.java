/*
 * Handles double taps and confirmed single taps for a PhotoViewAttacher. A double tap steps the
 * zoom from below medium to medium, then to maximum, then back to minimum, animated around the tap
 * point. A single tap inside the displayed image rectangle is reported to the photo-tap listener
 * as fractions of that rectangle. Any other single tap goes to the view-tap listener with raw view
 * coordinates. Both tap callbacks return false while no attacher is set.
 */
package com.melrifen.base.widget.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoViewGestureListener implements GestureDetector.OnDoubleTapListener {

    private PhotoViewAttacher attacher;

    public PhotoViewGestureListener(PhotoViewAttacher attacher) {
        this.setAttacher(attacher);
    }

    public void setAttacher(PhotoViewAttacher newAttacher) {
        this.attacher = newAttacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (null == this.attacher) return false;
        try {
            float scale = this.attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // For example, with minimum 1, medium 2 and maximum 3, a scale of 1 goes to 2, 2 goes
            // to 3, and 3 goes back to 1.
            if (scale < this.attacher.getMediumScale()) {
                this.attacher.setScale(this.attacher.getMediumScale(), x, y, true);
            } else if (scale >= this.attacher.getMediumScale() && scale < this.attacher.getMaximumScale()) {
                this.attacher.setScale(this.attacher.getMaximumScale(), x, y, true);
            } else {
                this.attacher.setScale(this.attacher.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Ignored
        }
        // True is returned even when the exception above was swallowed, so the double tap always
        // counts as handled.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        if (null == this.attacher) return false;

        ImageView imageView = this.attacher.getImageView();
        if (null != this.attacher.getOnPhotoTapListener()) {
            RectF displayRect = this.attacher.getDisplayRect();
            // With no display rectangle the tap falls through to the view-tap listener.
            if (null != displayRect) {
                float x = ev.getX(), y = ev.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {
                    // For example, left 100 and width 400 with a tap at x = 300 gives 0.5.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();
                    this.attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    // Consuming the tap here means the view-tap listener is skipped.
                    return true;
                }
            }
        }

        // Reached for taps outside the image, or when no photo-tap listener is set.
        if (null != this.attacher.getOnViewTapListener()) {
            this.attacher.getOnViewTapListener().onViewTap(imageView, ev.getX(), ev.getY());
        }
        // False is returned even after the view-tap listener has run.
        return false;
    }
}
