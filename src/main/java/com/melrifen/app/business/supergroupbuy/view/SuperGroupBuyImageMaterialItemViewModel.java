/*
 * Epoxy model that binds one image material entry (material item, title, content, image list,
 * share text, share count and share-click listener) to a SuperGroupBuyImageMaterialItemView, on
 * top of the divider state from DividerModel. Setters mark an attribute bit and call onMutation
 * before storing. Epoxy then runs handlePreBind, one of the two bind methods, and handlePostBind.
 * The diffing bind, equals and hashCode treat the listener by nullness only and compare the other
 * values with equals, so rebinding depends on how SuperGroupBuyMaterialItem and MaterialImage
 * define equality. Unlike the name-and-price model, handlePostBind requests no view refresh, and
 * unbind drops the listener from the view.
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
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.model.goodsdetail.MaterialImage;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialItem;

import java.util.BitSet;
import java.util.List;

/**
 * 图片素材 item
 */
public class SuperGroupBuyImageMaterialItemViewModel extends DividerModel<SuperGroupBuyImageMaterialItemView> implements GeneratedModel<SuperGroupBuyImageMaterialItemView> {
    /**
     * Lifecycle callbacks: handlePostBind and unbind call the first two when set, and equals and
     * hashCode compare all four only by whether they are null.
     */
    private OnModelBoundListener<SuperGroupBuyImageMaterialItemViewModel, SuperGroupBuyImageMaterialItemView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<SuperGroupBuyImageMaterialItemViewModel, SuperGroupBuyImageMaterialItemView> onUnbindListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<SuperGroupBuyImageMaterialItemViewModel, SuperGroupBuyImageMaterialItemView> onVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<SuperGroupBuyImageMaterialItemViewModel, SuperGroupBuyImageMaterialItemView> onVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * One bit per builder attribute; the setters in this class use indices 0 to 6 and 11.
     */
    private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(14);
    @Nullable
    private SuperGroupBuyMaterialItem item_SuperGroupBuyMaterialItem = null;
    @Nullable
    private String title_String = null;
    @Nullable
    private String content_String = null;
    /**
     * Compared with List.equals, which checks elements pairwise in order, so the same images in
     * another order count as a change and are rebound.
     */
    @Nullable
    private List<? extends MaterialImage> images_List = null;
    @Nullable
    private String shareText_String = null;
    /**
     * Plain int, 0 until shareNum is called; compared with != and added directly to the hash.
     */
    private int shareNum_Int = 0;
    @Nullable
    private SuperGroupBuyImageMaterialItemView.ShareClickListener listener_Listener = null;

    @Override
    public int getSpanSize(int totalSpanSize, int position, int itemCount) {
        // The item always spans the full width; in a grid with 3 columns this returns 3.
        return totalSpanSize;
    }

    @Override
    public EpoxyModel id(long id) {
        // Each id, layout, show and spanSizeOverride override delegates to its Base method, which
        // calls EpoxyModel's implementation.
        idBase(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence id) {
        sequenceBase(id);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence id, long hash2) {
        sequenceTimeBase(id, hash2);
        return this;
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence id, @Nullable CharSequence... sequences) {
        sequencesBase(id, sequences);
        return this;
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        layoutBase(layoutRes);
        return this;
    }

    @Override
    public EpoxyModel show(boolean shown) {
        shownBase(shown);
        return this;
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        spanSizeOverrideBase(callback);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Layout Epoxy inflates for this item when no other layout is set.
        return R.layout.item_super_group_buy_image_material;
    }

    @Override
    public void handlePostBind(SuperGroupBuyImageMaterialItemView view, int position) {
        // Read into a local first, so the null check and the call use the same reference.
        OnModelBoundListener<SuperGroupBuyImageMaterialItemViewModel, SuperGroupBuyImageMaterialItemView> boundListener = onModelBoundListener_epoxyGeneratedModel;
        if (boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }

        // Catches a bound listener that changed this model during binding; nothing runs after it.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void bind(SuperGroupBuyImageMaterialItemView view, EpoxyModel previousModel) {
        // A null or differently typed previous model fails instanceof and gets the full bind.
        if (!(previousModel instanceof SuperGroupBuyImageMaterialItemViewModel)) {
            bind(view);
            return;
        }

        SuperGroupBuyImageMaterialItemViewModel that = (SuperGroupBuyImageMaterialItemViewModel) previousModel;
        // Divider state is bound every time, before any per-field comparison.
        super.bind(view);
        // Uses SuperGroupBuyMaterialItem.equals, so whether an equal-looking new item object is
        // reassigned depends on that class's equality.
        if ((item_SuperGroupBuyMaterialItem != null) ? !item_SuperGroupBuyMaterialItem.equals(that.item_SuperGroupBuyMaterialItem) : that.item_SuperGroupBuyMaterialItem != null) {
            view.materialItem = item_SuperGroupBuyMaterialItem;
        }

        if ((content_String != null) ? !content_String.equals(that.content_String) : that.content_String != null) {
            view.setContent(content_String);
        }

        // e.g. previous count 3 and new count 4 calls setShareNum(4), while 4 and 4 leaves the
        // view alone.
        if (shareNum_Int != that.shareNum_Int) {
            view.setShareNum(shareNum_Int);
        }

        // Reassigned only when exactly one side is null; with two non-null listeners, the view
        // keeps the one it already has.
        if (((listener_Listener == null) != (that.listener_Listener == null))) {
            view.listener = listener_Listener;
        }

        if ((title_String != null) ? !title_String.equals(that.title_String) : that.title_String != null) {
            view.setTitle(title_String);
        }

        // An empty list and null count as different here, so switching between them calls
        // setImages.
        if ((images_List != null) ? !images_List.equals(that.images_List) : that.images_List != null) {
            view.setImages(images_List);
        }

        if ((shareText_String != null) ? !shareText_String.equals(that.shareText_String) : that.shareText_String != null) {
            view.setShareText(shareText_String);
        }
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, SuperGroupBuyImageMaterialItemView view, int position) {
        // Checks that no setter changed the model between it being added to the controller and
        // this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // The base addTo runs before addWithDebugValidation, and that order is kept.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void unbind(SuperGroupBuyImageMaterialItemView view) {
        // Base unbind runs before the unbound listener receives the view.
        super.unbind(view);
        OnModelUnboundListener<SuperGroupBuyImageMaterialItemViewModel, SuperGroupBuyImageMaterialItemView> unboundListener = onUnbindListener_epoxyGeneratedModel;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, view);
        }

