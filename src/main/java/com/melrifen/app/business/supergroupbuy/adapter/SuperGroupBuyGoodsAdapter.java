/*
 * Builds the super group-buy goods list for an Epoxy controller. Each GoodsBean becomes an item
 * model, with an optional notice head before them. In today-explosion mode a purchase-message
 * section follows once no further page is expected. Setters only store titles, message lists and
 * flags that the next buildModels pass reads, so they must be called before a build is requested;
 * of the public methods, only resetData and setLoadNextState request a build themselves. Paging
 * state comes in through setLoadNextState, and load-more or retry actions go out to the PageLoader
 * given to setListing.
 */
package com.melrifen.app.business.supergroupbuy.adapter;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.business.supergroupbuy.model.OrderListMessageBottomBase;
import com.melrifen.app.business.supergroupbuy.model.OrderListMessageBottomModel;
import com.melrifen.app.business.supergroupbuy.model.OrderListMessageHeadModel;
import com.melrifen.app.business.supergroupbuy.model.OrderListMessageItemModel;
import com.melrifen.app.business.supergroupbuy.model.OrderListMessageTitleModel;
import com.melrifen.app.business.supergroupbuy.model.SuperGroupBuyGoodsBaseModel;
import com.melrifen.app.business.supergroupbuy.model.SuperGroupBuyGoodsItemModel;
import com.melrifen.app.business.supergroupbuy.model.SuperGroupBuyNoticeHeadModel;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.model.supergroupbuy.OrderMsgListData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexData;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.CollectionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级拼团商品适配器
 */

