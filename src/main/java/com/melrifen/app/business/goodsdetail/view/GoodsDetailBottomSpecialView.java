/*
 * Drives a single-action goods-detail bottom bar that shows either a buy-now view or a text
 * explaining why buying is unavailable. bind subscribes once to the model's goods data and
 * buyEnabled. Goods data decides which of the two views is visible, and buyEnabled decides whether
 * buy-now accepts taps. A tap reaches the Listener's onBuyNowClick unless the listener reports a
 * restriction.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.GoodsDetailUiModel;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.base.util.ViewUtils;

public class GoodsDetailBottomSpecialView extends FrameLayout implements GoodsDetailBottomView, View.OnClickListener {

    private GoodsDetailUiModel uiModel;
    private Listener listener;

    private View buyNowView;
    private TextView buyInvalidText;

    private Observer<GoodsDetailData> dataObserver;
    private Observer<Boolean> buyEnabledObserver;

    public GoodsDetailBottomSpecialView(@NonNull Context context) {
        super(context);
    }

    public GoodsDetailBottomSpecialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailBottomSpecialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor preview, lookups and click wiring are skipped, leaving both view
        // fields null.
        if (isInEditMode()) {
            return;
        }

        buyNowView = findViewById(R.id.tv_buy_now);
        buyInvalidText = findViewById(R.id.tv_buy_invalid);

        buyNowView.setOnClickListener(this);

        // Both views start hidden, so nothing shows until the first goods emission.
        ViewUtils.setVisibilityAll(View.GONE, buyNowView, buyInvalidText);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(@NonNull LifecycleOwner owner, @NonNull final GoodsDetailUiModel model) {
        // One-shot binding: later calls keep the first model's subscriptions.
        if (null != uiModel) {
            return;
        }

        uiModel = model;

        dataObserver = new Observer<GoodsDetailData>() {
            @Override
            public void onChanged(@Nullable GoodsDetailData data) {
                if (null != data) {
                    setData(data);
                }
            }
        };
        model.goodsDetail.observe(owner, dataObserver);

        // A true buyEnabled value disables buy-now and false enables it; null is ignored.
        buyEnabledObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (null != value) {
                    if (value.booleanValue()) {
                        disableBuyNow();
                    } else {
                        enableBuyNow();
                    }
                }
            }
        };
        model.buyEnabled.observe(owner, buyEnabledObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy_now:
                // 立即购买
                if (null != listener) {
                    // hasRestriction is consulted only when a listener is set. A true result
                    // swallows the tap.
                    if (!listener.hasRestriction()) {
                        listener.onBuyNowClick();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both views are hidden first, so each emission starts from a blank bar. Off sale is checked
     * before stock. For example, an on-sale item with stock 5 and order type 2 leaves both views
     * hidden, while order type 3 shows buy-now.
     */
    void setData(@NonNull GoodsDetailData data) {
        ViewUtils.setVisibilityAll(View.GONE, buyNowView, buyInvalidText);
        if (!data.isOnSale()) {
            // 下架
            ViewUtils.setVisibilityAll(View.VISIBLE, buyInvalidText);
            buyInvalidText.setText(R.string.goods_detail_buy_off_sale_msg);
        } else if (data.getGoodsStock() < 1) {
            // 无货
            ViewUtils.setVisibilityAll(View.VISIBLE, buyInvalidText);
            buyInvalidText.setText(R.string.goods_detail_buy_no_stock_msg);
        } else {
            // 仅订单类型 3 显示“立即购买”
            if (3 == data.getOrderType()) {
                ViewUtils.setVisibilityAll(View.VISIBLE, buyNowView);
            }
        }
    }

    /**
     * Enabled state is independent of visibility, so a hidden buy-now view can still be disabled
     * or enabled by the observer.
     */
    void disableBuyNow() {
        buyNowView.setEnabled(false);
    }

    void enableBuyNow() {
        buyNowView.setEnabled(true);
    }

}
