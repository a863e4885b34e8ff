/*
 * An Epoxy model for one link-material row shown by SuperGroupBuyLinkMaterialItemView. Chained
 * setters record the item, title, content, share text, share count and click listener, and each
 * setter calls onMutation before writing. bind pushes every value onto the view, while the
 * two-argument bind pushes only the values that changed. unbind clears the view's listener. equals
 * and hashCode cover these fields plus the divider fields inherited from DividerModel, so Epoxy
 * can diff models. The library's order is addTo, then handlePreBind, bind and handlePostBind, with
 * unbind when the view is recycled.
 */
package com.melrifen.app.business.supergroupbuy.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialItem;

import java.util.BitSet;

public class SuperGroupBuyLinkMaterialItemModel extends com.melrifen.app.common.view.DividerModel<SuperGroupBuyLinkMaterialItemView>
                        implements GeneratedModel<SuperGroupBuyLinkMaterialItemView> {
    /**
     * The four lifecycle listeners count in equals and hashCode only by whether each one is null,
     * never by identity.
     */
    private OnModelBoundListener<SuperGroupBuyLinkMaterialItemModel, SuperGroupBuyLinkMaterialItemView> boundListener_Epoxy_GeneratedModel;
    private OnModelUnboundListener<SuperGroupBuyLinkMaterialItemModel, SuperGroupBuyLinkMaterialItemView> unboundListener_Epoxy_GeneratedModel;
    private OnModelVisibilityChangedListener<SuperGroupBuyLinkMaterialItemModel, SuperGroupBuyLinkMaterialItemView> visibilityChangedListener_Epoxy_GeneratedModel;
    private OnModelVisibilityStateChangedListener<SuperGroupBuyLinkMaterialItemModel, SuperGroupBuyLinkMaterialItemView> visibilityStateChangedListener_Epoxy_GeneratedModel;
    /**
     * Each field setter sets its own bit before writing: 0 for item, 1 for title, 2 for content, 3
     * for shareText, 4 for shareNum and 5 for listener.
     */
    private final BitSet assignedFlags_Epoxy_GeneratedModel = new BitSet(13);

    @Nullable
    private SuperGroupBuyMaterialItem item;
    @Nullable
    private String title;
    @Nullable
    private String content;
    @Nullable
    private String shareText;
    private int shareNum; // 分享数量
    @Nullable
    private SuperGroupBuyLinkMaterialItemView.LinkShareClickListener listener;

    /**
     * The explicit defaults give every fresh model the same field state. Two unconfigured models
     * therefore compare equal here, as long as their parent state matches.
     */
    public SuperGroupBuyLinkMaterialItemModel() {
        super();

        item = null;
        title = null;
        content = null;
        shareText = null;
        shareNum = 0;
        listener = null;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // The row spans every column. For example, with totalSpanCount 3 this returns 3.
        return totalSpanCount;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // The parent's addTo runs first. addWithDebugValidation then adds this model to the
        // controller with Epoxy's debug state checks.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final SuperGroupBuyLinkMaterialItemView view, final int position) {
        // This compares the model against the state recorded when it was added. If that state
        // differs, the check reports the given message, which catches setter calls made after
        // addTo.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final SuperGroupBuyLinkMaterialItemView view, final int position) {
        // The listener is read once into a local, so the null check and the call use the same
        // reference.
        OnModelBoundListener<SuperGroupBuyLinkMaterialItemModel, SuperGroupBuyLinkMaterialItemView> boundListener = boundListener_Epoxy_GeneratedModel;
        if(boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }
        // This runs after the bound listener, so a listener that mutates the model during the
        // callback is also caught.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(final SuperGroupBuyLinkMaterialItemView view) {
        // The parent's unbind runs before the unbound listener, so the listener sees the view
        // after the parent has finished with it.
        super.unbind(view);
        OnModelUnboundListener<SuperGroupBuyLinkMaterialItemModel, SuperGroupBuyLinkMaterialItemView> unboundListener = unboundListener_Epoxy_GeneratedModel;
        if(unboundListener != null) {
            unboundListener.onModelUnbound(this, view);
        }
        // Clearing the listener stops a recycled view from calling back into a listener that
        // belongs to the model it showed before.
        view.listener = null;
    }

    @Override
    public void bind(SuperGroupBuyLinkMaterialItemView view) {
        // The parent bind handles the divider state before this model's own fields are applied.
        super.bind(view);
        // materialItem and listener are written straight onto view fields, while the other values
        // go through view setters.
        view.materialItem = this.item;
        view.setContent(this.content);
        view.setShareNum(this.shareNum);
        view.listener = this.listener;
        view.setTitle(this.title);
        view.setShareText(this.shareText);
    }

    // Only pushes the values that differ from the previously bound model.
    @Override
    public void bind(SuperGroupBuyLinkMaterialItemView view, EpoxyModel previousModel) {
        // If previousModel is null or of another type, instanceof is false and a full bind runs
        // instead.
        if (!(previousModel instanceof SuperGroupBuyLinkMaterialItemModel)) {
            bind(view);
            return;
        }
        final SuperGroupBuyLinkMaterialItemModel that = (SuperGroupBuyLinkMaterialItemModel) previousModel;
        // The parent bind always runs here, so divider state is reapplied without being diffed.
        super.bind(view);
        // The comparison is null-safe. If this item is null and the old one is not, the view gets
        // null. If both are null, nothing is pushed.
        if ((this.item != null) ? (!this.item.equals(that.item)) : (that.item != null)) {
            view.materialItem = this.item;
        }
        if ((this.content != null) ? (!this.content.equals(that.content)) : (that.content != null)) {
            view.setContent(this.content);
        }
        if (this.shareNum != that.shareNum) {
            view.setShareNum(this.shareNum);
        }
        // Like equals, this only checks whether each listener is null. Replacing one non-null
        // listener with another does not reach the view here.
        if ((this.listener == null) != (that.listener == null)) {
            view.listener = this.listener;
        }
        if ((this.title != null) ? (!this.title.equals(that.title)) : (that.title != null)) {
            view.setTitle(this.title);
        }
        if ((this.shareText != null) ? (!this.shareText.equals(that.shareText)) : (that.shareText != null)) {
            view.setShareText(this.shareText);
        }
    }

    public SuperGroupBuyLinkMaterialItemModel setItem(@Nullable SuperGroupBuyMaterialItem item) {
        // The bit is set and onMutation is called before the field is written, so Epoxy sees the
        // change even if the value is the same.
        this.assignedFlags_Epoxy_GeneratedModel.set(0);
        onMutation();
        this.item = item;
        return this;
    }

    public SuperGroupBuyLinkMaterialItemModel setTitle(@Nullable String title) {
        this.assignedFlags_Epoxy_GeneratedModel.set(1);
        onMutation();
        this.title = title;
        return this;
    }

    public SuperGroupBuyLinkMaterialItemModel setContent(@Nullable String content) {
        this.assignedFlags_Epoxy_GeneratedModel.set(2);
        onMutation();
        this.content = content;
        return this;
    }

    public SuperGroupBuyLinkMaterialItemModel setShareText(@Nullable String shareText) {
        this.assignedFlags_Epoxy_GeneratedModel.set(3);
        onMutation();
        this.shareText = shareText;
        return this;
    }

    /**
     * A plain int, so 0 is both the default and a valid count. equals compares it by value.
     */
    public SuperGroupBuyLinkMaterialItemModel setShareNum(int shareNum) {
        this.assignedFlags_Epoxy_GeneratedModel.set(4);
        onMutation();
        this.shareNum = shareNum;
        return this;
    }

    public SuperGroupBuyLinkMaterialItemModel setListener(@Nullable SuperGroupBuyLinkMaterialItemView.LinkShareClickListener listener) {
        this.assignedFlags_Epoxy_GeneratedModel.set(5);
        onMutation();
        this.listener = listener;
        return this;
    }

    public SuperGroupBuyLinkMaterialItemModel setShowBottomDivider(boolean useHalfPixel) {
        this.assignedFlags_Epoxy_GeneratedModel.set(10);
        onMutation();
        this.useHalfPixel = useHalfPixel;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        // A model always equals itself, so the field checks are skipped.
        if (o == this) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof SuperGroupBuyLinkMaterialItemModel)) {
            return false;
        }
        // The parent's equality is checked first, and the subclass fields are compared only if it
        // passes.
        if (!super.equals(o)) {
            return false;
        }
        final SuperGroupBuyLinkMaterialItemModel that = (SuperGroupBuyLinkMaterialItemModel) o;
        // Listener fields are compared by nullness only. Two models holding different non-null
        // listeners still count as equal.
        if ((this.boundListener_Epoxy_GeneratedModel == null) != (that.boundListener_Epoxy_GeneratedModel == null)) {
            return false;
        }
        if ((this.unboundListener_Epoxy_GeneratedModel == null) != (that.unboundListener_Epoxy_GeneratedModel == null)) {
            return false;
        }
        if ((this.visibilityChangedListener_Epoxy_GeneratedModel == null) != (that.visibilityChangedListener_Epoxy_GeneratedModel == null)) {
            return false;
        }
        if ((this.visibilityStateChangedListener_Epoxy_GeneratedModel == null) != (that.visibilityStateChangedListener_Epoxy_GeneratedModel == null)) {
            return false;
        }
        // All string and item fields use the same null-safe pattern: both null counts as equal,
        // and a null on one side only does not.
        if ((this.item != null) ? (!this.item.equals(that.item)) : (that.item != null)) {
            return false;
        }
        if ((this.title != null) ? (!this.title.equals(that.title)) : (that.title != null)) {
            return false;
        }
        if ((this.content != null) ? (!this.content.equals(that.content)) : (that.content != null)) {
            return false;
        }
        if ((this.shareText != null) ? (!this.shareText.equals(that.shareText)) : (that.shareText != null)) {
            return false;
        }
        if (this.shareNum != that.shareNum) {
            return false;
        }
        if ((this.listener == null) != (that.listener == null)) {
            return false;
        }
        // These seven divider and inset fields are inherited from DividerModel. All of them must
        // match for two models to be equal.
        if (this.defaultDivider != that.defaultDivider) {
            return false;
        }
        if (this.dividerHeight != that.dividerHeight) {
            return false;
        }
        if (this.showInset != that.showInset) {
            return false;
        }
        if (this.insetType != that.insetType) {
            return false;
        }
        if (this.useHalfPixel != that.useHalfPixel) {
            return false;
        }
        if (this.insetStart != that.insetStart) {
            return false;
        }
        return this.insetEnd == that.insetEnd;
    }

    @Override
    public int hashCode() {
        // Each term folds in as result = 31 * result + term, using int arithmetic that wraps on
        // overflow.
        int result = super.hashCode();
        result = 31 * result + ((this.boundListener_Epoxy_GeneratedModel != null) ? 1 : 0);
        result = 31 * result + ((this.unboundListener_Epoxy_GeneratedModel != null) ? 1 : 0);
        result = 31 * result + ((this.visibilityChangedListener_Epoxy_GeneratedModel != null) ? 1 : 0);
        result = 31 * result + ((this.visibilityStateChangedListener_Epoxy_GeneratedModel != null) ? 1 : 0);
        result = 31 * result + ((this.item != null) ? this.item.hashCode() : 0);
        result = 31 * result + ((this.title != null) ? this.title.hashCode() : 0);
        result = 31 * result + ((this.content != null) ? this.content.hashCode() : 0);
        result = 31 * result + ((this.shareText != null) ? this.shareText.hashCode() : 0);
        // shareNum is followed by eight more multiplications by 31. Two models that differ only by
        // shareNum 3 versus 4 therefore get hashes that differ by 31^8, wrapped to the int range.
        result = 31 * result + this.shareNum;
        // As in equals, the listener adds 1 when it is set and 0 when it is not. This keeps
        // hashCode consistent with equals.
        result = 31 * result + ((this.listener != null) ? 1 : 0);
        result = 31 * result + (this.defaultDivider ? 1 : 0);
        result = 31 * result + this.dividerHeight;
        result = 31 * result + (this.showInset ? 1 : 0);
        result = 31 * result + this.insetType;
        result = 31 * result + (this.useHalfPixel ? 1 : 0);
        result = 31 * result + this.insetStart;
        result = 31 * result + this.insetEnd;
        return result;
    }

    @Override
    public String toString() {
        return "SuperGroupBuyLinkMaterialItemViewModel_{item_SuperGroupBuyMaterialItem=" + this.item + ", title_String=" + this.title + ", content_String=" + this.content + ", shareText_String=" + this.shareText + ", shareNum_Int=" + this.shareNum + ", listener_Listener=" + this.listener + ", showBottomSpace=" + this.defaultDivider + ", bottomSpace=" + this.dividerHeight + ", fillBottomSpace=" + this.showInset + ", bottomSpaceFillStyle=" + this.insetType + ", showBottomDivider=" + this.useHalfPixel + ", dividerLeftMargin=" + this.insetStart + ", dividerRightMargin=" + this.insetEnd + "}" + super.toString();
    }

    /**
     * Each override that returns EpoxyModel forwards to a named setter that returns this class, so chained
     * calls keep the concrete type.
     */
    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        // This forwards to setId, so a call through either name reaches the same super.id.
        setId(key);
        return this;
    }

    /**
     * The parent's id is set from one key, and this returns the concrete type for chaining.
     */
    public SuperGroupBuyLinkMaterialItemModel setId(@Nullable final CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        setId(key, otherKeys);
        return this;
    }

    /**
     * The parent derives the id from the first key together with the extra keys.
     */
    public SuperGroupBuyLinkMaterialItemModel setId(@Nullable final CharSequence key, @Nullable final CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

   @Override
   public EpoxyModel id(@Nullable CharSequence key, long id) {
       setId(key, id);
       return this;
   }

   public SuperGroupBuyLinkMaterialItemModel setId(@Nullable final CharSequence key, long id) {
       super.id(key, id);
       return this;
   }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // This layout is inflated unless layout(res) or setLayoutRes has replaced it.
        return R.layout.item_super_group_buy_link_material;
    }

   @Override
   public EpoxyModel id(long id) {
       setId(id);
       return this;
   }

   public SuperGroupBuyLinkMaterialItemModel setId(long id) {
       super.id(id);
       return this;
   }

   @Override
   public EpoxyModel layout(@LayoutRes int res) {
       setLayoutRes(res);
       return this;
   }

   public SuperGroupBuyLinkMaterialItemModel setLayoutRes(@LayoutRes int res) {
       super.layout(res);
       return this;
   }

   @Override
   public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
       setSpanSizeOverride(spanSizeOverride);
       return this;
   }

   public SuperGroupBuyLinkMaterialItemModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
       super.spanSizeOverride(spanSizeOverride);
       return this;
   }

   @Override
   public EpoxyModel show(boolean shown) {
       setShown(shown);
       return this;
   }

   public SuperGroupBuyLinkMaterialItemModel setShown(boolean shown) {
       super.show(shown);
       return this;
   }
}
