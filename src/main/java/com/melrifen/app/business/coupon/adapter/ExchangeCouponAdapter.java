/*
 * Builds an Epoxy list of exchangeable coupons. The list is a header with the bean count, then a
 * coupon model and an 8dp divider for each non-null item, then a load-more footer; an empty list
 * gets an empty-layout model after the header instead. setDataNotBuildModel only stores the items,
 * while setBean and setLoadNextState store their values and request a rebuild. Both load-more and
 * retry call retryNextPage on the LoadController given to setListing, and do nothing while it is
 * null.
 */
package com.melrifen.app.business.coupon.adapter;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.business.home.model.DividerLineGeneratedModel;
import com.melrifen.app.model.coupon.BeanCouponItem;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeCouponAdapter extends BaseEpoxyAdapter {
    /**
     * Passed to the header on every build; it stays null until setBean runs.
     */
    String myBeanNum;
    List<BeanCouponItem> data;
    CouponAdapterCallbacks.CouponClickListener clickListener;

    @Nullable
    private LoadController listing;

    public ExchangeCouponAdapter(int footerViewSize, LifecycleOwner lifecycleOwner, CouponAdapterCallbacks.CouponClickListener clickListener) {
        super(footerViewSize);
        this.clickListener = clickListener;
    }

    @Override
    protected void buildModels() {
        CouponHeaderModel headerModel = new CouponHeaderModel();
        headerModel.id("coupon_item_head");
        headerModel.beanNum(myBeanNum);
        headerModel.addTo(this);

        // Null and empty data take the same branch, so the header still shows but the load-more
        // footer does not.
        boolean empty = ListUtils.isEmpty(data);
        if (!empty) {
            for (BeanCouponItem temp : data) {
                // Null entries add no models, yet getCount still counts them.
                if (temp == null) {
                    continue;
                }
                ExchangeCouponModel couponItemModel = new ExchangeCouponModel();
                // Coupon and divider ids share the bcId but have different prefixes, so each stays
                // distinct; two items with the same bcId would produce the same ids.
                couponItemModel.id("coupon_item", temp.getBcId());
                couponItemModel.setItem(temp);
                couponItemModel.setClickListener(clickListener);
                couponItemModel.setOnModelBoundListener((OnModelBoundListener) this);
                couponItemModel.addTo((EpoxyController) this);

                DividerLineGeneratedModel dividerModel = new DividerLineGeneratedModel();
                dividerModel.id("coupon_item_divider", temp.getBcId());
                dividerModel.setHeight(DensityUtils.dp2px(8.0F));
                dividerModel.addTo((EpoxyController) this);
            }
            initLoadMoreModel();
        } else {
            initListEmptyLayoutModel(false);
        }
        showBuildModelsLog(!empty);
    }

    @Override
    protected EpoxyModel getItemModel(int position, Object item) {
        return null;
    }

    @Override
    public int getCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    protected void onLoadMore() {
        if (listing != null) {
            listing.retryNextPage();
        }
    }

    @Override
    protected void onRetryLoadMore() {
        if (listing != null) {
            listing.retryNextPage();
        }
    }

    public void setBean(String bean) {
        myBeanNum = bean;
        requestModelBuild();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show up. A null or empty argument empties the list. No rebuild is requested, so a later
     * setBean or setLoadNextState is what makes the change visible.
     */
    public void setDataNotBuildModel(List<BeanCouponItem> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.clear();
        if (null != data && !data.isEmpty()) {
            this.data.addAll(data);
        }
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }

    /**
     * A null hasLoadMore counts as false, and a null loadState clears both the failed and the
     * loading flags. For example, a state with status RUNNING sets isLoadingMore and leaves
     * hasLoadFail false.
     */
    public void setLoadNextState(@Nullable Boolean hasLoadMore, @Nullable CommandState loadState) {
        this.hasLoadMore = Boolean.TRUE.equals(hasLoadMore);
        this.hasLoadFail = loadState != null && loadState.status.isFailed();
        this.isLoadingMore = loadState != null && loadState.status == Status.RUNNING;
        requestModelBuild();
    }
}
