package com.melrifen.app.model.goodsdetail;

public class DiscountShare {
    private int num;

    public int getNum() {
        return num;
    }
}
