/*
 * Holds one list row showing a person's avatar, user name and a line of text, with a click
 * listener, and applies it to a GiftGoodsDetailParentShowView when Epoxy binds the row. Setters
 * record values and return the model for chaining, addTo hands it to the controller, and the bind
 * hooks verify that nothing was changed after that point. A rebind against an earlier model of the
 * same class writes only the fields that differ. equals and hashCode include the inherited
 * DividerModel settings, so changing spacing alone also counts as a change.
 */
package com.melrifen.app.business.openshop.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

/**
 * Every bind path runs DividerModel's bind before the row content, so divider and bottom-space
 * setup applies even when no content field changed.
 */
public class GiftGoodsDetailParentShowViewModel extends DividerModel<GiftGoodsDetailParentShowView>
        implements GeneratedModel<GiftGoodsDetailParentShowView> {

    /**
     * Never assigned in this class; bound and unbound callbacks fire from handlePostBind and
     * unbind when set, and all four affect equals and hashCode only through nullness.
     */
    private OnModelBoundListener<GiftGoodsDetailParentShowViewModel, GiftGoodsDetailParentShowView> boundListener;
    private OnModelUnboundListener<GiftGoodsDetailParentShowViewModel, GiftGoodsDetailParentShowView> unboundListener;
    private OnModelVisibilityChangedListener<GiftGoodsDetailParentShowViewModel, GiftGoodsDetailParentShowView> visibilityChangedListener;
    private OnModelVisibilityStateChangedListener<GiftGoodsDetailParentShowViewModel, GiftGoodsDetailParentShowView> visibilityStateChangedListener;
    private final BitSet changedFlags = new BitSet(11);
    /**
     * The avatar is a URL string handed to the view as is, including null.
     */
    @Nullable
    private String avatarUrl = null;
    /**
     * userName and text are CharSequence, and String.equals returns false for any non-String
     * argument. A String and another CharSequence with the same characters therefore count as
     * different and cause a rebind.
     */
    @Nullable
    private CharSequence userName = null;
    @Nullable
    private CharSequence text = null;
    /**
     * Assigned directly to the view's clickListener field and compared only by nullness.
     */
    @Nullable
    private GiftGoodsDetailParentShowView.OnParentClickListener listener = null;

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_gift_goods_detail_parent_show;
    }

    @Override
    public int getSpanSize(int spanCount, int currentPosition, int itemCount) {
        // Returns the full span count, for example 3 in a 3-column grid, so this row always spans
        // the list's width.
        return spanCount;
    }

    @Override
    public void bind(GiftGoodsDetailParentShowView object) {
        super.bind(object);
        object.setAvatarUrl(avatarUrl);
        object.setUserName(userName);
        // The listener is set as a field, while the other values go through setters that may
        // update child views.
        object.clickListener = listener;
        object.setText(text);
    }

    @Override
    public void bind(GiftGoodsDetailParentShowView object, EpoxyModel previousModel) {
        // A previous model of another class carries no comparable fields, so the view gets every
        // value again.
        if (!(previousModel instanceof GiftGoodsDetailParentShowViewModel)) {
            bind(object);
            return;
        }
        GiftGoodsDetailParentShowViewModel that = (GiftGoodsDetailParentShowViewModel) previousModel;
        super.bind(object);
        // Each field is compared with a null-safe equality, and a setter runs only on a
        // difference. Going from a URL to null still calls setAvatarUrl with null.
        if (avatarUrl != null ? !avatarUrl.equals(that.avatarUrl) : that.avatarUrl != null) {
            object.setAvatarUrl(avatarUrl);
        }
        if (userName != null ? !userName.equals(that.userName) : that.userName != null) {
            object.setUserName(userName);
        }
        // A listener swapped for another non-null listener is not written to the view, because
        // only a change in presence triggers the assignment.
        if ((listener == null) != (that.listener == null)) {
            object.clickListener = listener;
        }
        if (text != null ? !text.equals(that.text) : that.text != null) {
            object.setText(text);
        }
    }

    @Override
    public void handlePostBind(GiftGoodsDetailParentShowView object, int position) {
        // The bound callback runs first, so any change it makes to the model is reported by the
        // validation that follows.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, GiftGoodsDetailParentShowView object, int position) {
        // Reports a model changed between addTo and binding, before the view receives any value.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * onMutation runs before the assignment, so a rejected change to a model already in a
     * controller leaves the stored value as it was.
     */
    public GiftGoodsDetailParentShowViewModel avatarUrl(@Nullable String avatarUrl) {
        this.changedFlags.set(0);
        this.onMutation();
        this.avatarUrl = avatarUrl;
        return this;
    }

    public GiftGoodsDetailParentShowViewModel userName(@Nullable CharSequence userName) {
        this.changedFlags.set(1);
        this.onMutation();
        this.userName = userName;
        return this;
    }

    public GiftGoodsDetailParentShowViewModel text(@Nullable CharSequence text) {
        this.changedFlags.set(2);
        this.onMutation();
        this.text = text;
        return this;
    }

    public GiftGoodsDetailParentShowViewModel listener(@Nullable GiftGoodsDetailParentShowView.OnParentClickListener listener) {
        this.changedFlags.set(3);
        this.onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * Writes the inherited dividerHeight in pixels. The value also feeds equals, hashCode and
     * toString.
     */
    public GiftGoodsDetailParentShowViewModel bottomSpace(@Px int space) {
        changedFlags.set(5);
        onMutation();
        this.dividerHeight = space;
        return this;
    }

    /**
     * Writes the inherited showInset flag.
     */
    public GiftGoodsDetailParentShowViewModel fillBottomSpace(boolean fillBottomSpace) {
        changedFlags.set(6);
        onMutation();
        this.showInset = fillBottomSpace;
        return this;
    }

    /**
     * These helpers return the concrete type so that a chain can continue into avatarUrl,
     * userName, text or listener.
     */
    public GiftGoodsDetailParentShowViewModel superLayout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    public GiftGoodsDetailParentShowViewModel superId(long id) {
        super.id(id);
        return this;
    }

    public GiftGoodsDetailParentShowViewModel superId(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public GiftGoodsDetailParentShowViewModel superId(@Nullable CharSequence key, long identifier) {
        super.id(key, identifier);
        return this;
    }

    public GiftGoodsDetailParentShowViewModel superId(@Nullable CharSequence key, @Nullable CharSequence... extraKeys) {
        super.id(key, extraKeys);
        return this;
    }

    public GiftGoodsDetailParentShowViewModel superSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    public GiftGoodsDetailParentShowViewModel superShow(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public void addTo(EpoxyController modelCollector) {
        // Records the model's state with the controller right after adding it, which the pre-bind
        // and post-bind checks rely on.
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
    }

    @Override
    public EpoxyModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        // Routes EpoxyModel's own chaining calls through the super-prefixed helpers, which forward
        // to the parent and return this.
        return superSpanSizeOverride(spanSizeOverride);
    }

    @Override
    public EpoxyModel id(long id) {
        return superId(id);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key) {
        return superId(key);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, long id) {
        return superId(key, id);
    }

    @Override
    public EpoxyModel id(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys) {
        return superId(key, otherKeys);
    }

    @Override
    public EpoxyModel show(boolean show) {
        return superShow(show);
    }

    @Override
    public EpoxyModel layout(@LayoutRes int layoutRes) {
        return superLayout(layoutRes);
    }

    @Override
    public void unbind(GiftGoodsDetailParentShowView object) {
        // The unbound callback sees the view with its click listener still set, and the listener
        // is then cleared so a recycled view does not call back into this model.
        super.unbind(object);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, object);
        }
        object.clickListener = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The parent's equality is required too, before any field of this class is checked.
        if (!(o instanceof GiftGoodsDetailParentShowViewModel) || !super.equals(o)) return false;

        GiftGoodsDetailParentShowViewModel that = (GiftGoodsDetailParentShowViewModel) o;

        // Each listener field is compared by presence only, which keeps equals consistent with
        // hashCode's 1 or 0 contribution.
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
        if (avatarUrl != null ? !avatarUrl.equals(that.avatarUrl) : that.avatarUrl != null) {
            return false;
        }
        if (userName != null ? !userName.equals(that.userName) : that.userName != null) {
            return false;
        }
        if (text != null ? !text.equals(that.text) : that.text != null) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        // The inherited divider and inset values are compared as plain values, so a different
        // bottom space alone makes the models unequal.
        if (this.defaultDivider != that.defaultDivider) return false;
        if (this.dividerHeight != that.dividerHeight) return false;
        if (this.showInset != that.showInset) return false;
        if (this.insetType != that.insetType) return false;
        if (this.useHalfPixel != that.useHalfPixel) return false;
        if (this.insetStart != that.insetStart) return false;
        //noinspection RedundantIfStatement
        if (this.insetEnd != that.insetEnd) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with a multiplier of 31. Listeners add 1 when set and
        // 0 when null, and CharSequence fields use their own hashCode.
        int _result = super.hashCode();
        _result = 31 * _result + (boundListener != null ? 1 : 0);
        _result = 31 * _result + (unboundListener != null ? 1 : 0);
        _result = 31 * _result + (visibilityChangedListener != null ? 1 : 0);
        _result = 31 * _result + (visibilityStateChangedListener != null ? 1 : 0);
        _result = 31 * _result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
        _result = 31 * _result + (userName != null ? userName.hashCode() : 0);
        _result = 31 * _result + (text != null ? text.hashCode() : 0);
        _result = 31 * _result + (listener != null ? 1 : 0);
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
        // The inherited fields are printed under labels other than their field names, such as
        // showInset as fillBottomSpace and insetStart as dividerLeftMargin.
        return "GiftGoodsDetailParentShowViewModel_{" +
                "avatarUrl_String=" + avatarUrl +
                ", userName_CharSequence=" + userName +
                ", text_CharSequence=" + text +
                ", listener_Listener=" + listener +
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
