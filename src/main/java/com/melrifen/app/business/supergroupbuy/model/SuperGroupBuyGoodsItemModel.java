/*
 * Binds one super group-buy goods row: image, name, sales, prices and button texts come from a
 * GoodsBean. Which buttons and market-price view appear depends on whether the item is ongoing and
 * on the user rank, and clicks go to an OnGoodsActionListener. Holder keeps its views plus the
 * type, info and listener from the last bind, so onClick can report which action was taken on
 * which goods. While an ongoing item has time left, Holder observes the shared tick source and
 * redraws an hh:mm:ss countdown from the ServerTimeSync and end time that bind gave it. unbind
 * reverses the click wiring, image, observation, countdown and click state.
 */
package com.melrifen.app.business.supergroupbuy.model;

import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.airbnb.epoxy.EpoxyHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.user_home.view.RoundOutlineProvider;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.common.view.BaseHolderModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexData;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class SuperGroupBuyGoodsItemModel
        extends BaseHolderModel<SuperGroupBuyGoodsItemModel.Holder> {

    @Nullable
    String superGroupBuyType;
    @Nullable
    SuperGroupBuyIndexData.GoodsBean info;
    DisplayImageOptions smallImageOptions;
    DisplayImageOptions bannerImageOptions;
    @Nullable
    int position;
    @Nullable
    public OnGoodsActionListener listener;
    @Nullable
    String userRank;
    LifecycleOwner lifecycleOwner;
    TickLiveData<Long> secKillTickData;
    @Nullable
    ServerTimeSync countDownHelper;


    /**
     * An empty rank or the string "8" selects the default button set in bind; any other value
     * selects the group-buy buttons.
     */
    private boolean isDefaultUserRank() {
        return TextUtils.isEmpty(userRank) || TextUtils.equals(userRank, "8");
    }

    /**
     * Must run before the holder shows another item. Besides clearing the button listeners and the
     * image, it stops tick observation and nulls the holder's countdown helper and info, so a late
     * tick or click is ignored instead of acting on the old item. goodsInfo keeps its listener
     * from bindView, but onClick returns early while info is null.
     */
    @Override
    public void unbind(@NonNull Holder holder) {
        if (null != holder.groupBuyButton) {
            holder.groupBuyButton.setOnClickListener(null);
        }
        if (null != holder.groupShareButton) {
            holder.groupShareButton.setOnClickListener(null);
        }
        if (null != holder.buyNowButton) {
            holder.buyNowButton.setOnClickListener(null);
        }
        if (null != holder.buyComingButton) {
            holder.buyComingButton.setOnClickListener(null);
        }
        if (null != holder.goodsImage) {
            holder.goodsImage.setImageDrawable(null);
        }
        // The holder itself is the observer, matching the observe call in bind.
        if (null != secKillTickData) {
            secKillTickData.removeObserver(holder);
        }
        holder.setCountDown(null, -1);
        holder.bindData(null, null, null);
    }

    /**
     * Returning the full span count makes every row as wide as the grid.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public void bind(@NonNull Holder holder) {
        // Without info nothing is drawn, and the views keep whatever the previous bind or unbind
        // left.
        if (null == info) {
            return;
        }
        // Stored before anything else so clicks reported through the holder carry this item.
        holder.bindData(superGroupBuyType, info, listener);
        // Missing or malformed end time parses to 0; it reaches the holder only for ongoing items.
        Long endTime = ParseUtil.parseLong(info.getEndTime(), 0L);
        LogUtil.error("test", "endDownTime=" + endTime);
        if (info.isOnGoing()) {
            holder.setCountDown(countDownHelper, endTime);
        }
        // Banner images span the screen width minus 12 dp on each side at a 750:380 ratio.
        // Multiplying before dividing keeps integer precision: a width of 1008 px gives 380 * 1008
        // / 750 = 510 px.
        if (info.isBannerImg()) {
            int width = AndroidUtil.getScreenWidth(AppGlobal.getApplication()) - AndroidUtil.dpToPxSystem(
                    12) * 2;
            ViewGroup.LayoutParams params = holder.goodsImage.getLayoutParams();
            params.width = width;
            params.height = 380 * width / 750;
            holder.goodsImage.setLayoutParams(params);
            ImageLoaderUtil.getInitializedLoader()
                    .displayImage(info.getBannerImg(), holder.goodsImage, bannerImageOptions);
        } else {
            // Size is reset on every bind because a recycled holder may still carry a banner size
            // from an earlier item.
            ViewGroup.LayoutParams params = holder.goodsImage.getLayoutParams();
            params.width = AndroidUtil.dpToPxSystem(127);
            params.height = AndroidUtil.dpToPxSystem(127);
            holder.goodsImage.setLayoutParams(params);
            ImageLoaderUtil.getInitializedLoader()
                    .displayImage(info.getGoodsImg(), holder.goodsImage, smallImageOptions);
        }
        holder.goodsName.setText(info.getGoodsName());
        holder.salesNumber.setText(info.getGoodsSalesDesc());
        // The sales line is hidden when its text is empty.
        ViewUtils.setVisibleOrGone(holder.salesNumber, !TextUtils.isEmpty(info.getGoodsSalesDesc()));
        // The price is followed by the amount symbol; see buildPriceText for the styling.
        holder.groupBuyPrice
                .setText(buildPriceText(info.getTuanPriceDesc(), ResourceUtil.getStringRes(R.string.super_group_buy_amount_symbol)));
        holder.groupBuyPriceOther.setText(info.getTuanPrice());
        // Left button text feeds the trail notice and group-buy button, and right button text
        // feeds the share, buy-now and coming buttons. After the rank branch below, at most one
        // view of each set is visible.
        holder.trailNotice.setText(AppTextCreator.normalizeYen(info.getLeftButton()));
        holder.groupBuyButton.setText(AppTextCreator.normalizeYen(info.getLeftButton()));
        holder.groupShareButton.setText(AppTextCreator.normalizeYen(info.getRightButton()));
        holder.buyNowButton.setText(AppTextCreator.normalizeYen(info.getRightButton()));
        holder.buyComingButton.setText(AppTextCreator.normalizeYen(info.getRightButton()));
        // Non-default rank: ongoing items show the group-buy and share buttons, and other items
        // show the trail notice and coming button, while buy-now stays hidden. On the banner
        // layout only ydMarketPrice is shown; other layouts use marketPrice.
        if (!isDefaultUserRank()) {
            if (getLayout() == R.layout.item_super_group_buy_banner_goods) {
                holder.ydMarketPrice.setText(AppTextCreator.createMarketPriceSpan(info.getShopPriceDesc(), info.getShopPrice()));
                holder.ydMarketPrice.setVisibility(View.VISIBLE);
                holder.ckMarketPrice.setVisibility(View.GONE);
            } else {
                holder.marketPrice
                        .setText(AppTextCreator.createMarketPriceSpan(info.getShopPriceDesc(), info.getShopPrice()));
            }
            ViewUtils.setVisibleOrGone(holder.trailNotice, !info.isOnGoing());
            ViewUtils.setVisibleOrGone(holder.groupBuyButton, info.isOnGoing());
            ViewUtils.setVisibleOrGone(holder.groupShareButton, info.isOnGoing());
            ViewUtils.setVisibleOrGone(holder.buyNowButton, false);
            ViewUtils.setVisibleOrGone(holder.buyComingButton, !info.isOnGoing());
        } else {
            // Default rank mirrors the branch above, with buy-now in place of the group buttons,
            // and ckMarketPrice on the banner layout.
            ViewUtils.setVisibleOrGone(holder.buyNowButton, info.isOnGoing());
            ViewUtils.setVisibleOrGone(holder.buyComingButton, !info.isOnGoing());
            ViewUtils.setVisibleOrGone(holder.trailNotice, !info.isOnGoing());
            ViewUtils.setVisibleOrGone(holder.groupBuyButton, false);
            ViewUtils.setVisibleOrGone(holder.groupShareButton, false);
            if (getLayout() == R.layout.item_super_group_buy_banner_goods) {
                holder.ckMarketPrice.setText(AppTextCreator.createMarketPriceSpan(info.getShopPriceDesc(), info.getShopPrice()));
                holder.ydMarketPrice.setVisibility(View.GONE);
                holder.ckMarketPrice.setVisibility(View.VISIBLE);
            } else {
                holder.marketPrice
                        .setText(AppTextCreator.createMarketPriceSpan(info.getShopPriceDesc(), info.getShopPrice()));
            }
        }
        // Button listeners are set per state so that only the actions for that state respond.
        // Ongoing items show the stock label only when sold out. Upcoming items show the
        // start-time tip only when it has text.
        if (info.isOnGoing()) {
            ViewUtils.setVisibleOrGone(holder.comingTip, false);
            ViewUtils.setVisibleOrGone(holder.goodsStock, info.isSoldOut());
            holder.groupBuyButton.setOnClickListener(holder);
            holder.groupShareButton.setOnClickListener(holder);
            holder.buyNowButton.setOnClickListener(holder);
            holder.buyComingButton.setOnClickListener(null);
        } else {
            String comingText = info.getStartTimeDesc();
            ViewUtils.setVisibleOrGone(holder.goodsStock, false);
            holder.comingTip.setText(comingText);
            ViewUtils.setVisibleOrGone(holder.comingTip, !TextUtils.isEmpty(comingText));
            holder.groupBuyButton.setOnClickListener(null);
            holder.groupShareButton.setOnClickListener(null);
            holder.buyNowButton.setOnClickListener(null);
            holder.buyComingButton.setOnClickListener(holder);
        }

        //非进行中商品不显示时间
        Long countdown = ParseUtil.parseLong(info.getCountdown(), 0L);
        // countdown is taken as seconds and scaled to milliseconds, then converted to server time
        // when a helper exists. The timer shows only for ongoing items where the result is
        // positive; a missing countdown parses to 0 and hides it.
        long serverTime;
        if (null == countDownHelper) {
            serverTime = countdown * 1000;
        } else {
            serverTime = countDownHelper.toServerTime(countdown * 1000);
        }
        if (info.isOnGoing() && serverTime > 0) {
            // Observing needs both the owner and the tick source; without them the time view is
            // shown but no tick redraws it.
            if (null != lifecycleOwner && null != secKillTickData) {
                secKillTickData.observe(lifecycleOwner, holder);
            }
            ViewUtils.setVisibleOrGone(holder.timeView, true);
        } else {
            ViewUtils.setVisibleOrGone(holder.timeView, false);
        }
    }

    /**
     * Colors price and suffix separately, then bolds from the end of the price to the end of the
     * text, so only the suffix is bold. For a price of "99" and a one-character symbol, the bold
     * range is 2 to 3.
     */
    private CharSequence buildPriceText(String price, String suffix) {
        SpanBuilder builder = new SpanBuilder();
        appendSpan(builder, price, R.color.col_202020);
        appendSpan(builder, suffix, R.color.brand_pink);
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(builder.build());
        StringBuilder boldBuilder = new StringBuilder(price);
        spBuilder.setSpan(new StyleSpan(Typeface.BOLD), boldBuilder.length(), spBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spBuilder;
    }

    /**
     * Pushing the color span before appending and popping it after keeps the color on this content
     * alone, so it does not spill into the next appended piece.
     */
    private void appendSpan(@NonNull SpanBuilder builder, String content, @ColorRes int colorRes) {
        builder.pushSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(colorRes)));
        builder.append(content);
        builder.popSpan();
    }


    /**
     * The same instance serves as the click listener and the tick observer. The type, info and
     * listener it reports are those from the most recent bindData call.
     */
    public static class Holder extends EpoxyHolder
            implements Observer<Long>, View.OnClickListener {

        private String superGroupBuyType;
        private SuperGroupBuyIndexData.GoodsBean info;
        private OnGoodsActionListener listener;
        View goodsInfo;
        RoundedImageView goodsImage;
        TextView goodsName;
        TextView groupBuyPrice;
        TextView groupBuyPriceOther;
        TextView ydMarketPrice;
        TextView ckMarketPrice;
        TextView marketPrice;
        TextView salesNumber;
        TextView trailNotice;
        TextView groupBuyButton;
        TextView groupShareButton;
        TextView goodsStock;
        TextView buyNowButton;
        TextView buyComingButton;
        TextView comingTip;
        View timeView;
        TextView hour;
        TextView minute;
        TextView second;

        /**
         * Set through setCountDown; while it is null, onChanged ignores ticks.
         */
        private ServerTimeSync countDownHelper;
        /**
         * Multiplied by 1000 in onChanged before it is passed to the helper.
         */
        private long endTime;

        public void setCountDown(ServerTimeSync countDownHelper, long endTime) {
            this.countDownHelper = countDownHelper;
            this.endTime = endTime;
        }

        /**
         * Does nothing while info is null, which is the state unbind leaves. The goods area and
         * the group-buy button both report onGroupBuyClicked; any other view id is ignored.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (null == info) {
                return;
            }
            switch (id) {
                case R.id.tv_group_buy:
                case R.id.v_goods_info:
                    if (null != listener) {
                        listener.onGroupBuyClicked(superGroupBuyType, info);
                    }
                    break;
                case R.id.tv_group_share:
                    if (null != listener) {
                        listener.onGroupShareClicked(superGroupBuyType, info);
                    }
                    break;
                case R.id.tv_buy_now:
                    if (null != listener) {
                        listener.onGoodsBuyNowClicked(superGroupBuyType, info);
                    }
                    break;
                case R.id.tv_buy_coming:
                    if (null != listener) {
                        listener.onBuyComingClicked(superGroupBuyType, info);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Passing nulls, as unbind does, disables onClick.
         */
        public void bindData(String bottomListType, SuperGroupBuyIndexData.GoodsBean info, OnGoodsActionListener listener) {
            superGroupBuyType = bottomListType;
            this.info = info;
            this.listener = listener;
        }

        /**
         * Runs once per holder. bind and unbind later reset the four buttons' listeners per item,
         * while goodsInfo keeps the one set here.
         */
        @Override
        protected void bindView(@NonNull View itemView) {
            goodsInfo = itemView.findViewById(R.id.v_goods_info);
            goodsImage = itemView.findViewById(R.id.iv_goods_image);
            goodsName = itemView.findViewById(R.id.tv_goods_name);
            groupBuyPrice = itemView.findViewById(R.id.tv_group_buy_price);
            groupBuyPriceOther = itemView.findViewById(R.id.tv_group_buy_price_other);
            ydMarketPrice = itemView.findViewById(R.id.tv_yd_market_price);
            ckMarketPrice = itemView.findViewById(R.id.tv_ck_market_price);
            marketPrice = itemView.findViewById(R.id.tv_market_price);
            salesNumber = itemView.findViewById(R.id.tv_sales_number);
            trailNotice = itemView.findViewById(R.id.tv_trail_notice);
            groupBuyButton = itemView.findViewById(R.id.tv_group_buy);
            groupShareButton = itemView.findViewById(R.id.tv_group_share);
            goodsStock = itemView.findViewById(R.id.tv_goods_stock);
            buyNowButton = itemView.findViewById(R.id.tv_buy_now);
            buyComingButton = itemView.findViewById(R.id.tv_buy_coming);
            comingTip = itemView.findViewById(R.id.tv_coming_tip);
            hour = itemView.findViewById(R.id.tv_hour);
            minute = itemView.findViewById(R.id.tv_min);
            second = itemView.findViewById(R.id.tv_second);
            timeView = itemView.findViewById(R.id.v_time);
            // Outline clipping needs API 21. The container is optional, so layouts without it skip
            // the rounded corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View topRightContainerView = itemView.findViewById(R.id.v_top_right_container);
                if (null != topRightContainerView) {
                    topRightContainerView.setOutlineProvider(
                            new RoundOutlineProvider(AndroidUtil.dpToPxSystem(3)));
                    topRightContainerView.setClipToOutline(true);
                }
            }

            groupBuyButton.setOnClickListener(this);
            groupShareButton.setOnClickListener(this);
            goodsInfo.setOnClickListener(this);
            buyNowButton.setOnClickListener(this);
            buyComingButton.setOnClickListener(this);
        }

        /**
         * Hides the timer when no time is left; otherwise splits the seconds into two-digit
         * fields. For example, 3725 gives 01:02:05. Hours are not wrapped at 24, so 90000 seconds
         * shows 25:00:00.
         */
        public void updateCountDown(long seconds) {
            ViewUtils.setVisibleOrGone(timeView, seconds > 0);
            if (seconds <= 0) {
                return;
            }
            int h = (int) (seconds / 3600);
            int m = (int) (seconds % 3600 / 60);
            int s = (int) (seconds % 3600 % 60);
            if (null != hour) {
                hour.setText(String.format("%1$02d", h));
            }
            if (null != minute) {
                minute.setText(String.format("%1$02d", m));
            }
            if (null != second) {
                second.setText(String.format("%1$02d", s));
            }
        }

        /**
         * The tick value is ignored. On each tick the remaining time is recomputed from the stored
         * end time, so the display follows the helper rather than counting ticks.
         */
        @Override
        public void onChanged(@Nullable Long aLong) {
            if (null == countDownHelper) {
                return;
            }
            long serverLapse = countDownHelper.timeLeftUntil(endTime * 1000);
            updateCountDown(serverLapse / 1000);
        }
    }

    /**
     * Each callback gets the row's type string and its non-null goods item; which one fires
     * depends on the view clicked in Holder.onClick.
     */
    public interface OnGoodsActionListener {
        void onGroupBuyClicked(String superGroupBuyType, @NonNull SuperGroupBuyIndexData.GoodsBean info);

        void onGroupShareClicked(String superGroupBuyType, @NonNull SuperGroupBuyIndexData.GoodsBean info);

        void onGoodsBuyNowClicked(String superGroupBuyType, @NonNull SuperGroupBuyIndexData.GoodsBean info);

        void onBuyComingClicked(String superGroupBuyType, @NonNull SuperGroupBuyIndexData.GoodsBean info);
    }
}
