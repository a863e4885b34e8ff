/*
 * Holds the state of a BeanTaskHeaderShowView row in an Epoxy list and pushes it into the view on
 * bind(). Setters call onMutation() and return this for chaining. equals() and hashCode() decide
 * when Epoxy rebinds: they compare the task size and finished info by value but the listener only
 * by whether it is set, so a new listener instance alone does not trigger a rebind. unbind()
 * clears the listener so a recycled view cannot call back into the old one.
 */
package com.melrifen.app.business.my_store.view;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.model.myboon.BeanTaskRewardItem;

import java.util.List;
import java.util.Objects;

/**
 * Model for {@link BeanTaskHeaderShowView}: the finished count with the rewards, the selected
 * reward whose tip shows (beanTaskSize; -1 for none) and the listener.
 */
public class BeanTaskHeaderViewModel extends EpoxyModel<BeanTaskHeaderShowView> {
  @Nullable
  private Pair<Integer, List<BeanTaskRewardItem>> finishedInfo_Pair = null;

  private int beanTaskSize_Int = -1;

  @Nullable
  private BeanTaskHeaderShowView.OnRewardListener listener_OnRewardListener = null;

  @Override
  public BeanTaskHeaderViewModel id(long id) {
    super.id(id);
    return this;
  }

  public BeanTaskHeaderViewModel finishedInfo(@Nullable Pair<Integer, List<BeanTaskRewardItem>> finishedInfo) {
    onMutation();
    finishedInfo_Pair = finishedInfo;
    return this;
  }

  public BeanTaskHeaderViewModel beanTaskSize(int beanTaskSize) {
    onMutation();
    beanTaskSize_Int = beanTaskSize;
    return this;
  }

  public BeanTaskHeaderViewModel listener(@Nullable BeanTaskHeaderShowView.OnRewardListener listener) {
    onMutation();
    listener_OnRewardListener = listener;
    return this;
  }

  @Override
  public void bind(BeanTaskHeaderShowView object) {
    super.bind(object);
    // The selected reward is set before the rewards and completed count are handed over.
    object.setSelectedReward(beanTaskSize_Int);
    object.setRewardsAndCompletedNumber(finishedInfo_Pair);
    // Written straight into the view's field; unbind() sets it back to null.
    object.listener = listener_OnRewardListener;
  }

  @Override
  public void unbind(BeanTaskHeaderShowView object) {
    super.unbind(object);
    object.listener = null;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.layout_my_boon_bean_task_header;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof BeanTaskHeaderViewModel) || !super.equals(o)) {
      return false;
    }
    BeanTaskHeaderViewModel that = (BeanTaskHeaderViewModel) o;
    return beanTaskSize_Int == that.beanTaskSize_Int
        && Objects.equals(finishedInfo_Pair, that.finishedInfo_Pair)
        && (listener_OnRewardListener == null) == (that.listener_OnRewardListener == null);
  }

  @Override
  public int hashCode() {
    // Hashes the listener as a presence flag, matching equals(), so equal models always get equal
    // hash codes.
    return 31 * super.hashCode() + Objects.hash(finishedInfo_Pair, beanTaskSize_Int, listener_OnRewardListener != null);
  }
}
