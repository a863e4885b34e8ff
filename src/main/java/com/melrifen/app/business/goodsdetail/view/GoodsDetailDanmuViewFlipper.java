/*
 * Cycles through short danmu entries one at a time, fading each in and out with animator
 * resources, while a DanmuBarAdapter created in init, which both constructors call, supplies the
 * child views. setData replaces the adapter's list.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.adapter.DanmuBarAdapter;
import com.melrifen.app.model.goodsdetail.GoodsDetailDanmuItem;

import java.util.Arrays;
import java.util.List;

public class GoodsDetailDanmuViewFlipper extends AdapterViewFlipper {

    private DanmuBarAdapter adapter;

    public GoodsDetailDanmuViewFlipper(@NonNull Context context) {
        super(context);
        init();
    }

    public GoodsDetailDanmuViewFlipper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInAnimation(getContext(), R.animator.goods_detail_danmu_bar_fade_in);
        setOutAnimation(getContext(), R.animator.goods_detail_danmu_bar_fade_out);
        adapter = new DanmuBarAdapter(getContext());
        setAdapter(adapter);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Newly added children start fully transparent.
        child.setAlpha(0f);
    }

    public void setData(@Nullable List<GoodsDetailDanmuItem> items) {
        // A single entry is doubled, so [x] becomes [x, x] and the flipper has a second view to
        // switch to; null, empty and longer lists go to the adapter unchanged.
        if (items != null && items.size() == 1) {
            GoodsDetailDanmuItem item = items.get(0);
            adapter.replaceItems(Arrays.asList(item, item));
        } else {
            adapter.replaceItems(items);
        }
    }
}
