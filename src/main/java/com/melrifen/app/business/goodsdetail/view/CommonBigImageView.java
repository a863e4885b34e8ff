/*
 * Hands a URL to ScaleImageUtil.showImage along with both child views, a SubsamplingScaleImageView
 * and a plain ImageView, so that helper decides how the image is shown. The children are looked up
 * in onFinishInflate, so setImageUrl is meant for after inflation. In the layout editor the lookup
 * is skipped and both fields stay null.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ScaleImageUtil;

public class CommonBigImageView extends FrameLayout {
        private SubsamplingScaleImageView bigImageView;
        private ImageView imageView;

        public CommonBigImageView(Context context) {
            super(context);
        }

        public CommonBigImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CommonBigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            if (isInEditMode()) {
                return;
            }
            bigImageView = findViewById(R.id.iv_big_image);
            imageView = findViewById(R.id.iv_image);
        }

        public void setImageUrl(@Nullable String imageUrl) {
            ScaleImageUtil.showImage(bigImageView, imageView, imageUrl);
        }

}
