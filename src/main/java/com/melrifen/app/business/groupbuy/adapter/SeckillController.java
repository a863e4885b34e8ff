/*
 * Builds the Epoxy list for one seckill time slot. Each build adds an optional ad image, then the
 * header carrying the slot's times and countdown helpers, then one row per non-null goods item
 * from the loader, with the row type chosen by item status, and finally a load-more footer.
 * Nothing is built until a SeckillTime has been set and the loader has loaded at least one page.
 * The build records the adapter position of the last goods row, and onModelBound uses that
 * position to ask the loader for the next page as binding nears the end. The setters only store
 * state; a rebuild has to be requested separately.
 */
package com.melrifen.app.business.groupbuy.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.melrifen.app.R;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModel;
import com.melrifen.app.business.groupbuy.view.SeckillHeaderViewModel;
import com.melrifen.app.business.home.model.HomeSeckillComingItemViewModel;
import com.melrifen.app.business.home.model.HomeSeckillEndedItemModel;
import com.melrifen.app.business.home.model.HomeSeckillItemView;
import com.melrifen.app.business.home.model.HomeSeckillItemViewModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.loader.ListLoader;
import com.melrifen.app.model.groupbuy.GroupBuyResultItem;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.List;

public class SeckillController extends EpoxyController {

    private static final int PREFETCH_DISTANCE = 5;

