/*
 * Adds double-tap, pinch and drag zoom to an ImageView: it installs itself as the view's touch and
 * layout-change listener and switches the view to the MATRIX scale type. The displayed matrix is
 * baseMatrix, which fits the drawable centred in the padded view, followed by suppMatrix, which
 * holds the accumulated gesture zoom and pan; getDrawMatrix concatenates the two into drawMatrix
 * on every call. Gesture callbacks change only suppMatrix and then call checkAndDisplayMatrix,
 * which clamps the image against the view edges and pushes the result to the view. update
 * recomputes baseMatrix and resets suppMatrix, so it must run whenever the drawable or the view
 * size changes.
 */
package com.melrifen.base.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双击缩放、双指缩放和拖动。图片先按 FIT_CENTER 显示（基础矩阵），
 * 手势产生的缩放和平移叠加在基础矩阵之上。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * These scales are relative to the fitted base image, so 1.0 means the picture exactly fits
     * the view.
     */
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MIN_SCALE = 1.0f;

    private float minScale = DEFAULT_MIN_SCALE;
    private float midScale = DEFAULT_MID_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * A scratch array reused by getScale so that reading the scale allocates nothing.
     */
    private final float[] matrixValues = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so negating them
                // makes the image follow the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // 放大后拖动时不让父容器（如 ViewPager）拦截
                if (imageView.getParent() != null) {
                    // At minimum scale the parent may take the gesture, so horizontal swipes can
                    // still page; once zoomed in, the drag stays with the image.
                    imageView.getParent().requestDisallowInterceptTouchEvent(getScale() > minScale);
                }
                return true;
            }
        });
        gestureDetector.setOnDoubleTapListener(new PhotoViewGestureListener(this));
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A degenerate factor is rejected before it can corrupt suppMatrix.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                float scale = getScale();
                // A step is applied unless it would push further past a bound: at scale 3.0 a
                // factor of 1.1 is ignored but 0.9 applies. A single step can still overshoot, for
                // example 2.9 × 1.2 = 3.48.
                if ((scale < maxScale || scaleFactor < 1f) && (scale > minScale || scaleFactor > 1f)) {
                    suppMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
    }

    public ImageView getImageView() {
        return imageView;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    /**
     * 当前叠加在基础矩阵上的缩放比例
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // Takes the length of the transformed x unit vector, sqrt(MSCALE_X² + MSKEW_Y²), so the
        // value stays correct even if the matrix were rotated; a pure scale of 2 gives 2.
        return (float) Math.sqrt(Math.pow(matrixValues[Matrix.MSCALE_X], 2)
                + Math.pow(matrixValues[Matrix.MSKEW_Y], 2));
    }

    /**
     * 以 (focalX, focalY) 为中心缩放到 scale，animate 为 true 时也直接缩放到位
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // Targets outside [minScale, maxScale] are ignored silently.
        if (scale < minScale || scale > maxScale) {
            return;
        }
        float current = getScale();
        // Scales relative to the current value: from 1.5 to a target of 3, postScale applies a
        // factor of 2 around the focal point.
        suppMatrix.postScale(scale / current, scale / current, focalX, focalY);
        checkAndDisplayMatrix();
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    /**
     * 图片当前显示的区域，没有图片时返回 null
     */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds through the full draw matrix. The same RectF
        // instance is returned each time and is overwritten by the next call.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * 图片或大小变化后重新计算基础矩阵并清除手势缩放
     */
    public void update() {
        updateBaseMatrix(imageView.getDrawable());
    }

    private void updateBaseMatrix(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        baseMatrix.reset();
        // The base matrix stays at identity until the view is laid out and the drawable reports a
        // positive intrinsic size. Example: a 200×100 drawable in a 400×400 content area gets
        // scale 2 (becoming 400×200) and a y offset of 100.
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Resetting the supplementary matrix discards any gesture zoom and pan.
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    /**
     * 限制图片不被拖出显示区域，然后应用矩阵
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float deltaX = 0;
            float deltaY = 0;
            // Vertically, an image no taller than the view is centred; a taller one only has a top
            // or bottom gap closed. Example: view height 400, image height 300 with top 20 gives
            // deltaY = 50 − 20 = 30.
            if (rect.height() <= viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            // The same rule applied to the width: narrower images are centred, wider ones have
            // side gaps closed.
            if (rect.width() <= viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
            suppMatrix.postTranslate(deltaX, deltaY);
        }
        // The matrix is applied even when there is no drawable to clamp.
        imageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the event is not consumed, so it can reach other handlers.
        if (imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // The scroll detector does not see events during a pinch, so a two-finger move does not
        // also pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // After release, a scale left below the minimum snaps back to it around the lift point.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getScale() < minScale) {
            setScale(minScale, event.getX(), event.getY(), true);
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The base matrix is recomputed only when the bounds actually change, and doing so also
        // resets the user's zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }
}
