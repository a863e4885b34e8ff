/*
 * Footer of one order row. It shows the goods count, shipping fee, total, a "more items" count and
 * a free-shipping message, and it decides which action buttons (pay, see shipping, confirm
 * delivery, comment, buy again) appear. The binder assigns package fields such as status,
 * payStatus, shipStatus and the boolean flags, then calls refresh(), which recomputes the button
 * layout from them. While attached to a window, the view observes a tick LiveData. On each tick,
 * an order with status 1 recomputes its remaining time through ServerTimeSync and either shows it
 * as minutes and seconds or disables pay once it runs out. Taps are forwarded to
 * OrderActionListener with the row position.
 */
package com.melrifen.app.business.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.business.order.common.OrderActionListener;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.ViewUtils;

/**
 * Order item view footer.
 */

public class OrderFooterItemView extends LinearLayout implements View.OnClickListener, Observer<Long> {

    /**
     * Row position passed to every listener callback so the receiver can tell which order was
     * tapped.
     */
    int position;
    @Nullable
    String orderId;
    int status;
    @Nullable
    String statusTip;
    @Nullable
    String payStatus;
    @Nullable
    String shipStatus;

    boolean isRefunding;

    @Nullable
    OrderActionListener listener;
    /**
     * lifecycleOwner and tickLiveData must both be set before the view is attached, because
     * observation only starts in onAttachedToWindow.
     */
    @Nullable
    LifecycleOwner lifecycleOwner;
    @Nullable
    TickLiveData<Long> tickLiveData;

    private TextView shipMsgView;
    private TextView moreView;
    private TextView goodsNumView;
    private TextView shipFeeView;
    private TextView priceView;
    private View bottomContainer;
    private View dividerLine;
    private View leftTimeContainer;
    //时间相关
    private TextView leftTimeView;

    /**
     * 剩余倒计时秒数
     */
    long leftSeconds;

    /**
     * 支付按钮
     */
    private TextView payView;

    /**
     * 查看物流按钮
     */
    private TextView seeShipView;

    /**
     * 确认收货按钮
     */
    private TextView confirmDeliveryView;
    /**
     * Applied as the selected state of the confirm-delivery button, only in the status 3 branch.
     */
    boolean confirmSelected;
    /**
     * 评论按钮
     */
    private TextView commentView;

    /**
     * 再次购买
     */
    private TextView buyAgainView;

    /**
     * Only consulted by the status 4 branch; if false, status 4 falls through to the later
     * branches.
     */
    boolean canComment;

    /**
     * If any of these flags or isRefunding is set, buy-again is hidden after the status branches.
     * For status 2 or 7, the whole bottom area is hidden as well.
     */
    boolean isPrepaid;
    boolean isUrgent;
    boolean isCancelled;
    /**
     * Applied last in updateActionButtons, so it overrides whatever the status branch chose for
     * the see-shipping button.
     */
    boolean seeShipVisible;
    boolean isClosed;

    /**
     * When false, the bottom container and divider are hidden and no button logic runs.
     */
    boolean visible;

    /**
     * Turns leftSeconds * 1000 into remaining milliseconds. Without it, updateActionButtons uses
     * the raw value, while onChanged treats the time as zero.
     */
    @Nullable
    ServerTimeSync countdownTimer;

    public OrderFooterItemView(Context context) {
        super(context);
    }

