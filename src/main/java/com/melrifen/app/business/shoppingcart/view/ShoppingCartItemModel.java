/*
 * Renders one shopping-cart goods row, optionally with a store header, in an Epoxy list. The list
 * sets the package-visible fields, then Epoxy calls bind. bindPartial copies item data into the
 * Holder and tags every clickable view with that Holder, so the single shared clickListener can
 * tell which item and view was hit. Text and image views are rewritten only where a value differs
 * from the previously bound model; selection, tag, stock and countdown views are rebound every
 * time. While the countdown is positive, the Holder observes tickData and redraws the remaining
 * time on each tick. unbind clears listeners, tags, copied data and that observation.
 */
package com.melrifen.app.business.shoppingcart.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.shoppingcart.CartGoodsItem;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Abstract Epoxy model whose fields are filled before binding; bind only reads them and writes
 * into the Holder and its views.
 */
public abstract class ShoppingCartItemModel extends EpoxyModelWithHolder<ShoppingCartItemModel.Holder> {
    /**
     * Chooses the layout with the store header in getDefaultLayout, and gates the brand-row
     * binding and header-view tagging.
     */
    boolean hasHeader = false;
    /**
     * One listener is shared by every clickable view of the row; the handler finds the item
     * through the Holder set as each view's tag.
     */
    View.OnClickListener clickListener;
    /**
     * Handed to the Holder's CartGoodsNumberTextWatcher on each bind and removed in unbind.
     */
    GoodsNumberChangeListener onGoodsNumberChangeListener;

    String goodsAttrId;                 // SKUCode
    String recId;                       // 购物车商品列表唯一标识
    String storeId;                     // 店铺id
    String storeName;                   // 店铺名称
    String brandName;                   // 品牌名称
    /**
     * Value 1 shows the brand select icon as selected; any other value shows it unselected.
     */
    int isStoreSelectAll;               // 品牌选择状态
    String goodsId;                     // 商品id
    String goodsThumb;                    // 商品图片
    String goodsName;                   // 商品名称
    String goodsPrice;                  // 商品价格
    String goodsAttrNote;                   // SKU描述
    /**
     * Compared with stock in isStockShort and canSelect, and written to the count view only when
     * it differs from the previous model.
     */
    long quantity;                      // 商品数量
    long stock;                         // 商品库存
    int flag;
    boolean isSelect;              // 商品选中状态
    int goodsType;                      // 商品类型
    /**
     * One of the conditions canSelect requires; false alone hides the item's select box.
     */
    boolean isOnSale;                 // true是否可被作为当前被选择商品
    long timestamp;
    String extraText;
    int tagType;
    String tag;
    boolean valid;
    /**
     * 0 gives the brand container no top margin, any other value gives it 10dp; the value is also
     * stored as the count view's plain tag.
     */
    int marginType;
    String postageText;
    int postageType;
    int restriction;
    int priority;
    String msg;
    /**
     * "1" swaps the quantity stepper for the similar-goods entry; any other value, including null,
     * shows the stepper.
     */
    String sellingStatus;
    /**
     * Applied to both name and price in every branch of bindStockTip.
     */
    int textColor;
    String skuRetailPrice;
    String marketTag;
    String marketTip;
    /**
     * When false, bindCountdown hides the countdown row and never subscribes to ticks.
     */
    boolean timerEnabled;
    @Nullable
    LifecycleOwner lifecycleOwner;
    @Nullable
    TickLiveData<Long> tickData;
    /**
     * Remaining time in seconds; copied to Holder.leftTimeSeconds, which onChanged reads on each
     * tick.
     */
    long overTime;
    DisplayImageOptions imageOptions;
    int lastPosition = -1;
    boolean showSelectAction = false; //已经失效的品牌是否一直显示选择
    boolean isSelectAll = false; //品牌下的商品是否全部选中
    String marketMsg;
    int marketType;
    int isDelete;
    String supplierId;
    String flagType;
    boolean isQuota;
    long quotaNum;
    String attrValueId;
    boolean isGroupBuy;
    int grayColor;
    int selectPosition;
    int position;
    @Nullable
    ServerTimeSync countDownHelper;

