/*
 * Binds a product's discount information into a scrolling promotions panel and reports taps on its
 * cancel view. bindDiscounts looks up each section's container and text views, then for each
 * section either fills the text and shows the container or hides it. The three single-item
 * sections use DiscountShowItem.getDesc. The list sections format the first GoodsDiscountItem, or
 * the first two for the coupon pair, through a TextFormatter and buildRangeText. onClick hands
 * cancel taps to the listener given to setListener.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.model.goodsdetail.DiscountInfo;
import com.melrifen.app.model.goodsdetail.DiscountShowItem;
import com.melrifen.app.model.goodsdetail.GoodsDiscountItem;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.List;

public class GoodsDetailPromotionsView extends ScrollView implements View.OnClickListener {

    /**
     * Null means cancel taps are ignored.
     */
    OnCancelShipListener listener;

    public GoodsDetailPromotionsView(Context context) {
        super(context);
    }

    public GoodsDetailPromotionsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailPromotionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnCancelShipListener listener) {
        this.listener = listener;
    }

    /**
     * Children are looked up on every call, so calling again rebinds each section; a null discount
     * returns before any view is touched.
     */
    public void bindDiscounts(DiscountInfo discount) {
        if (discount == null) {
            return;
        }

        View cashBackView = findViewById(R.id.v_cash_back);
        TextView cashBackText = findViewById(R.id.tv_cash_back_one);
        View shipOneView = findViewById(R.id.v_pop_ship_one);
        TextView shipOneText = findViewById(R.id.tv_ship_pop_one);
        View shipTwoView = findViewById(R.id.v_pop_ship_two);
        TextView shipTwoText = findViewById(R.id.tv_ship_pop_two);
        View shipThreeView = findViewById(R.id.v_pop_ship_three);
        TextView shipThreeText = findViewById(R.id.tv_ship_pop_three);
        View yongQuanView = findViewById(R.id.v_yong_quan);
        TextView yongOneText = findViewById(R.id.tv_yong_one);
        TextView yongTwoText = findViewById(R.id.tv_yong_two);
        View fanQuanView = findViewById(R.id.v_fan_quan);
        TextView fanOneText = findViewById(R.id.tv_fan_one);
        TextView cancelShipText = findViewById(R.id.tv_cancel_ship);

        // A view holds one click listener, so repeated binds replace it rather than stack it.
        cancelShipText.setOnClickListener(this);

        DiscountShowItem priceBack = discount.getPriceBack();
        // Each section is shown only when its item exists and reports isNotEmpty, so text from an
        // earlier bind stays hidden otherwise.
        if (priceBack != null && priceBack.isNotEmpty()) {
            cashBackText.setText(priceBack.getDesc());
            ViewUtils.setVisibleOrGone(cashBackView, true);
        } else {
            ViewUtils.setVisibleOrGone(cashBackView, false);
        }

        DiscountShowItem unitShippingFree = discount.getUnitShippingFree();
        if (unitShippingFree != null && unitShippingFree.isNotEmpty()) {
            shipOneText.setText(unitShippingFree.getDesc());
            ViewUtils.setVisibleOrGone(shipOneView, true);
        } else {
            ViewUtils.setVisibleOrGone(shipOneView, false);
        }

        DiscountShowItem numberShippingFree = discount.getNumberShippingFree();
        if (numberShippingFree != null && numberShippingFree.isNotEmpty()) {
            shipTwoText.setText(numberShippingFree.getDesc());
            ViewUtils.setVisibleOrGone(shipTwoView, true);
        } else {
            ViewUtils.setVisibleOrGone(shipTwoView, false);
        }

        // Only the first shipping-free item is shown, and goods_detail_tip8 receives only the
        // condition.
        if (bindDiscountList(shipThreeText, discount.getShippingFree(),
                (c, m) -> getResources().getString(R.string.goods_detail_tip8, c))) {
            ViewUtils.setVisibleOrGone(shipThreeView, true);
        } else {
            ViewUtils.setVisibleOrGone(shipThreeView, false);
        }

        // Up to two coupons are shown: the first goes to yongOneText and a second, when present,
        // to yongTwoText; tip9 gets the condition, then the money.
        if (bindDiscountPair(yongOneText, yongTwoText, discount.getCxCoupon(),
                (c, m) -> getResources().getString(R.string.goods_detail_tip9, c, m))) {
            ViewUtils.setVisibleOrGone(yongQuanView, true);
        } else {
            ViewUtils.setVisibleOrGone(yongQuanView, false);
        }

        if (bindDiscountList(fanOneText, discount.getReturnCoupon(),
                (c, m) -> getResources().getString(R.string.goods_detail_tip10, c, m))) {
            ViewUtils.setVisibleOrGone(fanQuanView, true);
        } else {
            ViewUtils.setVisibleOrGone(fanQuanView, false);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel_ship) {
            if (listener != null) {
                listener.onCancelShip(this);
            }
        }
    }

    /**
     * Returns false for a null or empty list so the caller hides the section; otherwise binds
     * index 0 and returns true even if that element is null.
     */
    private static boolean bindDiscountList(@NonNull TextView targetView, @Nullable List<GoodsDiscountItem> list,
            @NonNull TextFormatter formatter) {
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        bindDiscountItem(targetView, CollectionUtil.get(list, 0), formatter);
        return true;
    }

    /**
     * Also binds index 1 into secondView, and shows secondView only when that bind returns true,
     * meaning the item came back non-null.
     */
    private static boolean bindDiscountPair(@NonNull TextView targetView, @NonNull TextView secondView,
            @Nullable List<GoodsDiscountItem> list,
             @NonNull TextFormatter formatter) {
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        bindDiscountItem(targetView, CollectionUtil.get(list, 0), formatter);
        ViewUtils.setVisibleOrGone(secondView, bindDiscountItem(secondView, CollectionUtil.get(list, 1), formatter));
        return true;
    }

    /**
     * Returns false without touching the view when the item is null; otherwise sets the date range
     * followed by the formatter's text.
     */
    private static boolean bindDiscountItem(@NonNull TextView targetView,
                                         @Nullable GoodsDiscountItem item,
                                         @NonNull TextFormatter formatter) {
        if (item == null) {
            return false;
        }

        // Nulls become empty strings because string formatting would otherwise print the word
        // null.
        String condition = item.getConditions() == null ? "" : item.getConditions();
        String money = item.getMoney() == null ? "" : item.getMoney();

        targetView.setText(buildRangeText(item.getStartDate(), item.getEndDate(), formatter.format(condition, money)));
        return true;
    }

    /**
     * With start A, end B and content C the result is "A-B C". Only A gives "AC", only B gives
     * "BC", and neither gives "C", since the dash and the space need both dates.
     */
    private static CharSequence buildRangeText(String start, String end, String content) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(start)) {
            builder.append(start);
        }
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            builder.append("-");
        }
        if (!TextUtils.isEmpty(end)) {
            builder.append(end);
        }
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            builder.append(" ");
        }
        builder.append(content);
        return builder;
    }

    public interface OnCancelShipListener {
        void onCancelShip(GoodsDetailPromotionsView headerView);
    }

    /**
     * Turns a non-null condition and money into display text; each section supplies its own string
     * resource.
     */
    private interface TextFormatter {
        String format(String condition, String money);
    }

}
