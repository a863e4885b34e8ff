/*
 * Builds the Epoxy models for the order list screen. An optional ad comes first. If orders exist,
 * each gets a divider, a header, its goods and a footer. With no orders, an empty-state header and
 * recommended goods are shown instead. With neither, an empty layout appears. Setters copy the
 * data into internal lists and request a rebuild. Binding a model checks whether the bound
 * position is near the end of the data and, if so, asks the load controller for the next page.
 * Whether more pages exist is inferred from list sizes. Clicks on recommended goods reach the
 * listener through the clicked view's tag.
 */
package com.melrifen.app.business.order.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.business.home.model.DividerLineGeneratedModel;
import com.melrifen.app.business.order.common.OrderActionListener;
import com.melrifen.app.business.order.view.OrderAdImageSectionViewModel;
import com.melrifen.app.business.order.view.OrderFooterItemViewModel;
import com.melrifen.app.business.order.view.OrderGoodsItemModel;
import com.melrifen.app.business.order.view.OrderHeaderItemModel;
import com.melrifen.app.business.order.view.OrderListHeaderEmptyModel;
import com.melrifen.app.business.search.model.SearchResultGoodsModel;
import com.melrifen.app.business.search.model.SearchResultItemModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.model.order.OrderAd;
import com.melrifen.app.model.order.OrderItem;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderListAdapter extends BaseEpoxyAdapter {

    private final LifecycleOwner mLifecycleOwner;// 绑定KILL专用的
    /**
     * Passed to every ad, header, goods and footer model, so their actions all reach the same
     * listener.
     */
    private final OrderActionListener mListener;
    private final DisplayImageOptions mDisplayImageOptions;
    OrderListHeaderEmptyModel orderListHeaderEmptyModel_;

    private OrderAd ad;
    /**
     * One ticker created with a 1000L interval is shared by every footer model, so all countdowns
     * use a single tick source.
     */
    private final TickLiveData<Long> secKillTickData = new TickLiveData<>(1000L);
    private ArrayList<OrderItem> mOrderData;
    private ArrayList<SearchResultItem> mRecommendData;
    @Nullable
    private LoadController listing;
    /**
     * Set only by the order and recommendation setters. An ad set on its own renders nothing until
     * one of them has run.
     */
    private boolean isSetData = false;

    /**
     * Seven dp converted to pixels once and reused for every divider between orders.
     */
    private int itemDividerHeight = AndroidUtil.dpToPxSystem(7);

    public OrderListAdapter(int pageSize, LifecycleOwner lifecycleOwner, OrderActionListener listener) {
        super(pageSize);
        this.mLifecycleOwner = lifecycleOwner;
        this.mListener = listener;
        mDisplayImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big);
        // Responds only to views with id v_item_result whose tag is a SearchResultGoodsHolder
        // holding a non-null item; any other click is ignored.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.v_item_result) {
                    Object tag = v.getTag();
                    if (tag instanceof SearchResultGoodsModel.SearchResultGoodsHolder) {
                        SearchResultGoodsModel.SearchResultGoodsHolder resultGoodsHolder = (SearchResultGoodsModel.SearchResultGoodsHolder) tag;
                        if (resultGoodsHolder.searchResultItem == null) return;
                        if (mListener != null) {
                            mListener.onRecommendedGoodsClick(resultGoodsHolder.searchResultItem);
                        }
                    }
                }

            }
        };
    }


    @Override
    protected void buildModels() {
        if (!isSetData) return;

        // 广告模块
        showAdModel(ad);

        // Orders take priority: recommendations are shown only when there are no orders, and the
        // load-more model is added in either case.
        boolean hasData = false;
        boolean hasO = hasOrderData();
        boolean hasR = hasRecommendData();

        if (hasO || hasR) {
            hasData = true;
        }
        if (hasData) {
            if (hasO) showOrderList();
            else if (hasR) showRecommendList();

            initLoadMoreModel();
        } else {
            // Reached only when both lists are empty.
            initListEmptyLayoutModel(false);
        }
        showBuildModelsLog(hasData);
    }

    private void showAdModel(OrderAd ad) {
        // Skipped when there is no ad or its code is empty.
        if (ad == null || TextUtils.isEmpty(ad.getAdCode())) return;

        OrderAdImageSectionViewModel model = new OrderAdImageSectionViewModel();
        // The link is part of the model id, so a changed link gives the model a new identity.
        model.id("order_list_ad", ad.getAdLink());
        model.setAdImage(ad.getAdCode());
        model.setAdLinkUrl(ad.getAdLink());
        model.setItemClickListener(mListener);
        model.addTo(this);
    }

    private void showOrderList() {
        if (mOrderData == null || mOrderData.isEmpty()) {
            return;
        }
        int size = mOrderData.size();
        for (int i = 0; i < size; i++) {
            OrderItem item = mOrderData.get(i);
            // Null entries are skipped but still use up an index, so each model's data position
            // stays equal to its index in mOrderData, which getOrderItem and showAllGoods rely on.
            if (item == null) continue;
            showOrderItem(item, i);
        }
    }

    private void showOrderItem(OrderItem item, int i) {
        if (item == null) return;

        String orderId = item.getOrderId();
        String iString = String.valueOf(i);

        // 分隔线
        if (i != 0) {
            DividerLineGeneratedModel dividerLineItem = new DividerLineGeneratedModel();
            dividerLineItem.setIdFromCharSequenceArray("order_item_divider", orderId, iString);
            dividerLineItem.setHeight(itemDividerHeight);
            dividerLineItem.addTo(this);
        }

        // 订单号信息
        OrderHeaderItemModel headerItem = new OrderHeaderItemModel();
        // Ids join the order id and the list index, so the same order id at two positions still
        // gets distinct models.
        headerItem.applyTextArray("order_item_header", orderId, iString);
        headerItem.setDataPosition(i);
        headerItem.setListener(mListener);
        headerItem.setOrderNumber(item.getOrderSn());
        headerItem.setStatusDesc(item.getStatusDesc());
        headerItem.setBoundListener(OrderListAdapter.this);
        headerItem.addTo(this);
        // 商品信息
        if (item.hasGoods()) {
            ArrayList<Goods> goodsList = item.getGoods();
            int goodsSize = goodsList.size();
            int showCount = goodsSize;
            // For example, with 5 goods and the order not expanded, showCount becomes 2. After
            // showAllGoods sets the flag, all 5 are shown.
            if (goodsSize > 2 && !item.isShowAllGoods()) {
                // 只显示前两个商品
                showCount = 2;
            }
            for (int ii = 0; ii < showCount; ii++) {
                Goods goods = goodsList.get(ii);
                if (goods == null) continue;

                OrderGoodsItemModel goodsItem = new OrderGoodsItemModel();
                // The id includes the order id, goods id, order index and goods index, keeping
                // goods rows unique across orders.
                goodsItem.applyTextArray("order_item_goods", orderId, goods.getGoodsId(), iString, String.valueOf(ii));
                goodsItem.setDataPosition(i);
                goodsItem.setPosition(ii);
                goodsItem.setListener(mListener);
                goodsItem.setTag(goods.getTag());
                goodsItem.setGoodsType(goods.getGoodsType());
                goodsItem.setGoodsThumb(goods.getGoodsThumb());
                goodsItem.setImageOptions(mDisplayImageOptions);
                goodsItem.setGoodsName(goods.getGoodsName());
                goodsItem.setGoodsPrice(goods.getGoodsPrice());
                goodsItem.setGoodsAttr(goods.getGoodsAttr());
                goodsItem.setGoodsNumber(goods.getGoodsNumber());
                goodsItem.setMoreGoodsNumber(item.getMoreGoodsNumber());
                // Receives the full goods count, not the number shown.
                goodsItem.setNumber(goodsSize);
                goodsItem.addTo(this);
            }
        }

        OrderFooterItemViewModel footerItem = new OrderFooterItemViewModel();
        footerItem.id("order_item_footer", orderId, iString);
        footerItem.setDataPosition(i);
        footerItem.setOrderId(orderId);
        footerItem.setListener(mListener);
        footerItem.setLifecycleOwner(mLifecycleOwner);
        footerItem.setSecKillTickData(secKillTickData);
        // The footer takes this order's own countdown helper together with the shared ticker and
        // lifecycle owner.
        footerItem.setCountDownHelper(item.getCountDownHelper());

        footerItem.setJoinOrder(item.isJoinOrder());
        footerItem.setNeedComment(item.isNeedComment());
        footerItem.setUnivalentBuy(item.isUnivalentBuy());
        footerItem.setZeroBuy(item.isZeroBuy());
        footerItem.setWelfareBuy(item.isWelfareBuy());
        footerItem.setPintuan(item.isPintuanOrder());
        footerItem.setShowLogisticsInfo(item.isShowLogisticsInfo());

        footerItem.setMoreNumber(item.getMoreGoodsNumber());
        footerItem.setGoodsNumber(item.getGoodsNumber());

        footerItem.setTotalMoney(item.getTotal());
        footerItem.setShippingFee(item.getShippingFee());
        footerItem.setFullFreeStr(item.getFullFreeStr());
        footerItem.setOrderStatus(item.getStatus());
        footerItem.setPayStatus(item.getPayStatus());
        footerItem.setConfirmStatus(item.confirmDisable());
        footerItem.setShipStatus(item.getShippingStatus());
        footerItem.setHasGoods(item.hasGoods());
        footerItem.setPayExpirationTime(item.getPayExpirationTime());
        footerItem.addTo(this);
    }


    private void showRecommendList() {
        // 添加检索推荐提示信息
        orderListHeaderEmptyModel_.setHasRecommendData(true);
        orderListHeaderEmptyModel_.addTo(this);

        if (mRecommendData != null && !mRecommendData.isEmpty()) {
            int size = mRecommendData.size();
            //再添加商品列表
            //非双数，减一
            if (size % 2 != 0) {
                size--;
            }
            for (int i = 0; i < size; i++) {
                SearchResultItem item = mRecommendData.get(i);
                if (item == null) continue;

                SearchResultItemModel resultItemModel = new SearchResultItemModel();
                // The id combines the index, platform type and goods id.
                String id = String.format(Locale.getDefault(), "order_recommend_list_%1$d_%2$d_%3$s", i, item.getPlatformType(), item.getGoodsId());
                resultItemModel.superSetText(id);
                resultItemModel.setItem(item);
                resultItemModel.setViewType(2);
                resultItemModel.setOnClickListener(mOnClickListener);
                resultItemModel.setImageOptions(mDisplayImageOptions);
                resultItemModel.setPosition(i);
                resultItemModel.setOnModelBoundListener(OrderListAdapter.this);
                resultItemModel.addTo(this);
            }
        }

    }

    @Override
    protected void onLoadMore() {
        // Without a controller set through setListing, load-more requests do nothing.
        if (listing != null) {
            listing.loadNextPage();
        }
    }

    @Override
    public void onModelBound(EpoxyModel boundModel, Object extraInfo, int position) {
        int itemCount = 0;
        int realPosition = position;
        if (hasOrderData() && boundModel instanceof OrderHeaderItemModel) {
            // 订单
            headerCount = 0;
            itemCount = getOrderCount();
            // 前面有个分隔线model，所以要用订单的数据位置
            realPosition = ((OrderHeaderItemModel) boundModel).getDataPosition();
        } else if (hasRecommendData()) {
            // 非订单
            headerCount = 1;
            itemCount = getRecommendCount();
            realPosition = position;
        }
        LogUtil.error("test",
                ListLoadDataManager.TAG,
                ":BaseEpoxyAdapter-->onModelBound()  itemCount:", itemCount,
                ", position:", position,
                ", realPosition:", realPosition);
        // For example, with 20 orders and preLoadCount 3, binding the header at data position 17
        // or later requests the next page.
        if (realPosition - headerCount >= itemCount - preLoadCount) {
            LogUtil.error("test",
                    ListLoadDataManager.TAG,
                    ":BaseEpoxyAdapter-->onLoadMore() itemCount:", itemCount,
                    ", realPosition:", realPosition);
            onLoadMore();
        }
    }

    @Override
    protected void onRetryLoadMore() {
        // Re-requests the next page after a failure, if a controller is set.
        if (listing != null) {
            listing.retryNextPage();
        }
    }

    @Override
    protected EpoxyModel getItemModel(int position, Object item) {
        // Returns no per-item model; buildModels adds every model itself.
        return null;
    }

    public int getOrderCount() {
        return (mOrderData == null) ? 0 : mOrderData.size();
    }

    /**
     * pageSize must be non-zero because it is a divisor. With pageSize 20, 40 orders give 3 and 45
     * give 4.
     */
    public int getOrderPage(int pageSize) {
        int dataSize = getOrderCount();
        if (dataSize % pageSize > 0) {
            return dataSize / pageSize + 2;
        }

        return dataSize / pageSize + 1;
    }

    private int getRecommendCount() {
        return (mRecommendData == null) ? 0 : mRecommendData.size();
    }

    /**
     * Same arithmetic as getOrderPage, applied to the unfiltered recommendation count.
     */
    public int getRecommendPage(int pageSize) {
        int dataSize = getRecommendCount();
        if (dataSize % pageSize > 0) {
            return dataSize / pageSize + 2;
        }

        return dataSize / pageSize + 1;
    }

    @Override
    public int getTaskIndex() {
        // Reports 0 while orders exist and 1 while only recommendations exist, matching which list
        // is shown.
        if (hasOrderData()) {
            return 0;
        } else if (hasRecommendData()) {
            return 1;
        }
        return super.getTaskIndex();
    }

    @Override
    public boolean hasNextPage() {
        // With mPageSize 20, 40 orders mean another page is assumed, while 45 mean none. An exact
        // multiple always assumes more.
        if (!hasLoadMore) {
            return false;
        }
        if (hasOrderData()) {
            return getOrderCount() % mPageSize == 0;
        } else if (hasRecommendData()) {
            return getRecommendCount() % mPageSize == 0;
        }
        return false;
    }

    public boolean hasOrderData() {
        return mOrderData != null && !mOrderData.isEmpty();
    }

    public boolean hasRecommendData() {
        return mRecommendData != null && !mRecommendData.isEmpty();
    }

    public void setOrderData(List<OrderItem> list) {
        setOrderDataNotBuildModel(list);
        requestModelBuild();
    }

    /**
     * Reuses one list, replacing its contents with a copy of the given items. A null or empty
     * input clears it but still marks data as set, so the empty layout can appear.
     */
    public void setOrderDataNotBuildModel(List<OrderItem> list) {
        if (mOrderData == null) {
            mOrderData = new ArrayList<>();
        }

        isSetData = true;
        mOrderData.clear();
        if (list != null && !list.isEmpty()) {
            mOrderData.addAll(list);
        }
    }

    /**
     * Stores the ad and rebuilds, but does not set isSetData.
     */
    public void setAd(OrderAd ad) {
        this.ad = ad;
        requestModelBuild();
    }

    public void setRecommendDataNotBuildModel(List<SearchResultItem> list) {
        // Mirrors setOrderDataNotBuildModel: the list is cleared and refilled, and the flag is set
        // even for null or empty input.
        isSetData = true;
        if (mRecommendData == null) {
            mRecommendData = new ArrayList<>();
        }

        mRecommendData.clear();
        if (list != null && !list.isEmpty()) {
            mRecommendData.addAll(list);
        }
    }

    public void setRecommendData(List<SearchResultItem> list) {
        setRecommendDataNotBuildModel(list);
        requestModelBuild();
    }

    public void setLoadNextState(@Nullable Boolean isHaveNextPage, @Nullable CommandState loadState) {
        // A null next-page flag counts as no next page. A null load state counts as neither failed
        // nor loading.
        hasLoadMore = Boolean.TRUE.equals(isHaveNextPage);
        hasLoadFail = loadState != null && loadState.status.isError();
        isLoadingMore = loadState != null && loadState.status == Status.RUNNING;
        requestModelBuild();
    }

    public OrderItem getOrderItem(int position) {
        // The position is an index into mOrderData, the same value the models receive as their
        // data position.
        return CollectionUtil.get(mOrderData, position);
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }

    /**
     * The flag is stored on the OrderItem, so it stays in effect for later rebuilds of that same
     * item.
     */
    public void showAllGoods(int position) {
        OrderItem item = CollectionUtil.get(mOrderData, position);
        if (item != null) {
            item.setShowAllGoods(true);
            requestModelBuild();
        }
    }
}
