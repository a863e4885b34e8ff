/*
 * Describes one full-width recommended-goods row in an Epoxy list. Each setter calls onMutation
 * before writing its field and marks a bit in assignedFlags; the fields are the goods data, a
 * bottom-line flag and a click listener. The one-argument bind copies every stored value onto a
 * SuperGroupBuyRecommendGoodsItemView. The two-argument bind compares against the previous model
 * and touches only fields that differ. equals and hashCode cover the same fields plus the
 * inherited divider settings, and they drive both Epoxy's diffing and the add/bind validation, so
 * a setter called after addTo surfaces as changed state. unbind detaches the listener from the
 * recycled view.
 */
package com.melrifen.app.business.supergroupbuy.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyRecommendGoodsItem;

import java.util.BitSet;

/**
 * 超级拼拼-拼团推荐单品
 */
public class SuperGroupBuyRecommendGoodsItemViewModel extends DividerModel<SuperGroupBuyRecommendGoodsItemView> implements GeneratedModel<SuperGroupBuyRecommendGoodsItemView> {

  /**
   * Optional Epoxy lifecycle callbacks, and only whether each is null enters equals and hashCode.
   * The bound callback fires from handlePostBind and the unbind callback from unbind, in each case
   * only when non-null.
   */
  private OnModelBoundListener<SuperGroupBuyRecommendGoodsItemViewModel, SuperGroupBuyRecommendGoodsItemView> boundListener;
  private OnModelUnboundListener<SuperGroupBuyRecommendGoodsItemViewModel, SuperGroupBuyRecommendGoodsItemView> unbindListener;
  private OnModelVisibilityChangedListener<SuperGroupBuyRecommendGoodsItemViewModel, SuperGroupBuyRecommendGoodsItemView> visibilityChangedListener;
  private OnModelVisibilityStateChangedListener<SuperGroupBuyRecommendGoodsItemViewModel, SuperGroupBuyRecommendGoodsItemView> visibilityStateChangedListener;
  /**
   * Records which item setters have run: bit 0 for goods data, bit 1 for the bottom-line flag, bit
   * 2 for the listener.
   */
  private final BitSet assignedFlags = new BitSet(10);
  @Nullable
  private SuperGroupBuyRecommendGoodsItem goodsData_SuperGroupBuyRecommendGoodsItem = null;
  /**
   * Defaults to false, so a model whose setShowBottomLine is never called binds with
   * setShowBottomLine(false).
   */
  private boolean showBottomLine_Boolean = false;
  /**
   * Compared only by null-ness in equals, hashCode and the partial bind, so replacing one non-null
   * listener with another does not count as a change.
   */
  @Nullable
  private SuperGroupBuyRecommendGoodsItemView.GoodsClickListener listener_Listener = null;

  /**
   * Runs the base unbind, then the optional unbind callback, then clears the view's listener so
   * the recycled view keeps no reference to this model's listener.
   */
  @Override
  public void unbind(SuperGroupBuyRecommendGoodsItemView object) {
    super.unbind(object);
    if (unbindListener != null) {
      unbindListener.onModelUnbound(this, object);
    }
    object.listener = null;
  }

  public SuperGroupBuyRecommendGoodsItemViewModel setGoodsData(
      @Nullable SuperGroupBuyRecommendGoodsItem goodsData) {
    // onMutation runs before the field is written, so Epoxy can reject a change to a model that
    // was already added to a controller before any state is altered.
    this.assignedFlags.set(0);
    onMutation();
    this.goodsData_SuperGroupBuyRecommendGoodsItem = goodsData;
    return this;
  }

  public SuperGroupBuyRecommendGoodsItemViewModel setShowBottomLine(boolean showBottomLine) {
    this.assignedFlags.set(1);
    onMutation();
    this.showBottomLine_Boolean = showBottomLine;
    return this;
  }

  public SuperGroupBuyRecommendGoodsItemViewModel setListener(
      @Nullable SuperGroupBuyRecommendGoodsItemView.GoodsClickListener listener) {
    this.assignedFlags.set(2);
    onMutation();
    this.listener_Listener = listener;
    return this;
  }

