/*
 * Describes one gift goods row for an Epoxy list: chained setters store the goods id, name, image
 * URL, maker price and click listener, each after onMutation(). bind() hands the id and listener
 * to the GiftGoodsItemView fields first and then sets the image, name and price for display;
 * unbind() drops the listener. equals() and hashCode() compare all four strings by value, so Epoxy
 * rebinds the row only when shown data changes or a listener appears or disappears.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;

/**
 * One gift goods row in the maker shop's goods panel; binds a {@link GiftGoodsItemView}.
 */
public class GiftGoodsItemModel extends EpoxyModel<GiftGoodsItemView> {
    @Nullable
    private String goodsId;
    @Nullable
    private String goodsName;
    @Nullable
    private String goodsImg;
    @Nullable
    private String makerPrice;
    @Nullable
    private GiftGoodsItemView.OnGoodsClickListener listener;

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_gift_goods_item;
    }

    @Override
    public GiftGoodsItemModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    public GiftGoodsItemModel goodsId(@Nullable String goodsId) {
        onMutation();
        this.goodsId = goodsId;
        return this;
    }

    public GiftGoodsItemModel goodsName(@Nullable String goodsName) {
        onMutation();
        this.goodsName = goodsName;
        return this;
    }

    public GiftGoodsItemModel goodsImg(@Nullable String goodsImg) {
        onMutation();
        this.goodsImg = goodsImg;
        return this;
    }

    public GiftGoodsItemModel makerPrice(@Nullable String makerPrice) {
        onMutation();
        this.makerPrice = makerPrice;
        return this;
    }

    public GiftGoodsItemModel listener(@Nullable GiftGoodsItemView.OnGoodsClickListener listener) {
        onMutation();
        this.listener = listener;
        return this;
    }

    @Override
    public void bind(GiftGoodsItemView view) {
        super.bind(view);
        // The id is stored on the view so its click handling can report which goods was tapped.
        view.goodsId = goodsId;
        view.listener = listener;
        view.setGoodsImgUrl(goodsImg);
        view.setGoodsName(goodsName);
        // The maker price goes into the view's shop-price slot.
        view.setShopPrice(makerPrice);
    }

    @Override
    public void unbind(GiftGoodsItemView view) {
        super.unbind(view);
        // Clearing the listener keeps a recycled view from calling the listener of the row it
        // showed before.
        view.listener = null;
    }

    /**
     * The listener counts only by presence, like in the generated models.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GiftGoodsItemModel)) return false;
        if (!super.equals(o)) return false;
        GiftGoodsItemModel that = (GiftGoodsItemModel) o;
        // Each string is compared null-safely: null equals only null, otherwise String.equals
        // decides.
        if (goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null) return false;
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) return false;
        if (goodsImg != null ? !goodsImg.equals(that.goodsImg) : that.goodsImg != null) return false;
        if (makerPrice != null ? !makerPrice.equals(that.makerPrice) : that.makerPrice != null) return false;
        return (listener == null) == (that.listener == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (makerPrice != null ? makerPrice.hashCode() : 0);
        // Adds 1 or 0 for the listener, mirroring the presence-only check in equals().
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }
}
