/*
 * Renders one shipment entry: its time, goods image, status description and message.
 * setExpressInfo both fills the views and stores the record, and onClick hands that same stored
 * record to the listener. The child views are looked up in onFinishInflate, so setExpressInfo
 * needs inflation to have finished.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.userhome.ExpressInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * - 物流展示
 */

public class ExpressSectionView extends ConstraintLayout implements View.OnClickListener {
    private TextView dateView;
    private ImageView iconView;
    private TextView statusDescView;
    private TextView descView;
    @Nullable
    private ExpressInfo expressInfo;

    @Nullable
    private OnExpressClickListener listener;

    /**
     * One placeholder-backed option set, shared by every image load of this view.
     */
    private final DisplayImageOptions imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);

    public interface OnExpressClickListener {
        /**
         * Only ever called with a non-null record, because onClick returns early when none is
         * bound.
         */
        void onExpressClick(@NonNull ExpressInfo expressInfo);
    }

    public ExpressSectionView(Context context) {
        super(context);
    }

    public ExpressSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        this.dateView = (TextView) findViewById(R.id.tv_express_date);
        this.iconView = (ImageView) findViewById(R.id.iv_express_icon);
        this.statusDescView = (TextView) findViewById(R.id.tv_status_desc);
        this.descView = (TextView) findViewById(R.id.tv_msg);

        // The whole section is the click target rather than any single child.
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no record bound, taps are ignored even when a listener is set.
        if (expressInfo == null) {
            return;
        }

        if (listener != null) {
            listener.onExpressClick(expressInfo);
        }
    }

    public void setListener(@Nullable OnExpressClickListener listener) {
        this.listener = listener;
    }

    public void setExpressInfo(@Nullable ExpressInfo expressInfo) {
        // Stored before the null check, so null disables clicks; it also clears the last shown
        // text and image.
        this.expressInfo = expressInfo;
        if (expressInfo == null) {
            dateView.setText(null);
            iconView.setImageDrawable(null);
            statusDescView.setText(null);
            descView.setText(null);
            return;
        }

        dateView.setText(expressInfo.getExpressTime());
        // The goods image loads asynchronously with the shared options, while the text fields are
        // set immediately.
        ImageLoaderUtil.getInitializedLoader().displayImage(expressInfo.getGoodsImg(), iconView, imageOptions);
        statusDescView.setText(expressInfo.getExpressStatusDesc());
        descView.setText(expressInfo.getExpressDesc());
    }
}
