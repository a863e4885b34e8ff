/*
 * A single home service entry with a title and an icon. Both setters write directly into child
 * views found after inflation, and do nothing while those views are null.
 */
package com.melrifen.app.business.home.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;

public class HomeServiceItemView extends LinearLayout {
    private TextView titleView;
    private ImageView iconView;

    public HomeServiceItemView(Context context) {
        super(context);
    }

    public HomeServiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeServiceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(isInEditMode()) {
            return;
        }
        titleView = findViewById(R.id.tv_home_service_item);
        iconView = findViewById(R.id.iv_home_service_item);
    }

    public void setContent(@Nullable String content) {
        if(titleView != null) {
            // A null or empty title shows as an empty string.
            titleView.setText(TextUtils.isEmpty(content)? "" : content);
        }
    }

    public void setContentImg(@Nullable String contentImg) {
        // An empty URL skips loading entirely, so a reused view keeps whatever icon it showed
        // before.
        if(iconView != null && !TextUtils.isEmpty(contentImg)) {
            ImageLoaderUtil.getInitializedLoader().displayImage(contentImg, iconView, ImageLoaderUtil
                    .createFadeInOptions(0));
        }
    }

}
