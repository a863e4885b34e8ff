/*
 * Renders a protection entry made of a remotely loaded icon and two text lines, with the whole
 * layout acting as one click target. Children are bound in onFinishInflate, which here also runs
 * in the layout editor preview since there is no edit-mode check.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;

public class GoodsDetailProtectionImageView extends LinearLayout {

    public GoodsDetailProtectionImageView(Context context) {
        super(context);
    }

    public GoodsDetailProtectionImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailProtectionImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 图标
     */
    private ImageView iconView;
    /**
     * 文本 1
     */
    private TextView text1View;
    /**
     * 文本 2
     */
    private TextView text2View;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = (ImageView) findViewById(R.id.iv_icon);
        text1View = (TextView) findViewById(R.id.tv_text1);
        text2View = (TextView) findViewById(R.id.tv_text2);
    }

    public void setIcon(@Nullable String iconUrl) {
        // Hands the URL, possibly null, to the shared image loader along with the display options
        // returned for argument 0.
        ImageLoaderHelper.getImageLoader().displayImage(iconUrl, iconView, ImageLoaderHelper.getDisplayOptions(0));
    }

    public void setText1(@Nullable String text1) {
        text1View.setText(text1);
    }

    public void setText2(@Nullable String text2) {
        text2View.setText(text2);
    }

    /**
     * Sets the listener on the layout itself rather than on a child, so a tap anywhere in the
     * entry triggers it.
     */
    public void setOnClick(@Nullable OnClickListener listener) {
        setOnClickListener(listener);
    }

}
