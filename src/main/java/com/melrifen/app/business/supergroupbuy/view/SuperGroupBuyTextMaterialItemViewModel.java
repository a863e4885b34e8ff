/*
 * Describes one full-width text-material row. Setters store a material item, title, content, share
 * text, share count and click listener; each marks a bit in assignedFlags and calls onMutation
 * before the write. The one-argument bind copies all six to a SuperGroupBuyTextMaterialItemView:
 * goodsItem and listener as plain fields, the others through view setters. The two-argument bind
 * updates only what differs from a previous model of the same class. equals and hashCode cover
 * these fields and the inherited divider fields, and they drive Epoxy's diffing and the checks in
 * handlePreBind and handlePostBind. unbind clears the view's listener.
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
 * 超级拼拼-文字素材
 */
public class SuperGroupBuyTextMaterialItemViewModel extends DividerModel<SuperGroupBuyTextMaterialItemView> implements GeneratedModel<SuperGroupBuyTextMaterialItemView> {

  /**
   * Optional lifecycle callbacks that count only by null-ness in equals and hashCode. The bound
   * callback fires in handlePostBind and the unbind callback in unbind, each only when set.
   */
  private OnModelBoundListener<SuperGroupBuyTextMaterialItemViewModel, SuperGroupBuyTextMaterialItemView> boundListener;
  private OnModelUnboundListener<SuperGroupBuyTextMaterialItemViewModel, SuperGroupBuyTextMaterialItemView> unbindListener;
  private OnModelVisibilityChangedListener<SuperGroupBuyTextMaterialItemViewModel, SuperGroupBuyTextMaterialItemView> visibilityChangedListener;
  private OnModelVisibilityStateChangedListener<SuperGroupBuyTextMaterialItemViewModel, SuperGroupBuyTextMaterialItemView> visibilityStateChangedListener;
  /**
   * Bits 0 to 5 track the six item setters in declaration order; setFillBottomSpace marks bit 10.
   */
  private final BitSet assignedFlags = new BitSet(13);
  /**
   * Assigned straight to the view's goodsItem field rather than through a view setter, in both
   * bind forms.
   */
  @Nullable
  private SuperGroupBuyMaterialItem goodsItem_SuperGroupBuyMaterialItem = null;
  @Nullable
  private String title_String = null;
  @Nullable
  private String content_String = null;
  @Nullable
  private String shareText_String = null;
  /**
   * Zero by default, so a model never given setShareNum binds with setShareNum(0).
   */
  private int shareNum_Int = 0;
  /**
   * Compared only by null-ness in equals, hashCode and the partial bind, so replacing one non-null
   * listener with another is not a change.
   */
  @Nullable
  private SuperGroupBuyTextMaterialItemView.TextMaterialClickListener listener_Listener = null;

  /**
   * Runs the base unbind, then the optional unbind callback, then clears the view's listener so
   * the recycled view holds no reference to it.
   */
  @Override
  public void unbind(SuperGroupBuyTextMaterialItemView object) {
    super.unbind(object);
    if (unbindListener != null) {
      unbindListener.onModelUnbound(this, object);
    }
    object.listener = null;
  }

  public SuperGroupBuyTextMaterialItemViewModel setGoodsItem(
      @Nullable SuperGroupBuyMaterialItem goodsItem) {
    // onMutation comes before the write, so Epoxy can reject a change to an already-added model
    // before the field changes; the same order holds in every setter below.
    this.assignedFlags.set(0);
    onMutation();
    this.goodsItem_SuperGroupBuyMaterialItem = goodsItem;
    return this;
  }

  public SuperGroupBuyTextMaterialItemViewModel setTitle(@Nullable String title) {
    this.assignedFlags.set(1);
    onMutation();
    this.title_String = title;
    return this;
  }

  public SuperGroupBuyTextMaterialItemViewModel setContent(@Nullable String content) {
    this.assignedFlags.set(2);
    onMutation();
    this.content_String = content;
    return this;
  }

  public SuperGroupBuyTextMaterialItemViewModel setShareText(@Nullable String shareText) {
    this.assignedFlags.set(3);
    onMutation();
    this.shareText_String = shareText;
    return this;
  }

  /**
   * Stored as given with no range check, and it is compared and hashed by its plain int value.
   */
  public SuperGroupBuyTextMaterialItemViewModel setShareNum(int shareNum) {
    this.assignedFlags.set(4);
    onMutation();
    this.shareNum_Int = shareNum;
    return this;
  }