    /**
     * The status branches run first, then the flag overrides, then the see-shipping override.
     * Later steps win over earlier ones, so their order matters.
     */
    private void updateActionButtons() {
        if (!visible) {
            ViewUtils.setVisibilityAll(View.GONE, bottomContainer, dividerLine);
            return;
        } else {
            ViewUtils.setVisibilityAll(View.VISIBLE, bottomContainer, dividerLine);
        }

        // Status 4 with payStatus and shipStatus both "2" and commenting allowed shows only
        // comment and buy-again.
        if (status == 4 && "2".equals(payStatus)
                && "2".equals(shipStatus) && canComment) {
            ViewUtils.setVisibilityAll(View.GONE, payView, seeShipView, confirmDeliveryView, leftTimeContainer);
            ViewUtils.setVisibilityAll(View.VISIBLE, commentView, buyAgainView);
        } else if (status == 3) {
            ViewUtils.setVisibilityAll(View.GONE, payView, commentView, leftTimeContainer);
            ViewUtils.setVisibilityAll(View.VISIBLE, seeShipView, confirmDeliveryView, buyAgainView);
            confirmDeliveryView.setSelected(confirmSelected);
        } else if (status == 5 && "1".equals(shipStatus) && "2".equals(payStatus)) {
            ViewUtils.setVisibilityAll(View.GONE, payView, commentView, confirmDeliveryView, leftTimeContainer);
            ViewUtils.setVisibilityAll(View.VISIBLE, seeShipView, buyAgainView);
        } else if (status == 1) {
            ViewUtils.setVisibilityAll(View.GONE, seeShipView, commentView, confirmDeliveryView, buyAgainView);
            ViewUtils.setVisibilityAll(View.VISIBLE, payView);
            if ("0".equals(payStatus) && "0".equals(shipStatus)) {
                // Example: with no timer and leftSeconds = 90, diff = 90000, which is greater than
                // 0, so the countdown shows and pay is enabled. With leftSeconds = 0, the
                // countdown is hidden and pay is disabled.
                long diff = countdownTimer != null ? countdownTimer.toServerTime(leftSeconds * 1000) : leftSeconds * 1000L;
                if (diff <= 0) {
                    leftTimeContainer.setVisibility(View.GONE);
                    payView.setEnabled(false);
                } else {
                    leftTimeContainer.setVisibility(View.VISIBLE);
                    payView.setEnabled(true);
                }
            }
        } else if (status == 9) {
            ViewUtils.setVisibilityAll(View.GONE, payView, seeShipView, confirmDeliveryView, commentView, leftTimeContainer);
            ViewUtils.setVisibleOrGone(buyAgainView, true);
        } else {
            ViewUtils.setVisibilityAll(View.GONE, payView, seeShipView, confirmDeliveryView, commentView, leftTimeContainer);
            ViewUtils.setVisibleOrGone(buyAgainView, true);
        }

        // Runs after the branches, so it overrides any buy-again visibility they set.
        if (isPrepaid || isRefunding || isCancelled || isClosed) {
            ViewUtils.setVisibleOrGone(buyAgainView, false);
            if (status == 2 || status == 7) {
                ViewUtils.setVisibilityAll(View.GONE, bottomContainer, dividerLine);
            }
        }

        // Example: status 3 would show see-shipping, but with seeShipVisible false it is hidden
        // here.
        ViewUtils.setVisibleOrGone(seeShipView, seeShipVisible);
    }

