package com.melrifen.app.model.eventbus;

import java.io.Serializable;

/**
 * 商店信息发生了变化
 */
public class ShopInfoUpdateEvent implements Serializable {
}
