/*
 * Builds the Epoxy model for one video material row. Each setter marks its attribute bit and calls
 * onMutation before storing the value. bind copies the stored values onto a
 * SuperGroupBuyVideoMaterialItemView, and unbind clears the view's click listener. When Epoxy
 * rebinds a view that a model of this same class last used, the two-argument bind pushes only the
 * fields that differ, using the same comparisons as equals. equals and hashCode cover the row's
 * own values plus the inherited divider fields, so Epoxy's diffing sees any change to either.
 * Checks around binding catch a model altered after it was added, and getSpanSize makes each row
 * fill the whole grid width.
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
 * The divider fields compared in equals and hashCode (defaultDivider through insetEnd) are not
 * declared here; they come from the DividerModel side.
 */
public class SuperGroupBuyVideoMaterialItemViewModel extends DividerModel<SuperGroupBuyVideoMaterialItemView>
    implements GeneratedModel<SuperGroupBuyVideoMaterialItemView> {
  /**
   * These four listener fields are compared only by whether each is null, in both equals and
   * hashCode.
   */
  private OnModelBoundListener<SuperGroupBuyVideoMaterialItemViewModel, SuperGroupBuyVideoMaterialItemView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<SuperGroupBuyVideoMaterialItemViewModel, SuperGroupBuyVideoMaterialItemView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<SuperGroupBuyVideoMaterialItemViewModel, SuperGroupBuyVideoMaterialItemView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<SuperGroupBuyVideoMaterialItemViewModel, SuperGroupBuyVideoMaterialItemView> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * item goes straight to view.goodsItem; its own equals decides whether a diffing rebind
   * reassigns it.
   */
  @Nullable
  private SuperGroupBuyMaterialItem item = null;

  @Nullable
  private String title = null;

  @Nullable
  private String content = null;

  @Nullable
  private String coverUrl = null;

  @Nullable
  private String shareText = null;

  /**
   * If setShareNum is never called, bind still pushes this default 0 to the view.
   */
  private int shareNum = 0;

  @Nullable
  private SuperGroupBuyVideoMaterialItemView.VideoMaterialClickListener listener = null;

  // Tracks which attributes have been assigned
  private final BitSet epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel = new BitSet(14);

  /**
   * Pushes every field, including nulls and the default 0, so a recycled view keeps none of the
   * values from the row it showed before.
   */
  @Override
  public void bind(SuperGroupBuyVideoMaterialItemView view) {
    super.bind(view);

    view.setCoverUrl(coverUrl);
    view.goodsItem = item;
    view.setContent(content);
    view.setShareNum(shareNum);
    view.listener = listener;
    view.setTitle(title);
    view.setShareText(shareText);
  }

  @SuppressWarnings({"unchecked", "StatementWithEmptyBody"})
  @Override
  public void bind(SuperGroupBuyVideoMaterialItemView view, EpoxyModel previousModel) {
    // A previous model of another class gives nothing to compare against, so the full bind pushes
    // every field.
    if (!(previousModel instanceof SuperGroupBuyVideoMaterialItemViewModel)) {
      bind(view);
      return;
    }
    SuperGroupBuyVideoMaterialItemViewModel that = (SuperGroupBuyVideoMaterialItemViewModel) previousModel;
    // super.bind is needed here because the early-return path above gets it through bind(view)
    // instead.
    super.bind(view);

    // Null-safe comparison: new "a" against previous null differs, so the setter runs; null
    // against null is equal, so the view is left alone.
    if (coverUrl != null ? !coverUrl.equals(that.coverUrl) : that.coverUrl != null) {
      view.setCoverUrl(coverUrl);
    }
    if (item != null ? !item.equals(that.item) : that.item != null) {
      view.goodsItem = item;
    }
    if (content != null ? !content.equals(that.content) : that.content != null) {
      view.setContent(content);
    }
    if (shareNum != that.shareNum) {
      view.setShareNum(shareNum);
    }
    // Listeners are compared only by nullness, so replacing one non-null listener with another
    // does not reassign view.listener here.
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
  public void unbind(SuperGroupBuyVideoMaterialItemView view) {
    super.unbind(view);
    // The unbound callback runs before the view's listener is cleared, so it still sees the view
    // as it was bound.
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, view);
    }
    // Clearing the listener keeps a recycled view from calling back into this row's listener.
    view.listener = null;
  }

  public SuperGroupBuyVideoMaterialItemViewModel setItem(
      @Nullable SuperGroupBuyMaterialItem item) {
    // Every setter marks its own bit (item 0, title 1, content 2, coverUrl 3, shareText 4,
    // shareNum 5, listener 6). onMutation runs before the assignment, so Epoxy can check that the
    // model is not changed after it was added to a controller.
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.item = item;
    return this;
  }

  public SuperGroupBuyVideoMaterialItemViewModel setTitle(@Nullable String title) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.title = title;
    return this;
  }

  public SuperGroupBuyVideoMaterialItemViewModel setContent(@Nullable String content) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.content = content;
    return this;
  }

  public SuperGroupBuyVideoMaterialItemViewModel setCoverUrl(@Nullable String coverUrl) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.coverUrl = coverUrl;
    return this;
  }

  public SuperGroupBuyVideoMaterialItemViewModel setShareText(@Nullable String shareText) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(4);
    onMutation();
    this.shareText = shareText;
    return this;
  }

  public SuperGroupBuyVideoMaterialItemViewModel setShareNum(int shareNum) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(5);
    onMutation();
    this.shareNum = shareNum;
    return this;
  }

  public SuperGroupBuyVideoMaterialItemViewModel setListener(
      @Nullable SuperGroupBuyVideoMaterialItemView.VideoMaterialClickListener listener) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(6);
    onMutation();
    this.listener = listener;
    return this;
  }

  /**
   * Stores the flag in the inherited useHalfPixel field and marks bit 11.
   */
  public SuperGroupBuyVideoMaterialItemViewModel setShowBottomDivider(boolean useHalfPixel) {
    epoxyGeneratedModel_assignedAttributes_epoxyGeneratedModel.set(11);
    onMutation();
    this.useHalfPixel = useHalfPixel;
    return this;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SuperGroupBuyVideoMaterialItemViewModel)) return false;
    // super.equals compares the base model state first, so rows with different ids are never
    // equal, whatever their fields.
    if (!super.equals(o)) return false;
    SuperGroupBuyVideoMaterialItemViewModel that = (SuperGroupBuyVideoMaterialItemViewModel) o;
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
    if (coverUrl != null ? !coverUrl.equals(that.coverUrl) : that.coverUrl != null) {
      return false;
    }
    if (shareText != null ? !shareText.equals(that.shareText) : that.shareText != null) {
      return false;
    }
    if (shareNum != that.shareNum) {
      return false;
    }
    // Two different non-null listeners count as equal, which matches the nullness-only check in
    // the diffing bind.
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
    // Mixes in fields in the same order and with the same null handling as equals, multiplying by
    // 31 at each step. Listeners add only 1 or 0, so models that equals treats as equal always
    // hash alike.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (item != null ? item.hashCode() : 0);
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (content != null ? content.hashCode() : 0);
    result = 31 * result + (coverUrl != null ? coverUrl.hashCode() : 0);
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
    // The labels here differ from the field names; for example, useHalfPixel prints as
    // showBottomDivider.
    return "SuperGroupBuyVideoMaterialItemViewModel_{"
        + "item_SuperGroupBuyMaterialItem=" + item
        + ", title_String=" + title
        + ", content_String=" + content
        + ", coverUrl_String=" + coverUrl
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
      final SuperGroupBuyVideoMaterialItemView dataBinding, final int position) {
    // Compares the model's current state with the state recorded when it was added, and fails with
    // this message at the given position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final SuperGroupBuyVideoMaterialItemView view, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The bound callback runs before the second check, so a change made inside that callback is
      // caught as well.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, view, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    return R.layout.item_super_group_buy_video_material;
  }

  /**
   * These overrides only narrow the return type so that chained calls keep this class.
   */
  @Override
  public SuperGroupBuyVideoMaterialItemViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SuperGroupBuyVideoMaterialItemViewModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SuperGroupBuyVideoMaterialItemViewModel id(@Nullable CharSequence key,
      @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public SuperGroupBuyVideoMaterialItemViewModel id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public SuperGroupBuyVideoMaterialItemViewModel layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public SuperGroupBuyVideoMaterialItemViewModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SuperGroupBuyVideoMaterialItemViewModel spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the model's state at add time, which the pre-bind and post-bind checks later compare
    // against.
    addWithDebugValidation(controller);
  }

  // Always spans the full row
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Example: in a 2-column grid totalSpanCount is 2, so the row takes both columns at any
    // position.
    return totalSpanCount;
  }
}
