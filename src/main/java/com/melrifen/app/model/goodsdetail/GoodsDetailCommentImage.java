/*
 * Serializable pair of image strings for a comment, img and min. The class has only getters.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

/**
 * 带ID的评论图片，min 为缩略图
 */
public class GoodsDetailCommentImage implements Serializable {
    private String img;
    private String min;

    public String getImg() {
        return img;
    }

    public String getMin() {
        return min;
    }
}