    /**
     * Public entry point; call it after changing the fields so the buttons match them.
     */
    public void refresh() {
        updateActionButtons();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Because the LiveData is observed with a lifecycle owner, ticks only arrive while that
        // owner is at least started.
        if (lifecycleOwner != null && tickLiveData != null) {
            tickLiveData.observe(lifecycleOwner, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_order_footer:
                if (listener != null) {
                    listener.onItemClick(position);
                }
                break;
            case R.id.tv_pay:
                if (listener != null) {
                    listener.onPayClick(position);
                }
                break;
            case R.id.tv_see_ship:
                if (listener != null) {
                    listener.onViewShipping(position);
                }
                break;
            case R.id.tv_confirm_delivery:
                if (listener != null) {
                    listener.onConfirmReceive(position);
                }
                break;
            case R.id.tv_comment:
                if (listener != null) {
                    listener.onCommentClick(position);
                }
                break;
            case R.id.tv_buy_again:
                if (listener != null) {
                    listener.onBuyAgain(position);
                }
                break;
            case R.id.tv_more:
                if (listener != null) {
                    listener.onItemRemoved(position);
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the observer on detach means off-screen rows stop receiving ticks. They observe
        // again on their next attach.
        if (tickLiveData != null) {
            tickLiveData.removeObserver(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        moreView = findViewById(R.id.tv_more);
        goodsNumView = findViewById(R.id.tv_goods_num);
        priceView = findViewById(R.id.tv_price);
        shipFeeView = findViewById(R.id.tv_ship_fee);
        shipMsgView = findViewById(R.id.tv_ship_msg);
        leftTimeView = findViewById(R.id.tv_left_time);

        leftTimeContainer = findViewById(R.id.v_left_time_contain);
        payView = findViewById(R.id.tv_pay);
        seeShipView = findViewById(R.id.tv_see_ship);
        confirmDeliveryView = findViewById(R.id.tv_confirm_delivery);
        commentView = findViewById(R.id.tv_comment);
        buyAgainView = findViewById(R.id.tv_buy_again);

        findViewById(R.id.v_action_contain);
        bottomContainer = findViewById(R.id.v_bottom_contain);
        dividerLine = findViewById(R.id.v_divider_line);

        // A tap on the footer itself reports onItemClick.
        setOnClickListener(this);
        moreView.setOnClickListener(this);
        payView.setOnClickListener(this);
        seeShipView.setOnClickListener(this);
        confirmDeliveryView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        buyAgainView.setOnClickListener(this);
    }

    public void setFullFreeStr(@Nullable String freeStr) {
        if (shipMsgView != null) {
            // A null or empty string hides the message view.
            ViewUtils.setVisibleOrGone(shipMsgView, !TextUtils.isEmpty(freeStr));
            shipMsgView.setText(freeStr);
        }
    }

    public void setGoodsNumber(long goodsNum) {
        if (goodsNumView != null) {
            goodsNumView.setText(ResourceUtil.getFormattedString(R.string.order_tip31, goodsNum));
        }
    }

    public void setMoreNumber(long moreNum) {
        if (moreView != null) {
            // A count of 0 or less hides the view, but its text is still set.
            ViewUtils.setVisibleOrGone(moreView, moreNum > 0);
            moreView.setText(ResourceUtil.getFormattedString(R.string.order_more_num_tip, moreNum));
        }
    }

    public void setShippingFee(@Nullable String shipFree) {
        if (shipFeeView != null) {
            shipFeeView.setText(ResourceUtil.getFormattedString(R.string.order_tip51, shipFree));
        }
    }

    public void setTotalMoney(@Nullable String totalMoney) {
        if (priceView != null) {
            priceView.setText(ResourceUtil.getFormattedString(R.string.order_tip555, totalMoney));
        }
    }

    public OrderFooterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onChanged(@Nullable Long time) {
        // Only status 1 reacts to ticks, and the tick value itself is ignored. The remaining time
        // comes from leftSeconds and the timer.
        if (status == 1) {
            //更新倒计时
            long diff = countdownTimer != null ? countdownTimer.toServerTime(leftSeconds * 1000) : 0L;
            // Example: diff = 125500 ms gives 125 s, shown in pink through formatTime. Zero or
            // less shows 0 in gray and disables pay.
            if (diff > 0) {
                if (leftTimeView != null) {
                    leftTimeView.setText(formatTime(diff / 1000L));
                    leftTimeView.setTextColor(ResourceUtil.getColorRes(R.color.brand_pink));
                }
            } else {
                if (leftTimeView != null) {
                    leftTimeView.setText(formatTime(0L));
                    leftTimeView.setTextColor(ResourceUtil.getColorRes(R.color.col_ababab));
                }

                if (payView != null) {
                    payView.setEnabled(false);
                }
            }
        }
    }

    public OrderFooterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows minutes within the hour and seconds, zero-padded, and drops whole hours. Example: 3725
     * s gives 3725 % 3600 = 125, so 2 minutes and 5 seconds, formatted with "02" and "05".
     */
    public String formatTime(long allS) {
        int ms = (int) (allS % 3600 / 60);
        int ss = (int) (allS % 60);
        return ResourceUtil.getFormattedString(R.string.time_str, ((ms < 10) ? "0" + ms : ms), ((ss < 10) ? "0" + ss : ss));
    }
}
