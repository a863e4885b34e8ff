/*
 * Shows a goods detail header of name, shop price, struck-through market price, badges, two tags
 * and sales count, binding each child by id once inflation finishes. The view is itself the
 * long-click listener of the name text and the click listener of the share text, and it forwards
 * both events to the package-level listener field, passing along whatever the public goodsName
 * field holds at that moment. Callers must assign goodsName and listener themselves, since neither
 * has a setter here.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.ViewUtils;

/**
 * 商品详情商品基本信息视图
 */

public class GoodsDetailNameAndPriceView extends ConstraintLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * 商品名称
     */
    private TextView goodsNameView;
    /**
     * 商店价格
     */
    private TextView shopPriceView;
    /**
     * 市场价格
     */
    private TextView marketPriceView;
    /**
     * 分享视图
     */
    private TextView shareView;
    /**
     * 价格标签
     */
    private TextView priceBadgeView;
    /**
     * 会员价格标签
     */
    private TextView rankPriceBadgeView;
    /**
     * 第一个标签
     */
    private TextView tag1View;
    /**
     * 第二个标签
     */
    private TextView tag2View;
    /**
     * 销量
     */
    private TextView salesNumberView;

    /**
     * 底部空白间隔视图
     */
    private View bottomSpaceView;

    public GoodsDetailNameAndPriceView(Context context) {
        super(context);
    }

    public GoodsDetailNameAndPriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailNameAndPriceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor preview the children are not bound, so all view fields stay null
        // there.
        if (isInEditMode()) {
            return;
        }

        goodsNameView = (TextView) findViewById(R.id.tv_good_name);
        goodsNameView.setOnLongClickListener(this);
        shopPriceView = (TextView) findViewById(R.id.tv_normal_shop_price);
        marketPriceView = (TextView) findViewById(R.id.tv_normal_market_price);
        // Strike-through is applied once, at inflation, rather than on each price update.
        AndroidUtils.setStrikeThrough(marketPriceView);
        shareView = (TextView) findViewById(R.id.tv_goods_detail_share);
        shareView.setOnClickListener(this);
        priceBadgeView = (TextView) findViewById(R.id.tv_price_badge);
        rankPriceBadgeView = (TextView) findViewById(R.id.tv_flag_rank_price_badge);
        tag1View = (TextView) findViewById(R.id.tv_tag1);
        tag2View = (TextView) findViewById(R.id.tv_tag2);
        salesNumberView = (TextView) findViewById(R.id.tv_sales_number);
        bottomSpaceView = findViewById(R.id.v_bottom_space);
    }

    /**
     * 商品名称
     */
    @Nullable
    public String goodsName;

    /**
     * 设置是否显示底部空白
     *
     * @param isShow true表示显示，否则为影藏
     */
    public void setShowBottomSpace(boolean isShow) {
        ViewUtils.setVisible(bottomSpaceView, isShow);
    }

    /**
     * Package-private and without a setter, so code in this package assigns it directly; while it
     * is null, both callbacks are dropped.
     */
    @Nullable
    NameAndPriceListener listener;

    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            // Sends the stored goodsName field, not the text shown in the view, so it is null if
            // nothing assigned it first.
            listener.onGoodsNameLongClick(goodsName);
        }

        // Returning false marks the long press as unconsumed, so the framework may still try to
        // show a context menu.
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the share view is registered for clicks, but the id check keeps any other view
        // sharing this listener from firing onShareClick.
        if (id == R.id.tv_goods_detail_share) {
            if (listener != null) {
                listener.onShareClick();
            }
        }
    }

    public interface NameAndPriceListener {
        /**
         * 分享按钮点击
         */
        void onShareClick();

        /**
         * 商品名称长按点击
         */
        void onGoodsNameLongClick(String goodsName);
    }
}
