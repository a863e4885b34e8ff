/*
 * Groups the cart entries of one store. It holds storeId and storeName, the goods list,
 * free-shipping strings, an int marketType, an int isSelect flag, noSelectGoods text, a
 * CartMarketText and a marketMsg string. Unlike CartSelectInfo, it offers no boolean helper for
 * its flag, so readers compare the raw int. Every field is stored as given, and the goods list is
 * kept by reference.
 */
package com.melrifen.app.model.shoppingcart;

import java.io.Serializable;
import java.util.ArrayList;

public class CartListData implements Serializable{
    /**
     * The same CartGoodsItem type that CartData keeps in localData. It is null until set.
     */
    private ArrayList<CartGoodsItem> goods;
    private String storeId;
    private String storeName;
    private String fullFreeLess;
    private String fullFreeShipping;
    /**
     * An int that is 0 when unset. No allowed values are checked here.
     */
    private int marketType;
    /**
     * Raw int flag, 0 when unset. Its meaning is decided by the code that reads it.
     */
    private int isSelect;
    private String noSelectGoods;
    private CartMarketText marketText;
    /**
     * A plain string kept beside the structured marketText. Nothing keeps the two in step.
     */
    private String marketMsg;

    public String getFullFreeLess() {
        return fullFreeLess;
    }

    public String getFullFreeShipping() {
        return fullFreeShipping;
    }

    public ArrayList<CartGoodsItem> getGoods() {
        return goods;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public int getMarketType() {
        return marketType;
    }

    public CartMarketText getMarketText() {
        return marketText;
    }

    public String getNoSelectGoods() {
        return noSelectGoods;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setFullFreeLess(String fullFreeLess) {
        this.fullFreeLess = fullFreeLess;
    }

    public void setFullFreeShipping(String fullFreeShipping) {
        this.fullFreeShipping = fullFreeShipping;
    }

    public void setGoods(ArrayList<CartGoodsItem> goods) {
        this.goods = goods;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public void setMarketText(CartMarketText marketText) {
        this.marketText = marketText;
    }

    public void setNoSelectGoods(String noSelectGoods) {
        this.noSelectGoods = noSelectGoods;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getMarketMsg() {
        return marketMsg;
    }

    public void setMarketMsg(String marketMsg) {
        this.marketMsg = marketMsg;
    }
}
