/*
 * Wraps a group of child models in one of two section layouts: the first constructor takes two
 * goods item models, the second takes a carousel model and uses the horizontal layout. On bind and
 * unbind it also sets or clears the touch callback on the root view, but only when that view is a
 * SuperGroupBuyRecommendSectionView.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.ModelGroupHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.AppHolderEpoxyModel;

/**
 * 超级拼拼-拼团推荐分组
 */

public abstract class SuperGroupBuyRecommendSectionBaseModel extends AppHolderEpoxyModel {
  /**
   * Read on every bind and passed to the view as is; a null value clears any callback the view
   * held.
   */
  @Nullable SuperGroupBuyRecommendSectionView.TouchCallback touchCallback;

  public SuperGroupBuyRecommendSectionBaseModel(@NonNull SuperGroupBuyRecommendGoodsItemViewModel item1, @NonNull SuperGroupBuyRecommendGoodsItemViewModel item2) {
    super(R.layout.layout_super_group_buy_recommend_section, item1, item2);
  }

  public SuperGroupBuyRecommendSectionBaseModel(@NonNull EpoxyModel<? extends Carousel> carousel) {
    super(R.layout.layout_super_group_buy_recommend_section_horizontal, carousel);
  }

  @Override
  public void bind(@NonNull ModelGroupHolder holder) {
    // The touch callback is set before super.bind, so it is already on the view while the child
    // models bind.
    ViewGroup view = holder.getRootView();
    if (view instanceof SuperGroupBuyRecommendSectionView) {
      ((SuperGroupBuyRecommendSectionView) view).setTouchCallback(touchCallback);
    }
    super.bind(holder);
  }

  @Override
  public void unbind(@NonNull ModelGroupHolder holder) {
    ViewGroup view = holder.getRootView();
    // The callback is cleared only after super.unbind, so it stays attached while the child models
    // unbind.
    super.unbind(holder);
    if (view instanceof SuperGroupBuyRecommendSectionView) {
      ((SuperGroupBuyRecommendSectionView) view).setTouchCallback(null);
    }
  }
}
