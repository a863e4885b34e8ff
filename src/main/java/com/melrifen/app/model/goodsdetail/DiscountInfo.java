/*
 * Groups the discount lists and single display items for a goods page, and getTagList condenses
 * them into a short ordered list of tag texts. The lists hold GoodsDiscountItem entries and the
 * single items are DiscountShowItem.
 */
package com.melrifen.app.model.goodsdetail;

import com.melrifen.base.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscountInfo implements Serializable {
    private ArrayList<GoodsDiscountItem> coupon;            //  商铺优惠券
    private ArrayList<GoodsDiscountItem> cxCoupon;          //  促销优惠券
    private ArrayList<GoodsDiscountItem> shippingFree;      // 包邮
    private ArrayList<GoodsDiscountItem> returnCoupon;
    private DiscountShowItem priceBack;
    private DiscountShowItem unitShippingFree;
    private DiscountShowItem numberShippingFree;

    public ArrayList<GoodsDiscountItem> getCoupon() {
        return coupon;
    }

    public ArrayList<GoodsDiscountItem> getCxCoupon() {
        return cxCoupon;
    }

    public DiscountShowItem getNumberShippingFree() {
        return numberShippingFree;
    }

    public DiscountShowItem getPriceBack() {
        return priceBack;
    }

    public ArrayList<GoodsDiscountItem> getReturnCoupon() {
        return returnCoupon;
    }

    public ArrayList<GoodsDiscountItem> getShippingFree() {
        return shippingFree;
    }

    /**
     * Builds a fresh list on each call, never null, with at most four entries in fixed order: the
     * price-back tag, one shipping tag, then the descriptions of the first promotion coupon and
     * the first return coupon; coupon is never consulted.
     */
    public List<String> getTagList() {
        List<String> tagList = new ArrayList<>();
        if (priceBack != null && priceBack.isNotEmpty()) {
            tagList.add(priceBack.getTag());
        }
        // Only one shipping tag is added, chosen by priority: unit shipping first, then number
        // shipping, then the first shop free-shipping entry. For example, an empty
        // unitShippingFree and a non-empty numberShippingFree add only the number tag, even when
        // shippingFree has items.
        if (unitShippingFree != null && unitShippingFree.isNotEmpty()) {
            tagList.add(unitShippingFree.getTag());
        } else if (numberShippingFree != null && numberShippingFree.isNotEmpty()) {
            tagList.add(numberShippingFree.getTag());
        } else {
            // Only the first list entry counts; the result of getFirst is null-checked before use,
            // and list items contribute their description rather than a tag.
            GoodsDiscountItem shopShippingFree = CollectionUtil.getFirst(shippingFree);
            if (shopShippingFree != null && shopShippingFree.isNotEmpty()) {
                tagList.add(shopShippingFree.getDesc());
            }
        }
        // Later entries of cxCoupon and returnCoupon are ignored in the same way.
        GoodsDiscountItem cxCouponItem = CollectionUtil.getFirst(cxCoupon);
        if (cxCouponItem != null && cxCouponItem.isNotEmpty()) {
            tagList.add(cxCouponItem.getDesc());
        }
        GoodsDiscountItem returnCouponItem = CollectionUtil.getFirst(returnCoupon);
        if (returnCouponItem != null && returnCouponItem.isNotEmpty()) {
            tagList.add(returnCouponItem.getDesc());
        }
        return tagList;
    }

    public DiscountShowItem getUnitShippingFree() {
        return unitShippingFree;
    }

    public void setCoupon(ArrayList<GoodsDiscountItem> coupon) {
        this.coupon = coupon;
    }

    public void setCxCoupon(ArrayList<GoodsDiscountItem> cxCoupon) {
        this.cxCoupon = cxCoupon;
    }

    public void setNumberShippingFree(DiscountShowItem numberShippingFree) {
        this.numberShippingFree = numberShippingFree;
    }

    public void setPriceBack(DiscountShowItem priceBack) {
        this.priceBack = priceBack;
    }

    public void setReturnCoupon(ArrayList<GoodsDiscountItem> returnCoupon) {
        this.returnCoupon = returnCoupon;
    }

    public void setShippingFree(ArrayList<GoodsDiscountItem> shippingFree) {
        this.shippingFree = shippingFree;
    }

    public void setUnitShippingFree(DiscountShowItem unitShippingFree) {
        this.unitShippingFree = unitShippingFree;
    }
}
