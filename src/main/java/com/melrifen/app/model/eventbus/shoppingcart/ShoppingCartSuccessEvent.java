/*
 * Serializable event with no fields; its explicit empty constructor matches the default.
 */
package com.melrifen.app.model.eventbus.shoppingcart;

import java.io.Serializable;

/**
 * 提交订单成功后删除购物车
 */

public class ShoppingCartSuccessEvent implements Serializable {

    public ShoppingCartSuccessEvent(){

    }
}
