/*
 * Vertical, horizontally centred item that shows an icon and a line of text, inflating its
 * children into itself in the constructor so the setters can be called right after construction.
 * The icon is loaded by URL through the app's shared image loader with options built from a small
 * default image.
 */
package com.melrifen.app.business.openshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.base.util.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class GiftGoodsDetailBenefitItemView extends LinearLayout {
    private TextView textView;
    private ImageView iconView;
    /**
     * Built once per view and reused for every icon load into it.
     */
    private final DisplayImageOptions defaultOptions = ImageLoaderUtil.buildDisplayImageOptions(R.drawable.icon_default_image_small);

    public GiftGoodsDetailBenefitItemView(Context context) {
        this(context, null);
    }

    public GiftGoodsDetailBenefitItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftGoodsDetailBenefitItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // 14dp of top padding, converted to pixels for the screen density; the other sides are 0.
        setPadding(0, AndroidUtil.dpToPxSystem(14.0F), 0, 0);
        // Inflates with this view as the parent, so the two lookups below find the children at
        // once.
        inflate(context, R.layout.layout_gift_goods_detail_benefit_item, this);

        this.iconView = (ImageView) findViewById(R.id.iv_icon);
        this.textView = (TextView) findViewById(R.id.tv_text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
    }

    public void setText(@Nullable CharSequence text) {
        textView.setText(text);
    }

    public void setIconUrl(@Nullable String url) {
        // Each call starts a load into the icon view using the options built above.
        ImageLoaderUtil.getImageLoader().displayImage(url, iconView, defaultOptions);
    }
}
