/*
 * A dialog for choosing a SKU and quantity on the goods detail page, built on BaseSkuDialog, whose
 * fields (count, stock, goodsItem, goodsDetail, attrs, attrAdapter, skuSelector, okButton,
 * countInput) it reads. bindViews wires the add-to-cart, buy-now and ok buttons. bindGoodsItem or
 * bindGoodsDetail load data and refresh the rebate subtitle, and updateActionMode can then replace
 * the two-button layout with the single ok button. Count changes and button clicks all go through
 * performAction, which checks stock and SKU selection before calling the SubmitListener with
 * action code 1, 2 or 3. Showing the dialog schedules the exit window animation on a main-thread
 * handler, and dismissing it cancels anything still pending.
 */
package com.melrifen.app.business.goodsdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailBottomTextButton;
import com.melrifen.app.business.shoppingcart.BaseSkuDialog;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.model.goodsdetail.GoodsSku;
import com.melrifen.app.model.shoppingcart.GoodsItemSkuData;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.DialogUtil;
import com.melrifen.base.util.ToastUtils;
import com.melrifen.base.util.ViewUtil;

import java.util.ArrayList;

/**
 * Describe：表示商品详情中所有与商品有关的对话框，如 商品SKU选择，添加对话框
 */
public class ShoppingCartDialog extends BaseSkuDialog implements
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    private View attrDivider; // 属性与sku之间的分割线
    private View addCartView; // 加入购物车
    private GoodsDetailBottomTextButton buyNowButton; // 立即购买/返利
    /**
     * Action code sent by tv_ok. It stays 0 until updateActionMode gets a non-zero position. 2
     * means add to cart and 3 means buy now.
     */
    private int confirmAction; // 点击确定时执行的操作类型

    /**
     * Receives every count change with the selected SKU and the new count. While null, only
     * performAction runs on a count change.
     */
    private SkuActionListener onCountChangeListener; // 监听数量变化的回调
    /**
     * Receives every submit from performAction. While null, performAction can still show the stock
     * toast but otherwise does nothing.
     */
    private SubmitListener onActionListener; // 加入购物车，立即购买按钮点击事件回调

    /**
     * Main-looper handler, so the delayed exit-animation runnable runs on the UI thread. Its queue
     * is cleared on both show and dismiss.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable exitAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            applyExitAnimation();
        }
    };

    public ShoppingCartDialog(Context context) {
        super(context, R.style.MyDialog);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    /**
     * Switches the window to the dialog_anim_bottom_out animation style. It does nothing when the
     * window or its decor view is missing or the decor view is not attached.
     */
    private void applyExitAnimation() {
        Window window = getWindow();
        if (window == null || window.getDecorView() == null || !ViewCompat.isAttachedToWindow(window.getDecorView())) {
            return;
        }
        window.setWindowAnimations(R.style.dialog_anim_bottom_out);
    }

    /**
     * 获取当前的返利金额
     *
     * @return
     */
    private double getCommission() {
        // Precedence is selected SKU, then goodsItem, then goodsDetail; 0 when none is set.
        double rebate = 0;
        GoodsSku sku = getSelectedSku();
        if (sku != null) {
            rebate = sku.getSkuCommission();
        } else {
            if (goodsItem != null) {
                rebate = goodsItem.getCommission();
            } else if (goodsDetail != null) {
                rebate = goodsDetail.getCommission();
            }
        }
        return rebate;
    }

    /**
     * 显示返利
     */
    private void updateRebate() {
        // Only users whose session rank is "4" see the rebate subtitle; for everyone else it is
        // cleared.
        if (!UserSession.getInstance().isRankIn("4")) {
            buyNowButton.clearSubtitle();
            return;
        }

        double rebate = getCommission();
        // Values under 0.0001 count as no rebate, so zero or a tiny floating-point remainder shows
        // no subtitle.
        if (rebate < 0.0001) {
            buyNowButton.clearSubtitle();
            return;
        }
        // The subtitle shows the unit rebate times the current count; for example, a commission of
        // 1.5 with count 3 is formatted as 4.5.
        buyNowButton.setSubtitle(ResourceUtils.formatString(R.string.goods_detail_buy_discount, AppTextCreator.formatDecimal(rebate * (double) count)));
    }


    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCountIncrease() {
        // super runs first so count already holds the new value when the rebate and listener
        // read it.
        super.onCountIncrease();
        updateRebate();
        if (onCountChangeListener != null) {
            onCountChangeListener.onAddToCart(getSelectedSku(), count);
        }
        // Action 1 runs the selection checks without toasts and, if they pass, reports the new
        // count through the SubmitListener.
        performAction(1);
    }

    @Override
    protected void onCountDecrease() {
        // count is read only after super returns, as on increase.
        super.onCountDecrease();
        updateRebate();
        if (onCountChangeListener != null) {
            onCountChangeListener.onBuyNow(getSelectedSku(), count);
        }
        performAction(1);
    }

    /**
     * Goes through DialogUtil.dismiss rather than calling dismiss directly.
     */
    public void dismissSafely() {
        DialogUtil.dismiss(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Which action tv_ok sends depends on confirmAction, set through updateActionMode.
            case R.id.tv_ok: // 确定
                performAction(confirmAction);
                break;
            case R.id.tv_add_shopping_car: // 加入购物车，提交数据
                performAction(2);
                break;
            case R.id.v_buy_now: // 立即购买
                performAction(3);
                break;
            default:
                // Other view ids fall through to BaseSkuDialog.
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Drops the pending exit-animation runnable, so it never runs after dismissal.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The count field starts unfocused with its cursor hidden; the click listener below shows
        // the cursor only after the field is tapped.
        if (countInput != null) {
            countInput.clearFocus();
            countInput.setCursorVisible(false);
            // 点击就设置cursorVisible有效,
            countInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countInput.setCursorVisible(true);
                }
            });
        }
        // Clearing first keeps at most one pending runnable when the dialog is shown again. The
        // exit animation style is applied 500 ms after showing.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(exitAnimationRunnable, 500);
    }

    /**
     * 实现dialog的初始化
     *
     * @param view 需要初始化的view
     */
    @Override
    protected void bindViews(View view) {
        // The base class binding runs first; the lookups below expect the layout returned by
        // getLayoutResId.
        super.bindViews(view);
        attrDivider = view.findViewById(R.id.v_spe_bottom_divider);
        addCartView = view.findViewById(R.id.tv_add_shopping_car);
        addCartView.setOnClickListener(this);
        // The cast requires v_buy_now in dialog_shopping_cart to be a GoodsDetailBottomTextButton,
        // or it throws ClassCastException.
        buyNowButton = (GoodsDetailBottomTextButton) view.findViewById(R.id.v_buy_now);
        buyNowButton.setStyle(GoodsDetailBottomTextButton.STYLE_RIGHT_HALF);
        buyNowButton.setTitle(R.string.goods_detail_buy_now);
        buyNowButton.setOnClickListener(this);

        // Default two-button mode; updateActionMode switches to the single okButton mode.
        ViewUtil.setVisible(addCartView, true);
        ViewUtil.setVisible(buyNowButton, true);
        ViewUtil.setVisible(okButton, false);
    }


    @Override
    public void bindGoodsItem(GoodsItemSkuData itemSkuData, long goodsCount, String goodsItemIds) {
        super.bindGoodsItem(itemSkuData, goodsCount, goodsItemIds);
        // The rebate depends on the bound item, so it is recomputed after each bind.
        updateRebate();
    }

    @Override
    public void bindGoodsDetail(GoodsDetailData goodsData, long goodsCount, String goodsItemIds) {
        super.bindGoodsDetail(goodsData, goodsCount, goodsItemIds);
        updateRebate();
        // attrDivider is null when bindViews has not run or the layout lacks the view; the divider
        // update is then skipped.
        if (null == attrDivider) {
            return;
        }

        // The divider shows only when the bound goods have at least one attribute.
        if (null == attrs || attrs.isEmpty()) {
            attrDivider.setVisibility(View.GONE);
        } else {
            attrDivider.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置购买按钮的数据
     *
     * @param defaultPosition 默认的选择哪个按钮
     * @param type            根据不同的参数进行相关的判断
     */
    public void updateActionMode(int defaultPosition, int type) {
        // Type 6 disables the controls, labels ok with the free-get text and forces position 3.
        // Type 3 only relabels ok and forces 3. Any other type keeps the caller's defaultPosition,
        // so updateActionMode(0, 1) leaves the two-button layout, while updateActionMode(2, 1)
        // shows only ok, which then sends action 2.
        if (6 == type) {
            setControlsEnabled(false);
            okButton.setText(R.string.goods_detail_free_get);
            defaultPosition = 3;
        } else if (3 == type) {
            okButton.setText(R.string.goods_detail_buy_now);
            defaultPosition = 3;
        }

        // A zero position leaves both the layout and confirmAction unchanged.
        if (defaultPosition != 0) {
            confirmAction = defaultPosition;
            ViewUtil.setVisible(addCartView, false);
            ViewUtil.setVisible(buyNowButton, false);
            ViewUtil.setVisible(okButton, true);
        }
    }

    /**
     * 设置确定按钮的文字
     *
     * @param text
     */
    public void setActionText(@Nullable CharSequence text) {
        // Text set here is replaced if updateActionMode runs later with type 3 or 6.
        okButton.setText(text);
    }

    /**
     * 校验库存和规格后回调对应的操作
     *
     * @param type 操作类型，==1表示数量变化，此时不提示
     */
    private void performAction(int type) {
        // Stock is checked first and only for explicit actions. A count change (type 1) above
        // stock still goes on to the selection checks and may be submitted.
        if (type != 1 && count > stock) {
            ToastUtils.show(AppGlobal.getContext(), ResourceUtils.formatString(R.string.goods_detail_no_enough_stock_fmt, stock), Toast.LENGTH_SHORT);  // 库存不够
            return;
        }

        if (null != onActionListener) {
            // 规格没有全部选择
            if (null != attrAdapter && null != skuSelector && attrAdapter.getCount() != skuSelector.getSelectedCount()) {
                if (type != 1) {
                    ToastUtils.show(AppGlobal.getContext(), ResourceUtils.getString(R.string.goods_detail_tip3), Toast.LENGTH_SHORT);
                }
                return;
            }
            String subName = getSelectedSkuId();
            // 有规格但未选择时不调用接口
            if (null != attrAdapter && attrAdapter.getCount() > 0 && TextUtils.isEmpty(subName)) {
                if (type != 1) {
                    ToastUtils.show(AppGlobal.getContext(), ResourceUtils.getString(R.string.goods_detail_tip3), Toast.LENGTH_SHORT);
                }
                return;
            }
            // Submits the action code, current count, selected attribute names and SKU id.
            onActionListener.onSubmit(type, count, getAttrNames(), subName);
        }
    }

    /**
     * 执行相关操作
     *
     * @param run
     */
    public void runImmediately(@NonNull Runnable run) {
        // Runs the task at once on the calling thread; no handler is involved.
        run.run();
    }

    /**
     * 设置监听数量变化的监听器
     *
     * @param onSkuChangeListener
     */
    public void setSkuActionListener(SkuActionListener onSkuChangeListener) {
        this.onCountChangeListener = onSkuChangeListener;
    }

    /**
     * 设置加入购物车，立即购买的点击事件
     *
     * @param addShoppingCarListener
     */
    public void setSubmitListener(SubmitListener addShoppingCarListener) {
        this.onActionListener = addShoppingCarListener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_shopping_cart;
    }


    /**
     * 监听数量变化的回调
     */
    public interface SkuActionListener {

        /**
         * 添加数量
         *
         * @param sku   新数量对应的商品数据
         * @param count 数量变更后的cnt
         */
        void onAddToCart(@Nullable GoodsSku sku, long count);

        /**
         * 减少数量
         *
         * @param sku   新数量对应的商品数据
         * @param count 数量变更后的cnt
         */
        void onBuyNow(@Nullable GoodsSku sku, long count);
    }

    /**
     * 加入购物车，立即购买按钮点击事件监听
     */
    public interface SubmitListener {

        /**
         * 点击加入购物车，立即购买按钮事件
         *
         * @param actionType 1数量变化  2加入购物车 3立即购买
         * @param goodsCount 商品数量
         * @param skuIds     商品id
         * @param itemId     规格属性id
         */
        void onSubmit(int actionType, long goodsCount, ArrayList<String> skuIds, String itemId);
    }
}
