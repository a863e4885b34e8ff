/*
 * Drives the zero-yuan goods bottom bar, with a share button, a free-get button and an unavailable
 * text. bind subscribes once to goods data and zero-yuan data, and an emission on either re-runs
 * updateView with the latest value of the other. Goods data must be present for a redraw;
 * zero-yuan data may be null. updateView hides everything, then shows either the unavailable text
 * or the buttons whose server data has a title or subtitle, and restyles the visible buttons to
 * fill the bar. buyEnabled toggles the free-get button.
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
import com.melrifen.app.model.goodsdetail.ZeroYuanGoodsData;
import com.melrifen.base.util.ViewUtils;

/**
 * 0 元免单详情底部条。
 *
 */
public class GoodsDetailBottomZeroYuanView extends FrameLayout implements GoodsDetailBottomView, View.OnClickListener {

    private GoodsDetailUiModel uiModel;
    private Listener listener;

    private GoodsDetailBottomTextButton shareButton;
    private GoodsDetailBottomTextButton freeGetButton;
    private TextView buyInvalidText;

    private Observer<GoodsDetailData> dataObserver;
    private Observer<Boolean> freeGetEnabledObserver;

    public GoodsDetailBottomZeroYuanView(@NonNull Context context) {
        super(context);
    }

    public GoodsDetailBottomZeroYuanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailBottomZeroYuanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        // These initial styles are overwritten by updateView depending on which buttons end up
        // visible.
        shareButton = findViewById(R.id.v_bottom_share);
        shareButton.setStyle(GoodsDetailBottomTextButton.STYLE_LEFT_HALF);
        freeGetButton = findViewById(R.id.v_bottom_free_get);
        freeGetButton.setStyle(GoodsDetailBottomTextButton.STYLE_RIGHT_HALF);
        buyInvalidText = findViewById(R.id.tv_buy_invalid);

        shareButton.setOnClickListener(this);
        freeGetButton.setOnClickListener(this);

        // Everything starts hidden until goods data arrives.
        ViewUtils.setVisibilityAll(View.GONE, shareButton, freeGetButton, buyInvalidText);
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
                    updateView(data, model.getZeroYuanGoods().getValue());
                }
            }
        };
        model.goodsDetail.observe(owner, dataObserver);
        // Unlike the other observers, this one is not stored in a field; it is still tied to the
        // owner's lifecycle.
        model.getZeroYuanGoods().observe(owner, new Observer<ZeroYuanGoodsData>() {
            @Override
            public void onChanged(@Nullable ZeroYuanGoodsData zeroYuanGoodsData) {
                // If goods data has not arrived yet, nothing is drawn; the goods observer later
                // reads this zero-yuan value itself.
                GoodsDetailData data = model.goodsDetail.getValue();
                if (null != data) {
                    updateView(data, zeroYuanGoodsData);
                }
            }
        });

        // A true buyEnabled value disables free-get and false enables it; null is ignored.
        freeGetEnabledObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (null != value) {
                    if (value.booleanValue()) {
                        disableFreeGet();
                    } else {
                        enableFreeGet();
                    }
                }
            }
        };
        model.buyEnabled.observe(owner, freeGetEnabledObserver);
    }

    @Override
    public void onClick(View v) {
        // A share tap forwards to onCloseClick and a free-get tap to onZeroYuanClick, each only
        // when a listener is set and reports no restriction.
        switch (v.getId()) {
            case R.id.v_bottom_share:
                // 分享
                if (null != listener) {
                    if (!listener.hasRestriction()) {
                        listener.onCloseClick();
                    }
                }
                break;
            case R.id.v_bottom_free_get:
                // 免费领取
                if (null != listener) {
                    if (!listener.hasRestriction()) {
                        listener.onZeroYuanClick();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Everything is hidden first, so the visibility checks further down reflect only this pass.
     * Off sale is checked before stock.
     */
    void updateView(@NonNull GoodsDetailData goodsDetail, @Nullable ZeroYuanGoodsData zeroYuanGoods) {
        ViewUtils.setVisibilityAll(View.GONE, shareButton, freeGetButton, buyInvalidText);
        if (!goodsDetail.isOnSale()) {
            // 下架
            ViewUtils.setVisibilityAll(View.VISIBLE, buyInvalidText);
            buyInvalidText.setText(R.string.goods_detail_buy_off_sale_msg);
        } else if (goodsDetail.getGoodsStock() < 1) {
            // 无货
            ViewUtils.setVisibilityAll(View.VISIBLE, buyInvalidText);
            buyInvalidText.setText(R.string.goods_detail_buy_no_stock_msg);
        } else {
            // 0 元免单
            if (6 == goodsDetail.getOrderType()) {
                if (null == zeroYuanGoods) {
                    return;
                }
                // A button is shown only if its part is non-null and has a title or subtitle;
                // inside the button, an empty title or subtitle line is hidden by the setters.
                if (null != zeroYuanGoods.getShare() && zeroYuanGoods.getShare().hasTitleOrSubtitle()) {
                    ViewUtils.setVisibilityAll(View.VISIBLE, shareButton);
                    shareButton.setTitle(zeroYuanGoods.getShare().getTitle());
                    shareButton.setSubtitle(zeroYuanGoods.getShare().getSubtitle());
                }
                if (null != zeroYuanGoods.getFreeGet() && zeroYuanGoods.getFreeGet().hasTitleOrSubtitle()) {
                    ViewUtils.setVisibilityAll(View.VISIBLE, freeGetButton);
                    freeGetButton.setTitle(zeroYuanGoods.getFreeGet().getTitle());
                    freeGetButton.setSubtitle(zeroYuanGoods.getFreeGet().getSubtitle());
                }
                // Layout examples: if both buttons show, they become left and right halves; if one
                // shows, it takes the full width; if neither shows, the bar stays empty.
                if (shareButton.getVisibility() == View.VISIBLE) {
                    if (freeGetButton.getVisibility() == View.VISIBLE) {
                        shareButton.setStyle(GoodsDetailBottomTextButton.STYLE_LEFT_HALF);
                        freeGetButton.setStyle(GoodsDetailBottomTextButton.STYLE_RIGHT_HALF);
                    } else {
                        shareButton.setStyle(GoodsDetailBottomTextButton.STYLE_FULL_WIDTH);
                    }
                } else {
                    if (freeGetButton.getVisibility() == View.VISIBLE) {
                        freeGetButton.setStyle(GoodsDetailBottomTextButton.STYLE_FULL_WIDTH);
                    }
                }
            }
        }
    }

    /**
     * Toggles taps only; visibility is still decided by updateView.
     */
    void disableFreeGet() {
        freeGetButton.setEnabled(false);
    }

    void enableFreeGet() {
        freeGetButton.setEnabled(true);
    }

}
