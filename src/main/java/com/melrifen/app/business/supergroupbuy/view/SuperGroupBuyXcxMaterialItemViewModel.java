/*
 * Builds the Epoxy model for one Xcx material row. It matches the video row model except that it
 * has no cover URL, so its attribute bits run one lower. Setters record each value after marking
 * its bit and calling onMutation. bind copies the values onto a SuperGroupBuyXcxMaterialItemView,
 * and unbind clears the view's click listener. The two-argument bind pushes only fields that
 * differ from a previous model of the same class. equals and hashCode, which Epoxy's diffing uses,
 * cover the row values and the inherited divider fields.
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
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialItem;

import java.util.BitSet;

/**
 * The divider fields checked in equals and hashCode (defaultDivider through insetEnd) come from
 * the DividerModel side, not from this class.
 */
public class SuperGroupBuyXcxMaterialItemViewModel extends DividerModel<SuperGroupBuyXcxMaterialItemView>
    implements GeneratedModel<SuperGroupBuyXcxMaterialItemView> {
  /**
   * These four listener fields count in equals and hashCode only by whether each is null.
   */
  private OnModelBoundListener<SuperGroupBuyXcxMaterialItemViewModel, SuperGroupBuyXcxMaterialItemView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<SuperGroupBuyXcxMaterialItemViewModel, SuperGroupBuyXcxMaterialItemView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<SuperGroupBuyXcxMaterialItemViewModel, SuperGroupBuyXcxMaterialItemView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<SuperGroupBuyXcxMaterialItemViewModel, SuperGroupBuyXcxMaterialItemView> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * item is handed straight to view.goodsItem, and SuperGroupBuyMaterialItem.equals decides
   * whether a diffing rebind reassigns it.
   */
  @Nullable
  private SuperGroupBuyMaterialItem item = null;

  @Nullable
  private String title = null;

  @Nullable
  private String content = null;

  @Nullable
  private String shareText = null;

  /**
   * Defaults to 0, and bind pushes that 0 even when setShareNum was never called.
   */
  private int shareNum = 0;

  @Nullable
  private SuperGroupBuyXcxMaterialItemView.XcxMaterialClickListener listener = null;

  // Tracks which attributes have been assigned
  private final BitSet epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel = new BitSet(13);

  /**
   * Pushes every field, nulls included, so a recycled view shows nothing left over from its
   * previous row.
   */
  @Override
  public void bind(SuperGroupBuyXcxMaterialItemView view) {
    super.bind(view);

    view.goodsItem = item;
    view.setContent(content);
    view.setShareNum(shareNum);
    view.listener = listener;
    view.setTitle(title);
    view.setShareText(shareText);
  }

  @SuppressWarnings({"unchecked", "StatementWithEmptyBody"})
  @Override
  public void bind(SuperGroupBuyXcxMaterialItemView view, EpoxyModel previousModel) {
    // With no previous model of this class to diff against, the full bind pushes every field.
    if (!(previousModel instanceof SuperGroupBuyXcxMaterialItemViewModel)) {
      bind(view);
      return;
    }
    SuperGroupBuyXcxMaterialItemViewModel that = (SuperGroupBuyXcxMaterialItemViewModel) previousModel;
    // super.bind must run here because the early-return path gets it only through bind(view).
    super.bind(view);

    // Null-safe comparison: a null against a non-null item counts as changed, and two nulls count
    // as equal.
    if (item != null ? !item.equals(that.item) : that.item != null) {
      view.goodsItem = item;
    }
    if (content != null ? !content.equals(that.content) : that.content != null) {
      view.setContent(content);
    }
    if (shareNum != that.shareNum) {
      view.setShareNum(shareNum);
    }
    // Only a change between null and non-null reassigns the listener; a different non-null
    // listener is not copied here.
    if ((listener == null) != (that.listener == null)) {
      view.listener = listener;
    }
    if (title != null ? !title.equals(that.title) : that.title != null) {
      view.setTitle(title);
    }
    if (shareText != null ? !shareText.equals(that.shareText) : that.shareText != null) {
      view.setShareText(shareText);
    }
  }

  @Override
  public void unbind(SuperGroupBuyXcxMaterialItemView view) {
    super.unbind(view);
    // The unbound callback sees the view before its listener is cleared.
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, view);
    }
    // Nulling the listener keeps a recycled view from invoking this row's click handler.
    view.listener = null;
  }

  public SuperGroupBuyXcxMaterialItemViewModel setItem(
      @Nullable SuperGroupBuyMaterialItem item) {
    // Bits here are item 0, title 1, content 2, shareText 3, shareNum 4, listener 5. onMutation
    // precedes each assignment so Epoxy can check that the model has not changed since it was
    // added.
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.item = item;
    return this;
  }

  public SuperGroupBuyXcxMaterialItemViewModel setTitle(@Nullable String title) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.title = title;
    return this;
  }

  public SuperGroupBuyXcxMaterialItemViewModel setContent(@Nullable String content) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.content = content;
    return this;
  }

  public SuperGroupBuyXcxMaterialItemViewModel setShareText(@Nullable String shareText) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.shareText = shareText;
    return this;
  }

  public SuperGroupBuyXcxMaterialItemViewModel setShareNum(int shareNum) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(4);
    onMutation();
    this.shareNum = shareNum;
    return this;
  }

  public SuperGroupBuyXcxMaterialItemViewModel setListener(
      @Nullable SuperGroupBuyXcxMaterialItemView.XcxMaterialClickListener listener) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(5);
    onMutation();
    this.listener = listener;
    return this;
  }

  /**
   * Writes the inherited useHalfPixel field and marks bit 10.
   */
  public SuperGroupBuyXcxMaterialItemViewModel setShowBottomDivider(boolean useHalfPixel) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(10);
    onMutation();
    this.useHalfPixel = useHalfPixel;
    return this;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SuperGroupBuyXcxMaterialItemViewModel)) return false;
    // The base comparison runs first, so rows that differ in base model state such as id are
    // unequal regardless of their fields.
    if (!super.equals(o)) return false;
    SuperGroupBuyXcxMaterialItemViewModel that = (SuperGroupBuyXcxMaterialItemViewModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (item != null ? !item.equals(that.item) : that.item != null) {
      return false;
    }
    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }
    if (content != null ? !content.equals(that.content) : that.content != null) {
      return false;
    }
    if (shareText != null ? !shareText.equals(that.shareText) : that.shareText != null) {
      return false;
    }
    if (shareNum != that.shareNum) {
      return false;
    }
    // Two distinct non-null listeners are treated as equal here, consistent with the diffing bind.
    if ((listener == null) != (that.listener == null)) {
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

  @Override
  public int hashCode() {
    // Follows the field order of equals with a 31 multiplier. Listeners add 1 when set and 0 when
    // null, so two models that are equal always hash alike.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (item != null ? item.hashCode() : 0);
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (content != null ? content.hashCode() : 0);
    result = 31 * result + (shareText != null ? shareText.hashCode() : 0);
    result = 31 * result + shareNum;
    result = 31 * result + (listener != null ? 1 : 0);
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
    // Field labels are printed under different names; for example, defaultDivider appears as
    // showBottomSpace.
    return "SuperGroupBuyXcxMaterialItemViewModel_{"
        + "item_SuperGroupBuyMaterialItem=" + item
        + ", title_String=" + title
        + ", content_String=" + content
        + ", shareText_String=" + shareText
        + ", shareNum_Int=" + shareNum
        + ", listener_Listener=" + listener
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

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final SuperGroupBuyXcxMaterialItemView dataBinding, final int position) {
    // Fails with this message at the given position if the model's state differs from what was
    // recorded when it was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final SuperGroupBuyXcxMaterialItemView view, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The bound callback fires before the check, so edits made inside it are also detected.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, view, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    return R.layout.item_super_group_buy_xcx_material;
  }

  /**
   * The id, layout, show and spanSizeOverride overrides only narrow the return type for chaining.
   */
  @Override
  public SuperGroupBuyXcxMaterialItemViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SuperGroupBuyXcxMaterialItemViewModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SuperGroupBuyXcxMaterialItemViewModel id(@Nullable CharSequence key,
      @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public SuperGroupBuyXcxMaterialItemViewModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public SuperGroupBuyXcxMaterialItemViewModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public SuperGroupBuyXcxMaterialItemViewModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SuperGroupBuyXcxMaterialItemViewModel spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the state at add time, which the checks in handlePreBind and handlePostBind compare
    // against.
    addWithDebugValidation(controller);
  }

  // Always spans the full row
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Example: in a 3-column grid this returns 3, so the row always takes the whole width.
    return totalSpanCount;
  }
}
