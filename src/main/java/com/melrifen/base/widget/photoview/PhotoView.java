/*
 * An ImageView whose zoom and pan are handled by a PhotoViewAttacher created in the constructor.
 * Every image setter calls the attacher's update, so the fit-to-view matrix is recomputed and any
 * gesture zoom is dropped whenever the picture changes.
 */
package com.melrifen.base.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可以双击、双指缩放和拖动的 ImageView
 */
public class PhotoView extends AppCompatImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attacher = new PhotoViewAttacher(this);
    }

    /**
     * 缩放由矩阵完成，初始显示效果固定为 FIT_CENTER
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // While the attacher does not exist yet (during super construction), the requested type is
        // applied unchanged; after that, every type is replaced by MATRIX.
        super.setScaleType(attacher == null ? scaleType : ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check covers calls made while the super constructor runs, before the attacher
        // is assigned.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}
