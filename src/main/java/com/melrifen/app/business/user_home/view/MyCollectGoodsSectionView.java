/*
 * Builds a collected-goods section with a clickable header, a count label and exactly four
 * thumbnail slots. onFinishInflate wires the header and creates one GoodsItemHolder per slot.
 * setGoodsList then binds list element i to slot i, so the list order decides which slot shows
 * what. A tap on the header tracks an event and opens the collection screen. A tap on a filled
 * slot opens that goods' detail page if it has an id. Setters called before inflation fail because
 * the views and holders do not exist yet.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.my_collect.MyCollectActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.userhome.CollectGoodsItem;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * - 商品收藏
 */

public class MyCollectGoodsSectionView extends LinearLayout implements View.OnClickListener {
    private TextView collectNumView;
    /**
     * Holds one slot's views and its bound item. The holder is also the slot's click listener, so
     * what is displayed and what a tap opens always come from the same item.
     */
    class GoodsItemHolder implements View.OnClickListener {
        final ImageView iconView;
        final TextView tagView;
        CollectGoodsItem item;

        GoodsItemHolder(@IdRes int goodsViewGroup,
                               @IdRes int imageView, @IdRes int tagView) {
            // As an inner class it searches the whole section by id. Each of the three ids must
            // exist in the layout, or the lookups and setOnClickListener fail.
            View itemView = MyCollectGoodsSectionView.this.findViewById(goodsViewGroup);
            this.iconView = (ImageView) itemView.findViewById(imageView);
            this.tagView = (TextView) itemView.findViewById(tagView);
            itemView.setOnClickListener(this);
        }

        public void bind(@Nullable CollectGoodsItem item) {
            this.item = item;

            if (item == null) {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining slots
                // do not shift position.
                this.iconView.setVisibility(INVISIBLE);
                ViewUtils.setVisibleOrGone(this.tagView, false);
                return;
            }

            this.iconView.setVisibility(VISIBLE);
            // Reuses the section's shared image options, including the small default image.
            ImageLoaderUtil.getInitializedLoader().displayImage(item.getGoodsThumb(), this.iconView, imageOptions);
            this.tagView.setText(item.getTag());
            // A null or empty tag hides the tag view entirely.
            ViewUtils.setVisibleOrGone(this.tagView, !TextUtils.isEmpty(item.getTag()));
        }

        @Override
        public void onClick(View v) {
            // An empty slot ignores taps.
            if (item == null) {
                return;
            }

            openGoodsDetail(item);
        }
    }
    /**
     * Fixed at four entries, matching the hard-coded loop bound in setGoodsList.
     */
    private GoodsItemHolder[] goodsViews = new GoodsItemHolder[4];
    private final DisplayImageOptions imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);

    public MyCollectGoodsSectionView(Context context) {
        this(context, null);
    }

    public MyCollectGoodsSectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCollectGoodsSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        View headerView = this.findViewById(R.id.v_collect_goods_section_header);
        headerView.setOnClickListener(this);
        this.collectNumView = (TextView) this.findViewById(R.id.tv_collect_num);
        initGoodsViews();
    }

    private void initGoodsViews() {
        goodsViews[0] = new GoodsItemHolder(
                R.id.v_collect_goods_1,
                R.id.iv_collect_goods_icon_1,
                R.id.tv_collect_goods_tag_1);
        goodsViews[1] = new GoodsItemHolder(
                R.id.v_collect_goods_2,
                R.id.iv_collect_goods_icon_2,
                R.id.tv_collect_goods_tag_2);
        goodsViews[2] = new GoodsItemHolder(
                R.id.v_collect_goods_3,
                R.id.iv_collect_goods_icon_3,
                R.id.tv_collect_goods_tag_3);
        goodsViews[3] = new GoodsItemHolder(
                R.id.v_collect_goods_4,
                R.id.iv_collect_goods_icon_4,
                R.id.tv_collect_goods_tag_4);
    }

    public void setCollectNum(@Nullable String num) {
        this.collectNumView.setText(num);
    }

    public void setGoodsList(@Nullable List<CollectGoodsItem> goodsList) {
        // Only the first four items are shown. For example, a list of six fills slots 0 to 3 and
        // drops the last two. When CollectionUtil.get yields null, bind blanks that slot.
        for (int i = 0; i < 4; i++) {
            CollectGoodsItem item = CollectionUtil.get(goodsList, i);
            goodsViews[i].bind(item);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the header registers this listener. The slots use their own holders.
        if (id == R.id.v_collect_goods_section_header) {
            EventTracker.trackUserCenterMyCollection();
            Intent intent = new Intent(getContext(), MyCollectActivity.class);
            getContext().startActivity(intent);
        }
    }

    void openGoodsDetail(@NonNull CollectGoodsItem item) {
        String goodsId = item.getGoodsId();
        // Goods without an id are neither tracked nor opened.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }

        // The event is tracked before the detail screen starts.
        EventTracker.trackCollectGoods(item);
        getContext().startActivity(GoodsDetailActivity.createIntent(getContext(), goodsId));
    }
}
