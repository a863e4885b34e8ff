/*
 * Holds a GoodsDetailRedPackageShowView row's three optional texts and its click listener, on top
 * of the divider and inset settings it inherits from DividerModel, and pushes them into the view
 * for an Epoxy list. Callers chain the setters and add the model to an EpoxyController. Epoxy then
 * calls handlePreBind, one of the two bind methods and handlePostBind, and later unbind when the
 * view is recycled. equals and hashCode compare the texts and inherited divider fields by value
 * but the listeners only by whether they are set. Epoxy uses them both to decide whether a row
 * changed and to detect a model edited after it was added.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

public class GoodsDetailRedPackageShowViewModel extends DividerModel<GoodsDetailRedPackageShowView>
    implements com.airbnb.epoxy.GeneratedModel<GoodsDetailRedPackageShowView> {
  /**
   * Records which setters have been called, one bit per attribute: text1 is 0, text2 is 1, text3
   * is 2, the click listener is 3, bottom space is 5, fill bottom space is 6, bottom divider is 8
   * and left margin is 9.
   */
  private final BitSet assignedFlags = new BitSet(11);

  @Nullable
  private CharSequence text1_CharSequence = null;

  @Nullable
  private CharSequence text2_CharSequence = null;

  @Nullable
  private CharSequence text3_CharSequence = null;

  @Nullable
  private View.OnClickListener onClickListener_OnClickListener = null;

  /**
   * equals and hashCode look only at whether each of these listeners is null, not at which
   * instance it is.
   */
  private com.airbnb.epoxy.OnModelBoundListener<GoodsDetailRedPackageShowViewModel, GoodsDetailRedPackageShowView> boundListener;

  private com.airbnb.epoxy.OnModelUnboundListener<GoodsDetailRedPackageShowViewModel, GoodsDetailRedPackageShowView> unboundListener;

  private com.airbnb.epoxy.OnModelVisibilityChangedListener<GoodsDetailRedPackageShowViewModel, GoodsDetailRedPackageShowView> visibilityChangedListener;

  private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GoodsDetailRedPackageShowViewModel, GoodsDetailRedPackageShowView> visibilityStateChangedListener;

  // Unbinds the view: notifies the unbound listener and clears the click listener.
  @Override
  public void unbind(GoodsDetailRedPackageShowView view) {
    super.unbind(view);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, view);
    }
    // Removes this model's click listener so the recycled view stops calling it after another
    // model is bound to the view.
    view.setOnClickListener(null);
  }

  public GoodsDetailRedPackageShowViewModel setText2(@Nullable CharSequence text2) {
    // Each setter marks its bit and calls onMutation before assigning, so Epoxy can flag a change
    // made after the model was added. It then returns this so calls can be chained.
    assignedFlags.set(1);
    onMutation();
    this.text2_CharSequence = text2;
    return this;
  }

  public GoodsDetailRedPackageShowViewModel setText3(@Nullable CharSequence text3) {
    assignedFlags.set(2);
    onMutation();
    this.text3_CharSequence = text3;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GoodsDetailRedPackageShowViewModel)) return false;
    // super.equals compares the base Epoxy state, such as id and layout, before the fields of this
    // class are checked.
    if (!super.equals(o)) return false;
    GoodsDetailRedPackageShowViewModel that = (GoodsDetailRedPackageShowViewModel) o;
    // Two listeners count as equal when both are set or both are null, so swapping one listener
    // instance for another does not make the models differ.
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
      return false;
    }
    if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
      return false;
    }
    // Text equality follows the text object's own equals. Two nulls match, and null against
    // non-null does not.
    if (text1_CharSequence != null ? !text1_CharSequence.equals(that.text1_CharSequence) : that.text1_CharSequence != null) {
      return false;
    }
    if (text2_CharSequence != null ? !text2_CharSequence.equals(that.text2_CharSequence) : that.text2_CharSequence != null) {
      return false;
    }
    if (text3_CharSequence != null ? !text3_CharSequence.equals(that.text3_CharSequence) : that.text3_CharSequence != null) {
      return false;
    }
    if ((onClickListener_OnClickListener == null) != (that.onClickListener_OnClickListener == null)) {
      return false;
    }
    // These fields are inherited from DividerModel and compared by value. The bottom-space,
    // fill-bottom-space, bottom-divider and left-margin setters write four of them.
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

  @Override
  public int hashCode() {
    // Mirrors equals. Each step multiplies the running value by 31 and adds the field's hash,
    // counting 1 or 0 for a set or unset listener and for a true or false flag. From a base of 0
    // with only boundListener set, the first four steps give 1, 31, 961 and 29791. Int overflow
    // simply wraps.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (text1_CharSequence != null ? text1_CharSequence.hashCode() : 0);
    result = 31 * result + (text2_CharSequence != null ? text2_CharSequence.hashCode() : 0);
    result = 31 * result + (text3_CharSequence != null ? text3_CharSequence.hashCode() : 0);
    result = 31 * result + (onClickListener_OnClickListener != null ? 1 : 0);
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
    // Prints the inherited fields under the setter-side names, so showBottomSpace shows
    // defaultDivider, bottomSpace shows dividerHeight and dividerRightMargin shows insetEnd.
    return "GoodsDetailRedPackageShowViewModel_{"
        + "text1_CharSequence=" + text1_CharSequence
        + ", text2_CharSequence=" + text2_CharSequence
        + ", text3_CharSequence=" + text3_CharSequence
        + ", onClickListener_OnClickListener=" + onClickListener_OnClickListener
        + ", showBottomSpace=" + defaultDivider
        + ", bottomSpace=" + dividerHeight
        + ", fillBottomSpace=" + showInset
        + ", bottomSpaceFillStyle=" + insetType
        + ", showBottomDivider=" + useHalfPixel
        + ", dividerLeftMargin=" + insetStart
        + ", dividerRightMargin=" + insetEnd
        + "}"
        + super.toString();
  }

  /**
   * The setter name differs from the inherited field it writes: the bottom space in pixels goes
   * into dividerHeight.
   */
  public GoodsDetailRedPackageShowViewModel setBottomSpace(@Px int dividerHeight) {
    assignedFlags.set(5);
    onMutation();
    this.dividerHeight = dividerHeight;
    return this;
  }

  public GoodsDetailRedPackageShowViewModel setDividerLeftMargin(@Px int insetStart) {
    assignedFlags.set(9);
    onMutation();
    this.insetStart = insetStart;
    return this;
  }

  /**
   * Each id overload forwards to the matching base method. Because it returns the base EpoxyModel
   * type, this model's own setters can't be chained after it.
   */
  @Override
  public com.airbnb.epoxy.EpoxyModel id(long id) {
    baseId(id);
    return this;
  }

  public GoodsDetailRedPackageShowViewModel setText1(@Nullable CharSequence text1) {
    assignedFlags.set(0);
    onMutation();
    this.text1_CharSequence = text1;
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel id(@Nullable CharSequence key) {
    baseText(key);
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel id(@Nullable CharSequence key1, long key2) {
    baseTextAndId(key1, key2);
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
    baseTextArray(key1, key2);
    return this;
  }

  public GoodsDetailRedPackageShowViewModel setShowBottomDivider(boolean useHalfPixel) {
    assignedFlags.set(8);
    onMutation();
    this.useHalfPixel = useHalfPixel;
    return this;
  }

  public GoodsDetailRedPackageShowViewModel setFillBottomSpace(boolean showInset) {
    assignedFlags.set(6);
    onMutation();
    this.showInset = showInset;
    return this;
  }

  /**
   * layout, show and spanSizeOverride forward to their base methods in the same way and also
   * return the base type.
   */
  @Override
  public com.airbnb.epoxy.EpoxyModel layout(@LayoutRes int layoutRes) {
    baseLayout(layoutRes);
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel show(boolean show) {
    baseShow(show);
    return this;
  }

  @Override
  public com.airbnb.epoxy.EpoxyModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    baseSpanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    // Adds the model through the base method, then registers it for debug validation, which
    // records the state that handlePreBind and handlePostBind check against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, GoodsDetailRedPackageShowView view,
      int position) {
    // Runs before binding and fails if the model's state differs from when it was added, which
    // catches setter calls made after addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  // Binds all attributes to the view.
  @Override
  public void bind(GoodsDetailRedPackageShowView view) {
    // The base binding runs first. Then the click listener and the three texts are pushed in a
    // fixed order.
    super.bind(view);
    view.setOnClickListener(onClickListener_OnClickListener);
    view.setText3(text3_CharSequence);
    view.setText1(text1_CharSequence);
    view.setText2(text2_CharSequence);
  }

  // Binds only the attributes that differ from the previously bound model.
  @Override
  public void bind(GoodsDetailRedPackageShowView view, com.airbnb.epoxy.EpoxyModel previousModel) {
    // A previous model of another type gives nothing to diff against, so every attribute is set
    // through the full bind.
    if (!(previousModel instanceof GoodsDetailRedPackageShowViewModel)) {
      bind(view);
      return;
    }
    GoodsDetailRedPackageShowViewModel that = (GoodsDetailRedPackageShowViewModel) previousModel;
    // The base binding always runs in full; only the attributes below are skipped when they are
    // unchanged.
    super.bind(view);
    // The listener is reset only when it changes between null and set. A different non-null
    // listener replacing an old one leaves the view's listener as it was.
    if ((onClickListener_OnClickListener == null) != (that.onClickListener_OnClickListener == null)) {
      view.setOnClickListener(onClickListener_OnClickListener);
    }
    // Texts are compared as in equals. A previous text3 of "A" and a new "A" skips setText3, while
    // null after "A" calls setText3(null).
    if (text3_CharSequence != null ? !text3_CharSequence.equals(that.text3_CharSequence) : that.text3_CharSequence != null) {
      view.setText3(text3_CharSequence);
    }
    if (text1_CharSequence != null ? !text1_CharSequence.equals(that.text1_CharSequence) : that.text1_CharSequence != null) {
      view.setText1(text1_CharSequence);
    }
    if (text2_CharSequence != null ? !text2_CharSequence.equals(that.text2_CharSequence) : that.text2_CharSequence != null) {
      view.setText2(text2_CharSequence);
    }
  }

  @Override
  public void handlePostBind(GoodsDetailRedPackageShowView view, int position) {
    // The bound listener runs before the validation, so a listener that changes the model during
    // this call is also caught.
    if (boundListener != null) {
      boundListener.onModelBound(this, view, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public GoodsDetailRedPackageShowViewModel setOnClickListener(
      @Nullable View.OnClickListener onClickListener) {
    assignedFlags.set(3);
    onMutation();
    this.onClickListener_OnClickListener = onClickListener;
    return this;
  }

  /**
   * The base methods call the EpoxyModel versions directly and return this model's type. The id,
   * layout, show and spanSizeOverride overrides rely on them so they don't call themselves.
   */
  public GoodsDetailRedPackageShowViewModel baseId(long id) {
    super.id(id);
    return this;
  }

  public GoodsDetailRedPackageShowViewModel baseText(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public GoodsDetailRedPackageShowViewModel baseTextArray(@Nullable CharSequence key1,
      @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  public GoodsDetailRedPackageShowViewModel baseTextAndId(@Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  public GoodsDetailRedPackageShowViewModel baseLayout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public GoodsDetailRedPackageShowViewModel baseSpanSizeOverride(
      @Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  public GoodsDetailRedPackageShowViewModel baseShow(boolean show) {
    super.show(show);
    return this;
  }

  // Default layout of this model.
  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    // Used as the layout whenever layout() has not set one.
    return R.layout.layout_goods_detail_red_package;
  }

  // Span size: always the first argument.
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Returning the full span count makes the row fill a whole grid line: with 3 spans per line it
    // takes all 3.
    return totalSpanCount;
  }
}
