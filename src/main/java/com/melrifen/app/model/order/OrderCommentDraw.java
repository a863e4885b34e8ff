/*
 * Holds a single message string for a comment draw result; the class has no setter.
 */
package com.melrifen.app.model.order;

/**
 * 评价抽奖结果
 */
public class OrderCommentDraw {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
