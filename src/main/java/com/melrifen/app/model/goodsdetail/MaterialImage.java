/*
 * Contract for a goods material image exposing thumbnail, original and local file path strings.
 */
package com.melrifen.app.model.goodsdetail;

/**
 * 商品物料图片
 */

public interface MaterialImage {
    String getThumbImg();
    String getOriginalImg();
    String getLocalPath();
}