  /**
   * Epoxy's diff uses this comparison to decide whether a row must be rebound. The goods data is
   * compared with its own equals, and two nulls count as equal. Listener fields are compared only
   * by null-ness, and the inherited divider fields by value.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SuperGroupBuyRecommendGoodsItemViewModel)) return false;
    if (!super.equals(o)) return false;
    SuperGroupBuyRecommendGoodsItemViewModel that = (SuperGroupBuyRecommendGoodsItemViewModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unbindListener == null) != (that.unbindListener == null)) {
      return false;
    }
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
      return false;
    }
    if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
      return false;
    }
    if (goodsData_SuperGroupBuyRecommendGoodsItem != null ? !goodsData_SuperGroupBuyRecommendGoodsItem.equals(that.goodsData_SuperGroupBuyRecommendGoodsItem) : that.goodsData_SuperGroupBuyRecommendGoodsItem != null) {
      return false;
    }
    if (showBottomLine_Boolean != that.showBottomLine_Boolean) {
      return false;
    }
    if ((listener_Listener == null) != (that.listener_Listener == null)) {
      return false;
    }
    if (defaultDivider != that.defaultDivider) {
      return false;
    }
    if (dividerHeight != that.dividerHeight) {
      return false;
    }
    if (showInset != that.showInset) {
      return false;
    }
    if (insetType != that.insetType) {
      return false;
    }
    if (useHalfPixel != that.useHalfPixel) {
      return false;
    }
    if (insetStart != that.insetStart) {
      return false;
    }
    if (insetEnd != that.insetEnd) {
      return false;
    }
    return true;
  }

  /**
   * Folds the same fields as equals, in the same order, with the 31 * h + term step, and int
   * overflow wraps silently. Example: with super.hashCode() of 0 and every term 0 except insetEnd
   * = 4, each step leaves 0 until the last, which gives 31 * 0 + 4 = 4.
   */
  @Override
  public int hashCode() {
    int _result = super.hashCode();
    _result = 31 * _result + (boundListener != null ? 1 : 0);
    _result = 31 * _result + (unbindListener != null ? 1 : 0);
    _result = 31 * _result + (visibilityChangedListener != null ? 1 : 0);
    _result = 31 * _result + (visibilityStateChangedListener != null ? 1 : 0);
    _result = 31 * _result + (goodsData_SuperGroupBuyRecommendGoodsItem != null ? goodsData_SuperGroupBuyRecommendGoodsItem.hashCode() : 0);
    _result = 31 * _result + (showBottomLine_Boolean ? 1 : 0);
    _result = 31 * _result + (listener_Listener != null ? 1 : 0);
    _result = 31 * _result + (defaultDivider ? 1 : 0);
    _result = 31 * _result + dividerHeight;
    _result = 31 * _result + (showInset ? 1 : 0);
    _result = 31 * _result + insetType;
    _result = 31 * _result + (useHalfPixel ? 1 : 0);
    _result = 31 * _result + insetStart;
    _result = 31 * _result + insetEnd;
    return _result;
  }

  /**
   * Lists the item fields and the inherited divider fields, then appends the base class
   * description.
   */
  @Override
  public String toString() {
    return "SuperGroupBuyRecommendGoodsItemViewModel_{" +
        "goodsData_SuperGroupBuyRecommendGoodsItem=" + goodsData_SuperGroupBuyRecommendGoodsItem +
        ", showBottomLine_Boolean=" + showBottomLine_Boolean +
        ", listener_Listener=" + listener_Listener +
        ", showBottomSpace=" + defaultDivider +
        ", bottomSpace=" + dividerHeight +
        ", fillBottomSpace=" + showInset +
        ", bottomSpaceFillStyle=" + insetType +
        ", showBottomDivider=" + useHalfPixel +
        ", dividerLeftMargin=" + insetStart +
        ", dividerRightMargin=" + insetEnd +
        "}" + super.toString();
  }

  /**
   * Always occupies the full span count.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Ignores position and itemCount; with a totalSpanCount of 3 it returns 3, so no other model
    // shares the grid row.
    return totalSpanCount;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used only when no layout was set through applyLayout or layout.
    return R.layout.item_super_group_buy_recommend_goods;
  }

  /**
   * Each apply method calls the super implementation directly and returns this class's type, so a
   * chain can continue into setGoodsData and the other setters.
   */
  public SuperGroupBuyRecommendGoodsItemViewModel applyId(long id) {
    super.id(id);
    return this;
  }

  public SuperGroupBuyRecommendGoodsItemViewModel applyText(@Nullable CharSequence text) {
    super.id(text);
    return this;
  }

  public SuperGroupBuyRecommendGoodsItemViewModel applyTextArray(
      @Nullable CharSequence text1, @Nullable CharSequence... restOfText) {
    super.id(text1, restOfText);
    return this;
  }