    /**
     * showSelectAction overrides both the invalid-store and canSelect checks. An invalid store
     * otherwise hides the box entirely.
     */
    private void bindSelectState(Holder holder, boolean invalidStore) {
        if (showSelectAction) {
            holder.goodsSelectIcon.setVisibility(View.VISIBLE);
            if (isSelectAll) {
                holder.goodsSelectIcon.setSelected(true);
            } else {
                holder.goodsSelectIcon.setSelected(isSelect);
            }
        } else {
            if (invalidStore) {
                ViewUtils.setVisibleFlag(holder.goodsSelectIcon, false);
            } else { // 如果不能被选择，隐藏其选择框架
                if (canSelect()) {
                    holder.goodsSelectIcon.setVisibility(View.VISIBLE);
                    holder.goodsSelectIcon.setSelected(isSelect);
                } else {
                    holder.goodsSelectIcon.setVisibility(View.INVISIBLE);
                    holder.goodsSelectIcon.setSelected(false);
                }
            }
        }
    }

    /**
     * The Holder's copied fields are what click handlers read, because every clickable view gets
     * the Holder as its tag. This must run before the rest of bindPartial: invalidStore is
     * computed from holder.storeId, and the watcher listener must be in place before the quantity
     * text is set.
     */
    private void bindHolder(Holder holder) {
        holder.recId = recId;
        holder.skuTitle = goodsAttrNote;
        // ParseUtil.parseLong is given 0L as its fallback value for goodsAttrId.
        holder.skuId = ParseUtil.parseLong(goodsAttrId, 0L);
        holder.storeId = storeId;
        holder.storeName = storeName;
        holder.brandId = brandName;
        holder.brandSelectState = isStoreSelectAll;
        holder.goodsId = goodsId;
        holder.goodsNumber = quantity;
        holder.stock = stock;
        holder.soldOut = isSoldOut();
        holder.leftTimeSeconds = overTime;
        holder.countdownTimer = countDownHelper;
        // The watcher object lives for the life of the Holder; only its listener changes from one
        // bind to the next.
        holder.textWatcher.setListener(onGoodsNumberChangeListener);
        // 点击事件
        holder.cartItemLayout.setOnClickListener(clickListener);
        holder.goodsInfoView.setOnClickListener(clickListener);
        // Header views are looked up in both layouts and may be missing, so each is null-checked
        // before use.
        if (holder.brandSelectIcon != null) {
            holder.brandSelectIcon.setOnClickListener(clickListener);
        }
        if (holder.clearInvalidView != null) {
            holder.clearInvalidView.setOnClickListener(clickListener);
        }
        if (holder.goShoppingView != null) {
            holder.goShoppingView.setOnClickListener(clickListener);
        }
        if (holder.brandNameView != null) {
            // For an invalid store the brand name gets no listener, so tapping it does nothing.
            holder.brandNameView.setOnClickListener(CartGoodsItem.isInvalidStore(storeId) ? null : clickListener);
        }
        holder.collectView.setOnClickListener(clickListener);
        holder.deleteView.setOnClickListener(clickListener);
        holder.goodsSelectIcon.setOnClickListener(clickListener);
        holder.similarGoodsView.setOnClickListener(clickListener);
        holder.addView.setOnClickListener(clickListener);
        holder.reduceView.setOnClickListener(clickListener);
        holder.countView.setOnClickListener(clickListener);
        holder.skuView.setOnClickListener(clickListener);
        holder.rootView.setTag(holder);
        // Header views are tagged only when this model uses the header layout; otherwise their
        // tags are left as they were.
        if (hasHeader) {
            if (holder.brandSelectIcon != null) {
                holder.brandSelectIcon.setTag(holder);
            }
            if (holder.clearInvalidView != null) {
                holder.clearInvalidView.setTag(holder);
            }
            if (holder.goShoppingView != null) {
                holder.goShoppingView.setTag(holder);
            }
            if (holder.brandNameView != null) {
                holder.brandNameView.setTag(holder);
            }
        }
        holder.cartItemLayout.setTag(holder);
        holder.goodsInfoView.setTag(holder);
        holder.collectView.setTag(holder);
        holder.deleteView.setTag(holder);
        holder.goodsSelectIcon.setTag(holder);
        holder.addView.setTag(holder);
        holder.similarGoodsView.setTag(holder);
        holder.reduceView.setTag(holder);
        // The count view's plain tag holds the Integer marginType, and the keyed tag holds the
        // Holder, so handlers must read the Holder through the key.
        holder.countView.setTag(marginType);
        holder.countView.setTag(R.id.shopping_cart_goods_number_tag, holder);
        holder.skuView.setTag(holder);
    }

