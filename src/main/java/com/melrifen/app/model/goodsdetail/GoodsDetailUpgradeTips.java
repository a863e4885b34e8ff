package com.melrifen.app.model.goodsdetail;

/**
 * 商品详情的升级提示
 */
public class GoodsDetailUpgradeTips {
}
