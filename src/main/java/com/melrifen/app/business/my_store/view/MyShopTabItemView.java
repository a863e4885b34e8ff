/*
 * Shows one tab entry of the my-store list: an image, a name and an optional tip label. Taps on
 * the whole row are reported together with the tip text shown at that moment. onFinishInflate
 * binds the three child views and makes the row its own click listener; until then every setter
 * does nothing because the view fields are null. Whether the tip is visible follows whatever
 * setTag last gave it.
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
import com.melrifen.base.util.ViewUtils;

/**
 * 我的店中，tab的item表现
 */
public class MyShopTabItemView extends ConstraintLayout implements View.OnClickListener {
    private ImageView imageView;
    private TextView nameView;
    private TextView tipView;

    @Nullable
    TabClickListener listener;
    @Nullable
    String dataId;

    public MyShopTabItemView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (v == this && listener != null) {
            // The tip label's text is read when the click happens, so the listener gets whatever
            // the label currently shows: an empty string after setTag with an empty or null value.
            listener.onItemClick(tipView.getText().toString(), dataId);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        imageView = findViewById(R.id.iv_image);
        nameView = findViewById(R.id.tv_name);
        tipView = findViewById(R.id.tv_tip);
        setOnClickListener(this);
    }

    public void setDataId(String id) {
        // super.setTag resolves to View's setTag(Object), so the id becomes the view's tag. The
        // String overload below, which fills the tip label, is bypassed.
        super.setTag(id);
    }

    public void setFirstRow(boolean firstRow) {
        // Only the top padding changes. The first row gets the my_shop_list_tab_top_margin
        // dimension and every other row gets 0.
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

    /**
     * This overloads View.setTag(Object) with a String parameter. A call with a String argument
     * reaches this method and sets the tip label instead of the view tag.
     */
    public void setTag(String tag) {
        if (tipView != null) {
            boolean emptyTip = TextUtils.isEmpty(tag);
            // A null or empty tag hides the label and clears its text, so a later click reports an
            // empty tab string.
            ViewUtils.setVisible(tipView, !emptyTip);
            tipView.setText(emptyTip ? "" : tag);
        }
    }

    public void setTitle(String title) {
        if (nameView != null) {
            nameView.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    public interface TabClickListener {
        void onItemClick(String tab, String dataId);
    }

    public MyShopTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyShopTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
