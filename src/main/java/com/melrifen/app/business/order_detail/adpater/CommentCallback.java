/*
 * Declares callbacks for choosing a goods entry to comment on and for delivering a submitted
 * comment with its rating, goods id and images.
 */
package com.melrifen.app.business.order_detail.adpater;

import com.melrifen.app.model.order.Goods;
import com.melrifen.app.model.order.OrderCommentImage;

import java.util.ArrayList;

public interface CommentCallback {
    void onCommentGoods(Goods goods);
    void onCommentSubmitted(boolean has_image, String goods_id, String comment, int ratingId, ArrayList<OrderCommentImage> imagesUrl);


}
