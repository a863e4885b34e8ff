/*
 * Adds Epoxy lifecycle hooks, diffing and mutation checks to the base section model, with a
 * ModelGroupHolder as the bound object. The setters for bottom space, fill flag and touch callback
 * each call onMutation before writing. equals and hashCode extend the base comparison with the
 * touch callback's null-ness and the inherited divider fields. addTo records the state that
 * handlePreBind and handlePostBind later check, so changing the model between adding and binding,
 * or during bind, throws. The id, layout, spanSizeOverride and show overrides forward to apply
 * methods that return this class for chaining.
 */
package com.melrifen.app.business.supergroupbuy.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.ModelGroupHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;

/**
 * 超级拼拼-拼团推荐分组
 */
public class SuperGroupBuyRecommendSectionModel extends SuperGroupBuyRecommendSectionBaseModel implements GeneratedModel<ModelGroupHolder> {

  /**
   * Optional lifecycle callbacks compared only by null-ness; the bound one fires in handlePostBind
   * and the unbind one after the base unbind.
   */
  private OnModelBoundListener<SuperGroupBuyRecommendSectionModel, ModelGroupHolder> boundListener;
  private OnModelUnboundListener<SuperGroupBuyRecommendSectionModel, ModelGroupHolder> unbindListener;
  private OnModelVisibilityChangedListener<SuperGroupBuyRecommendSectionModel, ModelGroupHolder> visibilityChangedListener;
  private OnModelVisibilityStateChangedListener<SuperGroupBuyRecommendSectionModel, ModelGroupHolder> visibilityStateChangedListener;

  /**
   * The pair is handed to the base constructor, which selects the two-item section layout.
   */
  public SuperGroupBuyRecommendSectionModel(@NonNull SuperGroupBuyRecommendGoodsItemViewModel item1,
      @NonNull SuperGroupBuyRecommendGoodsItemViewModel item2) {
    super(item1, item2);
  }

  /**
   * The base constructor selects the horizontal layout for a carousel.
   */
  public SuperGroupBuyRecommendSectionModel(@NonNull EpoxyModel<? extends Carousel> carousel) {
    super(carousel);
  }

  @Override
  public void unbind(ModelGroupHolder object) {
    // The base unbind clears the view's touch callback before the optional unbind callback runs.
    super.unbind(object);
    if (unbindListener != null) {
      unbindListener.onModelUnbound(this, object);
    }
  }

  /**
   * super.equals covers the base state. touchCallback is then compared only by null-ness, so
   * swapping one non-null callback for another leaves two models equal, and Epoxy does not rebind
   * for that change alone.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SuperGroupBuyRecommendSectionModel)) return false;
    if (!super.equals(o)) return false;
    SuperGroupBuyRecommendSectionModel that = (SuperGroupBuyRecommendSectionModel) o;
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
    if ((touchCallback == null) != (that.touchCallback == null)) {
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
   * Mirrors equals with the 31 * h + term step. Example: with super.hashCode() of 0 and every term
   * 0 except a set touchCallback, h becomes 1 there. The seven later steps then give 31^7 =
   * 27512614111, which wraps to the int 1742810335.
   */
  @Override
  public int hashCode() {
    int _result = super.hashCode();
    _result = 31 * _result + (boundListener != null ? 1 : 0);
    _result = 31 * _result + (unbindListener != null ? 1 : 0);
    _result = 31 * _result + (visibilityChangedListener != null ? 1 : 0);
    _result = 31 * _result + (visibilityStateChangedListener != null ? 1 : 0);
    _result = 31 * _result + (touchCallback != null ? 1 : 0);
    _result = 31 * _result + (defaultDivider ? 1 : 0);
    _result = 31 * _result + dividerHeight;
    _result = 31 * _result + (showInset ? 1 : 0);
    _result = 31 * _result + insetType;
    _result = 31 * _result + (useHalfPixel ? 1 : 0);
    _result = 31 * _result + insetStart;
    _result = 31 * _result + insetEnd;
    return _result;
  }

