/*
 * Header view for a pull-to-refresh frame that shows an ad image and a hint text reacting to the
 * pull gesture. After inflation finds the child views, setUp installs a tension indicator on the
 * frame, and loadAdImage reveals the hint container only once a usable bitmap arrives. As the
 * frame reports UI events, the hint text switches between the come-on and release strings while
 * the finger is down, and it hides once refresh begins or completes.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.indicator.PtrTensionIndicator;

/**
 * Description : 首页广告头部布局
 */

public class UserHomeAdHeaderView extends FrameLayout implements PtrUIHandler {
    private ImageView adImageView;
    private View hintView;
    private TextView hintText;

    /**
     * Kept so the frame uses this tension indicator; nothing else in this view reads it.
     */
    private PtrTensionIndicator indicator;

    public UserHomeAdHeaderView(@NonNull Context context) {
        super(context);
    }

    public UserHomeAdHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHomeAdHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In a layout preview the lookups are skipped and the three view fields stay null.
        if (!isInEditMode()) {
            adImageView = (ImageView) findViewById(R.id.iv_head_top_ad);
            hintView = findViewById(R.id.v_head_hint);
            // The hint container starts hidden and is shown only by updateHintVisibility.
            hintView.setVisibility(GONE);
            hintText = (TextView) findViewById(R.id.tv_head_hint);
        }
    }

    public void setUp(PtrFrameLayout frame) {
        // Each call replaces the frame's indicator with a fresh tension indicator.
        indicator = new PtrTensionIndicator();
        frame.setPtrIndicator(indicator);
    }

    public void loadAdImage(String url) {
        ImageLoaderHelper.getInstance().displayImage(url, adImageView,
                ImageLoaderHelper.createDisplayOptions(0),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Only a completed load reaches this callback; on failure or cancel the
                        // listener's default methods leave the hint as it was.
                        updateHintVisibility(loadedImage);
                    }
                });
    }

    void updateHintVisibility(Bitmap loadedImage) {
        // A null bitmap or one of zero height hides the hint; any positive height, e.g. 1 pixel,
        // shows it.
        if (loadedImage == null || loadedImage.getHeight() <= 0) {
            hintView.setVisibility(GONE);
        } else {
            hintView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        //noop
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        hintText.setVisibility(VISIBLE);
        // Same string as showComeOnHint, fetched through resources rather than set by resource id.
        hintText.setText(getResources().getString(R.string.user_home_pull_down_come_on));
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        hintText.setVisibility(GONE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Refresh begin and complete hide only the text; the hint container visibility set by the
        // ad image is untouched.
        hintText.setVisibility(GONE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Both crossing tests compare last and current Y against the refresh offset. With offset
        // 100, moving 105 to 95 crosses back below it and moving 95 to 105 crosses above; landing
        // exactly on 100 fires neither branch, and the next move past it does.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                // 离开刷新位置并且用户手指没有离开屏幕，保持刷新状态，此时处于“准备”阶段
                showComeOnHint(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                // 到达刷新位置并且用户手指没有离开屏幕
                showReleaseHint(frame);
            }
        }
    }

    private void showReleaseHint(PtrFrameLayout frame) {
        // When the frame reports pull-to-refresh mode the release text is skipped and the hint
        // keeps its previous text.
        if (frame.isPullToRefresh()) {
            return;
        }
        // 准备释放
        hintText.setVisibility(VISIBLE);
        hintText.setText(R.string.user_home_pull_down_release);
    }

    private void showComeOnHint(PtrFrameLayout frame) {
        hintText.setVisibility(VISIBLE);
        hintText.setText(R.string.user_home_pull_down_come_on);
    }
}