        // Detaches the share-click listener so a recycled view does not call back into this model.
        view.listener = null;
    }

    @Override
    public void bind(SuperGroupBuyImageMaterialItemView object) {
        // Full bind writes every value, nulls and a 0 share count included, overwriting whatever a
        // recycled view still shows.
        super.bind(object);
        object.materialItem = item_SuperGroupBuyMaterialItem;
        object.setContent(content_String);
        object.setShareNum(shareNum_Int);
        object.listener = listener_Listener;
        object.setTitle(title_String);
        object.setImages(images_List);
        object.setShareText(shareText_String);
    }

    /**
     * Item  素材对象SuperGroupBuyMaterialItem
     */
    public SuperGroupBuyImageMaterialItemViewModel item(@Nullable SuperGroupBuyMaterialItem item_SuperGroupBuyMaterialItem) {
        // Marks bit 0, then onMutation lets the base class reject the change if the model is
        // already added, before the field is written.
        assignedAttributes_epoxyGeneratedModel.set(0);
        onMutation();
        this.item_SuperGroupBuyMaterialItem = item_SuperGroupBuyMaterialItem;
        return this;
    }

    /**
     * Title  标题
     */
    public SuperGroupBuyImageMaterialItemViewModel title(@Nullable String title_String) {
        assignedAttributes_epoxyGeneratedModel.set(1);
        onMutation();
        this.title_String = title_String;
        return this;
    }

    /**
     * Content  内容
     */
    public SuperGroupBuyImageMaterialItemViewModel content(@Nullable String content_String) {
        assignedAttributes_epoxyGeneratedModel.set(2);
        onMutation();
        this.content_String = content_String;
        return this;
    }

    /**
     * Images  商品素材图片List<? extends MaterialImage>
     */
    public SuperGroupBuyImageMaterialItemViewModel images(@Nullable List<? extends MaterialImage> images_List) {
        // Stores the caller's list reference itself, so later changes to that list are seen by
        // equals, hashCode and bind.
        assignedAttributes_epoxyGeneratedModel.set(3);
        onMutation();
        this.images_List = images_List;
        return this;
    }

    /**
     * ShareText  分享文字
     */
    public SuperGroupBuyImageMaterialItemViewModel shareText(@Nullable String shareText_String) {
        assignedAttributes_epoxyGeneratedModel.set(4);
        onMutation();
        this.shareText_String = shareText_String;
        return this;
    }

    /**
     * ShareNum  分享次数
     */
    public SuperGroupBuyImageMaterialItemViewModel shareNum(int shareNum_Int) {
        // Any int is stored as given, with no range check here.
        assignedAttributes_epoxyGeneratedModel.set(5);
        onMutation();
        this.shareNum_Int = shareNum_Int;
        return this;
    }

    /**
     * Marks bit 6; a null listener is stored and later assigned to the view as null.
     */
    public SuperGroupBuyImageMaterialItemViewModel listener(@Nullable SuperGroupBuyImageMaterialItemView.ShareClickListener listener_Listener) {
        assignedAttributes_epoxyGeneratedModel.set(6);
        onMutation();
        this.listener_Listener = listener_Listener;
        return this;
    }

    /**
     * Writes the inherited useHalfPixel flag under bit 11; the builder name differs from the field
     * it sets.
     */
    public SuperGroupBuyImageMaterialItemViewModel showBottomDivider(boolean useHalfPixel) {
        assignedAttributes_epoxyGeneratedModel.set(11);
        onMutation();
        this.useHalfPixel = useHalfPixel;
        return this;
    }

    /**
     * Base variants call EpoxyModel directly and return this concrete type.
     */
    public SuperGroupBuyImageMaterialItemViewModel idBase(long id) {
        super.id(id);
        return this;
    }

    public SuperGroupBuyImageMaterialItemViewModel sequenceBase(@Nullable CharSequence id) {
        super.id(id);
        return this;
    }

    public SuperGroupBuyImageMaterialItemViewModel sequencesBase(@Nullable CharSequence id, @Nullable CharSequence... sequences) {
        super.id(id, sequences);
        return this;
    }

    public SuperGroupBuyImageMaterialItemViewModel sequenceTimeBase(@Nullable CharSequence id, long hash2) {
        super.id(id, hash2);
        return this;
    }

    public SuperGroupBuyImageMaterialItemViewModel layoutBase(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public SuperGroupBuyImageMaterialItemViewModel spanSizeOverrideBase(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    public SuperGroupBuyImageMaterialItemViewModel shownBase(boolean shown) {
        super.show(shown);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // All of type, base state, listener nullness, item, strings, images, share count and the
        // inherited divider fields must match; Epoxy relies on this to decide whether to rebind.
        if (o == this) return true;
        if (!(o instanceof SuperGroupBuyImageMaterialItemViewModel)) return false;
        if (!super.equals(o)) return false;

        SuperGroupBuyImageMaterialItemViewModel that = (SuperGroupBuyImageMaterialItemViewModel) o;

        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null))
            return false;
        if ((onUnbindListener_epoxyGeneratedModel == null) != (that.onUnbindListener_epoxyGeneratedModel == null))
            return false;
        if ((onVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityStateChangedListener_epoxyGeneratedModel == null))
            return false;
        if ((onVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityChangedListener_epoxyGeneratedModel == null))
            return false;
        if ((item_SuperGroupBuyMaterialItem != null) ? !item_SuperGroupBuyMaterialItem.equals(that.item_SuperGroupBuyMaterialItem) : that.item_SuperGroupBuyMaterialItem != null)
            return false;
        if ((title_String != null) ? !title_String.equals(that.title_String) : that.title_String != null)
            return false;
        if ((content_String != null) ? !content_String.equals(that.content_String) : that.content_String != null)
            return false;
        if ((images_List != null) ? !images_List.equals(that.images_List) : that.images_List != null)
            return false;
        if ((shareText_String != null) ? !shareText_String.equals(that.shareText_String) : that.shareText_String != null)
            return false;
        // Primitive comparison; the default 0 equals an explicit shareNum(0).
        if (shareNum_Int != that.shareNum_Int) return false;
        if (((listener_Listener == null) != (that.listener_Listener == null)))
            return false;
        // Divider fields inherited from DividerModel, compared directly.
        if (defaultDivider != that.defaultDivider) return false;
        if (dividerHeight != that.dividerHeight) return false;
        if (showInset != that.showInset) return false;
        if (insetType != that.insetType) return false;
        if (useHalfPixel != that.useHalfPixel) return false;
        if (insetStart != that.insetStart) return false;
        return insetEnd == that.insetEnd;
    }

    @Override
    public int hashCode() {
        // Folds fields in the same order as equals with multiplier 31; e.g. at the share-count
        // step a running value r with shareNum 5 becomes 31 * r + 5, and a null value or absent
        // listener adds 0.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + ((item_SuperGroupBuyMaterialItem != null) ? item_SuperGroupBuyMaterialItem.hashCode() : 0);
        result = 31 * result + ((title_String != null) ? title_String.hashCode() : 0);
        result = 31 * result + ((content_String != null) ? content_String.hashCode() : 0);
        result = 31 * result + ((images_List != null) ? images_List.hashCode() : 0);
        result = 31 * result + ((shareText_String != null) ? shareText_String.hashCode() : 0);
        result = 31 * result + shareNum_Int;
        result = 31 * result + ((listener_Listener != null) ? 1 : 0);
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
        // Prints the inherited divider fields under builder-facing names such as bottomSpace for
        // dividerHeight, then appends the base model's string.
        return "SuperGroupBuyImageMaterialItemViewModel_{" +
                "item_SuperGroupBuyMaterialItem=" + item_SuperGroupBuyMaterialItem +
                ", title_String=" + title_String +
                ", content_String=" + content_String +
                ", images_List=" + images_List +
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
}
