package com.melrifen.app.model.goodsdetail;

/**
 * 商品视频，字段见 {@link GoodsVideoInfo}
 */
public class GoodsDetailVideoInfo extends GoodsVideoInfo {
}