  @Override
  public String toString() {
    return "SuperGroupBuyRecommendSectionModel_{" +
        "touchCallback=" + touchCallback +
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
   * Each override goes through its apply method, which calls super, so the call does not recurse
   * into this override.
   */
  @Override
  public EpoxyModel<ModelGroupHolder> id(long id) {
    applyId(id);
    return this;
  }

  @Override
  public EpoxyModel<ModelGroupHolder> id(@Nullable CharSequence text) {
    applyText(text);
    return this;
  }

  @Override
  public EpoxyModel<ModelGroupHolder> id(@Nullable CharSequence text1, @Nullable CharSequence... restOfText) {
    applyTextArray(text1, restOfText);
    return this;
  }

  @Override
  public EpoxyModel<ModelGroupHolder> id(@Nullable CharSequence text, long id) {
    applyTextAndId(text, id);
    return this;
  }

  @Override
  public EpoxyModel<ModelGroupHolder> layout(@LayoutRes int layoutRes) {
    applyLayout(layoutRes);
    return this;
  }

  @Override
  public EpoxyModel<ModelGroupHolder> spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback clickModel) {
    applyClickModel(clickModel);
    return this;
  }

  @Override
  public EpoxyModel<ModelGroupHolder> show(boolean shown) {
    applyShown(shown);
    return this;
  }

  @Override
  public void addTo(EpoxyController modelList) {
    // addWithDebugValidation must follow super.addTo so the recorded state is the one the later
    // bind checks compare against.
    super.addTo(modelList);
    addWithDebugValidation(modelList);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, ModelGroupHolder object, int position) {
    // Throws with this message if the state recorded at addTo no longer matches.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(ModelGroupHolder object, int position) {
    // The bound callback runs before the post-bind check, so any model change it makes is caught
    // by the validation below.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public SuperGroupBuyRecommendSectionModel setBottomSpace(@Px int dividerHeight) {
    onMutation();
    this.dividerHeight = dividerHeight;
    return this;
  }

  /**
   * Writes the inherited showInset; like the other setters here it returns this for chaining.
   */
  public SuperGroupBuyRecommendSectionModel setFillBottomSpace(boolean showInset) {
    onMutation();
    this.showInset = showInset;
    return this;
  }

  /**
   * Stores the callback that the base bind hands to the section view. Because equals checks only
   * null-ness, replacing one non-null callback with another is not seen as a change.
   */
  public SuperGroupBuyRecommendSectionModel setTouchCallback(
      @Nullable SuperGroupBuyRecommendSectionView.TouchCallback touchCallback) {
    onMutation();
    this.touchCallback = touchCallback;
    return this;
  }

  /**
   * The apply methods return this class, so chains can continue into setBottomSpace,
   * setFillBottomSpace and setTouchCallback.
   */
  public SuperGroupBuyRecommendSectionModel applyId(long id) {
    super.id(id);
    return this;
  }

  public SuperGroupBuyRecommendSectionModel applyText(@Nullable CharSequence text) {
    super.id(text);
    return this;
  }

  public SuperGroupBuyRecommendSectionModel applyTextArray(@Nullable CharSequence text1,
      @Nullable CharSequence... restOfText) {
    super.id(text1, restOfText);
    return this;
  }

  public SuperGroupBuyRecommendSectionModel applyTextAndId(@Nullable CharSequence text, long id) {
    super.id(text, id);
    return this;
  }

  public SuperGroupBuyRecommendSectionModel applyLayout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public SuperGroupBuyRecommendSectionModel applyClickModel(@Nullable EpoxyModel.SpanSizeOverrideCallback clickModel) {
    super.spanSizeOverride(clickModel);
    return this;
  }

  public SuperGroupBuyRecommendSectionModel applyShown(boolean shown) {
    super.show(shown);
    return this;
  }
}
