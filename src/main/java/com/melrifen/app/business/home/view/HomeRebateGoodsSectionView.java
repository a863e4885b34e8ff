/*
 * Shows a titled section with four fixed goods slots and forwards header and goods taps to an
 * optional listener. onFinishInflate looks up the header, the title and the four icon/label pairs,
 * and wraps each pair in an inner holder. setGoodsList then binds one list entry per slot: the
 * first two slots show a price, the last two show sales text, and slots with no entry are hidden.
 * setGoodsList and setSectionTitle rely on onFinishInflate having run outside edit mode.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.business.user_home.view.RoundOutlineProvider;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.model.home.HomeRebateGoodsItem;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class HomeRebateGoodsSectionView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Assigned directly from code in the package and may stay null, in which case taps are
     * ignored.
     */
    @Nullable
    OnGoodsClickListener listener;
    /**
     * One option set shared by all four icons, with a small default image.
     */
    private final DisplayImageOptions imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
    private View sectionHeader;
    private TextView titleView;
    /**
     * Indexed by slot 0 to 3, matching the view ids ending in _1 to _4.
     */
    private GoodsViewHolder[] goodsHolders = new GoodsViewHolder[4];

    public HomeRebateGoodsSectionView(Context context) {
        super(context);
    }

    public HomeRebateGoodsSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRebateGoodsSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_section_header:
                if (listener != null) {
                    listener.onSectionHeaderClick();
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            // Layout previews skip the lookups, which leaves the holders null.
            return;
        }
        sectionHeader = findViewById(R.id.v_section_header);
        sectionHeader.setOnClickListener(this);

        titleView = findViewById(R.id.tv_section_title);

        goodsHolders[0] = new GoodsViewHolder(R.id.iv_goods_icon_1, R.id.tv_goods_label_1);
        goodsHolders[1] = new GoodsViewHolder(R.id.iv_goods_icon_2, R.id.tv_goods_label_2);
        goodsHolders[2] = new GoodsViewHolder(R.id.iv_goods_icon_3, R.id.tv_goods_label_3);
        goodsHolders[3] = new GoodsViewHolder(R.id.iv_goods_icon_4, R.id.tv_goods_label_4);
    }

    public void setGoodsList(@Nullable List<HomeRebateGoodsItem> items) {
        // Always visits all four slots, so a shorter new list still clears the goods left over
        // from an earlier one.
        for (int i = 0; i < 4; i++) {
            // Entry i comes from CollectionUtil.get; a null result hides that slot.
            HomeRebateGoodsItem item = CollectionUtil.get(items, i);
            GoodsViewHolder holder = goodsHolders[i];
            // Slots 2 and 3 (i >= 2) show sales text, while slots 0 and 1 show the price.
            holder.bind(item, i >= 2);
        }
    }

    public void setSectionTitle(@Nullable String title) {
        titleView.setText(title);
    }

    public interface OnGoodsClickListener {
        void onSectionHeaderClick();

        void onGoodsClick(@NonNull HomeRebateGoodsItem item);
    }

    /**
     * An inner class so it can reach the section's findViewById, imageOptions and listener.
     */
    class GoodsViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView label;
        HomeRebateGoodsItem goodsItem;

        GoodsViewHolder(@IdRes int iconId, @IdRes int labelId) {
            icon = findViewById(iconId);
            label = findViewById(labelId);
            // Rounds the icon's corners to 4 dp by clipping to an outline, which needs API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                icon.setOutlineProvider(new RoundOutlineProvider(AndroidUtil.dpToPxSystem(4f)));
                icon.setClipToOutline(true);
            }
            icon.setOnClickListener(this);
            label.setOnClickListener(this);
        }

        public void bind(@Nullable HomeRebateGoodsItem item, boolean showSales) {
            this.goodsItem = item;
            if (item == null) {
                // The icon becomes INVISIBLE and keeps its space, while the label is removed from
                // layout.
                icon.setVisibility(View.INVISIBLE);
                ViewUtils.setVisibleOrGone(label, false);
                return;
            }
            icon.setVisibility(View.VISIBLE);
            ViewUtils.setVisibleOrGone(label, true);
            ImageLoaderUtil.getInitializedLoader().displayImage(item.getGoodsImg(), icon, imageOptions);
            if (showSales) {
                label.setText(buildSalesText(item));
            } else {
                label.setText(AppTextCreator.prefixYen(item.getGoodsPrice()));
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the item bound most recently, so a rebound slot reports its new goods and an
            // empty slot reports nothing.
            HomeRebateGoodsItem item = this.goodsItem;
            if (item == null) {
                return;
            }
            if (listener != null) {
                listener.onGoodsClick(item);
            }
        }

        private CharSequence buildSalesText(@NonNull HomeRebateGoodsItem data) {
            // Without a suffix text, the plain sales value is returned as it is, possibly null.
            if (TextUtils.isEmpty(data.getGoodsSalesTx())) {
                return data.getGoodsSales();
            }
            SpanBuilder builder = new SpanBuilder();
            builder.append(data.getGoodsSales() != null ? data.getGoodsSales() : "");
            // Only the suffix appended between push and pop gets the col_202020 color; the sales
            // part keeps the label's default color.
            builder.pushSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.col_202020)));
            builder.append(data.getGoodsSalesTx());
            builder.popSpan();
            return builder.build();
        }
    }
}
