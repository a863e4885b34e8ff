package com.melrifen.app.business.shoppingcart.view;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseViewHolder;

/**
 * 推荐头
 */
public abstract class ShoppingCartRecommendHeaderBaseModel extends EpoxyModelWithHolder<BaseViewHolder> {
    @StringRes
    int text;

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_shopping_cart_recommend_header;
    }

    @Override
    public void bind(@NonNull BaseViewHolder holder) {
        super.bind(holder);
        // When text is 0 the text view is left alone. A recycled view then keeps the title
        // from its previous bind.
        if (text != 0) {
            ((TextView) holder.view.findViewById(R.id.v_recommend_header)).setText(text);
        }
    }

    /**
     * The header always takes the whole row of a grid.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