  public SuperGroupBuyRecommendGoodsItemViewModel applyTextAndId(@Nullable CharSequence text,
      long id) {
    super.id(text, id);
    return this;
  }

  public SuperGroupBuyRecommendGoodsItemViewModel applyLayout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public SuperGroupBuyRecommendGoodsItemViewModel applyClickModel(@Nullable EpoxyModel.SpanSizeOverrideCallback clickModel) {
    super.spanSizeOverride(clickModel);
    return this;
  }

  public SuperGroupBuyRecommendGoodsItemViewModel applyShown(boolean shown) {
    super.show(shown);
    return this;
  }

  /**
   * The overrides go through the apply methods, which call super rather than this, so an override
   * never recurses into itself.
   */
  @Override
  public EpoxyModel<SuperGroupBuyRecommendGoodsItemView> id(long id) {
    applyId(id);
    return this;
  }

  @Override
  public EpoxyModel<SuperGroupBuyRecommendGoodsItemView> id(@Nullable CharSequence text) {
    applyText(text);
    return this;
  }

  @Override
  public EpoxyModel<SuperGroupBuyRecommendGoodsItemView> id(@Nullable CharSequence text1,
      @Nullable CharSequence... restOfText) {
    applyTextArray(text1, restOfText);
    return this;
  }

  @Override
  public EpoxyModel<SuperGroupBuyRecommendGoodsItemView> id(@Nullable CharSequence text, long id) {
    applyTextAndId(text, id);
    return this;
  }

  @Override
  public EpoxyModel<SuperGroupBuyRecommendGoodsItemView> layout(@LayoutRes int layoutRes) {
    applyLayout(layoutRes);
    return this;
  }

  @Override
  public EpoxyModel<SuperGroupBuyRecommendGoodsItemView> spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback clickModel) {
    applyClickModel(clickModel);
    return this;
  }

  @Override
  public EpoxyModel<SuperGroupBuyRecommendGoodsItemView> show(boolean shown) {
    applyShown(shown);
    return this;
  }

  @Override
  public void addTo(EpoxyController modelList) {
    // super.addTo registers the model, then addWithDebugValidation records its state so
    // handlePreBind and handlePostBind can detect changes made after this point.
    super.addTo(modelList);
    addWithDebugValidation(modelList);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, SuperGroupBuyRecommendGoodsItemView object, int position) {
    // Throws with this message if the model's state differs from what was recorded at addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(SuperGroupBuyRecommendGoodsItemView object) {
    // super.bind runs first for the inherited divider state, then every item field is pushed to
    // the view whether or not it changed.
    super.bind(object);
    object.setGoodsData(goodsData_SuperGroupBuyRecommendGoodsItem);
    object.listener = listener_Listener;
    object.setShowBottomLine(showBottomLine_Boolean);
  }

  @Override
  public void bind(SuperGroupBuyRecommendGoodsItemView object, EpoxyModel previousModel) {
    // A previous model of another class has no comparable fields, so the full bind is used
    // instead.
    if (!(previousModel instanceof SuperGroupBuyRecommendGoodsItemViewModel)) {
      bind(object);
      return;
    }
    SuperGroupBuyRecommendGoodsItemViewModel that = (SuperGroupBuyRecommendGoodsItemViewModel) previousModel;
    // The base bind runs unconditionally, so divider settings are reapplied even when no item
    // field differs.
    super.bind(object);
    if (goodsData_SuperGroupBuyRecommendGoodsItem != null ? !goodsData_SuperGroupBuyRecommendGoodsItem.equals(that.goodsData_SuperGroupBuyRecommendGoodsItem) : that.goodsData_SuperGroupBuyRecommendGoodsItem != null) {
      object.setGoodsData(goodsData_SuperGroupBuyRecommendGoodsItem);
    }
    // The listener is reassigned only when one model has a listener and the other does not; if
    // both have one, the view keeps the previously assigned listener.
    if ((listener_Listener == null) != (that.listener_Listener == null)) {
      object.listener = listener_Listener;
    }
    if (showBottomLine_Boolean != that.showBottomLine_Boolean) {
      object.setShowBottomLine(showBottomLine_Boolean);
    }
  }

  @Override
  public void handlePostBind(SuperGroupBuyRecommendGoodsItemView object, int position) {
    // The bound callback runs before the post-bind check, so any model change it makes is caught
    // by the validation below.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }
}
