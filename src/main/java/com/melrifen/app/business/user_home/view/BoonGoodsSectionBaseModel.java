/*
 * Shared base for the boon goods section, a grouped model that inflates
 * layout_user_home_boon_goods_section around a carousel parent model and passes a touch-intercept
 * callback to its root layout. Its static helpers work out carousel padding and item spacing so
 * that three cells of the configured width span the screen between 10dp side insets. bind attaches
 * touchCallback to the root before the children bind, and unbind detaches it, but only when the
 * root is an InterceptTouchDelegateLinearLayout.
 */
package com.melrifen.app.business.user_home.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.ModelGroupHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.InterceptTouchDelegateLinearLayout;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.AppHolderEpoxyModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;

public abstract class BoonGoodsSectionBaseModel extends AppHolderEpoxyModel {
    /**
     * Written by subclass setters and handed to the root layout on each bind; it may be null.
     */
    @Nullable
    InterceptTouchDelegateLinearLayout.OnInterceptTouchListener touchCallback;

    public BoonGoodsSectionBaseModel(@NonNull EpoxyModel<? extends Carousel> parentModel) {
        super(R.layout.layout_user_home_boon_goods_section, parentModel);
    }

    public static Carousel.Padding createPadding(@Px int itemSpacing) {
        // The left and right padding of 10dp match the insets subtracted in getItemSpacing; the
        // last argument is the gap between items.
        return new Carousel.Padding(AndroidUtil.dpToPx(10.0f),
                0,
                AndroidUtil.dpToPx(10.0f),
                0,
                itemSpacing);
    }

    @Px
    public static int getItemSpacing() {
        int cellWidth = ResourceUtil.getDimen(R.dimen.user_home_boon_item_width);
        int screenWidth = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        // This is the width left for gaps after three cells and two 10dp insets; at 1080px screen
        // width, 300px cells and 3px per dp it is 1080-900-30-30=120, so each of the two gaps gets
        // 60px.
        int actualSpace = screenWidth - cellWidth * 3 - AndroidUtil.dpToPx(10.0f) - AndroidUtil.dpToPx(10.0f);
        int spacing = Math.round(actualSpace * 1.0f / (3f - 1f));
        // The 6dp floor keeps a gap when the cells nearly fill or overflow the screen; 360px cells
        // on the same screen give -60, which halves to -30 and is raised to 18px.
        spacing = Math.max(spacing, AndroidUtil.dpToPx(6.0f));
        return spacing;
    }

    @Override
    public void unbind(@NonNull ModelGroupHolder holder) {
        ViewGroup viewGroup = holder.getRootView();
        super.unbind(holder);
        // Clears the callback so a reused root does not keep this model's listener.
        if (viewGroup instanceof InterceptTouchDelegateLinearLayout) {
            ((InterceptTouchDelegateLinearLayout) viewGroup).setTouchCallback(null);
        }
    }

    @Override
    public void bind(@NonNull ModelGroupHolder holder) {
        ViewGroup viewGroup = holder.getRootView();
        // The callback is set before super.bind so it is already in place when the child models
        // are bound.
        if (viewGroup instanceof InterceptTouchDelegateLinearLayout) {
            ((InterceptTouchDelegateLinearLayout) viewGroup).setTouchCallback(touchCallback);
        }

        super.bind(holder);
    }
}
