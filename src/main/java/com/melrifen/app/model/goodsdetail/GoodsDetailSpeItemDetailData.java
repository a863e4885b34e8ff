/*
 * Serializable type that declares no fields, so it carries no state.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

public class GoodsDetailSpeItemDetailData implements Serializable {
}
