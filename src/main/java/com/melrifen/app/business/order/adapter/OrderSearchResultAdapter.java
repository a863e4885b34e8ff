/*
 * Epoxy controller that turns a list of OrderItem into rows: for each order a divider, a header,
 * its goods rows and a footer, followed by the load-more model, or a single empty-view model when
 * data was set but is empty. setOrderData copies the orders and requests a build; buildModels
 * emits nothing until data has been set. Paging runs through onModelBound: binding a header near
 * the end calls onLoadMore, which asks the LoadController for the next page, and setLoadNextState
 * feeds the result back into the inherited load-more flags. Row callbacks go to the shared
 * OrderActionListener, with each row tagged by the order's index.
 */
package com.melrifen.app.business.order.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.business.home.model.DividerLineGeneratedModel;
import com.melrifen.app.business.order.common.OrderActionListener;
import com.melrifen.app.business.order.view.OrderFooterItemViewModel;
import com.melrifen.app.business.order.view.OrderGoodsItemModel;
import com.melrifen.app.business.order.view.OrderHeaderItemModel;
import com.melrifen.app.business.order.view.OrderSearchEmptyViewModel;
import com.melrifen.app.business.search.model.SearchResultGoodsModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.model.order.OrderItem;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class OrderSearchResultAdapter extends BaseEpoxyAdapter {

    @Nullable
    private LoadController listing;
    private final LifecycleOwner mLifecycleOwner;
    /**
     * One ticker instance is handed to every footer model, so all countdowns update from the same
     * source instead of one per row.
     */
    private final TickLiveData<Long> secKillTickData = new TickLiveData<>(1000L);
    private final OrderActionListener mListener;
    private final DisplayImageOptions mDisplayImageOptions;
    private ArrayList<OrderItem> mOrderData;
    /**
     * Assigned by OrderSearchResultAdapter_EpoxyHelper.resetAutoModels with id -1; assigning it
     * here would make the next reset throw.
     */
    OrderSearchEmptyViewModel orderSearchEmptyViewModel_;

    /**
     * Separates "no data loaded yet" from "loaded but empty": while false, buildModels adds no
     * rows at all, not even the empty view.
     */
    private boolean isSetData = false;
    private int itemDividerHeight = AndroidUtil.dpToPxSystem(7.0F);

    public OrderSearchResultAdapter(int dataSize, LifecycleOwner lifecycleOwner, OrderActionListener listener) {
        super(dataSize);
        this.mLifecycleOwner = lifecycleOwner;
        this.mListener = listener;
        mDisplayImageOptions = ImageLoaderUtil.createDefaultOptions(R.drawable.icon_default_image_big);
        // Only clicks on the v_item_result view whose tag is a SearchResultGoodsHolder with a
        // non-null item reach onRecommendedGoodsClick; every other click is ignored.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.v_item_result) {
                    Object obj = v.getTag();
                    if (obj instanceof SearchResultGoodsModel.SearchResultGoodsHolder) {
                        SearchResultGoodsModel.SearchResultGoodsHolder holder = (SearchResultGoodsModel.SearchResultGoodsHolder) obj;
                        if (holder.searchResultItem == null) {
                            return;
                        }
                        if (mListener != null) {
                            mListener.onRecommendedGoodsClick(holder.searchResultItem);
                        }
                    }
                }
            }
        };
    }

    @Override
    protected EpoxyModel getItemModel(int realPosition, Object object) {
        // Returns no model because rows are built per order in buildModels rather than per item.
        return null;
    }

    private void showOrderItem(OrderItem order, int position) {
        if (order == null) {
            return;
        }
        ArrayList<Goods> goodsData;
        int goodsNum = 0;
        Goods goods;

        final String orderId = order.getOrderId();
        String orderPosition = String.valueOf(position);

        DividerLineGeneratedModel dividerLine = new DividerLineGeneratedModel();
        // Ids join a prefix with the order id and its list position, so the same order at two
        // positions still gets two distinct ids.
        dividerLine.setIdFromCharSequenceArray("order_item_divider", orderId, orderPosition);
        dividerLine.setHeight(itemDividerHeight);
        dividerLine.addTo(this);

        OrderHeaderItemModel headerItem = new OrderHeaderItemModel();
        headerItem.applyTextArray("order_item_header", orderId, orderPosition);
        headerItem.setDataPosition(position);
        headerItem.setListener(mListener);
        headerItem.setOrderNumber(order.getOrderSn());
        headerItem.setStatusDesc(order.getStatusDesc());
        headerItem.setBoundListener(this);
        headerItem.addTo(this);

        if (order.hasGoods()) {
            goodsData = order.getGoods();
            // Worked example: an order with 5 goods that is not expanded shows j = 0 and 1; a null
            // goods entry is skipped but still counts toward the cap, so fewer rows can appear.
            goodsNum = goodsData.size();
            // Only the first two goods are shown until the order is expanded
            if (goodsNum > 2 && !order.isShowAllGoods()) {
                goodsNum = 2;
            }
            for (int j = 0; j < goodsNum; j++) {
                goods = goodsData.get(j);
                if (goods == null) {
                    continue;
                }

                OrderGoodsItemModel orderGoods = new OrderGoodsItemModel();
                orderGoods.applyTextArray("order_item_goods", orderId, goods.getGoodsId(), orderPosition, String.valueOf(j));
                orderGoods.setDataPosition(position);
                orderGoods.setPosition(j);
                orderGoods.setListener(mListener);
                orderGoods.setTag(goods.getTag());
                orderGoods.setGoodsType(goods.getGoodsType());
                orderGoods.setGoodsThumb(goods.getGoodsThumb());
                orderGoods.setImageOptions(mDisplayImageOptions);
                orderGoods.setGoodsName(goods.getGoodsName());
                orderGoods.setGoodsPrice(goods.getGoodsPrice());
                orderGoods.setGoodsAttr(goods.getGoodsAttr());
                orderGoods.setGoodsNumber(goods.getGoodsNumber());
                orderGoods.setMoreGoodsNumber(order.getMoreGoodsNumber());
                // Receives the full goods count rather than the capped one, e.g. 5 even when only
                // 2 rows are shown.
                orderGoods.setNumber(goodsData.size());
                orderGoods.addTo(this);
            }
        }

        OrderFooterItemViewModel footerItem = new OrderFooterItemViewModel();
        footerItem.id("order_item_footer", orderId, orderPosition);
        footerItem.setDataPosition(position);
        footerItem.setOrderId(orderId);
        footerItem.setListener(mListener);
        footerItem.setLifecycleOwner(mLifecycleOwner);
        footerItem.setSecKillTickData(secKillTickData);
        footerItem.setCountDownHelper(order.getCountDownHelper());
        footerItem.setJoinOrder(order.isJoinOrder());
        footerItem.setNeedComment(order.isNeedComment());
        footerItem.setUnivalentBuy(order.isUnivalentBuy());
        footerItem.setZeroBuy(order.isZeroBuy());
        footerItem.setWelfareBuy(order.isWelfareBuy());
        footerItem.setPintuan(order.isPintuanOrder());
        footerItem.setShowLogisticsInfo(order.isShowLogisticsInfo());
        footerItem.setMoreNumber(order.getMoreGoodsNumber());
        footerItem.setGoodsNumber(order.getGoodsNumber());
        footerItem.setTotalMoney(order.getTotal());
        footerItem.setShippingFee(order.getShippingFee());
        footerItem.setFullFreeStr(order.getFullFreeStr());
        footerItem.setOrderStatus(order.getStatus());
        footerItem.setPayStatus(order.getPayStatus());
        footerItem.setConfirmStatus(order.confirmDisable());
        footerItem.setShipStatus(order.getShippingStatus());
        footerItem.setHasGoods(order.hasGoods());
        footerItem.setPayExpirationTime(order.getPayExpirationTime());
        footerItem.addTo(this);
    }

    private void showOrderList() {
        if (mOrderData == null || mOrderData.isEmpty()) {
            return;
        }
        // Null orders are skipped, but i is still passed on, so data positions keep matching
        // mOrderData indexes for getOrderItem and showAllGoods.
        final int itemCount = mOrderData.size();
        OrderItem orderItem;
        for (int i = 0; i < itemCount; i++) {
            orderItem = mOrderData.get(i);
            if (orderItem == null) {
                continue;
            }
            showOrderItem(orderItem, i);
        }
    }

    @Override
    protected void buildModels() {
        if (!isSetData) {
            return;
        }
        boolean hasOrderData = hasOrderData();
        if (hasOrderData) {
            showOrderList();
            // The load-more model follows the orders and appears only when there are orders.
            initLoadMoreModel();
        } else {
            // Reached when data was set but holds no orders, including after a null list was
            // passed to setOrderData.
            orderSearchEmptyViewModel_.addTo(this);
        }
        showBuildModelsLog(hasOrderData);
    }

    public int getOrderCount() {
        return mOrderData == null ? 0 : mOrderData.size();
    }

    public OrderItem getOrderItem(int dataPosition) {
        return CollectionUtil.get(mOrderData, dataPosition);
    }

    /**
     * Gives the 1-based page number to request next. With dataSize 10: 20 orders gives 20 / 10 + 1
     * = 3, and 25 orders gives 25 / 10 + 2 = 4. A dataSize of 0 throws ArithmeticException.
     */
    public int getOrderPage(int dataSize) {
        int orderCount = getOrderCount();
        return orderCount % dataSize > 0 ? orderCount / dataSize + 2 : orderCount / dataSize + 1;
    }

    @Override
    public boolean hasNextPage() {
        if (!hasLoadMore) {
            return false;
        }
        // More pages are assumed only when the count is a whole multiple of the page size: with
        // mPageSize 10, 20 orders gives true and 23 gives false because the last page was short.
        return hasOrderData() && getOrderCount() % mPageSize == 0;
    }

    public boolean hasOrderData() {
        return mOrderData != null && !mOrderData.isEmpty();
    }

    @Override
    protected void onLoadMore() {
        if (listing != null) {
            listing.loadNextPage();
        }
    }

    // Positions are counted per order via the header models, so preloading compares order indexes
    @Override
    public void onModelBound(EpoxyModel model, Object viewHolder, int position) {
        int itemCount = 0;
        int realPosition = position;
        // For header models the comparison uses the order index against the order count instead of
        // the raw adapter position, which also counts divider, goods and footer rows.
        if (hasOrderData() && model instanceof OrderHeaderItemModel) {
            // Writes the inherited headerCount, and the zero persists for later binds of any
            // model.
            headerCount = 0;
            itemCount = getOrderCount();
            realPosition = ((OrderHeaderItemModel) model).getDataPosition();
        }

        LogUtil.error("test", ListLoadDataManager.TAG, ":BaseEpoxyAdapter-->onModelBound()  itemCount:", itemCount, ", position:", position, ", realPosition:", realPosition);
        // Example with 20 orders and preLoadCount 5: binding the header of order 15 gives 15 - 0
        // >= 20 - 5, so the next page is requested.
        if (realPosition - headerCount >= itemCount - preLoadCount) {
            LogUtil.error("test", ListLoadDataManager.TAG, ":BaseEpoxyAdapter-->onLoadMore() itemCount:", itemCount, ", realPosition:", realPosition);
            onLoadMore();
        }
    }

    @Override
    protected void onRetryLoadMore() {
        if (listing != null) {
            listing.retryNextPage();
        }
    }

    public void resetData() {
        // Clearing the flag makes the rebuild show nothing, so the empty view does not flash
        // before new results arrive.
        isSetData = false;
        if (mOrderData != null) {
            mOrderData.clear();
        }
        requestModelBuild();
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }

    public void setLoadNextState(@Nullable Boolean nextState, @Nullable CommandState state) {
        // A null nextState means no further pages; a null state clears both the failure and the
        // loading flags.
        hasLoadMore = Boolean.TRUE.equals(nextState);
        hasLoadFail = state != null && state.status.isError();
        isLoadingMore = state != null && state.status == Status.RUNNING;
        requestModelBuild();
    }

    public void setOrderData(List<OrderItem> orderData) {
        setOrderDataNotBuildModel(orderData);
        requestModelBuild();
    }

    /**
     * Unlike setOrderData, this does not request a build, so the caller must trigger one later for
     * the change to appear.
     */
    public void setOrderDataNotBuildModel(List<OrderItem> orderData) {
        if (mOrderData == null) {
            mOrderData = new ArrayList<OrderItem>();
        }
        // Set even for null or empty input, so buildModels then shows the empty view rather than
        // nothing.
        isSetData = true;
        mOrderData.clear();
        if (orderData != null && !orderData.isEmpty()) {
            // The orders are copied into the adapter's own list, so later changes to the caller's
            // list are not seen until the next call.
            mOrderData.addAll(orderData);
        }
    }

    /**
     * Sets the flag on the stored OrderItem itself, so the order stays expanded on later rebuilds;
     * nothing here collapses it again. A null lookup result leaves the models unchanged.
     */
    public void showAllGoods(int dataPosition) {
        OrderItem item = CollectionUtil.get(mOrderData, dataPosition);
        if (item == null) {
            return;
        }
        item.setShowAllGoods(true);
        requestModelBuild();
    }
}
