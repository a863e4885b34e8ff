/*
 * Builds an Epoxy model list of order goods comments from a list handed in through setCommentData.
 * Each comment becomes a comment row. When the goods can no longer be commented on, it may also
 * get an image/video row if it has media and a reply row if it has a reply. A divider always
 * follows. Nothing is built until data has been set once, and paging is off, since hasNextPage is
 * always false and getItemModel turns no item into a model.
 */
package com.melrifen.app.business.order_detail.adpater;

import android.text.TextUtils;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.business.home.model.DividerLineGeneratedModel;
import com.melrifen.app.business.order_detail.model.OrderCommentImageListModel;
import com.melrifen.app.business.order_detail.model.OrderCommentItemModel;
import com.melrifen.app.business.order_detail.model.OrderReplyItemModel;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.order.OrderCommentItem;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class OrderCommentListAdapter extends BaseEpoxyAdapter {
    private ArrayList<OrderCommentItem> mData;
    private final DisplayImageOptions mDisplayImageOptions;
    private final CommentCallback mListener;
    private boolean isSetData = false;
    /**
     * Half a dp in pixels, used as the height of every divider between comments.
     */
    private int itemDividerHeight = AndroidUtil.dpToPxSystem(0.5f);

    public OrderCommentListAdapter(int count, CommentCallback listener) {
        super(count);
        this.mListener = listener;

        // Made once and shared by the comment row and the image row of every item.
        mDisplayImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
    }

    @Override
    public OrderCommentItem getItem(int position) {
        return CollectionUtil.get(mData, position);
    }

    @Override
    protected EpoxyModel getItemModel(int position, Object item) {
        return null;
    }

    @Override
    public boolean hasNextPage() {
        return false;
    }

    private void showItem(OrderCommentItem item, int i) {
        if (item == null) {
            return;
        }
        String orderId = item.getOrderId();
        String goodsId = item.getGoodsId();
        String commentId = item.getCommentId();
        // The data position is part of every model id below, so two entries with the same order,
        // goods and comment ids still get distinct Epoxy ids.
        String dataPos = String.valueOf(i);
        OrderCommentItemModel itemModel = new OrderCommentItemModel();
        itemModel.id("order_comment_item", orderId, goodsId, commentId, dataPos);
        itemModel.setDataPosition(i);
        itemModel.setRecId(item.getRecId());
        itemModel.setOrderId(item.getOrderId());
        itemModel.setGoodsId(item.getGoodsId());
        itemModel.setGoodsName(item.getGoodsName());
        itemModel.setGoodsImg(item.getGoodsImg());
        itemModel.setImageOptions(mDisplayImageOptions);
        itemModel.setGoodsAttr(item.getGoodsAttr());
        itemModel.setGoodsNumber(item.getGoodsNumber());
        itemModel.setGoodsPrice(item.getGoodsPrice());
        itemModel.setTag(item.getTag());
        itemModel.setGoodsType(item.getGoodsType());
        itemModel.setCommentRank(item.getCommentRank());
        itemModel.setCommentDesc(item.getCommentRankMsg());
        itemModel.setCommentContent(item.getContent());
        itemModel.setCanComment(item.isCanComment());
        itemModel.setListener(mListener);
        itemModel.addTo(this);
        // Only items whose isCanComment is false get media and reply rows. For example, an item
        // that can still be commented on yields just the comment row and the divider, even if it
        // has images.
        if (!item.isCanComment()) {
            // The media row is added when there is at least one image or a video, so a video alone
            // is enough.
            if (!CollectionUtil.isEmpty(item.getImg()) || item.getVideo() != null) {
                new OrderCommentImageListModel(i, item.getImg(), item.getVideo(), mDisplayImageOptions, mListener)
                        .id("order_comment_images_item", orderId, goodsId, commentId, dataPos)
                        .addTo(this);
            }
            if (!TextUtils.isEmpty(item.getReply())) {
                OrderReplyItemModel replyModel = new OrderReplyItemModel();
                replyModel.id("order_comment_reply_item", orderId, goodsId, commentId, dataPos);
                replyModel.setContent(item.getReply());
                replyModel.addTo(this);
            }
        }
        DividerLineGeneratedModel dividerLineGeneratedModel = new DividerLineGeneratedModel();
        // The divider id leaves out the comment id but keeps the data position, so it stays unique
        // per entry.
        dividerLineGeneratedModel.id("order_comment_item_divider", orderId, goodsId, dataPos);
        dividerLineGeneratedModel.setHeight(itemDividerHeight);
        dividerLineGeneratedModel.setBgColorResId(R.color.col_ebebeb);
        dividerLineGeneratedModel.addTo(this);
    }

    private void showList() {
        if (CollectionUtil.isEmpty(mData)) {
            return;
        }
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            OrderCommentItem item = mData.get(i);
            if (item != null) {
                showItem(item, i);
            }
        }
    }

    @Override
    protected void buildModels() {
        // Before any setter has run, nothing is built. After one has run, an empty list passes
        // this check and simply builds no rows.
        if (!isSetData) {
            return;
        }
        boolean hasModel = false;
        if (!CollectionUtil.isEmpty(mData)) {
            hasModel = true;
            showList();
            // hasLoadMore is cleared before initLoadMoreModel, matching hasNextPage always being
            // false.
            hasLoadMore = false;
            initLoadMoreModel();
        }
        showBuildModelsLog(hasModel);
    }

    public void setCommentData(List<OrderCommentItem> list) {
        setOrderDataNotBuildModel(list);
        requestModelBuild();
    }

    /**
     * Replaces the adapter's own list contents with the given items without asking Epoxy to
     * rebuild, so the caller decides when to call requestModelBuild. A null or empty list leaves
     * the data empty but still marks it as set.
     */
    public void setOrderDataNotBuildModel(List<OrderCommentItem> list) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        isSetData = true;
        mData.clear();
        if (list != null && !list.isEmpty()) {
            mData.addAll(list);
        }
    }

}
