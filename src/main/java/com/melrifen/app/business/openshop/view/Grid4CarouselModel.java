/*
 * Describes a full-width horizontal carousel of child Epoxy models for an Epoxy controller. It
 * creates a Grid4Carousel in code and pushes padding, fixed-size, item-count and child-model
 * settings into it on bind. The setFields bits record which attributes were assigned, and bind
 * uses them to choose one padding option and one sizing option. The diffing bind compares against
 * the previous model and calls only the setters whose values changed. setModels must be called
 * before addTo, and the model must not change between being added and being bound, which
 * handlePreBind and handlePostBind check.
 */
package com.melrifen.app.business.openshop.view;

import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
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
import com.melrifen.app.business.home.model.Grid4Carousel;

import java.util.BitSet;
import java.util.List;

public class Grid4CarouselModel extends EpoxyModel<Grid4Carousel>
    implements GeneratedModel<Grid4Carousel> {

  /**
   * Called from handlePostBind after each bind. equals and hashCode compare only whether it is
   * set, not which listener it is.
   */
  private OnModelBoundListener<Grid4CarouselModel, Grid4Carousel> boundListener;
  /**
   * Called from unbind before the view is cleared.
   */
  private OnModelUnboundListener<Grid4CarouselModel, Grid4Carousel> detachListener;
  /**
   * Like the other listeners, it counts in equals and hashCode only by whether it is null.
   */
  private OnModelVisibilityChangedListener<Grid4CarouselModel, Grid4Carousel>
      visibilityChangedListener;
  private OnModelVisibilityStateChangedListener<Grid4CarouselModel, Grid4Carousel> visibilityStateListener;
  /**
   * Required: addTo throws unless setModels has set bit 6, and setModels itself refuses null.
   */
  @NonNull
  private List<? extends EpoxyModel<?>> models;
  // Marks which attributes have been assigned, by index
  private final BitSet setFields = new BitSet(7);
  /**
   * Pushed to the view on every full bind whatever the setFields bits are, since it has no
   * competing option.
   */
  private boolean hasFixedSize = false;
  /**
   * Sizing option selected by bit 1. It is also the fallback when neither bit 1 nor bit 2 is set,
   * so the default 0 is then passed to the view.
   */
  private float numViewsToShowOnScreen = 0;
  /**
   * Sizing option selected by bit 2, used only when bit 1 is clear.
   */
  private int initialPrefetchItemCount = 0;
  /**
   * The padding options use bits 3, 4 and 5, and bind applies the first set one in that order, so
   * a resource wins over dp and dp wins over a Padding object.
   */
  @DimenRes
  private int paddingRes = 0;
  /**
   * Also the padding fallback: when bits 3 to 5 are all clear, bind passes this value, -1 by
   * default, to setPaddingDp.
   */
  @Dimension(unit = Dimension.DP)
  private int paddingDp = -1;
  @Nullable
  private Carousel.Padding padding = null;

  public Grid4CarouselModel setModels(@NonNull List<? extends EpoxyModel<?>> models) {
    if (models == null) {
      throw new IllegalArgumentException("models cannot be null");
    }
    setFields.set(6);
    onMutation();
    this.models = models;
    return this;
  }

  /**
   * The id overloads only forward to EpoxyModel and return this typed as Grid4CarouselModel, so
   * chained calls stay on this class.
   */
  @Override
  public Grid4CarouselModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public Grid4CarouselModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public Grid4CarouselModel id(
      @Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public Grid4CarouselModel id(
      @Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * The view is created in buildView, so a layout resource can never be applied and any attempt
   * fails immediately.
   */
  @Override
  public Grid4CarouselModel layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException(
        "Layout resources are unsupported with programmatic views."
    );
  }

  @Override
  public Grid4CarouselModel spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public Grid4CarouselModel show(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * Adds the model first and then checks that setModels was called, so a missing value throws
   * IllegalStateException from the add call.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    if (!setFields.get(6)) {
      throw new IllegalStateException("A value is required for setModels");
    }
  }

  /**
   * Returns its first argument, which Epoxy supplies as the total span count, so the carousel
   * fills a whole grid row; with 2 spans it returns 2.
   */
  @Override
  public int getSpanSize(int width, int height, int position) {
    return width;
  }

  /**
   * Lets Epoxy save and restore the view's state, such as the carousel's scroll position, across
   * recycling.
   */
  @Override
  public boolean shouldSaveViewState() {
    return true;
  }

  /**
   * A constant is returned because getDefaultLayout throws and so cannot supply a type.
   */
  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException(
        "Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public Grid4Carousel buildView(ViewGroup parent) {
    // The view is sized to the parent's full width, with its height wrapping its content.
    Grid4Carousel view = new Grid4Carousel(parent.getContext());
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  /**
   * Throws if any field that counts in hashCode changed after addTo, comparing against the state
   * Epoxy recorded when the model was added.
   */
  @Override
  public void handlePreBind(
      EpoxyViewHolder holder, Grid4Carousel object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller " +
        "and being bound.", position);
  }

  /**
   * Full bind: exactly one padding setter and one sizing setter run, each chosen by the first set
   * bit of its group, and the child models are always passed last. For example, with bits 3 and 4
   * both set, only setPaddingRes runs.
   */
  @Override
  public void bind(Grid4Carousel object) {
    super.bind(object);
    if (setFields.get(3)) {
      object.setPaddingRes(paddingRes);
    } else if (setFields.get(4)) {
      object.setPaddingDp(paddingDp);
    } else if (setFields.get(5)) {
      object.setPadding(padding);
    } else {
      object.setPaddingDp(paddingDp);
    }
    object.setHasFixedSize(hasFixedSize);
    if (setFields.get(1)) {
      object.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
    } else if (setFields.get(2)) {
      object.setInitialPrefetchItemCount(initialPrefetchItemCount);
    } else {
      object.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
    }
    object.setModels(models);
  }

  @Override
  public void bind(Grid4Carousel object, EpoxyModel previousModel) {
    if (!(previousModel instanceof Grid4CarouselModel)) {
      bind(object);
      return;
    }
    Grid4CarouselModel that = (Grid4CarouselModel) previousModel;
    super.bind(object);
    if (setFields.get(3)) {
      if (this.paddingRes != that.paddingRes) {
        object.setPaddingRes(paddingRes);
      }
    } else if (setFields.get(4)) {
      if (this.paddingDp != that.paddingDp) {
        object.setPaddingDp(paddingDp);
      }
    } else if (setFields.get(5)) {
      // If the previous model used a different padding option, the Padding object is applied even
      // when the values match, so it replaces the other option's padding.
      if (!that.setFields.get(5)) {
        object.setPadding(padding);
      } else if ((this.padding != null ?
          !this.padding.equals(that.padding) :
          that.padding != null)) {
        object.setPadding(padding);
      }
    } else if (that.setFields.get(3) ||
        that.setFields.get(4) ||
        that.setFields.get(5)) {
      // This model has no padding option but the previous one had, so the view is reset to the
      // default paddingDp; if neither model had one, nothing is sent.
      object.setPaddingDp(paddingDp);
    }
    // Compared directly, since both models always carry a value for it.
    if (this.hasFixedSize != that.hasFixedSize) {
      object.setHasFixedSize(hasFixedSize);
    }
    if (setFields.get(1)) {
      if (Float.compare(that.numViewsToShowOnScreen, numViewsToShowOnScreen) != 0) {
        object.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
      }
    } else if (setFields.get(2)) {
      if (this.initialPrefetchItemCount != that.initialPrefetchItemCount) {
        object.setInitialPrefetchItemCount(initialPrefetchItemCount);
      }
    } else if (that.setFields.get(1) ||
        that.setFields.get(2)) {
      // This model uses the sizing fallback while the previous one set an option, so the default
      // numViewsToShowOnScreen replaces it.
      object.setNumViewsToShowOnScreen(numViewsToShowOnScreen);
    }
    // Child models are resent only when the lists differ by equals, so an equal list leaves the
    // carousel's current children in place.
    if ((this.models != null ?
        !this.models.equals(that.models) :
        that.models != null)) {
      object.setModels(models);
    }
  }

  /**
   * Runs after bind: notifies the bound listener, then checks that neither the listener nor bind
   * changed the model.
   */
  @Override
  public void handlePostBind(
      Grid4Carousel object, int position) {
    OnModelBoundListener<Grid4CarouselModel, Grid4Carousel> listener =
        boundListener;
    if (listener != null) {
      listener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * The unbound listener is called before object.clear() runs on the view.
   */
  @Override
  public void unbind(Grid4Carousel object) {
    super.unbind(object);
    OnModelUnboundListener<Grid4CarouselModel, Grid4Carousel> listener =
        detachListener;
    if (listener != null) {
      listener.onModelUnbound(this, object);
    }
    object.clear();
  }

  /**
   * Listeners count only by presence, so two models whose bound listeners are different non-null
   * objects are still equal. Floats use Float.compare, so 0.0f and -0.0f are unequal here.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof Grid4CarouselModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    Grid4CarouselModel that = (Grid4CarouselModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((detachListener == null) != (that.detachListener == null)) {
      return false;
    }
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
      return false;
    }
    if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
      return false;
    }
    if (hasFixedSize != that.hasFixedSize) {
      return false;
    }
    if (Float.compare(that.numViewsToShowOnScreen, numViewsToShowOnScreen) != 0) {
      return false;
    }
    if (initialPrefetchItemCount != that.initialPrefetchItemCount) {
      return false;
    }
    if (paddingRes != that.paddingRes) {
      return false;
    }
    if (paddingDp != that.paddingDp) {
      return false;
    }
    if ((padding != null ?
        !padding.equals(that.padding) :
        that.padding != null)) {
      return false;
    }
    if ((models != null ?
        !models.equals(that.models) :
        that.models != null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Starts from EpoxyModel's hash and folds in the same fields equals compares, one at a time,
    // with multiplier 31.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (detachListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (hasFixedSize ? 1 : 0);
    // Both 0.0f and -0.0f hash to 0 here because -0.0f != +0.0f is false. equals still tells them
    // apart, which is allowed because unequal models may share a hash.
    result = 31 * result +
        (numViewsToShowOnScreen != +0.0f ? Float.floatToIntBits(numViewsToShowOnScreen) : 0);
    result = 31 * result + initialPrefetchItemCount;
    result = 31 * result + paddingRes;
    result = 31 * result + paddingDp;
    result = 31 * result + (padding != null ? padding.hashCode() : 0);
    result = 31 * result + (models != null ? models.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the attribute values, then EpoxyModel's own string; listeners are left out.
    return "Grid4CarouselModel_{" +
        "hasFixedSize_Boolean=" + hasFixedSize +
        ", numViewsToShowOnScreen_Float=" + numViewsToShowOnScreen +
        ", initialPrefetchItemCount_Int=" + initialPrefetchItemCount +
        ", paddingRes_Int=" + paddingRes +
        ", paddingDp_Int=" + paddingDp +
        ", padding_Padding=" + padding +
        ", models_List=" + models +
        "}" + super.toString();
  }
}
