/*
 * Abstract base for a set of child models drawn inside one rounded card: bind clips the card to a
 * round outline, and unbind restores the background outline without clipping.
 */
package com.melrifen.app.business.user_home.view;

import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.ModelGroupHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.AppHolderEpoxyModel;
import com.melrifen.base.util.AndroidUtil;

/**
 * 带圆角卡片样式的布局
 */
public abstract class CardSectionBase extends AppHolderEpoxyModel {
    public CardSectionBase(EpoxyModel<?>... children) {
        super(R.layout.layout_user_home_card_section, children);
    }

    @Override
    public void unbind(@NonNull ModelGroupHolder holder) {
        super.unbind(holder);
        ViewGroup layout = holder.getRootView();
        // Outline providers and clipping exist only from API 21; older devices show the card
        // without rounded clipping.
        if (Build.VERSION.SDK_INT >= 21) {
            // Undoes the bind-time clipping so a recycled view starts from the default outline.
            layout.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            layout.setClipToOutline(false);
        }
    }

    @Override
    public void bind(@NonNull ModelGroupHolder holder) {
        super.bind(holder);
        ViewGroup layout = holder.getRootView();
        if (Build.VERSION.SDK_INT >= 21) {
            // The radius comes from AndroidUtil.dpToPxSystem(8.0F).
            layout.setOutlineProvider(new RoundOutlineProvider(AndroidUtil.dpToPxSystem(8.0F)));
            layout.setClipToOutline(true);
        }
    }
}
