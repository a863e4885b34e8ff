/*
 * An image view that either shows the cloud-shop image or hides itself, driven by updateCloud. It
 * remembers the last show flag and count, so a repeated call with the same pair does nothing. Any
 * held animator is cancelled on each change, on reset and on detach.
 */
package com.melrifen.app.business.user_home.view;

import android.animation.Animator;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.base.util.AndroidUtils;

public class CloudShopImageView extends AppCompatImageView {

    private Animator animator;
    private boolean shown;
    private int cloudCount;

    public CloudShopImageView(Context context) {
        super(context);
    }

    public CloudShopImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudShopImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    /**
     * After reset the state is false and 0, so a following updateCloud(false, 0) returns early
     * with the view already gone.
     */
    public void reset() {
        shown = false;
        cloudCount = 0;
        cancelAnimation();
        setVisibility(View.GONE);
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Example: after updateCloud(true, 3), calling updateCloud(true, 3) again returns at once,
     * while updateCloud(true, 0) reloads the image and stays visible. The image is loaded at 40 by
     * 47 dp whatever the count.
     */
    public void updateCloud(boolean show, int cloudCount) {
        if (shown == show && this.cloudCount == cloudCount) {
            return;
        }
        shown = show;
        this.cloudCount = cloudCount;


        cancelAnimation();

        if (show) {

            if (cloudCount > 0) {
                GlideImageLoader.loadImageResource(this, AndroidUtils.dp2px(40), AndroidUtils.dp2px(47), R.drawable.icon_cloud_shop_gif, 0);

            } else {
                GlideImageLoader.loadImageResource(this, AndroidUtils.dp2px(40), AndroidUtils.dp2px(47), R.drawable.icon_cloud_shop_gif, 0);
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
