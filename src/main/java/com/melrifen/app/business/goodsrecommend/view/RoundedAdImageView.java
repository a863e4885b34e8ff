/*
 * Wraps one ad image in a ConstraintLayout: the image loads from a URL string, can be clipped to
 * rounded corners, can be padded on each side, and opens a stored link when tapped. The default
 * click listener reads adLink at click time, so setAdLink works before or after the view is shown;
 * setOnClick can replace that listener, and passing null restores it. adImage is looked up in
 * onFinishInflate, so each setter that touches it needs inflation to have finished outside edit
 * mode.
 */
package com.melrifen.app.business.goodsrecommend.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.base.util.LogUtil;

public class RoundedAdImageView extends ConstraintLayout {

    private ImageView adImage;

    @Nullable
    private String adLink;

    /**
     * Does nothing when adLink is null or empty; otherwise it opens the link through JumpActivity
     * with the clicked view's context.
     */
    private final View.OnClickListener defaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(adLink)) {
                return;
            }
            LogUtil.error("test", "webView url =" + adLink);
            JumpActivity.openInternal(v.getContext(), adLink);
        }
    };

    /**
     * Rounds the padded content area rather than the full bounds, so the clip follows the paddings
     * set through the setImagePadding methods.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static class RoundedOutlineProvider extends ViewOutlineProvider {
        private final float cornerRadius;

        private RoundedOutlineProvider(float cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Example: a 200x100 view with 10 px padding on every side gets a rounded rect from
            // (10,10) to (190,90).
            outline.setRoundRect(
                    view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getWidth() - view.getPaddingRight(),
                    view.getHeight() - view.getPaddingBottom(),
                    cornerRadius
            );
        }
    }

    public RoundedAdImageView(@NonNull Context context) {
        super(context);
    }

    public RoundedAdImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedAdImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        adImage = findViewById(R.id.iv_ad_image);
        adImage.setOnClickListener(defaultClickListener);
    }

    public void setAdCode(@Nullable String adCode) {
        // The adCode string is passed to the loader as the image URL, and the options get 0 as
        // their drawable id.
        ImageLoaderUtil.getInitializedLoader().displayImage(
                adCode,
                adImage,
                ImageLoaderUtil.createRgb565Options(0));
    }

    public void setAdLink(@Nullable String adLink) {
        this.adLink = adLink;
    }

    public void setCornerRadius(float cornerRadius) {
        // Outlines need Lollipop, so on older versions the radius is ignored and the image keeps
        // square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A radius below 0.1 means no rounding: the outline goes back to the background's
            // shape and clipping is turned off.
            if (cornerRadius >= 0.1f) {
                adImage.setOutlineProvider(new RoundedOutlineProvider(cornerRadius));
                adImage.setClipToOutline(true);
            } else {
                adImage.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                adImage.setClipToOutline(false);
            }
        }
    }

    public void setImagePaddingTop(@Px int padding) {
        // The rounded outline provider reads these paddings when it builds the outline.
        adImage.setPadding(adImage.getPaddingLeft(), padding, adImage.getPaddingRight(), adImage.getPaddingBottom());
    }

    public void setImagePaddingLeft(@Px int padding) {
        adImage.setPadding(padding, adImage.getPaddingTop(), adImage.getPaddingRight(), adImage.getPaddingBottom());
    }

    public void setImagePaddingRight(@Px int padding) {
        adImage.setPadding(adImage.getPaddingLeft(), adImage.getPaddingTop(), padding, adImage.getPaddingBottom());
    }

    public void setImagePaddingBottom(@Px int padding) {
        adImage.setPadding(adImage.getPaddingLeft(), adImage.getPaddingTop(), adImage.getPaddingRight(), padding);
    }

    public void setOnClick(@Nullable View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            onClickListener = defaultClickListener;
        }
        adImage.setOnClickListener(onClickListener);
    }

}