public class SuperGroupBuyGoodsAdapter extends BaseEpoxyAdapter<SuperGroupBuyIndexData.GoodsBean,
        SuperGroupBuyGoodsItemModel, SuperGroupBuyGoodsBaseModel.GoodsViewHolder> {

    // 设置title
    private String headTitle;
    //公告
    SuperGroupBuyNoticeHeadModel superGroupBuyNoticeHeadModel;

    /**
     * Like the notice head field, this is replaced with a fresh instance by the companion helper's
     * resetAutoModels, so it must not be assigned here; buildModels configures whichever instance
     * is current.
     */
    OrderListMessageItemModel orderListMessageItemModel;

    /**
     * The four message lists start empty so buildModels never reads null, and setMsgList replaces
     * each one only with a non-empty list.
     */
    private List<OrderMsgListData.MsgBean> msgList = new ArrayList<>();
    private List<OrderMsgListData.MsgBean> msgList1 = new ArrayList<>();
    private List<OrderMsgListData.MsgBean> msgList2 = new ArrayList<>();
    private List<OrderMsgListData.MsgBean> msgList3 = new ArrayList<>();

    private String orderTitle;
    private String subTitle;
    private SuperGroupBuyOrderAdapter avfAdapter;
    private String todayDesc;

    private String userRank;
    private String shareFlag;

    /**
     * Fixed at construction; when true, goods items show a divider, and both the message section
     * and the load-more footer depend on whether more pages remain.
     */
    private boolean isTodayExplosion;
    // 小图加载配置
    private DisplayImageOptions smallImageOptions;

    private SuperGroupBuyGoodsBaseModel.GoodsActionListener listener;
    private OrderListMessageBottomBase.ShareClickListener bottomListener;

    /**
     * Nullable; while it is absent, load-more and retry requests do nothing.
     */
    @Nullable
    private PageLoader listing;

    public SuperGroupBuyGoodsAdapter(int spanCount, boolean isTodayExplosion, SuperGroupBuyGoodsBaseModel.GoodsActionListener listener,
                                     OrderListMessageBottomBase.ShareClickListener bottomListener) {
        super(spanCount);
        this.isTodayExplosion = isTodayExplosion;
        smallImageOptions = ImageLoaderHelper.createImageOptions(R.drawable.icon_default_image_small);
        this.listener = listener;
        this.bottomListener = bottomListener;
    }

    @Override
    protected void buildModels() {

        // 显示最新公告
        if (!isEmpty()) {
            // TextUtils.isEmpty treats null and "" alike, so an unset title skips the notice head
            // entirely.
            if (!TextUtils.isEmpty(headTitle)) {
                superGroupBuyNoticeHeadModel.setTitle(headTitle).a(this);
            }
            initListItemModel();

            // 今日爆款底部显示谁购买了该商品
            if (this.isTodayExplosion) {
                // In explosion mode the message section and the load-more footer appear only once
                // hasLoadMore is false; for example, hasMore=true builds neither, while the else
                // branch always builds the footer.
                if (!hasLoadMore) {
                    // 标题
                    if (!CollectionUtils.isEmpty(msgList)) {
                        // With messages present, the section is built in order: a head with
                        // orderTitle and subTitle, the shared item model carrying all four lists
                        // and the order adapter, and then the share bottom wired to
                        // bottomListener.
                        new OrderListMessageHeadModel()
                                .a((CharSequence) "order_list_message_head")
                                .title(orderTitle)
                                .orderNum(subTitle)
                                .a(this);
                        orderListMessageItemModel
                                .infoList(msgList)
                                .info1List(msgList1)
                                .info2List(msgList2)
                                .info3List(msgList3)
                                .avfAdapter(avfAdapter)
                                .a(this);
                        new OrderListMessageBottomModel()
                                .a((CharSequence) "order_list_message_bottom")
                                .shareFlag(shareFlag)
                                .listener(bottomListener)
                                .a(this);
                    } else if (!TextUtils.isEmpty(todayDesc)) {
                        // Without messages, a single title model shows todayDesc instead; if
                        // todayDesc is also empty, no section is built.
                        new OrderListMessageTitleModel()
                                .a((CharSequence) "order_list_message_title")
                                .setTitle(orderTitle)
                                .setSubTitle(subTitle)
                                .setDesc(todayDesc)
                                .a(this);
                    }
                    super.initLoadMoreModel();
                }
            } else {
                super.initLoadMoreModel();
            }
        } else {
            // 只有在为空数据时才显示空布局
            initListEmptyLayoutModel(false);
        }
    }

    /**
     * Both values feed the head model when messages exist and the title model otherwise.
     */
    public void setOrderListTitle(String orderTitle, String subTitle) {
        this.orderTitle = orderTitle;
        this.subTitle = subTitle;
    }

    /**
     * An empty argument keeps the previously stored list, so passing empty lists cannot clear an
     * earlier message section.
     */
    public void setMsgList(List<OrderMsgListData.MsgBean> msgList, List<OrderMsgListData.MsgBean> msgList1, List<OrderMsgListData.MsgBean> msgList2,List<OrderMsgListData.MsgBean> msgList3) {
        if (!CollectionUtils.isEmpty(msgList)) {
            this.msgList = msgList;
        }
        if (!CollectionUtils.isEmpty(msgList1)) {
            this.msgList1 = msgList1;
        }
        if (!CollectionUtils.isEmpty(msgList2)) {
            this.msgList2 = msgList2;
        }
        if (!CollectionUtils.isEmpty(msgList3)) {
            this.msgList3 = msgList3;
        }
    }

    /**
     * Handed unchanged to the message item model on every build.
     */
    public void setOrderListAdapter(SuperGroupBuyOrderAdapter avfAdapter) {
        this.avfAdapter = avfAdapter;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public void setTodayDesc(String todayDesc) {
        this.todayDesc = todayDesc;
    }

    /**
     * Copied into each goods item model built afterwards; models already built keep the old value
     * until the next build.
     */
    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public void setShareFlag(String shareFlag) {
        this.shareFlag = shareFlag;
    }

    @Override
    protected EpoxyModel<SuperGroupBuyGoodsBaseModel.GoodsViewHolder> getItemModel(int position, SuperGroupBuyIndexData.GoodsBean data) {
        // The key joins position and goods name, so position 3 with name "Tea" gives "3Tea", and a
        // null name gives "3null" through string concatenation. The adapter itself is cast to
        // OnModelBoundListener and passed as the bound listener.
        return new SuperGroupBuyGoodsItemModel()
                .a((CharSequence) (position + data.getGoodsName()))
                .setPosition(position)
                .setGoods(data)
                .setShowDivider(this.isTodayExplosion)
                .setImageOptions(smallImageOptions)
                .setUserRank(this.userRank)
                .setListener(listener)
                .setModelBoundListener((OnModelBoundListener) this);
    }

    /**
     * 将数据还原到默认状态
     */
    public void resetData() {
        // If data was never set there is nothing to restore, so no rebuild is requested.
        if (!this.isSetData) {
            return;
        }
        // Data is cleared without an immediate build; the flag is reset first, and then a single
        // build is requested.
        super.setDataNotBuildModels(null);
        isSetData = false;
        requestModelBuild();
    }

    public void setListing(@Nullable PageLoader listing) {
        this.listing = listing;
    }

    public void setLoadNextState(@Nullable Boolean hasMore, @Nullable CommandState state) {
        // Boolean.TRUE.equals maps a null hasMore to false. A null state clears both the failure
        // flag and the loading flag. For example, hasMore=true with a RUNNING state sets
        // hasLoadMore and isLoadingMore to true.
        this.hasLoadMore = Boolean.TRUE.equals(hasMore);
        this.hasLoadFail = state != null && state.status.isError();
        this.isLoadingMore = state != null && state.status == Status.RUNNING;
        requestModelBuild();
    }

    @Override
    protected void onLoadMore() {
        // Load-more and retry both call retry on the PageLoader and are ignored while no listing
        // is set.
        if (listing != null) {
            listing.retry();
        }
    }

    @Override
    protected void onRetryLoadMore() {
        if (listing != null) {
            listing.retry();
        }
    }
}
