/*
 * Shows one purchased item in an order, with its thumbnail, tag, name, SKU text, price and comment
 * state. Outside code fills the package-visible fields and calls refreshView. The public view
 * fields and the setCommentContent, setCommentDesc and setCommentRank setters let callers fill in
 * the comment part directly. Tapping the comment button rebuilds a Goods from the fields and hands
 * it to CommentCallback.onCommentGoods.
 */
package com.melrifen.app.business.order_detail.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.adpater.CommentCallback;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.order.Goods;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class OrderCommentItemView extends ConstraintLayout implements View.OnClickListener {

    @Nullable
    String recId;

    @Nullable
    String orderId;

    @Nullable
    String goodsId;

    @Nullable
    String goodsName;

    @Nullable
    String goodsThumb;

    @Nullable
    String goodsAttr;

    @Nullable
    String goodsPrice;

    @Nullable
    String goodsTag;

    /**
     * This choice drives refreshView: true shows the comment button and tip, and false shows the
     * existing comment text instead.
     */
    boolean canComment;

    long goodsNumber;

    int goodsType;

    /**
     * Neither reserved field is read by this view or copied into the Goods built on click.
     */
    int reserved1;

    int reserved2;

    @Nullable
    DisplayImageOptions imageOptions;

    @Nullable
    CommentCallback listener;

    private ImageView goodsImageView;
    private TextView tagView;
    private TextView goodsNameView;
    private TextView goodsSkuView;
    private TextView goodsPriceView;

    public RatingBar ratingBar;

    public TextView commentDescView;

    public TextView contentView;

    public TextView commentTipView;

    public TextView commentButton;

    public OrderCommentItemView(Context context) {
        super(context);
    }

    public OrderCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The background is set from goodsType even when the tag is empty and the view is hidden.
     */
    private void setTagText(@Nullable String tag, int goodsType) {
        if (tagView == null) {
            return;
        }
        final boolean isEmpty = TextUtils.isEmpty(tag);
        ViewUtils.setVisibleOrGone(tagView, !isEmpty);
        tagView.setText(isEmpty ? "" : tag);
        tagView.setBackgroundDrawable(CommonHelper.getTagBackground(goodsType));
    }

    private void setGoodsName(@Nullable String goodsName) {
        if (goodsNameView != null) {
            goodsNameView.setText(goodsName);
        }
    }

    /**
     * Without attributes the text uses only the count (order_tip10). With attributes it uses both,
     * so "Red, L" and 2 are formatted by order_goods_sku_str.
     */
    private void setGoodsSku(String goodsAttr, long goodsCount) {
        if (goodsSkuView == null) {
            return;
        }
        if (TextUtils.isEmpty(goodsAttr)) {
            goodsSkuView.setText(ResourceUtil.getFormattedString(R.string.order_tip10, goodsCount));
        } else {
            goodsSkuView.setText(ResourceUtil.getFormattedString(R.string.order_goods_sku_str, goodsAttr, goodsCount));
        }
    }

    private void setGoodsPrice(@Nullable String goodsPrice) {
        if (goodsPriceView != null) {
            // A null price is still passed into the common_price format.
            goodsPriceView.setText(ResourceUtil.getFormattedString(R.string.common_price, goodsPrice));
        }
    }

    public void refreshView() {
        setTagText(goodsTag, goodsType);
        if(goodsImageView != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(goodsThumb, goodsImageView, imageOptions);
        }
        setGoodsName(goodsName);
        setGoodsSku(goodsAttr, goodsNumber);
        setGoodsPrice(goodsPrice);
        // contentView is shown whenever commenting is not allowed. Calling setCommentContent
        // afterwards hides it again when the content is empty, so that call should come after
        // refreshView.
        ViewUtils.setVisibleOrGone(contentView, !canComment);
        ViewUtils.setVisibleOrGone(commentButton, canComment);
        ViewUtils.setVisibleOrGone(commentTipView, canComment);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_comment) {
            if(listener != null) {
                // The Goods is built from the current field values at click time. Rating, comment
                // text and the reserved fields are not included.
                Goods goods = new Goods();
                goods.setRecId(recId);
                goods.setOrderId(orderId);
                goods.setGoodsId(goodsId);
                goods.setGoodsType(goodsType);
                goods.setGoodsName(goodsName);
                goods.setGoodsThumb(goodsThumb);
                goods.setGoodsAttr(goodsAttr);
                goods.setGoodsNumber(goodsNumber);
                goods.setGoodsPrice(goodsPrice);
                goods.setTag(goodsTag);
                goods.setCanComment(canComment);
                listener.onCommentGoods(goods);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Nothing is bound in the layout editor preview, so refreshView and the setters find null
        // views there and do nothing.
        if (isInEditMode()) {
            return;
        }

        goodsImageView = findViewById(R.id.iv_goods_image);
        tagView = findViewById(R.id.tv_tag);
        goodsNameView = findViewById(R.id.tv_goods_name);
        goodsSkuView = findViewById(R.id.tv_goods_sku);
        goodsPriceView = findViewById(R.id.tv_goods_price);
        ratingBar = findViewById(R.id.rt_comment);
        commentDescView = findViewById(R.id.tv_comment_desc);
        contentView = findViewById(R.id.tv_content);
        commentTipView = findViewById(R.id.tv_comment_tip);
        // Only the comment button gets the click listener, which is why onClick checks for this
        // id.
        commentButton = findViewById(R.id.tv_comment);
        commentButton.setOnClickListener(this);
    }

    public void setCommentContent(@Nullable String content) {
        if(contentView != null) {
            final boolean isEmpty = TextUtils.isEmpty(content);
            ViewUtils.setVisibleOrGone(contentView, !isEmpty);
            // Empty content hides the view and clears its text.
            contentView.setText(isEmpty ? "" : content);
        }
    }

    public void setCommentDesc(@Nullable String content) {
        if(commentDescView != null) {
            commentDescView.setText(TextUtils.isEmpty(content) ? "" : content);
        }
    }

    public void setCommentRank(@Nullable String commentRank) {
        if(ratingBar != null) {
            // A missing or unparsable rank shows a full 5 stars.
            ratingBar.setRating(ParseUtil.parseFloat(commentRank, 5));
        }
    }
}
