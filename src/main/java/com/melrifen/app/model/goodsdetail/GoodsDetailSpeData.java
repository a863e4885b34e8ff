/*
 * Empty Serializable class that declares no fields or methods of its own.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

public class GoodsDetailSpeData implements Serializable {
}