    /**
     * INVISIBLE rather than GONE keeps the row's layout the same whether or not a SKU description
     * exists.
     */
    private void bindSkuText(Holder holder) {
        if (TextUtils.isEmpty(goodsAttrNote)) {
            holder.skuView.setVisibility(View.INVISIBLE);
        } else {
            holder.skuView.setVisibility(View.VISIBLE);
            holder.skuColorView.setText(goodsAttrNote);
        }

    }

    /**
     * tagType 1 and 4 use the red shape, and 2 and 3 use the green shape. Any other value leaves
     * whatever background the recycled view already had. An empty tag removes the flag with GONE.
     */
    private void bindTag(Holder holder) {
        if (!TextUtils.isEmpty(tag)) {
            holder.groupBuyFlag.setText(tag);
            holder.groupBuyFlag.setVisibility(View.VISIBLE);
            switch (tagType) {
                case 1:
                    holder.groupBuyFlag.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.shape_tag_red));
                    break;
                case 2:
                case 3:
                    holder.groupBuyFlag.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.shape_tag_green));
                    break;
                case 4:
                    holder.groupBuyFlag.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.shape_tag_red));
                    break;
                default:
                    break;
            }
        } else {
            holder.groupBuyFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Stock of 0 or below counts as sold out, e.g. stock -1 gives true.
     */
    public boolean isSoldOut() {
        return stock <= 0;
    }
    /**
     * Stock 3 with quantity 5 gives true; stock 5 with quantity 5 gives false.
     */
    public boolean isStockShort() {
        return stock < quantity;
    }

    // 是否能被选择
    public boolean canSelect() {
        // All conditions must hold: stock 5 with quantity 5 can be selected, quantity 6 cannot. An
        // empty goodsAttrId, or goodsType, flag or restriction equal to 1, also excludes the
        // item.
        return isOnSale &&
                goodsType != 1 &&
                stock > 0 &&
                stock >= quantity &&
                !TextUtils.isEmpty(goodsAttrId) &&
                flag != 1 && restriction != 1;
    }

    /**
     * Priority is the server msg, then restriction 1, then stock below quantity. textColor is
     * applied to name and price in every branch.
     */
    private void bindStockTip(Holder holder) {
        // Each branch sets the tip text size to 9 again, so a recycled view always ends up with
        // the same size.
        if (!TextUtils.isEmpty(msg)) {
            holder.goodsNameView.setTextColor(textColor);
            holder.goodsPriceView.setTextColor(textColor);
            holder.stockView.setVisibility(View.VISIBLE);
            holder.stockView.setTextSize(9f);
            holder.stockView.setText(msg + "");
        } else {
            if (restriction == 1) {
                holder.goodsNameView.setTextColor(textColor);
                holder.goodsPriceView.setTextColor(textColor);
                holder.stockView.setVisibility(View.VISIBLE);
                holder.stockView.setTextSize(9f);
                holder.stockView.setText(R.string.shopping_cart_restriction_tip);
            } else {
                if (isStockShort()) {
                    holder.goodsNameView.setTextColor(textColor);
                    holder.goodsPriceView.setTextColor(textColor);
                    holder.stockView.setVisibility(View.VISIBLE);
                    holder.stockView.setTextSize(9f);
                    holder.stockView.setText(R.string.shopping_cart_not_enough_number_tip);
                } else {
                    holder.goodsNameView.setTextColor(textColor);
                    holder.goodsPriceView.setTextColor(textColor);
                    holder.stockView.setVisibility(View.GONE);
                }
            }
        }
        // Runs after the tip branches regardless of which one was taken.
        if ("1".equals(sellingStatus)) {
            holder.addSubView.setVisibility(View.GONE);
            holder.similarGoodsView.setVisibility(View.VISIBLE);
        } else {
            holder.addSubView.setVisibility(View.VISIBLE);
            holder.similarGoodsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(@NonNull Holder holder, @NonNull EpoxyModel<?> previouslyBoundModel) {
        // The cast assumes Epoxy passes a previous model of this same class, since the item views
        // are compared field by field against it.
        ShoppingCartItemModel oldModel = (ShoppingCartItemModel) previouslyBoundModel;
        bindPartial(holder, oldModel);
    }

    @Override
    public void bind(Holder holder) {
        bindPartial(holder, null);
    }

    /**
     * Views tied to diffed fields are skipped when unchanged. A field is rewritten when there is
     * no previous model, or when the new value is non-null and differs from the old one. For
     * example, with price "12.00" before and after, the price view is not touched. With price
     * changing from "12.00" to "9.90", it is reformatted.
     */
    private void bindPartial(Holder holder, @Nullable ShoppingCartItemModel oldModel) {
        boolean hasPreviousModel = (oldModel != null);
        bindHolder(holder);
        // Computed from the Holder copy made just above, so bindHolder must come first.
        boolean invalidStore = CartGoodsItem.isInvalidStore(holder.storeId);

        // 设置标头相关的view
        bindBrandRow(holder, invalidStore);

        // 选择标识
        bindSelectState(holder, invalidStore);

        // 图像
        if (!hasPreviousModel || (goodsThumb != null && !goodsThumb.equals(oldModel.goodsThumb))) {
            // Reloading only on a changed thumbnail avoids restarting the image request and
            // flickering on every quantity or selection update.
            ImageLoaderHelper.getInstance().displayImage(goodsThumb, holder.goodsImageView, imageOptions);
        }

        // 标签
        bindTag(holder);

        // 库存提示信息
        bindStockTip(holder);

        // 物品名称
        if (!hasPreviousModel || (goodsName != null && !goodsName.equals(oldModel.goodsName))) {
            holder.goodsNameView.setText(goodsName);
        }

        // sku文字
        if (!hasPreviousModel || (goodsAttrNote != null && !goodsAttrNote.equals(oldModel.goodsAttrNote))) {
            bindSkuText(holder);
        }

        // 物品价格
        if (!hasPreviousModel || (goodsPrice != null && !goodsPrice.equals(oldModel.goodsPrice))) {
            holder.goodsPriceView.setText(ResourceUtils.formatString(R.string.common_price, goodsPrice));
        }

        // 市场价格
        if (!hasPreviousModel || (skuRetailPrice != null && !skuRetailPrice.equals(oldModel.skuRetailPrice))) {
            holder.marketPriceView.setText(ResourceUtils.formatString(R.string.common_price, skuRetailPrice));
        }

        // 数量文本
        if (!hasPreviousModel || quantity != oldModel.quantity) {
            // setText passes through the CartGoodsNumberTextWatcher added in bindView. Its listener has
            // already been set by bindHolder, so this update reaches onGoodsNumberChangeListener.
            setQuantityText(holder, quantity + "");
        }

        // The countdown is re-evaluated on every bind, so a change to timerEnabled, stock or
        // overTime takes effect at once.
        bindCountdown(holder, overTime);

        // Both market views must exist in the inflated layout before any of the market row is
        // touched.
        if (holder.marketTagView != null && holder.marketTipView != null) {
            // The container shows if either text is non-empty. For example, tag "A" with an empty
            // tip shows the container and the tag but hides the tip.
            boolean show = !(TextUtils.isEmpty(marketTag) && TextUtils.isEmpty(marketTip));
            // 有标签或有提示才显示
            ViewUtils.setVisible(holder.marketContainer, show);
            ViewUtils.setVisible(holder.marketTagView, show && !TextUtils.isEmpty(marketTag));
            ViewUtils.setVisible(holder.marketTipView, show && !TextUtils.isEmpty(marketTip));
            holder.marketTagView.setText(marketTag);
            holder.marketTipView.setText(marketTip);
        }
    }

    @Override
    public void unbind(@NonNull Holder holder) {
        if (holder.textWatcher != null) {
            // Clearing the listener first means any text change made while the view is recycled is
            // not reported as a quantity change.
            holder.textWatcher.setListener(null);
        }
        holder.cartItemLayout.setOnClickListener(null);
        holder.goodsInfoView.setOnClickListener(null);
        if (holder.brandSelectIcon != null) {
            holder.brandSelectIcon.setOnClickListener(null);
        }
        if (holder.clearInvalidView != null) {
            holder.clearInvalidView.setOnClickListener(null);
        }
        if (holder.goShoppingView != null) {
            holder.goShoppingView.setOnClickListener(null);
        }
        if (holder.brandNameView != null) {
            holder.brandNameView.setOnClickListener(null);
        }
        holder.collectView.setOnClickListener(null);
        holder.deleteView.setOnClickListener(null);
        holder.goodsSelectIcon.setOnClickListener(null);
        holder.addView.setOnClickListener(null);
        holder.similarGoodsView.setOnClickListener(null);
        holder.reduceView.setOnClickListener(null);
        holder.countView.setOnClickListener(null);
        // Touch and key listeners are cleared as well, even though bind does not set them here.
        holder.countView.setOnTouchListener(null);
        holder.countView.setOnKeyListener(null);
        holder.skuView.setOnClickListener(null);
        if (holder.goodsImageView != null) {
            // Clearing the drawable keeps the old item's image from showing until the next load
            // finishes.
            holder.goodsImageView.setImageDrawable(null);
        }
        holder.rootView.setTag(null);
        if (hasHeader) {
            if (holder.brandSelectIcon != null) {
                holder.brandSelectIcon.setTag(null);
            }
            if (holder.clearInvalidView != null) {
                holder.clearInvalidView.setTag(null);
            }
            if (holder.goShoppingView != null) {
                holder.goShoppingView.setTag(null);
            }
            if (holder.brandNameView != null) {
                holder.brandNameView.setTag(null);
            }
        }
        holder.cartItemLayout.setTag(null);
        holder.goodsInfoView.setTag(null);
        holder.collectView.setTag(null);
        holder.deleteView.setTag(null);
        holder.goodsSelectIcon.setTag(null);
        holder.addView.setTag(null);
        holder.similarGoodsView.setTag(null);
        holder.reduceView.setTag(null);
        holder.countView.setTag(null);
        holder.countView.setTag(R.id.shopping_cart_goods_number_tag, null);
        holder.skuView.setTag(null);
        // Copied data is reset to empty values so a handler that fires late cannot act on the
        // previous item's ids.
        holder.storeId = "";
        holder.brandSelectState = 0;
        holder.goodsId = "";
        holder.goodsNumber = 0;
        holder.stock = 0;
        holder.storeName = "";
        holder.brandId = "";
        holder.recId = "";
        // The Holder itself is the Observer, so removing it stops onChanged for this row.
        if (tickData != null) {
            tickData.removeObserver(holder);
        }
        holder.countdownTimer = null;
        holder.leftTimeSeconds = 0;
    }

    private void setQuantityText(Holder holder, String count) {
        holder.countView.setText(count);
    }

    /**
     * Does nothing without a header. Otherwise it sets the container margin, brand selection and
     * name, and chooses between the clear-invalid button and the postage or go-shopping views.
     */
    private void bindBrandRow(Holder holder, boolean invalidStore) {
        if (hasHeader) {
            if (marginType == 0) {
                // The cast assumes the brand container's parent gives it margin layout params.
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.brandContainer.getLayoutParams();
                margins.topMargin = 0;
                holder.brandContainer.setLayoutParams(margins);
            } else {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.brandContainer.getLayoutParams();
                margins.topMargin = DensityUtils.dpToPx(10f);
                holder.brandContainer.setLayoutParams(margins);
            }
            if (holder.brandSelectIcon != null) {
                // 失效店铺仅在 showSelectAction 为真时显示品牌选择框
                ViewUtils.setVisibleFlag(holder.brandSelectIcon, showSelectAction || !invalidStore);
                holder.brandSelectIcon.setSelected(isStoreSelectAll == 1);
            }
            if (holder.brandNameView != null) {
                holder.brandNameView.setText(storeName);
            }

            // 店铺失效时显示清除失效按钮，并隐藏去逛逛和运费信息
            ViewUtils.setVisible(holder.clearInvalidView, invalidStore);
            if (invalidStore) {
                ViewUtils.setVisible(holder.goShoppingView, false);
                ViewUtils.setVisible(holder.postageView, false);
            } else if (!TextUtils.isEmpty(postageText)) {
                // Type 1 shows go-shopping next to the postage text; 2 and 3 show the text alone.
                // Any other type leaves both views as the recycled row had them.
                switch (postageType) {
                    case 1:
                        if (holder.goShoppingView != null) {
                            holder.goShoppingView.setVisibility(View.VISIBLE);
                        }
                        if (holder.postageView != null) {
                            holder.postageView.setVisibility(View.VISIBLE);
                            holder.postageView.setText(postageText);
                        }
                        break;
                    case 2:
                        if (holder.goShoppingView != null) {
                            holder.goShoppingView.setVisibility(View.GONE);
                        }
                        if (holder.postageView != null) {
                            holder.postageView.setVisibility(View.VISIBLE);
                            holder.postageView.setText(postageText);
                        }
                        break;
                    case 3:
                        if (holder.goShoppingView != null) {
                            holder.goShoppingView.setVisibility(View.GONE);
                        }
                        if (holder.postageView != null) {
                            holder.postageView.setVisibility(View.VISIBLE);
                            holder.postageView.setText(postageText);
                        }
                        break;
                }
            } else {
                // No postage text hides both views and clears the text, so stale postage from a
                // recycled row is not shown.
                if (holder.goShoppingView != null) {
                    holder.goShoppingView.setVisibility(View.GONE);
                }
                if (holder.postageView != null) {
                    holder.postageView.setVisibility(View.GONE);
                    holder.postageView.setText("");
                }
            }
        }
    }

    /**
     * The row is hidden when the timer is disabled or stock is gone. Otherwise remaining time
     * comes from leftTimeSeconds in milliseconds, e.g. 90 s gives 90000 ms, adjusted by
     * countDownHelper when present.
     */
    private void bindCountdown(Holder holder, long leftTimeSeconds) {
        if (!timerEnabled) {
            ViewUtils.setVisible(holder.leftTimeContainer, false);
            return;
        }
        if (isSoldOut()) {
            ViewUtils.setVisible(holder.leftTimeContainer, false);
            return;
        }
        // The duration is converted to milliseconds before it goes through the optional
        // server-time conversion.
        long remainingTimeMills;
        if (countDownHelper != null) {
            remainingTimeMills = countDownHelper.toServerTime(leftTimeSeconds * 1000);
        } else {
            remainingTimeMills = leftTimeSeconds * 1000;
        }
        if (remainingTimeMills <= 0) {
            ViewUtils.setVisible(holder.leftTimeContainer, false);
        } else {
            // LiveData ignores a repeat observe of the same observer with the same owner, so
            // rebinding does not stack subscriptions. If either value is null, the row shows but
            // never updates.
            if (lifecycleOwner != null && tickData != null) {
                tickData.observe(lifecycleOwner, holder);
            }
            ViewUtils.setVisible(holder.leftTimeContainer, true);
        }
    }

    /**
     * Hours are not wrapped at 24, minutes and seconds wrap at 60, and the last value is tenths of
     * a second. For example, 3,725,400 ms gives hours 1, minutes 62 % 60 = 2, seconds 3725 % 60 =
     * 5 and tenths 37254 % 10 = 4, so the arguments are "01", "02", "05" and 4.
     */
    static CharSequence formatLeftTime(long remainingTime, TimeUnit timeUnit) {
        // Negative input is clamped so all parts read zero instead of going negative.
        if (remainingTime < 0) {
            remainingTime = 0;
        }
        long hours = timeUnit.toHours(remainingTime);
        long minutes = timeUnit.toMinutes(remainingTime) % 60;
        long second = timeUnit.toSeconds(remainingTime) % 60;
        long lastSecond = (timeUnit.toMillis(remainingTime) / 100) % 10;
        return ResourceUtils.formatString(R.string.shopping_cart_left_time_str,
                String.format(Locale.getDefault(), "%02d", hours),
                String.format(Locale.getDefault(), "%02d", minutes),
                String.format(Locale.getDefault(), "%02d", second),
                lastSecond);
    }

    /**
     * Holds the inflated views plus a copy of the bound item's data, which click handlers read
     * through view tags. It also acts as the tick observer that redraws the countdown.
     */
    public static class Holder extends EpoxyHolder implements Observer<Long> {
        public View rootView;
        public View cartItemLayout;
        public View goodsInfoView;
        public TextView deleteView;
        public TextView collectView;
        public View brandContainer;
        public ImageView brandSelectIcon;
        public TextView brandNameView;
        public TextView postageView;
        public TextView goShoppingView;
        public TextView clearInvalidView;
        public ImageView goodsSelectIcon;
        public ImageView goodsImageView;
        public TextView stockView;
        public TextView groupBuyFlag;
        public TextView goodsNameView;
        public TextView goodsPriceView;
        public TextView marketPriceView;
        public TextView skuColorView;
        public View skuView;
        public View addSubView;
        public ImageView reduceView;
        public TextView countView;
        public ImageView addView;
        public TextView similarGoodsView;
        public View marketContainer;
        public TextView marketTagView;
        public TextView marketTipView;

        // 数据
        public String recId;
        public String skuTitle;
        public long skuId;
        public String storeId;
        public String storeName;
        public String brandId;
        public String goodsId;
        public int brandSelectState;
        public long goodsNumber;
        public long stock;
        public long leftTimeSeconds;

        public boolean soldOut;
        /**
         * Created once per Holder in bindView and attached to countView; bind and unbind only swap
         * its listener.
         */
        public CartGoodsNumberTextWatcher textWatcher;

        public TextView leftTimeView;
        public View leftTimeContainer;

        @Nullable
        public ServerTimeSync countdownTimer;

        @Override
        protected void bindView(View itemView) {
            rootView = itemView;
            cartItemLayout = itemView.findViewById(R.id.v_shopping_cart_item_layout);
            goodsInfoView = itemView.findViewById(R.id.v_item_goods_info);
            deleteView = itemView.findViewById(R.id.tv_item_delete);
            collectView = itemView.findViewById(R.id.tv_item_collect);
            // header相关view
            brandContainer = itemView.findViewById(R.id.v_brand_contain);
            brandSelectIcon = itemView.findViewById(R.id.iv_brand_goods_select);
            brandNameView = itemView.findViewById(R.id.tv_brand_name);
            postageView = itemView.findViewById(R.id.tv_postage_info);
            goShoppingView = itemView.findViewById(R.id.tv_item_go_shopping);
            clearInvalidView = itemView.findViewById(R.id.tv_clear_invalid);

            goodsSelectIcon = itemView.findViewById(R.id.iv_goods_select);
            goodsImageView = itemView.findViewById(R.id.iv_goods_image);
            stockView = itemView.findViewById(R.id.tv_goods_stock);
            groupBuyFlag = itemView.findViewById(R.id.tv_group_buy_flag);
            goodsNameView = itemView.findViewById(R.id.tv_goods_name);

            goodsPriceView = itemView.findViewById(R.id.tv_goods_price);
            marketPriceView = itemView.findViewById(R.id.tv_market_price);
            skuColorView = itemView.findViewById(R.id.tv_goods_color);
            skuView = itemView.findViewById(R.id.v_sku);
            addSubView = itemView.findViewById(R.id.v_add_sub);
            reduceView = itemView.findViewById(R.id.iv_goods_reduce);
            countView = itemView.findViewById(R.id.tv_goods_count);
            addView = itemView.findViewById(R.id.iv_goods_add);
            similarGoodsView = itemView.findViewById(R.id.tv_similar_goods);
            leftTimeContainer = itemView.findViewById(R.id.v_left_time_contain);
            leftTimeView = itemView.findViewById(R.id.tv_left_time);
            marketContainer = itemView.findViewById(R.id.v_market_contain);
            marketTagView = itemView.findViewById(R.id.tv_market_tag);
            marketTipView = itemView.findViewById(R.id.tv_market_tip);
            // The market price is struck through once here, since bind only changes its text.
            DensityUtils.setStrikeThrough(marketPriceView);
            skuView.setVisibility(View.INVISIBLE);
            // The watcher receives this Holder, so it can reach the data copied into it on each
            // bind.
            textWatcher = new CartGoodsNumberTextWatcher(this);
            countView.addTextChangedListener(textWatcher);
        }

        @Override
        public void onChanged(@Nullable Long aLong) {
            if (soldOut) {
                ViewUtils.setVisible(leftTimeContainer, false);
                return;
            }
            long remainingTime = (countdownTimer != null) ? countdownTimer.toServerTime(leftTimeSeconds * 1000) : 0;
            if (remainingTime > 0) {
                ViewUtils.setVisible(leftTimeContainer, true);
                if (leftTimeView != null) {
                    CharSequence text = formatLeftTime(remainingTime, TimeUnit.MILLISECONDS);
                    leftTimeView.setText(text);
                    leftTimeView.setTextColor(ResourceUtils.getColor(R.color.brand_pink));
                }
            } else {
                if (leftTimeView != null) {
                    CharSequence text = formatLeftTime(0, TimeUnit.MILLISECONDS);
                    leftTimeView.setText(text);
                    leftTimeView.setTextColor(ResourceUtils.getColor(R.color.col_ababab));
                }
                // On expiry the tag flag is hidden along with the countdown row, and stays hidden
                // until the next bind runs bindTag.
                ViewUtils.setVisible(groupBuyFlag, false);
                ViewUtils.setVisible(leftTimeContainer, false);
            }
        }
    }

    @Override
    protected int getDefaultLayout() {
        return hasHeader ? R.layout.item_shopping_cart_with_header : R.layout.item_shopping_cart;
    }

    @Override
    public int getSpanSize(int totalSpanSize, int position, int itemCount) {
        return totalSpanSize;
    }
}
