/*
 * Builds Epoxy models for the main recommend page from a RecommendContent. When banners exist, an
 * auto-flipping carousel of rounded ad images goes first, followed by one goods card per non-null
 * recommended goods. Whether cards show commission text and a share button is decided once per
 * build from the user's rank check. The controller is also every card's listener: it gets the
 * GoodsInfo back from the card's item object and passes the click to the MainActionListener. Card
 * padding depends on position so the list edges and the gaps between cards come out the same
 * height.
 */
package com.melrifen.app.business.goodsrecommend.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsrecommend.DailyNewGoodsRecommendUiModel;
import com.melrifen.app.business.goodsrecommend.view.CarouselWithIndicatorViewModel;
import com.melrifen.app.business.goodsrecommend.view.GoodsItemViewV1;
import com.melrifen.app.business.goodsrecommend.view.GoodsItemViewV1Model;
import com.melrifen.app.business.goodsrecommend.view.RoundedAdImageViewModel;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.model.goodsrecommend.ADInfo;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A Controller service recommend list.
 */
public class GoodsRecommendMainController extends TypedEpoxyController<DailyNewGoodsRecommendUiModel.RecommendContent>
        implements GoodsItemViewV1.GoodsItemListener {
    /**
     * Value passed to setFlipInterval on the banner carousel.
     */
    private static final int CAROUSEL_FLIP_INTERVAL = 6000;

    /**
     * 10dp turned into pixels once per controller. First and last cards get all of it on their
     * outer edge, and neighbouring cards each get half.
     */
    private final int spaceVertical = AndroidUtil.dpToPxSystem(10f);

    /**
     * Insets and corner radius for every banner image, in pixels.
     */
    private final int adImagePaddingVertical = AndroidUtil.dpToPxSystem(5f);
    private final int adImagePaddingHorizontal = AndroidUtil.dpToPxSystem(12f);
    private final float adImageRoundRadius = AndroidUtil.dpToPxSystem(10f);

    @NonNull
    private final MainActionListener listener;

    public GoodsRecommendMainController(@NonNull MainActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The item decoration is attached when Epoxy attaches this controller to its RecyclerView.
        DelegateItemDecoration.attach(recyclerView);
    }

    @Override
    protected void buildModels(DailyNewGoodsRecommendUiModel.RecommendContent data) {
        // Null content adds no models, so the list shows nothing.
        if (data == null) return;
        // 顶部的广告轮播图.
        if (!CollectionUtil.isEmpty(data.getBanners())) {
            CarouselWithIndicatorViewModel carousel = new CarouselWithIndicatorViewModel();
            // The fixed id lets Epoxy treat the carousel as the same model across rebuilds.
            carousel.id("top_carousel");
            carousel.setBackgroundResource(R.color.white);
            carousel.setShowArcBg(true);
            carousel.setModels(buildAdImageModels(data.getBanners()));
            carousel.setAutoStart(true);
            carousel.setFlipInterval(CAROUSEL_FLIP_INTERVAL);
            carousel.addTo(this);
        }

        // Read once per build, so a rank change shows only after models are rebuilt.
        final boolean showShareProfit = UserSession.getInstance().isRankIn("4");

        // count and each card's position come from the raw list, null entries included, even
        // though nulls are skipped below.
        final int count = CollectionUtil.size(data.getRecGoods());
        for (int i = 0; i < count; i++) {
            final GoodsInfo goodsInfo = data.getRecGoods().get(i);
            if (goodsInfo == null) continue;

            addGoodsItemModel(goodsInfo, i, count, showShareProfit);
        }
    }

    /**
     * Example with spaceVertical of 30px: a single card gets 30/30, the first of several gets
     * 30/15, the last gets 15/30 and middle cards get 15/15, so two neighbouring cards make a 30px
     * gap. Odd values round down when halved.
     */
    private void addGoodsItemModel(GoodsInfo goodsInfo, int position, int size, boolean showShareProfit) {
        int paddingTop, paddingBottom;
        if (size == 1) {
            paddingTop = paddingBottom = spaceVertical;
        } else if (position == 0) {
            paddingTop = spaceVertical;
            paddingBottom = spaceVertical / 2;
        } else if (position == size - 1) {
            paddingBottom = spaceVertical;
            paddingTop = spaceVertical / 2;
        } else {
            paddingTop = paddingBottom = spaceVertical / 2;
        }

        GoodsItemViewV1Model itemModel = new GoodsItemViewV1Model();
        // The id joins goods id and position, so the same goods shown twice still gets two
        // different ids.
        itemModel.id("goods_list", goodsInfo.getGoodsId(), "pos", String.valueOf(position));
        // Stored so the click callbacks can get this GoodsInfo back from the view.
        itemModel.setItemObject(goodsInfo);
        itemModel.setGoodsId(goodsInfo.getGoodsId());
        itemModel.setGoodsName(goodsInfo.getGoodsName());
        itemModel.setGoodsImgUrl(goodsInfo.getGoodsImg());
        itemModel.setTags(goodsInfo.getListsTag());
        itemModel.setRecommendBadgeText(goodsInfo.getRecName());
        itemModel.setShopPrice(goodsInfo.getShopPrice());
        itemModel.setPriceDescRes(R.string.category_goods_market_price_subtitle);
        itemModel.setMarketPrice(goodsInfo.getMarketPrice());
        itemModel.setShareNumber(goodsInfo.getShareNumDesc());
        // With commission shown, the buy text is the commission label plus the yen-prefixed
        // commission; otherwise it is the plain buy-now text.
        final CharSequence buyText = showShareProfit ? (ResourceUtil.getStringRes(R.string.goods_recommend_buy_with_commission) + " "
                + AppTextCreator.prefixYen(goodsInfo.getCommission())) :
                ResourceUtil.getStringRes(R.string.goods_recommend_buy_now);
        itemModel.setBuyBtnText(buyText);
        itemModel.setShowShareBtn(showShareProfit);
        // The share text is set even when the share button is hidden.
        itemModel.setShareBtnText(ResourceUtil.getStringRes(R.string.goods_recommend_share_with_commission) + " "
                + AppTextCreator.normalizeYen(goodsInfo.getShareCommission()));

        itemModel.setContentBackgroundResource(R.drawable.selector_item);
        itemModel.setContentPaddingTop(paddingTop);
        itemModel.setContentPaddingBottom(paddingBottom);

        // Card clicks come back to this controller's GoodsItemListener methods.
        itemModel.setListener(this);
        itemModel.addTo(this);
    }

    @Override
    public void onGoodsItemCartClick(@NonNull GoodsItemViewV1 view, @Nullable String modelId, @Nullable String clickArea) {
        final Object tag = view.getItemObject();
        // The instanceof check also skips a null item object, so the listener always gets a
        // non-null GoodsInfo.
        if (tag instanceof GoodsInfo) {
            listener.onGoodsCartClick((GoodsInfo) tag);
        }
    }

    @Override
    public void onGoodsItemClick(@NonNull GoodsItemViewV1 view, @Nullable String modelId, @Nullable String clickArea) {
        final Object tag = view.getItemObject();
        if (tag instanceof GoodsInfo) {
            listener.onGoodsClick((GoodsInfo) tag);
        }
    }

    @Override
    public void onGoodsItemShareClick(@NonNull GoodsItemViewV1 view, @Nullable String modelId, @Nullable String clickArea) {
        final Object tag = view.getItemObject();
        if (tag instanceof GoodsInfo) {
            listener.onGoodsShareClick((GoodsInfo) tag);
        }
    }

    //--------------------------------------------------------------------------------------
    // Ad images
    //--------------------------------------------------------------------------------------
    private List<? extends EpoxyModel<?>> buildAdImageModels(List<ADInfo> adInfos) {
        // Makes one rounded image model per non-null ADInfo with the shared padding and radius;
        // nulls are skipped but do not shift the index used in ids.
        final int size = CollectionUtil.size(adInfos);
        List<RoundedAdImageViewModel> imageModels = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            final ADInfo adInfo = adInfos.get(i);
            if (adInfo == null) continue;
            final RoundedAdImageViewModel adImageModel = new RoundedAdImageViewModel();
            // The id comes from the list index, so a banner at the same slot keeps its id across
            // rebuilds.
            adImageModel.id("ad_image", i);
            adImageModel.adCode(adInfo.getAdCode());
            adImageModel.adLink(adInfo.getAdLink());
            adImageModel.imagePaddingLeft(adImagePaddingHorizontal);
            adImageModel.imagePaddingTop(adImagePaddingVertical);
            adImageModel.imagePaddingRight(adImagePaddingHorizontal);
            adImageModel.imagePaddingBottom(adImagePaddingVertical);
            adImageModel.cornerRadius(adImageRoundRadius);
            imageModels.add(adImageModel);
        }
        return imageModels;
    }

    /**
     * Implemented by the host to handle card, cart and share clicks. It is always given a non-null
     * GoodsInfo.
     */
    public interface MainActionListener {
        void onGoodsClick(@NonNull GoodsInfo goodsInfo);
        void onGoodsCartClick(@NonNull GoodsInfo goodsInfo);
        void onGoodsShareClick(@NonNull GoodsInfo goodsInfo);
    }
}
