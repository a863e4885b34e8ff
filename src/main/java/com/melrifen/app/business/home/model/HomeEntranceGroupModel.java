/*
 * Builds the home entrance section as one Epoxy group in layout_home_entrance. The group has three
 * children: a background image, a banner pager, and a grid of entrance tiles made from the graph
 * list. All children are built in the constructor from its arguments, and the child list is fixed
 * from then on. Tile ids come from each graph's hashCode. The tile grid is shown when there are
 * tiles or banners.
 */
package com.melrifen.app.business.home.model;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelGroup;
import com.melrifen.app.R;
import com.melrifen.app.business.home.adapter.LoopBannerPagerAdapter;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.model.home.MultiGraph;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class HomeEntranceGroupModel extends EpoxyModelGroup {
    public HomeEntranceGroupModel(String bgUrl,
                                  String themeColor,
                                  List<MultiGraph> graphList,
                                  List<BannerBean> bannerList,
                                  LoopBannerPagerAdapter bannerAdapter,
                                  HomeNewBannerModel.BannerPageListener listener,
                                  LifecycleOwner lifecycleOwner,
                                  DisplayImageOptions options,
                                  View.OnClickListener clickListener) {
        // buildModels is evaluated as an argument to super, which is why it is static and relies
        // only on its parameters.
        super(R.layout.layout_home_entrance, buildModels(
                bgUrl, themeColor, graphList, bannerList, bannerAdapter,
                listener, lifecycleOwner, options,clickListener));
        // A fixed id keeps this section recognized as the same item across rebuilds, so Epoxy
        // diffs it instead of replacing it.
        id("HOME_ENTRANCE_LIST");
    }


    @NonNull
    private static List<EpoxyModel<?>> buildModels(String bgUrl,
                                         String themeColor,
                                         List<MultiGraph> graphList,
                                         List<BannerBean> bannerList,
                                         LoopBannerPagerAdapter bannerAdapter,
                                         HomeNewBannerModel.BannerPageListener listener,
                                         LifecycleOwner lifecycleOwner,
                                         DisplayImageOptions options,
                                         View.OnClickListener clickListener) {
        List<EpoxyModel<?>> modelList = new ArrayList<>();

        // Children are added in the order the group binds them into its layout: background, then
        // banner, then the tile grid.
        HomeEntranceBgImageModel imageBackgroundModel = new HomeEntranceBgImageModel();
        imageBackgroundModel.id("HOME_ENTRANCE_LISTbg");
        imageBackgroundModel.themeBg(bgUrl);
        imageBackgroundModel.imageOptions(options);
        modelList.add(imageBackgroundModel);

        HomeNewBannerEpoxyModel bannerModel = new HomeNewBannerEpoxyModel();
        // The banner's id combines the section key with "banner", which keeps it distinct from the
        // other two children.
        bannerModel.setIdsArray("HOME_ENTRANCE_LIST", "banner");
        // A transparent banner background, so the banner adds no color of its own over the
        // section.
        bannerModel.setBgColor(R.color.transparent);
        bannerModel.setAdAdapter(bannerAdapter);
        bannerModel.setListener(listener);
        bannerModel.setBanner(bannerList);
        bannerModel.setLifecycleOwner(lifecycleOwner);
        modelList.add(bannerModel);

        List<EpoxyModel<?>> entranceModels = new ArrayList<>();
        // A null list gives no tiles. Null entries are skipped, but i still advances, so each tile
        // keeps its index in graphList. For example, [a, null, b] gives positions 0 and 2.
        if (graphList != null) {
            for (int i = 0, size = graphList.size(); i < size; i++) {
                MultiGraph graph = graphList.get(i);
                if (graph != null) {
                    HomeEntranceItemModel itemModel = new HomeEntranceItemModel();
                    // The id is graph.hashCode(), so two equal graphs in one list produce the same
                    // id.
                    itemModel.withId(graph.hashCode());
                    itemModel.setGraph(graph);
                    itemModel.setPosition(i);
                    itemModel.setClickListener(clickListener);
                    // An empty theme color leaves themeColor null, so the tile's text uses the
                    // gray4 fallback.
                    if (!TextUtils.isEmpty(themeColor)) {
                        itemModel.setThemeColor(themeColor);
                    }
                    entranceModels.add(itemModel);
                }
            }
        }

        Grid5CarouselModel carouselModel = new Grid5CarouselModel();
        carouselModel.setIdFromCharSequences("HOME_ENTRANCE_LIST","list");
        carouselModel.setModels(entranceModels);
        // The grid is hidden only when both tiles and banners are empty. Zero tiles with two
        // banners still leaves it shown.
        boolean visible = !entranceModels.isEmpty() || !CollectionUtil.isEmpty(bannerList);
        carouselModel.setShown(visible);
        modelList.add(carouselModel);

        return modelList;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // The section spans the full row.
        return totalSpanCount;
    }
}
