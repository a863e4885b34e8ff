/*
 * Holds one shopping cart snapshot: totals, per-store lists, a selection summary, an ad block, two
 * isOpen strings and a flat localData list of CartGoodsItem. The static isChange compares two
 * snapshots only through localData. It checks the item count and then, position by position, each
 * item's store id, rec id and goods id. Prices, quantities and every other field are ignored, and
 * the method returns true at the first difference found.
 */
package com.melrifen.app.model.shoppingcart;

import androidx.core.util.ObjectsCompat;

import java.io.Serializable;
import java.util.ArrayList;

public class CartData implements Serializable {
    private CartInfo info;

    private ArrayList<CartListData> cartList;

    private CartSelectInfo selectInfo;

    private CartAdInfo adInfo;

    private String isOpenImg;

    private String isOpenTips;

    /**
     * The only field isChange looks at. Differences elsewhere in the snapshot do not count as a
     * change.
     */
    private ArrayList<CartGoodsItem> localData;

    /**
     * True when item identity or order differs. For example, if old holds A,B and now holds B,A,
     * the goods ids differ at index 0, so it returns true even though the same items are present.
     */
    public static boolean isChange(CartData old, CartData now) {
        // Two missing snapshots count as unchanged.
        if(old == null && now == null) {
            return false;
        }

        // Exactly one side is null here, which counts as a change.
        if(old == null || now == null) {
            return true;
        }

        ArrayList<CartGoodsItem> oldGoodsItem = old.getLocalData();
        ArrayList<CartGoodsItem> nowGoodsItem = now.getLocalData();
        // Both lists null counts as unchanged, even when cartList or the totals differ.
        if(oldGoodsItem == null && nowGoodsItem == null) {
            return false;
        }

        if(oldGoodsItem == null || nowGoodsItem == null) {
            return true;
        }

        // A length mismatch ends the check early and also keeps the loop's get calls inside both
        // lists.
        if(oldGoodsItem.size() != nowGoodsItem.size()) {
            return true;
        }

        // Caching the size in c is safe because both lists have this size after the check above.
        for (int i = 0, c = oldGoodsItem.size(); i < c; i++) {
            CartGoodsItem oldItem = oldGoodsItem.get(i);
            CartGoodsItem nowItem = nowGoodsItem.get(i);

            // A null slot matches only a null slot at the same index.
            if(oldItem == null && nowItem == null) {
                continue;
            }

            if(oldItem == null || nowItem == null) {
                return true;
            }

            // ObjectsCompat.equals treats two nulls as equal, so items whose three ids are all
            // null compare as the same.
            if(!ObjectsCompat.equals(oldItem.getStoreId(), nowItem.getStoreId())
                    || !ObjectsCompat.equals(oldItem.getRecId(), nowItem.getRecId())
                    || !ObjectsCompat.equals(oldItem.getGoodsId(), nowItem.getGoodsId())) {
                return true;
            }
        }

        // Reached only when every position matched on all three ids.
        return false;
    }


    public CartAdInfo getAdInfo() {
        return adInfo;
    }

    public ArrayList<CartListData> getCartList() {
        return cartList;
    }

    public CartInfo getInfo() {
        return info;
    }

    public String getIsOpenImg() {
        return isOpenImg;
    }

    public String getIsOpenTips() {
        return isOpenTips;
    }

    public CartSelectInfo getSelectInfo() {
        return selectInfo;
    }

    public ArrayList<CartGoodsItem> getLocalData() {
        return localData;
    }

    public void setAdInfo(CartAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setCartList(ArrayList<CartListData> cartList) {
        this.cartList = cartList;
    }

    public void setInfo(CartInfo info) {
        this.info = info;
    }

    public void setIsOpenImg(String isOpenImg) {
        this.isOpenImg = isOpenImg;
    }

    public void setIsOpenTips(String isOpenTips) {
        this.isOpenTips = isOpenTips;
    }

    public void setSelectInfo(CartSelectInfo selectInfo) {
        this.selectInfo = selectInfo;
    }

    public void setLocalData(ArrayList<CartGoodsItem> localData) {
        this.localData = localData;
    }
}
