/*
 * Renders the name, shop price, tags, list price and coupon block of a rebate goods detail page.
 * Callers set priceType, shopType and goodsName on the package-visible fields, then call
 * refreshName, which puts a platform icon before the name, and refreshPriceTitle, which picks the
 * list-price caption. setCoupon shows the coupon block only for a non-empty, non-"0" amount, and
 * refreshPriceTitle reads that block's visibility, so it must run after setCoupon to show or hide
 * the list price correctly. Long clicks on the name and clicks on the coupon block go to listener.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.common.view.CenteredImageSpan;
import com.melrifen.app.model.rebate.RebateCouponInfo;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RebateGoodsDetailNameAndPriceView extends ConstraintLayout implements View.OnLongClickListener, View.OnClickListener {

    @Nullable
    NameAndPriceListener listener;
    /**
     * Read by refreshName and refreshPriceTitle; in refreshPriceTitle, 1 and 2 select specific
     * captions and any other value the default.
     */
    int priceType;
    /**
     * With priceType 2, "0" and "1" select their own captions; any other value, including null,
     * falls back to the default.
     */
    @Nullable
    String shopType;
    @Nullable
    String goodsName;
    /**
     * One formatter is reused for every coupon date and formats in the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    private TextView nameView;
    private TextView shopPriceView;
    private TextView tag1View;
    private TextView tag2View;
    private TextView normalPriceTitleView;
    private TextView normalPriceView;
    private View couponView;
    private TextView couponTitleView;
    private TextView couponSubtitleView;

    public RebateGoodsDetailNameAndPriceView(Context context) {
        super(context);
    }

    public void refreshName() {
        Drawable drawable = CommonHelper.getPlatformIcon(priceType, shopType);
        nameView.setText(buildNameText(goodsName, drawable));
    }

    public void refreshPriceTitle() {
        // The list price and its caption are shown only while the coupon block is visible.
        boolean visible = couponView != null && couponView.getVisibility() == VISIBLE;
        ViewUtils.setVisibleOrGone(normalPriceTitleView, visible);
        ViewUtils.setVisibleOrGone(normalPriceView, visible);
        // e.g. priceType 2 with shopType "1" picks the tm caption, while priceType 2 with shopType
        // null picks the default one.
        if (priceType == 1) {
            normalPriceTitleView.setText(R.string.rebate_goods_detail_price_title_jd);
        } else if (priceType == 2) {
            if (TextUtils.equals(shopType, "0")) {
                normalPriceTitleView.setText(R.string.rebate_goods_detail_price_title_tb);
            } else if (TextUtils.equals(shopType, "1")) {
                normalPriceTitleView.setText(R.string.rebate_goods_detail_price_title_tm);
            } else {
                normalPriceTitleView.setText(R.string.rebate_goods_detail_price_title_default);
            }
        } else {
            normalPriceTitleView.setText(R.string.rebate_goods_detail_price_title_default);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_coupon_show) {
            if (listener != null) {
                listener.onCouponClick();
            }
        }
    }

    private CharSequence buildNameText(String name, Drawable drawable) {
        SpanBuilder builder = new SpanBuilder();
        // Without an icon the text is the name alone.
        if (drawable != null) {
            // The icon sits on a single space; a second space widened by half then acts as a gap
            // before the name.
            builder.pushSpan(new CenteredImageSpan(drawable));
            builder.append(" ");
            builder.popSpan();
            builder.pushSpan(new ScaleXSpan(1.5f));
            builder.append(" ");
            builder.popSpan();
        }
        builder.append(name);
        return builder.build();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups and listener wiring are skipped in the layout editor preview.
        if (isInEditMode()) return;
        nameView = findViewById(R.id.tv_good_name);
        nameView.setOnLongClickListener(this);
        shopPriceView = findViewById(R.id.tv_shop_price);
        tag1View = findViewById(R.id.tv_tag1);
        tag2View = findViewById(R.id.tv_tag2);
        normalPriceTitleView = findViewById(R.id.tv_normal_price_title);
        normalPriceView = findViewById(R.id.tv_normal_price);
        couponView = findViewById(R.id.v_coupon_show);
        couponView.setOnClickListener(this);
        couponTitleView = findViewById(R.id.tv_coupon_title);
        couponSubtitleView = findViewById(R.id.tv_coupon_subtitle);
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onGoodsNameLongClick(goodsName);
        }
        // Returns false, so the long click is reported as not consumed.
        return false;
    }

    public void setCoupon(@Nullable RebateCouponInfo info) {
        // e.g. money "5" shows the block, while "0", "" or a null info hides it.
        boolean visible = info != null && !TextUtils.isEmpty(info.getMoney())
                && !TextUtils.equals("0", info.getMoney());
        ViewUtils.setVisibleOrGone(couponView, visible);
        if (visible) {
            couponTitleView.setText(getResources().getString(R.string.rebate_goods_detail_coupon_title_fmt, info.getMoney()));
            // Start and end times pass through formatDate, so seconds timestamps appear as dates
            // and other text appears as given.
            couponSubtitleView.setText(getResources().getString(R.string.rebate_goods_detail_coupon_subtitle_fmt,
                    formatDate(info.getStartTime()), formatDate(info.getEndTime())));
        }
    }

    public void setNormalPrice(@Nullable String price) {
        normalPriceView.setText(ResourceUtil.getFormattedString(R.string.common_price, price));
    }

    public void setShopPrice(@Nullable String price) {
        shopPriceView.setText(ResourceUtil.getFormattedString(R.string.common_price, price));
    }

    public void setTags(@Nullable List<String> tags) {
        // Each tag view is shown only when the entry CollectionUtil.get returns for its index is
        // non-empty.
        ViewUtils.setVisibleOrGone(tag1View, !TextUtils.isEmpty(CollectionUtil.get(tags, 0)));
        tag1View.setText(CollectionUtil.get(tags, 0));
        ViewUtils.setVisibleOrGone(tag2View, !TextUtils.isEmpty(CollectionUtil.get(tags, 1)));
        tag2View.setText(CollectionUtil.get(tags, 1));
    }

    public RebateGoodsDetailNameAndPriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Converts a seconds timestamp to a date string; other input is returned unchanged.
    private String formatDate(String date) {
        // An empty string passes isDigitsOnly, but Long.parseLong then throws and the catch
        // returns it unchanged; digit strings too long for a long come back unchanged the same
        // way.
        if (date == null || !TextUtils.isDigitsOnly(date)) {
            return date;
        }
        try {
            long timestamp = Long.parseLong(date);
            // Multiplied by 1000 because Date takes milliseconds.
            date = dateFormat.format(new Date(timestamp * 1000));
        } catch (Exception e) {

        }
        return date;
    }

    public RebateGoodsDetailNameAndPriceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface NameAndPriceListener {
        void onGoodsNameLongClick(String name);

        void onCouponClick();
    }
}