  public SuperGroupBuyTextMaterialItemViewModel setListener(
      @Nullable SuperGroupBuyTextMaterialItemView.TextMaterialClickListener listener) {
    this.assignedFlags.set(5);
    onMutation();
    this.listener_Listener = listener;
    return this;
  }

  /**
   * The material item and the three strings are compared with their own equals, and two nulls
   * count as equal, so two distinct String objects holding the same characters compare equal.
   * shareNum is compared by value, the listeners by null-ness, then the inherited divider fields.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SuperGroupBuyTextMaterialItemViewModel)) return false;
    if (!super.equals(o)) return false;
    SuperGroupBuyTextMaterialItemViewModel that = (SuperGroupBuyTextMaterialItemViewModel) o;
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
    if (goodsItem_SuperGroupBuyMaterialItem != null ? !goodsItem_SuperGroupBuyMaterialItem.equals(that.goodsItem_SuperGroupBuyMaterialItem) : that.goodsItem_SuperGroupBuyMaterialItem != null) {
      return false;
    }
    if (title_String != null ? !title_String.equals(that.title_String) : that.title_String != null) {
      return false;
    }
    if (content_String != null ? !content_String.equals(that.content_String) : that.content_String != null) {
      return false;
    }
    if (shareText_String != null ? !shareText_String.equals(that.shareText_String) : that.shareText_String != null) {
      return false;
    }
    if (shareNum_Int != that.shareNum_Int) {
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
   * Folds the same fields as equals, in the same order, with 31 * h + term, and overflow wraps.
   * Example: with super.hashCode() 0 and every term 0 except shareNum = 2, h is 2 after that step.
   * The eight later steps then give 2 * 31^8 = 1705782074882, which wraps to 680058370.
   */
  @Override
  public int hashCode() {
    int _result = super.hashCode();
    _result = 31 * _result + (boundListener != null ? 1 : 0);
    _result = 31 * _result + (unbindListener != null ? 1 : 0);
    _result = 31 * _result + (visibilityChangedListener != null ? 1 : 0);
    _result = 31 * _result + (visibilityStateChangedListener != null ? 1 : 0);
    _result = 31 * _result + (goodsItem_SuperGroupBuyMaterialItem != null ? goodsItem_SuperGroupBuyMaterialItem.hashCode() : 0);
    _result = 31 * _result + (title_String != null ? title_String.hashCode() : 0);
    _result = 31 * _result + (content_String != null ? content_String.hashCode() : 0);
    _result = 31 * _result + (shareText_String != null ? shareText_String.hashCode() : 0);
    _result = 31 * _result + shareNum_Int;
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
   * Lists the item fields and inherited divider fields, then appends the base class description.
   */
  @Override
  public String toString() {
    return "SuperGroupBuyTextMaterialItemViewModel_{" +
        "item_SuperGroupBuyMaterialItem=" + goodsItem_SuperGroupBuyMaterialItem +
        ", title_String=" + title_String +
        ", content_String=" + content_String +
        ", shareText_String=" + shareText_String +
        ", shareNum_Int=" + shareNum_Int +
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
    // Ignores position and itemCount; with a totalSpanCount of 2 it returns 2, so the row spans
    // the whole grid width.
    return totalSpanCount;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Used only when no layout was set through applyLayout or layout.
    return R.layout.item_super_group_buy_text_material;
  }

  /**
   * Each apply method calls super directly and returns this class's type, so chains can continue
   * into setTitle and the other setters.
   */
  public SuperGroupBuyTextMaterialItemViewModel applyId(long id) {
    super.id(id);
    return this;
  }

  public SuperGroupBuyTextMaterialItemViewModel applyText(@Nullable CharSequence text) {
    super.id(text);
    return this;
  }

  public SuperGroupBuyTextMaterialItemViewModel applyTextArray(@Nullable CharSequence text1,
      @Nullable CharSequence... restOfText) {
    super.id(text1, restOfText);
    return this;
  }

  public SuperGroupBuyTextMaterialItemViewModel applyTextAndId(@Nullable CharSequence text,
      long id) {
    super.id(text, id);
    return this;
  }

  public SuperGroupBuyTextMaterialItemViewModel applyLayout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  public SuperGroupBuyTextMaterialItemViewModel applyClickModel(@Nullable EpoxyModel.SpanSizeOverrideCallback clickModel) {
    super.spanSizeOverride(clickModel);
    return this;
  }

  public SuperGroupBuyTextMaterialItemViewModel applyShown(boolean shown) {
    super.show(shown);
    return this;
  }

  /**
   * The overrides go through the apply methods, which call super rather than this, so no override
   * recurses into itself.
   */
  @Override
  public EpoxyModel<SuperGroupBuyTextMaterialItemView> id(long id) {
    applyId(id);
    return this;
  }

  @Override
  public EpoxyModel<SuperGroupBuyTextMaterialItemView> id(@Nullable CharSequence text) {
    applyText(text);
    return this;
  }

  @Override
  public EpoxyModel<SuperGroupBuyTextMaterialItemView> id(@Nullable CharSequence text1,
      @Nullable CharSequence... restOfText) {
    applyTextArray(text1, restOfText);
    return this;
  }

  @Override
  public EpoxyModel<SuperGroupBuyTextMaterialItemView> id(@Nullable CharSequence text, long id) {
    applyTextAndId(text, id);
    return this;
  }

  @Override
  public EpoxyModel<SuperGroupBuyTextMaterialItemView> layout(@LayoutRes int layoutRes) {
    applyLayout(layoutRes);
    return this;
  }

  @Override
  public EpoxyModel<SuperGroupBuyTextMaterialItemView> spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback clickModel) {
    applyClickModel(clickModel);
    return this;
  }

