/*
 * Holds the list position, view type, search type and shopping-cart flag that every goods-info
 * adapter shares. The constructor sets them once and the getters return them unchanged. Subclasses
 * wrap a source item and supply the remaining GoodsInfoCompat getters.
 */
package com.melrifen.app.model.goodsinfo;

public abstract class BaseGoodsInfoCompat implements GoodsInfoCompat {
    private String id;
    private int position;
    private int viewType;
    private int searchType;
    private boolean showShoppingCart;

    public BaseGoodsInfoCompat(String id,
                               int position,
                               int viewType,
                               int searchType,
                               boolean showShoppingCart) {
        this.id = id;
        this.position = position;
        this.viewType = viewType;
        this.searchType = searchType;
        this.showShoppingCart = showShoppingCart;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public boolean showShoppingCart() {
        return showShoppingCart;
    }

    /**
     * Defaults to showing sales numbers. All four shown subclasses override this, and in
     * CollectGoodsCompat the result depends on the platform type.
     */
    @Override
    public boolean showSalesNumber() {
        return true;
    }
}
