/*
 * A panel with a close button and a vertical goods list whose height is limited to maxHeight.
 * setup must run after inflation and before setData: it creates the GiftGoodsListController,
 * attaches it to the recycler, and passes this panel as the controller's listener. The panel then
 * forwards item and buy clicks to the listener given to setup. Close clicks go to a separate
 * listener.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrifen.app.R;
import com.melrifen.app.business.home.view.EpoxyNoContextViewPoolRecyclerView;
import com.melrifen.app.business.my_store.adapter.GiftGoodsListController;
import com.melrifen.app.model.my_store.MyStoreGoodsItem;
import com.melrifen.base.util.DensityUtils;

import java.util.List;

public class GiftGoodsListPanelView extends FrameLayout
        implements GiftGoodsListController.GiftGoodsListener, View.OnClickListener {

    /**
     * Uses the same item and buy callbacks as a single goods row, so one listener can serve both.
     */
    public interface OnGiftGoodsListener extends GiftGoodsItemView.OnGoodsClickListener { }

    public interface OnCloseListener {
        void onClose();
    }

    private EpoxyNoContextViewPoolRecyclerView goodsRecycler;

    private OnCloseListener closeListener;
    @Px
    private int maxHeight = DensityUtils.dp2px(532.0F);
    private OnGiftGoodsListener listener;
    private GiftGoodsListController controller;

    public GiftGoodsListPanelView(Context context) {
        super(context);
    }

    public GiftGoodsListPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftGoodsListPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With no listener set, the click is dropped.
     */
    @Override
    public void onItemClick(@NonNull String goodsId) {
        if (listener != null) {
            listener.onItemClick(goodsId);
        }
    }

    @Override
    public void onBuyClick(@NonNull String goodsId) {
        if (listener != null) {
            listener.onBuyClick(goodsId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        goodsRecycler = findViewById(R.id.rv_goods);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Caps the panel height at maxHeight
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize =  MeasureSpec.getSize(heightMeasureSpec);
        // Example with maxHeight 600px: AT_MOST 800 becomes AT_MOST 600, while EXACTLY 400 stays
        // EXACTLY 400. EXACTLY is also reduced, so the panel can end up shorter than its parent
        // asks. With UNSPECIFIED, the panel gets AT_MOST maxHeight.
        if (hSpecMode == MeasureSpec.AT_MOST ||
                hSpecMode == MeasureSpec.EXACTLY) {
            final int specHeight = Math.min(maxHeight, hSpecSize);
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(specHeight, hSpecMode));
        } else {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        }
    }

    /**
     * The controller only exists after setup, so this must be called after it.
     */
    public void setData(@Nullable List<MyStoreGoodsItem> goodsItems) {
        controller.setData(goodsItems);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Uses goodsRecycler, so inflation must have finished first. Calling setup again replaces both
     * the controller and the listener.
     */
    public void setup(@Nullable OnGiftGoodsListener listener) {
        controller = new GiftGoodsListController(this);
        this.goodsRecycler.setController(controller);
        this.listener = listener;
    }
}
