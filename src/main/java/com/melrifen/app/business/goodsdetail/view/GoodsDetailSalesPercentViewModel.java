/*
 * Holds the sales percent and sales number strings for a GoodsDetailSalesPercentView and sets them
 * on the view within an Epoxy list. Callers chain the two setters and add the model to an
 * EpoxyController. Epoxy then calls handlePreBind, a bind method and handlePostBind, and finally
 * unbind. equals and hashCode decide when the row must be rebound, and the pre- and post-bind
 * checks use them to catch a model changed after it was added.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.melrifen.app.R;

import java.util.BitSet;

public class GoodsDetailSalesPercentViewModel extends com.airbnb.epoxy.EpoxyModel<GoodsDetailSalesPercentView>
    implements com.airbnb.epoxy.GeneratedModel<GoodsDetailSalesPercentView> {
  /**
   * Bit 0 marks that the sales percent was set and bit 1 that the sales number was set.
   */
  private final BitSet assignedFlags = new BitSet(2);

  @Nullable
  private String salesPercent_String = null;

  @Nullable
  private String salesNumber_String = null;

  /**
   * Only whether each of these listeners is null takes part in equals and hashCode.
   */
  private com.airbnb.epoxy.OnModelBoundListener<GoodsDetailSalesPercentViewModel, GoodsDetailSalesPercentView> boundListener;

  private com.airbnb.epoxy.OnModelUnboundListener<GoodsDetailSalesPercentViewModel, GoodsDetailSalesPercentView> unboundListener;

  private com.airbnb.epoxy.OnModelVisibilityChangedListener<GoodsDetailSalesPercentViewModel, GoodsDetailSalesPercentView> visibilityChangedListener;

  private com.airbnb.epoxy.OnModelVisibilityStateChangedListener<GoodsDetailSalesPercentViewModel, GoodsDetailSalesPercentView> visibilityStateChangedListener;

  // Unbinds the view and notifies the unbound listener.
  @Override
  public void unbind(GoodsDetailSalesPercentView view) {
    // The base unbind runs before the unbound listener is told the view is released.
    super.unbind(view);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, view);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GoodsDetailSalesPercentViewModel)) return false;
    // super.equals covers the base Epoxy state, such as id and layout. The checks below add the
    // listener null-ness and the two strings.
    if (!super.equals(o)) return false;
    GoodsDetailSalesPercentViewModel that = (GoodsDetailSalesPercentViewModel) o;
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
    // The strings are compared by content. Two nulls match, while null against "50%" does not.
    if (salesPercent_String != null ? !salesPercent_String.equals(that.salesPercent_String) : that.salesPercent_String != null) {
      return false;
    }
    if (salesNumber_String != null ? !salesNumber_String.equals(that.salesNumber_String) : that.salesNumber_String != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, each folded in as 31 times the running value plus the
    // field's hash. With a base of 0 and no listeners, the value is still 0 before the strings are
    // added.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (salesPercent_String != null ? salesPercent_String.hashCode() : 0);
    result = 31 * result + (salesNumber_String != null ? salesNumber_String.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GoodsDetailSalesPercentViewModel_{"
        + "salesPercent_String=" + salesPercent_String
        + ", salesNumber_String=" + salesNumber_String
        + "}"
        + super.toString();
  }

  /**
   * Calls the base reset, which clears the base model state. It does not clear the two strings or
   * the assigned bits.
   */
  public GoodsDetailSalesPercentViewModel resetBase() {
    super.reset();
    return this;
  }

  public GoodsDetailSalesPercentViewModel setSalesPercent(@Nullable
      String salesPercent) {
    // The bit is marked and onMutation runs before the field changes, so Epoxy can flag an edit
    // made after the model was added.
    assignedFlags.set(0);
    onMutation();
    this.salesPercent_String = salesPercent;
    return this;
  }

  /**
   * The id, layout, show and spanSizeOverride overrides forward to the base helpers below and
   * return the base EpoxyModel type.
   */
  @Override
  public com.airbnb.epoxy.EpoxyModel id(long id) {
    baseId(id);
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
    // Adds through the base method, then registers the model for debug validation, which records
    // the state that the pre- and post-bind checks compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder,
      GoodsDetailSalesPercentView view, int position) {
    // Fails before binding if the model's state has changed since it was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  // Binds all attributes to the view.
  @Override
  public void bind(GoodsDetailSalesPercentView view) {
    // The number is set before the percent on every full bind.
    super.bind(view);
    view.setSalesNumber(salesNumber_String);
    view.setSalesPercent(salesPercent_String);
  }

  // Binds only the attributes that differ from the previously bound model.
  @Override
  public void bind(GoodsDetailSalesPercentView view, com.airbnb.epoxy.EpoxyModel previousModel) {
    // A previous model of another type cannot be diffed, so both strings are set through the full
    // bind.
    if (!(previousModel instanceof GoodsDetailSalesPercentViewModel)) {
      bind(view);
      return;
    }
    GoodsDetailSalesPercentViewModel that = (GoodsDetailSalesPercentViewModel) previousModel;
    super.bind(view);
    // Each string is pushed only when it differs from the previous model's. For example, "120"
    // after "120" is skipped, while null after "120" calls setSalesNumber(null).
    if (salesNumber_String != null ? !salesNumber_String.equals(that.salesNumber_String) : that.salesNumber_String != null) {
      view.setSalesNumber(salesNumber_String);
    }
    if (salesPercent_String != null ? !salesPercent_String.equals(that.salesPercent_String) : that.salesPercent_String != null) {
      view.setSalesPercent(salesPercent_String);
    }
  }

  @Override
  public void handlePostBind(GoodsDetailSalesPercentView view, int position) {
    // The bound listener runs before validation, so any change it makes to the model fails the
    // check that follows.
    if (boundListener != null) {
      boundListener.onModelBound(this, view, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public GoodsDetailSalesPercentViewModel setSalesNumber(@Nullable String salesNumber) {
    assignedFlags.set(1);
    onMutation();
    this.salesNumber_String = salesNumber;
    return this;
  }

  /**
   * These helpers call the EpoxyModel methods directly, so the overrides above can reach the base
   * behaviour without calling themselves.
   */
  public GoodsDetailSalesPercentViewModel baseId(long id) {
    super.id(id);
    return this;
  }

  public GoodsDetailSalesPercentViewModel baseText(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public GoodsDetailSalesPercentViewModel baseTextArray(@Nullable CharSequence key1,
      @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  public GoodsDetailSalesPercentViewModel baseTextAndId(@Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  public GoodsDetailSalesPercentViewModel baseLayout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public GoodsDetailSalesPercentViewModel baseSpanSizeOverride(
      @Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  public GoodsDetailSalesPercentViewModel baseShow(boolean show) {
    super.show(show);
    return this;
  }

  // Default layout of this model.
  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    // Used whenever layout() has not set a layout.
    return R.layout.layout_goods_detail_sales_percent;
  }

  // Span size: always the first argument.
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Returning the full span count makes the row span the whole grid line, for example all 4
    // spans in a 4-span grid.
    return totalSpanCount;
  }
}
