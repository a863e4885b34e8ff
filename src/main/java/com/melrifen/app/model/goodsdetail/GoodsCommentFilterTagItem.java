package com.melrifen.app.model.goodsdetail;

/**
 * 评论筛选标签
 */
public class GoodsCommentFilterTagItem {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
