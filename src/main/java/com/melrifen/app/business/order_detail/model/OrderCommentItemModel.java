/*
 * Carries one goods row of an order's comment list for an Epoxy list. The list code fills it
 * through chained setters, and bind copies every value onto a recycled OrderCommentItemView, which
 * redraws in refreshView and then takes the comment texts through its setters. unbind drops the
 * callback again. equals and hashCode decide when Epoxy rebinds a row, so a field left out of
 * equals does not trigger a rebind when only that field changes.
 */
package com.melrifen.app.business.order_detail.model;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.adpater.CommentCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Model for one commented (or still to comment) goods row, inflated from
 * view_order_comment_item. Its fields are copied onto the view's fields, and refreshView then
 * redraws from them; the comment rank, description and content go through the view's setters.
 */
public class OrderCommentItemModel extends EpoxyModel<OrderCommentItemView> {
    /**
     * Row index in the list's data. It is handed to the view as reserved1 and compared in equals
     * and hashCode, so a row that moves to a new position is rebound.
     */
    private int dataPosition;
    @Nullable
    private String recId;
    @Nullable
    private String orderId;
    @Nullable
    private String goodsId;
    @Nullable
    private String goodsName;
    @Nullable
    private String goodsImg;
    @Nullable
    private DisplayImageOptions imageOptions;
    @Nullable
    private String goodsAttr;
    private long goodsNumber;
    @Nullable
    private String goodsPrice;
    @Nullable
    private String tag;
    private int goodsType;
    @Nullable
    private String commentRank;
    @Nullable
    private String commentDesc;
    @Nullable
    private String commentContent;
    private boolean canComment;
    @Nullable
    private CommentCallback listener;

    @Override
    protected int getDefaultLayout() {
        return R.layout.view_order_comment_item;
    }

    @Override
    public void bind(OrderCommentItemView view) {
        super.bind(view);
        // All of these copies must come before refreshView, because it draws from whatever the
        // view fields hold at that moment.
        view.recId = recId;
        view.orderId = orderId;
        view.goodsId = goodsId;
        view.goodsName = goodsName;
        view.goodsThumb = goodsImg;
        view.imageOptions = imageOptions;
        view.goodsAttr = goodsAttr;
        view.goodsNumber = goodsNumber;
        view.goodsPrice = goodsPrice;
        view.goodsTag = tag;
        view.goodsType = goodsType;
        view.canComment = canComment;
        view.listener = listener;
        // dataPosition lands in reserved1; goodsImg and tag likewise go to view fields named
        // goodsThumb and goodsTag.
        view.reserved1 = dataPosition;
        // refreshView hides the content when comments are allowed, so the content is set after it.
        view.refreshView();
        view.setCommentRank(commentRank);
        view.setCommentDesc(commentDesc);
        view.setCommentContent(commentContent);
    }

    @Override
    public void unbind(OrderCommentItemView view) {
        // Epoxy calls unbind when the row's view is recycled, and nulling the listener keeps that
        // view from calling the callback of a row it no longer shows.
        super.unbind(view);
        view.listener = null;
    }

    public OrderCommentItemModel setDataPosition(int dataPosition) {
        // Every setter calls onMutation before writing so Epoxy can check that the model is not
        // changed after it was added to a list. Each setter returns this so calls chain, as in
        // setRecId(id).setCanComment(true).
        onMutation();
        this.dataPosition = dataPosition;
        return this;
    }

    public OrderCommentItemModel setRecId(@Nullable String recId) {
        onMutation();
        this.recId = recId;
        return this;
    }

    public OrderCommentItemModel setOrderId(@Nullable String orderId) {
        onMutation();
        this.orderId = orderId;
        return this;
    }

    public OrderCommentItemModel setGoodsId(@Nullable String goodsId) {
        onMutation();
        this.goodsId = goodsId;
        return this;
    }

    public OrderCommentItemModel setGoodsName(@Nullable String goodsName) {
        onMutation();
        this.goodsName = goodsName;
        return this;
    }

