/*
 * Shows one promotion entry in the my-store list as an image with a name, and reports taps on the
 * whole row to an ItemClickListener. onFinishInflate binds the two child views and makes the row
 * its own click listener. Before that, or in the layout editor, every setter does nothing because
 * the view fields are still null. setFirstRow adds top padding only to the first row of the list.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.util.ResourceUtils;

/**
 * 我的店中，推广的item表现
 */
public class MyShopPromotionItemView extends ConstraintLayout implements View.OnClickListener {
    private ImageView imageView;
    private TextView nameView;

    @Nullable
    ItemClickListener listener;
    @Nullable
    String dataId;

    public MyShopPromotionItemView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row itself are passed on, and nothing happens while no listener is
        // attached; the listener receives the dataId field.
        if (v == this && listener != null) {
            listener.onItemClick(dataId);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the child lookups and click wiring are skipped, so the view fields
        // stay null and the null-checked setters become no-ops.
        if (isInEditMode()) {
            return;
        }
        imageView = findViewById(R.id.iv_image);
        nameView = findViewById(R.id.tv_name);
        setOnClickListener(this);
    }

    public void setDataId(String id) {
        // Stores the id as the view's tag through the inherited View method.
        super.setTag(id);
    }

    public void setFirstRow(boolean firstRow) {
        // Only the top padding changes. The first row gets the my_shop_list_tab_top_margin
        // dimension and every other row gets 0, so a reused row loses the extra space.
        setPadding(getPaddingLeft(),
                firstRow ? ResourceUtils.getDimension(R.dimen.my_shop_list_tab_top_margin) : 0,
                getPaddingRight(),
                getPaddingBottom());
    }

    public void setImageUrl(String url) {
        if (imageView != null) {
            GlideImageLoader.loadImage(imageView, 0, 0, url, R.drawable.shape_gray_default_image_2);
        }
    }

    public void setTitle(String title) {
        if (nameView != null) {
            // A null or empty title clears the label, so a reused row never keeps an earlier
            // title.
            nameView.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    public interface ItemClickListener {
        void onItemClick(String dataId);
    }

    public MyShopPromotionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyShopPromotionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