    /**
     * One gray-placeholder image option set, created once per controller and shared by every goods
     * row of every status.
     */
    private final DisplayImageOptions mGrayDisplayImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.shape_gray_default_image);
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    /**
     * Wraps lifecycleOwner. It is given only to coming-soon rows and is exposed through
     * getLifecycleProvider.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    @NonNull
    private final ListLoader<GroupBuyResultItem> listing;
    @NonNull
    private final SeckillItemListener listener;
    /**
     * Handed unchanged to the header model on every build; the controller never reads it itself.
     */
    @NonNull
    private final LiveData<Integer> statusTicker;
    /**
     * Adapter position of the last goods row from the latest build. It is assigned only when the
     * goods list is non-empty, and it starts at 0.
     */
    private int lastItemPosition;

    /**
     * adData, countDownHelper and seckillTime are written only by the setters and read on each
     * buildModels pass.
     */
    private BannerBean adData;
    private ServerTimeSync countDownHelper;
    private SeckillTime seckillTime;

    public SeckillController(@NonNull LifecycleOwner lifecycleOwner,
                             @NonNull ListLoader<GroupBuyResultItem> listing,
                             @NonNull LiveData<Integer> statusTicker,
                             @NonNull SeckillItemListener listener) {
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleProvider = AndroidLifecycle.createLifecycleProvider(lifecycleOwner);
        this.statusTicker = statusTicker;
        this.listing = listing;
        this.listener = listener;
    }

    /**
     * Picks the model class by goods.getStatus(): 4 uses the coming-soon model, 1 uses the ended
     * model, and any other value uses the regular seckill model. In every branch isHotStyle swaps
     * in the matching card layout. The three branches set similar fields, but only the coming-soon
     * branch gets seckillTime and the lifecycle objects, only the ended branch shows collect
     * state, and only the regular branch shows share.
     */
    private void addGoodsItemModel(@Nullable String startTimeName, @NonNull GroupBuyResultItem goods, int index,
                                   int totalItemCount) {
        if (goods.getStatus() == 4) {
            // 即将开始
            HomeSeckillComingItemViewModel model = new HomeSeckillComingItemViewModel();
            if (goods.isHotStyle()) {
                model.layout(R.layout.item_home_seckill_coming_card);
            }
            // Epoxy diffs rows by this id, built from the item id and goods id, so it must be
            // unique within one build. Two items sharing both values would collide.
            model.id("seckill_item", goods.getId(), goods.getGoodsId());
            model.setPosition(index);
            model.setGoodsId(goods.getGoodsId());
            model.setGoodsName(goods.getGoodsName());
            model.setGoodsImage(goods.getGoodsImg());
            model.setCardImage(goods.getHotImg());
            model.setLeftTopBadgeText(goods.getTips());
            model.setStartTime(startTimeName);
            model.setImageOptions(mGrayDisplayImageOptions);
            model.setGoodsNumber(goods.getGoodsNumber());
            model.setGroupPrice(goods.getPrice());
            model.setShopPrice(goods.getShopPrice());
            // Coming-soon rows receive the slot plus lifecycleOwner and lifecycleProvider; the
            // other two row types get neither.
            model.setSeckillTime(seckillTime);
            model.setShowCart(true);
            model.setDividerLeftMargin(AndroidUtil.dpToPxSystem(10f));
            model.setShowBottomDivider(true);
            model.setLifecycleOwner(lifecycleOwner);
            model.setLifecycleProvider(lifecycleProvider);
            model.setClickListener(listener);
            model.setActionListener(listener);
            model.addTo(this);
        } else if (goods.getStatus() == 1) {
            // 已结束
            HomeSeckillEndedItemModel model = new HomeSeckillEndedItemModel();
            if (goods.isHotStyle()) {
                model.layout(R.layout.item_home_seckill_ended_card);
            }
            model.id("seckill_item", goods.getId(), goods.getGoodsId());
            model.setPosition(index);
            model.setGoodsId(goods.getGoodsId());
            model.setGoodsName(goods.getGoodsName());
            model.setGoodsImage(goods.getGoodsImg());
            model.setCardImage(goods.getHotImg());
            model.setLeftTopBadgeText(goods.getTips());
            model.setStartTime(startTimeName);
            model.setImageOptions(mGrayDisplayImageOptions);
            model.setGoodsNumber(goods.getGoodsNumber());
            // Ended rows fill the group price from getRankPrice, while the other two branches use
            // getPrice.
            model.setGroupPrice(goods.getRankPrice());
            model.setShopPrice(goods.getShopPrice());
            model.setPercentage(goods.getPercentage());
            model.setShowCollect(true);
            model.setCollected(goods.isCollected());
            model.setShowCart(true);
            model.setDividerLeftMargin(AndroidUtil.dpToPxSystem(10f));
            model.setShowBottomDivider(true);
            model.setClickListener(listener);
            model.setActionListener(listener);
            model.addTo(this);
        } else {
            // 其他
            HomeSeckillItemViewModel model = new HomeSeckillItemViewModel();
            if (goods.isHotStyle()) {
                model.layout(R.layout.item_home_seckill_card);
            }
            model.id("seckill_item", goods.getId(), goods.getGoodsId());
            model.setPosition(index);
            model.setGoodsId(goods.getGoodsId());
            model.setGoodsName(goods.getGoodsName());
            model.setGoodsImage(goods.getGoodsImg());
            model.setCardImage(goods.getHotImg());
            model.setLeftTopBadgeText(goods.getTips());
            // The hot-rob flag follows isHotStyle, so it is set in the same cases that switch to
            // the card layout.
            model.setShowHotRob(goods.isHotStyle());
            model.setStartTime(startTimeName);
            model.setImageOptions(mGrayDisplayImageOptions);
            model.setGoodsNumber(goods.getGoodsNumber());
            model.setGroupPrice(goods.getPrice());
            model.setShopPrice(goods.getShopPrice());
            model.setPercentage(goods.getPercentage());
            model.setShowShare(true);
            model.setDividerLeftMargin(AndroidUtil.dpToPxSystem(10f));
            model.setShowBottomDivider(true);
            model.setClickListener(listener);
            model.setActionListener(listener);
            model.addTo(this);
        }
    }

    @Override
    protected void buildModels() {
        // Both guards leave the list empty instead of showing a header with no slot or a list with
        // no first page.
        if (seckillTime == null) {
            return;
        }
        if (!listing.hasLoadedPage()) {
            return;
        }

        // With no ad set, the header becomes the first model.
        if (adData != null) {
            new CommonAdImageModel()
                    .adCode(adData.getAdCode())
                    .adLink(adData.getAdLink())
                    .addTo(this);
        }

        // headerViewModel is dereferenced without a check, so it must be assigned before any build
        // gets past the guards. The header is added even when the goods list is empty.
        headerViewModel
                .setStartTimeName(seckillTime.getStartTimeName())
                .setStartTimeMs(seckillTime.getStartTimeMs())
                .setEndTimeMs(seckillTime.getEndTimeMs())
                .setCountDownHelper(countDownHelper)
                .setLifecycleOwner(lifecycleOwner)
                .setStatusTicker(statusTicker)
                .addTo(this);

        // Reads the LiveData's current value, which may be null; CollectionUtil.isEmpty covers
        // that case, and then neither goods rows nor the footer are added.
        List<GroupBuyResultItem> goodsList = listing.getItems().getValue();

        if (!CollectionUtil.isEmpty(goodsList)) {
            int size = CollectionUtil.size(goodsList);
            // i is the raw list index, so skipped null entries leave gaps. For example, [A, null,
            // B] builds rows with positions 0 and 2.
            for (int i = 0; i < size; i++) {
                GroupBuyResultItem goods = goodsList.get(i);
                if (goods == null) {
                    continue;
                }
                addGoodsItemModel(seckillTime.getStartTimeName(), goods, i, size);
            }

            // Taken before the footer is added, so it points at the last goods row. With an ad,
            // the header and 10 goods, 12 models are built and the value is 11.
            lastItemPosition = getModelCountBuiltSoFar() - 1;
            CommandState refreshState = listing.getNextPageState().getValue();
            // The footer id carries the current list size, so the footer gets a new identity each
            // time the list grows.
            new LoadMoreModel()
                    .id("load_more", size)
                    .setOnLoadMore(v -> listing.loadNextPage())
                    .setOnRetry(v -> listing.retryNextPage())
                    .setHasMore(listing.hasMore())
                    .setHasLoadFail(refreshState != null && refreshState.status.isError())
                    .setLoadingMore(refreshState != null && refreshState.status == Status.RUNNING)
                    .addTo(this);
        }
    }

    public LifecycleProvider<Lifecycle.Event> getLifecycleProvider() {
        return lifecycleProvider;
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Runs after the superclass attach, once per RecyclerView this controller is attached to.
        DelegateItemDecoration.attach(recyclerView);
    }

    @Override
    protected void onModelBound(@NonNull EpoxyViewHolder holder, @NonNull EpoxyModel<?> model, int position,
                                @Nullable EpoxyModel<?> previouslyBoundModel) {
        super.onModelBound(holder, model, position, previouslyBoundModel);

        // Fires on every qualifying bind, not just once per page, so the loader can receive
        // repeated loadNextPage calls while a page is still loading.
        if (EpoxyPositionUtils.isNearLastItem(model, position, lastItemPosition, PREFETCH_DISTANCE)) {
            listing.loadNextPage();
        }
    }

    /**
     * setAdData, setCountDownHelper and setSeckillTime do not trigger a build; the new value shows
     * only after the next buildModels.
     */
    public void setAdData(BannerBean adData) {
        this.adData = adData;
    }

    public void setCountDownHelper(ServerTimeSync countDownHelper) {
        this.countDownHelper = countDownHelper;
    }

    public void setSeckillTime(SeckillTime seckillTime) {
        this.seckillTime = seckillTime;
    }

    @SuppressWarnings({"WeakerAccess"})
    SeckillHeaderViewModel headerViewModel;

    /**
     * A single object serves as both the click listener and the action listener of every goods
     * row.
     */
    public interface SeckillItemListener extends
            HomeSeckillItemView.ItemClickListener,
            HomeSeckillItemView.ShareListener {
    }
}
