package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

public class DiscountShare implements Serializable {
    private int num;

    public int getNum() {
        return num;
    }
}