    public OrderCommentItemModel setGoodsImg(@Nullable String goodsImg) {
        onMutation();
        this.goodsImg = goodsImg;
        return this;
    }

    public OrderCommentItemModel setImageOptions(@Nullable DisplayImageOptions imageOptions) {
        onMutation();
        this.imageOptions = imageOptions;
        return this;
    }

    public OrderCommentItemModel setGoodsAttr(@Nullable String goodsAttr) {
        onMutation();
        this.goodsAttr = goodsAttr;
        return this;
    }

    public OrderCommentItemModel setGoodsNumber(long goodsNumber) {
        onMutation();
        this.goodsNumber = goodsNumber;
        return this;
    }

    public OrderCommentItemModel setGoodsPrice(@Nullable String goodsPrice) {
        onMutation();
        this.goodsPrice = goodsPrice;
        return this;
    }

    public OrderCommentItemModel setTag(@Nullable String tag) {
        onMutation();
        this.tag = tag;
        return this;
    }

    public OrderCommentItemModel setGoodsType(int goodsType) {
        onMutation();
        this.goodsType = goodsType;
        return this;
    }

    public OrderCommentItemModel setCommentRank(@Nullable String commentRank) {
        onMutation();
        this.commentRank = commentRank;
        return this;
    }

    public OrderCommentItemModel setCommentDesc(@Nullable String commentDesc) {
        onMutation();
        this.commentDesc = commentDesc;
        return this;
    }

    public OrderCommentItemModel setCommentContent(@Nullable String commentContent) {
        onMutation();
        this.commentContent = commentContent;
        return this;
    }

    public OrderCommentItemModel setCanComment(boolean canComment) {
        onMutation();
        this.canComment = canComment;
        return this;
    }

    public OrderCommentItemModel setListener(@Nullable CommentCallback listener) {
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * Listener and image options count only by presence, so a rebuilt list with new callback
     * objects does not rebind every row.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // super.equals checks the base model's own state first, so rows with identical fields can
        // still differ there.
        if (!(o instanceof OrderCommentItemModel) || !super.equals(o)) {
            return false;
        }
        OrderCommentItemModel that = (OrderCommentItemModel) o;
        // String fields go through equal, so two nulls match. A row differing from another only in
        // goodsName is unequal and gets rebound.
        return dataPosition == that.dataPosition
                && goodsNumber == that.goodsNumber
                && goodsType == that.goodsType
                && canComment == that.canComment
                && equal(recId, that.recId)
                && equal(orderId, that.orderId)
                && equal(goodsId, that.goodsId)
                && equal(goodsName, that.goodsName)
                && equal(goodsImg, that.goodsImg)
                && equal(goodsAttr, that.goodsAttr)
                && equal(goodsPrice, that.goodsPrice)
                && equal(tag, that.tag)
                && equal(commentRank, that.commentRank)
                && equal(commentDesc, that.commentDesc)
                && equal(commentContent, that.commentContent)
                && (imageOptions == null) == (that.imageOptions == null)
                && (listener == null) == (that.listener == null);
    }

    /**
     * Null-safe comparison: equal(null, null) is true, while equal(null, "a") and equal("a", null)
     * are false.
     */
    private static boolean equal(@Nullable String a, @Nullable String b) {
        return a != null ? a.equals(b) : b == null;
    }

    @Override
    public int hashCode() {
        // Hashes only part of what equals compares, which keeps the contract because every hashed
        // field is also compared: equal models always hash alike, and two rows differing only in
        // goodsName may collide but stay unequal. Each step multiplies by 31 and adds the next
        // field, with 0 for a null string and 1 or 0 for canComment.
        int result = super.hashCode();
        result = 31 * result + dataPosition;
        result = 31 * result + (orderId != null ? orderId.hashCode() : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (commentContent != null ? commentContent.hashCode() : 0);
        result = 31 * result + (canComment ? 1 : 0);
        return result;
    }
}
