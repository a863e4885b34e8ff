/*
 * Builds the my-shop list from MyStoreInfo in a fixed order: statistics, team upgrade card, tabs,
 * top banner, bottom banner, then promotions followed by spacers. Each section is added only when
 * its data is present and non-empty, so a null MyStoreInfo gives an empty list.
 * showBigBottomMargin changes the spacer heights after promotions. setShowBigBottomMargin rebuilds
 * with the current data at once, while the NotBuild variant only stores the flag for the next
 * setData. Every model receives the same listener, which combines the click interfaces of all the
 * row views.
 */
package com.melrifen.app.business.my_store.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.home.model.DividerLineGeneratedModel;
import com.melrifen.app.business.my_store.view.MyShopBannerView;
import com.melrifen.app.business.my_store.view.MyShopBannerModel;
import com.melrifen.app.business.my_store.view.MyShopPromotionItemView;
import com.melrifen.app.business.my_store.view.MyShopPromotionModel;
import com.melrifen.app.business.my_store.view.MyShopStatisticsModel;
import com.melrifen.app.business.my_store.view.MyShopTabItemView;
import com.melrifen.app.business.my_store.view.MyShopTabsModel;
import com.melrifen.app.business.my_store.view.MyShopTeamUpgradeView;
import com.melrifen.app.business.my_store.view.MyShopTeamUpgradeModel;
import com.melrifen.app.business.my_store.view.MyShopTodayInfoView;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.model.my_store.MyStoreAdItem;
import com.melrifen.app.model.my_store.MyStoreInfo;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.ListUtils;
import com.melrifen.base.util.NumberParser;

public class MyShopController extends TypedEpoxyController<MyStoreInfo> {

    /**
     * Read only inside buildModels, so a change shows only after the next build.
     */
    private boolean showBigBottomMargin = false;
    @NonNull
    private final MyShopListener listener;

    public MyShopController(@NonNull MyShopListener listener) {
        this.listener = listener;
    }

    private void addAdModel(@NonNull String tag, @NonNull MyStoreAdItem item) {
        // The id is the tag passed in, which keeps the top and bottom banners distinct when both
        // are shown.
        new MyShopBannerModel()
                .id(tag)
                .imageWidth(NumberParser.parseInt(item.getAdWidth(), 1))
                .imageHeight(NumberParser.parseInt(item.getAdHeight(), 1))
                .imageUrl(item.getAdCode())
                .jumpUrl(item.getAdLink())
                .listener(listener)
                .bottomSpace(ResourceUtils.getDimensionPixelSize(R.dimen.my_shop_list_item_top_bottom_margin))
                .addTo(this);
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        DelegateItemDecoration.attach(recyclerView);
    }

    public void setShowBigBottomMargin(boolean showBigBottomMargin) {
        this.showBigBottomMargin = showBigBottomMargin;
        // Rebuilds from the last data. If no data has been set yet, buildModels receives null and
        // adds nothing.
        setData(getCurrentData());
    }

    public void setShowBigBottomMarginNotBuild(boolean showBigBottomMargin) {
        this.showBigBottomMargin = showBigBottomMargin;
    }

    @Override
    protected void buildModels(MyStoreInfo myStoreInfo) {
        if (myStoreInfo == null) {
            return;
        }

        if (!ListUtils.isEmpty(myStoreInfo.getStatistics())) {
            new MyShopStatisticsModel(myStoreInfo.getStatistics(), listener).addTo(this);
        }

        // The card needs the upgrade info and a non-empty first description. The other
        // descriptions and the URL may still be empty.
        if (myStoreInfo.getTeamUpgradeInfo() != null && !TextUtils.isEmpty(myStoreInfo.getTeamUpgradeInfo().getFirstDesc())) {
            // An AutoModel field whose instance and id Epoxy manages, so it is filled here rather
            // than created.
            teamUpgradeViewModel_
                    .firstDesc(myStoreInfo.getTeamUpgradeInfo().getFirstDesc())
                    .applyDesc(myStoreInfo.getTeamUpgradeInfo().getApplyDesc())
                    .applyStatusDesc(myStoreInfo.getTeamUpgradeInfo().getApplyStatusDesc())
                    .url(myStoreInfo.getTeamUpgradeInfo().getUrl())
                    .listener(listener)
                    .bottomSpace(ResourceUtils.getDimensionPixelSize(R.dimen.my_shop_list_item_top_bottom_margin))
                    .addTo(this);
        }

        if (!ListUtils.isEmpty(myStoreInfo.getTab())) {
            new MyShopTabsModel(myStoreInfo.getTab(), listener).addTo(this);
        }

        // A missing ad container skips both banners. Otherwise the top and bottom items are
        // checked independently, so either can appear alone.
        if (myStoreInfo.getAd() != null) {
            MyStoreAdItem topItem = myStoreInfo.getAd().getYdTop();
            if (!MyStoreAdItem.isEmptyOrNull(topItem)) {
                addAdModel("MyShopBannerViewModel_top", topItem);
            }

            MyStoreAdItem bottomItem = myStoreInfo.getAd().getYdBottom();
            if (!MyStoreAdItem.isEmptyOrNull(bottomItem)) {
                addAdModel("MyShopBannerViewModel_bottom", bottomItem);
            }
        }

        if (!ListUtils.isEmpty(myStoreInfo.getPromotion())) {
            new MyShopPromotionModel(myStoreInfo.getPromotion(), listener).addTo(this);

            // Spacer height is 100dp with the flag and 30dp without. For example, at density 2
            // that is 200 px against 60 px.
            new DividerLineGeneratedModel()
                    .setIdFromCharSequence("MyShopPromotionModel_divider_1")
                    .setBgColorResId(R.color.transparent).setHeight(showBigBottomMargin ? DensityUtils.dp2px(100.0f) : DensityUtils.dp2px(30.0f)).addTo(this);

            // With the flag, an extra 10dp spacer follows, for 110dp in all. Both spacers exist
            // only when promotions are shown.
            if (showBigBottomMargin) {
                new DividerLineGeneratedModel()
                        .setIdFromCharSequence("MyShopPromotionModel_divider_2")
                        .setBgColorResId(R.color.transparent)
                        .setHeight(DensityUtils.dp2px(10.0f))
                        .addTo(this);
            }
        }
    }

    public interface MyShopListener extends
            MyShopBannerView.OnBannerClickListener,
            MyShopPromotionItemView.ItemClickListener,
            MyShopTabItemView.TabClickListener,
            MyShopTeamUpgradeView.ApplyClickListener,
            MyShopTodayInfoView.ValueClickListener {

    }

    /**
     * Assigned by the Epoxy controller helper before each build. It is added only when the team
     * upgrade condition above holds.
     */
    @com.airbnb.epoxy.AutoModel
    MyShopTeamUpgradeModel teamUpgradeViewModel_;
}
