/*
 * Describes a full-width carousel-with-indicator row for an Epoxy controller and pushes its
 * settings onto a CarouselWithIndicatorView. Each setter marks a bit in
 * epoxyGeneratedModelHashCodes, calls onMutation, stores the value and returns this for chaining.
 * addTo rejects a model whose models list was never set. The one-argument bind applies every
 * attribute, while the two-argument bind applies only those that differ from a previous model.
 * equals and hashCode cover every attribute plus the inherited divider fields so that Epoxy can
 * tell when a row changed.
 */
package com.melrifen.app.business.goodsrecommend.view;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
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

import java.util.BitSet;
import java.util.List;
import java.util.Objects;

public class CarouselWithIndicatorViewModel extends DividerModel<CarouselWithIndicatorView>
    implements GeneratedModel<CarouselWithIndicatorView> {
  /**
   * The four listener fields enter equals and hashCode only through whether each is null, so
   * replacing one non-null listener with another leaves equality unchanged.
   */
  private OnModelBoundListener<CarouselWithIndicatorViewModel, CarouselWithIndicatorView> onBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<CarouselWithIndicatorViewModel, CarouselWithIndicatorView> onAttachedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<CarouselWithIndicatorViewModel, CarouselWithIndicatorView> onDetachedListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<CarouselWithIndicatorViewModel, CarouselWithIndicatorView> onVisibilityChangedListener_epoxyGeneratedModel;
  // Tracks which attributes have been assigned (bit 7: models, required).
  private final BitSet epoxyGeneratedModelHashCodes = new BitSet(15);

  /**
   * These defaults are what bind pushes when a setter was never called, so a recycled view is
   * reset to them instead of keeping values from its last binding.
   */
  private int flipInterval_Int = 0;

  private boolean autoStart_Boolean = false;

  @DrawableRes
  private int backgroundResource_Int = 0;

  @ColorInt
  private int backgroundColor_Int = 0;

  private boolean showArcBg_Boolean = false;

  @LayoutRes
  private int indicatorItemLayout_Int = 0;

  @Nullable
  private Carousel.Padding padding_Padding = null;

  /**
   * This stays null until setModels runs, and addTo throws if bit 7 is unset, so any model that
   * passes addTo holds a non-null list.
   */
  @NonNull
  private List<? extends EpoxyModel<?>> models_List;

  @Override
  public void addTo(EpoxyController modelCollector) {
    // The required-models check runs only after super.addTo and the debug validation have handed
    // the model to the controller, so a missing setModels surfaces as an IllegalStateException
    // during addTo rather than later at bind.
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);
    if (!epoxyGeneratedModelHashCodes.get(7)) {
      throw new IllegalStateException("A value is required for setModels");
    }
  }

  @Override
  public void bind(CarouselWithIndicatorView object) {
    // super.bind runs first so the inherited divider attributes are applied before the carousel's
    // own values.
    super.bind(object);
    object.setPadding(padding_Padding);
    // Bit 2 marks an explicit resource and bit 3 a color, with the resource taking precedence;
    // with neither bit set, the resource field (0 by default) is applied so the view drops a
    // background left from an earlier binding.
    if (epoxyGeneratedModelHashCodes.get(2)) {
      object.setBackgroundResource(backgroundResource_Int);
    } else if (epoxyGeneratedModelHashCodes.get(3)) {
      object.setBackgroundColor(backgroundColor_Int);
    } else {
      object.setBackgroundResource(backgroundResource_Int);
    }
    object.setModels(models_List);
    object.setAutoStart(autoStart_Boolean);
    object.setIndicatorItemLayout(indicatorItemLayout_Int);
    object.setFlipInterval(flipInterval_Int);
    object.setShowArcBg(showArcBg_Boolean);
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.layout_carousel_with_indicator;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @Override
  public void bind(CarouselWithIndicatorView object, EpoxyModel<?> previousModelWithDefaultValues) {
    // Without a previous model of the same class there is nothing to diff against, so every
    // attribute is applied through the full bind.
    if (!(previousModelWithDefaultValues instanceof CarouselWithIndicatorViewModel)) {
      bind(object);
      return;
    }
    CarouselWithIndicatorViewModel that = (CarouselWithIndicatorViewModel) previousModelWithDefaultValues;
    super.bind(object);
    // Objects.equals treats two null paddings as equal, so a view whose padding was never set is
    // not touched again.
    if (!Objects.equals(this.padding_Padding, that.padding_Padding)) {
      object.setPadding(padding_Padding);
    }
    if (epoxyGeneratedModelHashCodes.get(2)) {
      if (backgroundResource_Int != that.backgroundResource_Int) {
        object.setBackgroundResource(backgroundResource_Int);
      }
    } else if (epoxyGeneratedModelHashCodes.get(3)) {
      if (backgroundColor_Int != that.backgroundColor_Int) {
        object.setBackgroundColor(backgroundColor_Int);
      }
    } else if (that.epoxyGeneratedModelHashCodes.get(2) || that.epoxyGeneratedModelHashCodes.get(3)) {
      object.setBackgroundResource(backgroundResource_Int);
    }
    // List.equals compares the child models element by element, so a new list holding equal models
    // skips setModels on the view.
    if (!Objects.equals(this.models_List, that.models_List)) {
      object.setModels(models_List);
    }
    if (autoStart_Boolean != that.autoStart_Boolean) {
      object.setAutoStart(autoStart_Boolean);
    }
    if (indicatorItemLayout_Int != that.indicatorItemLayout_Int) {
      object.setIndicatorItemLayout(indicatorItemLayout_Int);
    }
    if (flipInterval_Int != that.flipInterval_Int) {
      object.setFlipInterval(flipInterval_Int);
    }
    if (showArcBg_Boolean != that.showArcBg_Boolean) {
      object.setShowArcBg(showArcBg_Boolean);
    }
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, CarouselWithIndicatorView object, int position) {
    // Fails the bind if the model's state hash differs from when it was added, which catches
    // setters called after addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final CarouselWithIndicatorView object, int position) {
    // The bound listener runs before the second validation so that a listener which mutates the
    // model is reported.
    if (onBoundListener_epoxyGeneratedModel != null) {
      onBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(CarouselWithIndicatorView object) {
    // super.unbind runs before the listener, so the listener sees the view after the inherited
    // unbind work.
    super.unbind(object);
    if (onAttachedListener_epoxyGeneratedModel != null) {
      onAttachedListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public CarouselWithIndicatorViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CarouselWithIndicatorViewModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CarouselWithIndicatorViewModel id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CarouselWithIndicatorViewModel id(@Nullable CharSequence key1, long id) {
    super.id(key1, id);
    return this;
  }

  @Override
  public CarouselWithIndicatorViewModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CarouselWithIndicatorViewModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CarouselWithIndicatorViewModel spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  public CarouselWithIndicatorViewModel setFlipInterval(int flipInterval) {
    epoxyGeneratedModelHashCodes.set(0);
    // onMutation runs before the field is written, so if it rejects the change the old value is
    // still in place.
    onMutation();
    this.flipInterval_Int = flipInterval;
    return this;
  }

  public CarouselWithIndicatorViewModel setAutoStart(boolean autoStart) {
    epoxyGeneratedModelHashCodes.set(1);
    onMutation();
    this.autoStart_Boolean = autoStart;
    return this;
  }

  public CarouselWithIndicatorViewModel setBackgroundResource(@DrawableRes int backgroundResource) {
    epoxyGeneratedModelHashCodes.set(2);
    // Clearing bit 3 and zeroing the color keeps a resource and a color from both being active;
    // e.g., a model given a color and then setBackgroundResource(r) ends with bit 2 set, bit 3
    // clear and backgroundColor_Int 0, so equals and hashCode no longer see the old color.
    epoxyGeneratedModelHashCodes.clear(3);
    this.backgroundColor_Int = 0;
    onMutation();
    this.backgroundResource_Int = backgroundResource;
    return this;
  }

  public CarouselWithIndicatorViewModel setShowArcBg(boolean showArcBg) {
    epoxyGeneratedModelHashCodes.set(4);
    onMutation();
    this.showArcBg_Boolean = showArcBg;
    return this;
  }

  public CarouselWithIndicatorViewModel setModels(@NonNull List<? extends EpoxyModel<?>> models) {
    // The @NonNull annotation is not enforced at runtime, so the explicit check makes a null list
    // fail here rather than at bind.
    if (models == null) {
      throw new IllegalArgumentException("models cannot be null");
    }
    epoxyGeneratedModelHashCodes.set(7);
    onMutation();
    this.models_List = models;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CarouselWithIndicatorViewModel)) return false;
    // super.equals covers the base-model state first, and the instanceof check lets any subclass
    // instance be compared.
    if (!super.equals(o)) return false;
    CarouselWithIndicatorViewModel that = (CarouselWithIndicatorViewModel) o;
    if ((onBoundListener_epoxyGeneratedModel == null) != (that.onBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onAttachedListener_epoxyGeneratedModel == null) != (that.onAttachedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onDetachedListener_epoxyGeneratedModel == null) != (that.onDetachedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (flipInterval_Int != that.flipInterval_Int) {
      return false;
    }
    if (autoStart_Boolean != that.autoStart_Boolean) {
      return false;
    }
    if (backgroundResource_Int != that.backgroundResource_Int) {
      return false;
    }
    if (backgroundColor_Int != that.backgroundColor_Int) {
      return false;
    }
    if (showArcBg_Boolean != that.showArcBg_Boolean) {
      return false;
    }
    if (indicatorItemLayout_Int != that.indicatorItemLayout_Int) {
      return false;
    }
    if (!Objects.equals(padding_Padding, that.padding_Padding)) {
      return false;
    }
    if (!Objects.equals(models_List, that.models_List)) {
      return false;
    }
    // The remaining comparisons cover divider fields inherited from DividerModel, so a change in
    // divider styling alone also marks the row as changed.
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
    return insetEnd == that.insetEnd;
  }

  @Override
  public int hashCode() {
    // Mirrors equals field by field with the usual multiply-by-31 scheme; int overflow simply
    // wraps and does no harm to the hash.
    int result = super.hashCode();
    result = 31 * result + (onBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onAttachedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onDetachedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + flipInterval_Int;
    result = 31 * result + (autoStart_Boolean ? 1 : 0);
    result = 31 * result + backgroundResource_Int;
    result = 31 * result + backgroundColor_Int;
    result = 31 * result + (showArcBg_Boolean ? 1 : 0);
    result = 31 * result + indicatorItemLayout_Int;
    // Null padding or models contribute 0, matching equals, where two nulls compare equal.
    result = 31 * result + (padding_Padding != null ? padding_Padding.hashCode() : 0);
    result = 31 * result + (models_List != null ? models_List.hashCode() : 0);
    result = 31 * result + (defaultDivider ? 1 : 0);
    result = 31 * result + dividerHeight;
    result = 31 * result + (showInset ? 1 : 0);
    result = 31 * result + insetType;
    result = 31 * result + (useHalfPixel ? 1 : 0);
    result = 31 * result + insetStart;
    result = 31 * result + insetEnd;
    return result;
  }

  @Override
  public String toString() {
    // The inherited divider fields are printed under the labels shown here, followed by
    // super.toString().
    return "CarouselWithIndicatorViewModel_{" +
        "flipInterval_Int=" + flipInterval_Int +
        ", autoStart_Boolean=" + autoStart_Boolean +
        ", backgroundResource_Int=" + backgroundResource_Int +
        ", backgroundColor_Int=" + backgroundColor_Int +
        ", showArcBg_Boolean=" + showArcBg_Boolean +
        ", indicatorItemLayout_Int=" + indicatorItemLayout_Int +
        ", padding_Padding=" + padding_Padding +
        ", models_List=" + models_List +
        ", showBottomSpace=" + defaultDivider +
        ", bottomSpace=" + dividerHeight +
        ", fillBottomSpace=" + showInset +
        ", bottomSpaceFillStyle=" + insetType +
        ", showBottomDivider=" + useHalfPixel +
        ", dividerLeftMargin=" + insetStart +
        ", dividerRightMargin=" + insetEnd +
        "}" +
        super.toString();
  }
}
