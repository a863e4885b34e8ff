/*
 * Shows one goods card for a flash-sale item that has not started yet, with a reminder button
 * styled by calendar-reminder state. The caller sets the package-private fields and setters, then
 * calls refresh. refresh loads the goods image, shows the stock label once remainTime is not
 * positive, and has SecKillCalendarsController bind the reminder button. While attached to a
 * window the view observes reminder state for its sId and seckillId and restyles the button in
 * onChanged; clicks on the button, cart icon or card go to the item and cart listeners.
 */
package com.melrifen.app.business.home.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.business.user_home.view.RoundOutlineProvider;
import com.melrifen.app.common.calendar.SecKillCalendarsController;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 即将开抢
 */
public class HomeSeckillComingItemView extends ConstraintLayout implements View.OnClickListener, Observer<SecKillCalendarsController.ReminderState> {

    @Nullable
    private ImageView goodsImage;
    @Nullable
    private ImageView cardImage;
    private TextView stockText;
    @Nullable
    private TextView hotBadge;
    private TextView goodsNameText;
    private TextView groupPriceText;
    private TextView shopPriceText;
    private TextView robButton;
    private ImageView cartButton;

    /**
     * Created once per view and reused for every card image load.
     */
    private final DisplayImageOptions cardDisplayOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);

    @Nullable
    com.trello.rxlifecycle3.LifecycleProvider<Lifecycle.Event> lifecycleEvents;
    @Nullable
    HomeSeckillItemView.ItemClickListener itemClickListener;
    @Nullable
    HomeSeckillItemView.ShareListener cartClickListener;
    @Nullable
    DisplayImageOptions displayOptions;
    @Nullable
    String imageUrl;
    @Nullable
    private String goodsName;
    int stockCount;
    /**
     * Only its sign matters in refresh: zero or less shows the stock label.
     */
    long remainTime;
    @Nullable
    String sourceTag;
    @Nullable
    String seckillId;
    @Nullable
    SeckillTime seckillTime;
    @Nullable
    LifecycleOwner lifecycleOwner;

    public HomeSeckillComingItemView(Context context) {
        super(context);
    }

    public HomeSeckillComingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSeckillComingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until seckillTime is set, so attaching before binding observes with a null sId.
     */
    @Nullable
    private String getSId() {
        return seckillTime == null ? null : seckillTime.getsId();
    }

    public void clearImages() {
        if (goodsImage != null) {
            goodsImage.setImageDrawable(null);
        }
        if (cardImage != null) {
            cardImage.setImageDrawable(null);
        }
    }

    /**
     * Reads the fields as they are at call time, so set them first; displayOptions may be null,
     * and the reminder button is left untouched when seckillTime is null.
     */
    public void refresh() {
        if (goodsImage != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(imageUrl, goodsImage, displayOptions);
        }

        ViewUtils.setVisibleOrGone(stockText, remainTime <= 0);

        if (seckillTime != null) {
            SecKillCalendarsController.getInstance()
                    .bindReminderView(lifecycleEvents, robButton, seckillId, seckillTime);
        }
    }

    /**
     * Registers this view with lifecycleOwner under the current keys; onDetachedFromWindow
     * unregisters with keys read again from the fields. Layout preview (edit mode) skips it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        SecKillCalendarsController.getInstance()
                .observe(lifecycleOwner, HomeSeckillComingItemView.this, getSId(), seckillId);
    }

    /**
     * The reminder button passes seckillId and seckillTime, the cart icon passes seckillId, and a
     * tap on the card itself reports seckillId, the stored name and sourceTag; clicks on any other
     * view are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_rob) {
            if (itemClickListener != null) {
                itemClickListener.onSeckillSelected(seckillId, seckillTime);
            }
        } else if (id == R.id.iv_cart) {
            if (cartClickListener != null) {
                cartClickListener.onAddToCart(seckillId);
            }
        } else {
            if (view == HomeSeckillComingItemView.this) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(seckillId, goodsName, sourceTag);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }
        SecKillCalendarsController.getInstance()
                .unobserve(HomeSeckillComingItemView.this, getSId(), seckillId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        cardImage = (ImageView) findViewById(R.id.iv_card_image);
        stockText = (TextView) findViewById(R.id.tv_goods_stock);
        hotBadge = (TextView) findViewById(R.id.tv_hot_badge);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        groupPriceText = (TextView) findViewById(R.id.tv_group_price);
        shopPriceText = (TextView) findViewById(R.id.tv_shop_price);
        robButton = (TextView) findViewById(R.id.tv_rob);
        cartButton = (ImageView) findViewById(R.id.iv_cart);

        robButton.setOnClickListener(this);
        cartButton.setOnClickListener(this);
        setOnClickListener(this);

        // Rounds the card image corners to 4dp by outline clipping, which exists only from
        // Lollipop on; older systems show square corners.
        if (cardImage != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cardImage.setOutlineProvider(new RoundOutlineProvider(AndroidUtil.dpToPxSystem(4.0F)));
                cardImage.setClipToOutline(true);
            }
        }
    }

    public void setCardImage(@Nullable String cardImageUrl) {
        if (cardImage != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(cardImageUrl, cardImage, cardDisplayOptions);
        }
    }

    /**
     * The name is kept for onItemClick even when the text view is missing; null or empty shows an
     * empty string.
     */
    public void setGoodsName(@Nullable String goodsName) {
        this.goodsName = goodsName;
        if (goodsNameText != null) {
            goodsNameText.setText(TextUtils.isEmpty(goodsName) ? "" : goodsName);
        }
    }

    public void setGroupPrice(@Nullable String groupPrice) {
        if (groupPriceText != null) {
            groupPriceText.setText(AppTextCreator.createGroupBuyPriceSpan(true, groupPrice, R.color.col_d7b48c));
        }
    }

    /**
     * Null or empty text hides the badge.
     */
    public void setLeftTopBadgeText(@Nullable CharSequence text) {
        if (hotBadge != null) {
            hotBadge.setText(text);
            ViewUtils.setVisibleOrGone(hotBadge, !TextUtils.isEmpty(text));
        }
    }

    public void setShopPrice(@Nullable String shopPrice) {
        if (shopPriceText != null) {
            shopPriceText.setText(AppTextCreator.createGroupBuyPriceSpan(false, shopPrice, R.color.col_d7b48c));
        }
    }

    public void setShowCart(boolean showCart) {
        ViewUtils.setVisibleOrGone(cartButton, showCart);
    }

    /**
     * Ignores null states, states for other items, and any state arriving before seckillTime is
     * set. isChecked marks a change worth a toast; it is cleared after showing, so the same state
     * object does not raise the toast again.
     */
    @Override
    public void onChanged(SecKillCalendarsController.ReminderState bean) {
        if (null == bean || null == seckillTime || !bean.matches(seckillTime.getsId(), seckillId))
            return;
        setRemindState(robButton, bean.isInCalendar());

        if (bean.isChecked()) {
            bean.setChecked(false);
            ToastUtil.showSimpleToast(bean.isInCalendar() ? ResourceUtil.getFormattedString(R.string.group_buy_remind_tip,3) : ResourceUtil.getStringRes(R.string.group_buy_remind_cancel_tip));
        }
    }

    /**
     * True (item in calendar) gives the grey cancel background, colour and text; false gives the
     * white remind style. Being static, it needs no instance.
     */
    public static void setRemindState(TextView view,boolean isCancel){
        if (view != null) {
            view.setBackgroundResource(isCancel ? R.drawable.selector_btn_group_buy_coming_cancel : R.drawable.selector_btn_group_buy_coming);
            view.setTextColor(ResourceUtil.getColorRes(isCancel ? R.color.gray4 : R.color.white));
            view.setText(ResourceUtil.getStringRes(isCancel ? R.string.group_buy_remind_cancel : R.string.group_buy_remind));
        }
    }
}
