package com.melrifen.app.model.collect;

/**
 * 收藏状态，res 大于0 表示已收藏
 */
public class CollectStateData {
    private int res;

    public int getRes() {
        return res;
    }
}