  @Override
  public EpoxyModel<SuperGroupBuyTextMaterialItemView> show(boolean shown) {
    applyShown(shown);
    return this;
  }

  @Override
  public void addTo(EpoxyController modelList) {
    // addWithDebugValidation must follow super.addTo so the recorded state matches what the pre-
    // and post-bind checks compare against.
    super.addTo(modelList);
    addWithDebugValidation(modelList);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, SuperGroupBuyTextMaterialItemView object, int position) {
    // Throws with this message if the model changed after addTo recorded its state.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(SuperGroupBuyTextMaterialItemView object) {
    // super.bind runs first for the divider state, then all six item fields are pushed to the view
    // whether or not they changed.
    super.bind(object);
    object.goodsItem = goodsItem_SuperGroupBuyMaterialItem;
    object.setContent(content_String);
    object.setShareNum(shareNum_Int);
    object.listener = listener_Listener;
    object.setTitle(title_String);
    object.setShareText(shareText_String);
  }

  @Override
  public void bind(SuperGroupBuyTextMaterialItemView object, EpoxyModel previousModel) {
    // A previous model of another class has no comparable fields, so the full bind is used
    // instead.
    if (!(previousModel instanceof SuperGroupBuyTextMaterialItemViewModel)) {
      bind(object);
      return;
    }
    SuperGroupBuyTextMaterialItemViewModel that = (SuperGroupBuyTextMaterialItemViewModel) previousModel;
    // The base bind runs unconditionally, so divider settings are reapplied even when no item
    // field differs.
    super.bind(object);
    // The view's goodsItem field is reassigned only when the item differs by equals, with two
    // nulls counting as equal.
    if (goodsItem_SuperGroupBuyMaterialItem != null ? !goodsItem_SuperGroupBuyMaterialItem.equals(that.goodsItem_SuperGroupBuyMaterialItem) : that.goodsItem_SuperGroupBuyMaterialItem != null) {
      object.goodsItem = goodsItem_SuperGroupBuyMaterialItem;
    }
    if (content_String != null ? !content_String.equals(that.content_String) : that.content_String != null) {
      object.setContent(content_String);
    }
    if (shareNum_Int != that.shareNum_Int) {
      object.setShareNum(shareNum_Int);
    }
    // The listener is reassigned only when exactly one of the two models has a listener; if both
    // have one, the view keeps the previous one.
    if ((listener_Listener == null) != (that.listener_Listener == null)) {
      object.listener = listener_Listener;
    }
    if (title_String != null ? !title_String.equals(that.title_String) : that.title_String != null) {
      object.setTitle(title_String);
    }
    if (shareText_String != null ? !shareText_String.equals(that.shareText_String) : that.shareText_String != null) {
      object.setShareText(shareText_String);
    }
  }

  @Override
  public void handlePostBind(SuperGroupBuyTextMaterialItemView object, int position) {
    // The bound callback runs before the post-bind check, so any model change it makes is caught
    // by the validation below.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Writes the inherited showInset and marks bit 10, apart from bits 0 to 5 used by the item
   * setters.
   */
  public SuperGroupBuyTextMaterialItemViewModel setFillBottomSpace(boolean showInset) {
    assignedFlags.set(10);
    onMutation();
    this.showInset = showInset;
    return this;
  }
}
