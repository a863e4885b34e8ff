/*
 * Groups three store ad slots, ydTop, ydBottom and ck, each a MyStoreAdItem that may be null.
 */
package com.melrifen.app.model.my_store;

/**
 * 我的店铺广告：ydTop 顶部，ydBottom 底部，ck 创客店铺
 */
public class MyStoreAd {
    private MyStoreAdItem ydTop;
    private MyStoreAdItem ydBottom;
    private MyStoreAdItem ck;

    public MyStoreAdItem getYdTop() {
        return ydTop;
    }

    public MyStoreAdItem getYdBottom() {
        return ydBottom;
    }

    public MyStoreAdItem getCk() {
        return ck;
    }
}
