/*
 * Pages RebateOrder entries into Epoxy order-item models and forwards load-more and retry requests
 * to an optional LoadController. Models are built only after data has been set, and resetData
 * returns the list to that unset state. setLoadNextState maps a nullable more-flag and command
 * state onto the inherited footer flags and requests a rebuild.
 */
package com.melrifen.app.business.rebate.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.business.rebate.model.RebateOrderItemModel;
import com.melrifen.app.business.rebate.model.RebateOrderItemModel2;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.rebate.RebateOrder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * <p>Description  : RebateOrderAdapter.</p>
 */
public class RebateOrderAdapter extends BaseEpoxyAdapter<RebateOrder, RebateOrderItemModel2, RebateOrderItemModel.OrderItemHolder> {
    private DisplayImageOptions smallImageOptions;
    private boolean isShowDivider;
    @Nullable
    private LoadController listing;
    private RebateOrderItemModel.OrderActionListener listener;

    public RebateOrderAdapter(int pageSize, View.OnClickListener onClickRetry,
                              RebateOrderItemModel.OrderActionListener orderActionListener) {
        super(pageSize, onClickRetry);
        setShowEmpty(true);
        this.listener = orderActionListener;
        smallImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
    }

    @Override
    protected EpoxyModel<RebateOrderItemModel.OrderItemHolder> getItemModel(int index, RebateOrder data) {
        // The first row gets a divider only after setShowDivider(true), and every later row gets
        // one; with the flag off, index 0 has none and index 1 has one.
        boolean showDivider = index != 0 || isShowDivider;

        RebateOrderItemModel2 model = new RebateOrderItemModel2();
        // The id is the row index, so Epoxy pairs each index with the order that held it before.
        model.id(index);
        model.setInfo(data);
        model.setSmallImageOptions(smallImageOptions);
        model.setListener(listener);
        model.setShowDivider(showDivider);

        model.setBoundListener(this);
        return model;
    }

    @Override
    protected void buildModels() {
        // While no data is set, no models are added at all, so even the empty view enabled in the
        // constructor does not show.
        if (!isSetData) {
            // 数据没初始化时, 不显示数据
            return;
        }
        super.buildModels();
    }

    @Override
    protected void onLoadMore() {
        // With no LoadController set, load-more and retry requests are ignored.
        if (null != listing) {
            listing.loadNextPage();
        }
    }

    @Override
    protected void onRetryLoadMore() {
        if (null != listing) {
            listing.retryNextPage();
        }
    }

    public void resetData() {
        if (!isSetData) {
            // 数据没初始化时, 无需重置
            return;
        }
        // Clears the data without a build, then drops the flag, so the one requested build adds no
        // models.
        super.setDataNotBuildModels(null);
        isSetData = false;
        requestModelBuild();
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }

    /**
     * @param hasMore 是否有更多数据, true-有更多, false-无
     * @param state   当前加载状态, 显示加载中, 网络或数据异常时的提示
     */
    public void setLoadNextState(@Nullable Boolean hasMore, @Nullable CommandState state) {
        // A null hasMore counts as no more data; a null state clears both the failure and the
        // loading flags.
        this.hasLoadMore = Boolean.TRUE.equals(hasMore);
        this.hasLoadFail = null != state && state.status.isError();
        this.isLoadingMore = null != state && state.status == Status.RUNNING;
        requestModelBuild();
    }

    public void setShowDivider(boolean showDivider) {
        // Requests no rebuild, so the change shows on the next build.
        isShowDivider = showDivider;
    }


}
