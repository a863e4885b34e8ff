/*
 * Epoxy holder for a group-buy item that carries a GroupBuyItem field; bindView looks up the
 * image, price and line views in the inflated item.
 */
package com.melrifen.app.business.home.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.home.GroupBuyItem;

public class GroupBuyItemModel extends com.airbnb.epoxy.EpoxyHolder {
    public GroupBuyItem groupBuyItem;

    @Override
    protected void bindView(View itemView) {
        ImageView groupImageView = (ImageView) itemView.findViewById(R.id.iv_goods_image);
        TextView groupPriceView = (TextView) itemView.findViewById(R.id.tv_goods_price);
        itemView.findViewById(R.id.v_line);
    }
}
