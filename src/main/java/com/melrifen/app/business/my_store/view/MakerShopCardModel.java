/*
 * Describes one card row in an Epoxy-driven RecyclerView list and copies its state onto a
 * MakerShopCardView: a url that becomes the view's shopId, title and subtitle text, three upgrade
 * texts, an integer upgrade progress and a click listener, plus divider settings inherited from
 * DividerModel. Callers chain the setters, and each setter records a bit in setFlags and calls
 * onMutation before writing its field. After addTo registers the model, Epoxy runs handlePreBind,
 * one of the two bind methods and handlePostBind, and later unbind. equals and hashCode fold in
 * every bound field; diffing relies on them, and so do the state checks before and after binding.
 */
package com.melrifen.app.business.my_store.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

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

/**
 * Extends DividerModel, so the inherited divider fields are compared in equals and hashed in
 * hashCode alongside the card's own fields, and super.bind runs before the card fields are pushed.
 */
public class MakerShopCardModel extends DividerModel<MakerShopCardView> implements GeneratedModel<MakerShopCardView> {

    /**
     * Epoxy hook listeners; equals and hashCode use only whether each one is set, so attaching or
     * removing a hook changes the model's identity for diffing.
     */
    private OnModelBoundListener<MakerShopCardModel, MakerShopCardView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<MakerShopCardModel, MakerShopCardView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<MakerShopCardModel, MakerShopCardView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<MakerShopCardModel, MakerShopCardView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    // One bit per attribute that has been assigned through a setter
    private final BitSet setFlags = new BitSet(15);
    @Nullable
    private String url;
    @Nullable
    private CharSequence cardTitle;
    @Nullable
    private CharSequence cardSubtitle;
    @Nullable
    private CharSequence upgradeCurrent;
    @Nullable
    private CharSequence upgradeTarget;
    @Nullable
    private CharSequence upgradeThumbTip;
    /**
     * Defaults to 0 until upgradeProgress(int) is called, and is passed unchanged to
     * setUpgradeProgress on bind.
     */
    private int upgradeProgress;
    @Nullable
    private MakerShopCardView.OnCardClickListener listener;

    /**
     * Starts every attribute at null or 0, so a field that no setter touched binds by passing null
     * or 0 to the view.
     */
    public MakerShopCardModel() {
        this.url = null;
        this.cardTitle = null;
        this.cardSubtitle = null;
        this.upgradeCurrent = null;
        this.upgradeTarget = null;
        this.upgradeThumbTip = null;
        this.upgradeProgress = 0;
        this.listener = null;
    }

    /**
     * Returns the whole span count, so in a grid of 3 columns this card takes all 3 and sits on
     * its own row; position and itemCount play no part.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * addWithDebugValidation lets Epoxy record this model's state at add time, and the later
     * validateStateHasNotChangedSinceAdded calls compare against it.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void unbind(MakerShopCardView holder) {
        super.unbind(holder);
        // The unbound hook runs while the view still holds this model's click listener.
        OnModelUnboundListener<MakerShopCardModel, MakerShopCardView> listener = this.onModelUnboundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelUnbound(this, holder);
        }
        // Clearing the listener after the hook means that a recycled view holds no reference to
        // this model's listener.
        holder.clickListener = null;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.layout_maker_shop_card_view;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, MakerShopCardView view, int position) {
        // Compares the hashCode-covered state with what addTo recorded, so no setter may be called
        // on a model that is already in the controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(MakerShopCardView view) {
        super.bind(view);
        view.setCardTitle(this.cardTitle);
        view.setCardSubtitle(this.cardSubtitle);
        view.setUpgradeProgress(this.upgradeProgress);
        view.setUpgradeCurrent(this.upgradeCurrent);
        view.clickListener = this.listener;
        view.setUpgradeThumbTip(this.upgradeThumbTip);
        view.shopId = this.url;
        view.setUpgradeTarget(this.upgradeTarget);
    }

    @Override
    public void bind(MakerShopCardView view, EpoxyModel<?> previousModel) {
        // Fields can only be compared against a previous MakerShopCardModel; any other previous
        // model falls back to a full bind.
        if (!(previousModel instanceof MakerShopCardModel)) {
            bind(view);
            return;
        }
        MakerShopCardModel that = (MakerShopCardModel) previousModel;
        super.bind(view);
        CharSequence charSequence = this.cardTitle;
        // Each text is set only when it differs from the previous model's, by null-safe equals:
        // null to null skips the call, while "A" to null still calls setCardTitle(null).
        if (charSequence != null ? !charSequence.equals(that.cardTitle) : that.cardTitle != null) {
            view.setCardTitle(this.cardTitle);
        }
        CharSequence charSequence2 = this.cardSubtitle;
        if (charSequence2 != null ? !charSequence2.equals(that.cardSubtitle) : that.cardSubtitle != null) {
            view.setCardSubtitle(this.cardSubtitle);
        }
        if (this.upgradeProgress != that.upgradeProgress) {
            view.setUpgradeProgress(this.upgradeProgress);
        }
        CharSequence charSequence3 = this.upgradeCurrent;
        if (charSequence3 != null ? !charSequence3.equals(that.upgradeCurrent) : that.upgradeCurrent != null) {
            view.setUpgradeCurrent(this.upgradeCurrent);
        }
        // Only presence is compared, matching equals, so clickListener is reassigned when a
        // listener is added or removed.
        if ((this.listener == null) != (that.listener == null)) {
            view.clickListener = this.listener;
        }
        CharSequence charSequence4 = this.upgradeThumbTip;
        if (charSequence4 != null ? !charSequence4.equals(that.upgradeThumbTip) : that.upgradeThumbTip != null) {
            view.setUpgradeThumbTip(this.upgradeThumbTip);
        }
        String str = this.url;
        if (str != null ? !str.equals(that.url) : that.url != null) {
            // url is stored directly in the view's shopId field rather than passed through a
            // setter.
            view.shopId = this.url;
        }
        CharSequence charSequence5 = this.upgradeTarget;
        CharSequence charSequence6 = that.upgradeTarget;
        if (charSequence5 != null ? !charSequence5.equals(charSequence6) : charSequence6 != null) {
            view.setUpgradeTarget(this.upgradeTarget);
        }
    }

    @Override
    public void handlePostBind(MakerShopCardView view, int position) {
        OnModelBoundListener<MakerShopCardModel, MakerShopCardView> listener = this.onModelBoundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelBound(this, view, position);
        }
        // The state is validated again after the bound hook, so a hook or bind that mutates the
        // model is reported with this position.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // super.equals must also match before any card field is compared.
        if (!(o instanceof MakerShopCardModel) || !super.equals(o)) {
            return false;
        }
        MakerShopCardModel that = (MakerShopCardModel) o;
        // Listeners count only as present or absent, so two models with different non-null hooks
        // of the same kind pass these checks.
        if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        String str = this.url;
        if (str == null ? that.url != null : !str.equals(that.url)) {
            return false;
        }
        CharSequence charSequence = this.cardTitle;
        if (charSequence == null ? that.cardTitle != null : !charSequence.equals(that.cardTitle)) {
            return false;
        }
        CharSequence charSequence2 = this.cardSubtitle;
        if (charSequence2 == null ? that.cardSubtitle != null : !charSequence2.equals(that.cardSubtitle)) {
            return false;
        }
        CharSequence charSequence3 = this.upgradeCurrent;
        if (charSequence3 == null ? that.upgradeCurrent != null : !charSequence3.equals(that.upgradeCurrent)) {
            return false;
        }
        CharSequence charSequence4 = this.upgradeTarget;
        if (charSequence4 == null ? that.upgradeTarget != null : !charSequence4.equals(that.upgradeTarget)) {
            return false;
        }
        CharSequence charSequence5 = this.upgradeThumbTip;
        if (charSequence5 == null ? that.upgradeThumbTip != null : !charSequence5.equals(that.upgradeThumbTip)) {
            return false;
        }
        if (this.upgradeProgress != that.upgradeProgress) {
            return false;
        }
        if ((this.listener == null) != (that.listener == null)) {
            return false;
        }
        // The inherited divider fields are compared directly as well, so a change of bottomSpace
        // or insetType alone makes two models unequal.
        if (defaultDivider != that.defaultDivider || dividerHeight != that.dividerHeight || showInset != that.showInset || insetType != that.insetType || useHalfPixel != that.useHalfPixel || insetStart != that.insetStart || insetEnd != that.insetEnd) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded in the same order that equals checks them, multiplying by 31 at each
        // step, and each listener adds 1 when present and 0 when absent.
        int result = (((((((super.hashCode() * 31) + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        String str = this.url;
        result = (result * 31) + (str != null ? str.hashCode() : 0);
        CharSequence charSequence = this.cardTitle;
        result = (result * 31) + (charSequence != null ? charSequence.hashCode() : 0);
        CharSequence charSequence2 = this.cardSubtitle;
        result = (result * 31) + (charSequence2 != null ? charSequence2.hashCode() : 0);
        CharSequence charSequence3 = this.upgradeCurrent;
        result = (result * 31) + (charSequence3 != null ? charSequence3.hashCode() : 0);
        CharSequence charSequence4 = this.upgradeTarget;
        result = (result * 31) + (charSequence4 != null ? charSequence4.hashCode() : 0);
        CharSequence charSequence5 = this.upgradeThumbTip;
        // For example, upgradeProgress going from 0 to 5 with nothing else changed shifts the
        // final result by 5 times 31 to the power 8, once for the listener step and once for each
        // of the seven divider steps, wrapping on int overflow.
        result = (((((result * 31) + (charSequence5 != null ? charSequence5.hashCode() : 0)) * 31) + this.upgradeProgress) * 31) + (this.listener != null ? 1 : 0);
        result = (result * 31) + (defaultDivider ? 1 : 0);
        result = (result * 31) + dividerHeight;
        result = (result * 31) + (showInset ? 1 : 0);
        result = (result * 31) + insetType;
        result = (result * 31) + (useHalfPixel ? 1 : 0);
        result = (result * 31) + insetStart;
        return (result * 31) + insetEnd;
    }

    @Override
    public String toString() {
        // The seven inherited divider fields are printed under the names the setters use, such as
        // bottomSpace for dividerHeight and bottomSpaceFillStyle for insetType.
        return "MakerShopCardViewModel_{url_String=" + this.url + ", cardTitle_CharSequence=" + this.cardTitle + ", cardSubtitle_CharSequence=" + this.cardSubtitle + ", upgradeCurrent_CharSequence=" + this.upgradeCurrent + ", upgradeTarget_CharSequence=" + this.upgradeTarget + ", upgradeThumbTip_CharSequence=" + this.upgradeThumbTip + ", upgradeProgress_Int=" + this.upgradeProgress + ", listener_Listener=" + this.listener + ", showBottomSpace=" + defaultDivider + ", bottomSpace=" + dividerHeight + ", fillBottomSpace=" + showInset + ", bottomSpaceFillStyle=" + insetType + ", showBottomDivider=" + useHalfPixel + ", dividerLeftMargin=" + insetStart + ", dividerRightMargin=" + insetEnd + "}" + super.toString();
    }

    /**
     * Each setter sets its bit (url 0 through listener 7) and then calls onMutation before the
     * write, so Epoxy can reject a change to a model already added to a controller; each returns
     * this for chaining.
     */
    public MakerShopCardModel url(@Nullable String url) {
        this.setFlags.set(0);
        onMutation();
        this.url = url;
        return this;
    }

    public MakerShopCardModel cardTitle(@Nullable CharSequence cardTitle) {
        this.setFlags.set(1);
        onMutation();
        this.cardTitle = cardTitle;
        return this;
    }

    public MakerShopCardModel cardSubtitle(@Nullable CharSequence cardSubtitle) {
        this.setFlags.set(2);
        onMutation();
        this.cardSubtitle = cardSubtitle;
        return this;
    }

    public MakerShopCardModel upgradeCurrent(@Nullable CharSequence upgradeCurrent) {
        this.setFlags.set(3);
        onMutation();
        this.upgradeCurrent = upgradeCurrent;
        return this;
    }

    public MakerShopCardModel upgradeTarget(@Nullable CharSequence upgradeTarget) {
        this.setFlags.set(4);
        onMutation();
        this.upgradeTarget = upgradeTarget;
        return this;
    }

    public MakerShopCardModel upgradeThumbTip(@Nullable CharSequence upgradeThumbTip) {
        this.setFlags.set(5);
        onMutation();
        this.upgradeThumbTip = upgradeThumbTip;
        return this;
    }

    public MakerShopCardModel upgradeProgress(int upgradeProgress) {
        this.setFlags.set(6);
        onMutation();
        this.upgradeProgress = upgradeProgress;
        return this;
    }

    /**
     * Since equals and hashCode see only whether a listener is set, replacing one non-null
     * listener with another leaves the hash unchanged.
     */
    public MakerShopCardModel listener(@Nullable MakerShopCardView.OnCardClickListener listener) {
        this.setFlags.set(7);
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * Writes the inherited dividerHeight in pixels under bit 9, so the value takes part in equals
     * and hashCode like a card field.
     */
    public MakerShopCardModel bottomSpace(@Px int bottomSpace) {
        this.setFlags.set(9);
        onMutation();
        this.dividerHeight = bottomSpace;
        return this;
    }

    /**
     * Writes the inherited insetType under bit 11, storing the value as given.
     */
    public MakerShopCardModel bottomSpaceFillStyle(int bottomSpaceFillStyle) {
        this.setFlags.set(11);
        onMutation();
        this.insetType = bottomSpaceFillStyle;
        return this;
    }

    /**
     * These id, layout, spanSizeOverride and show overrides only delegate to the base model and
     * narrow the return type, so chained calls stay typed as MakerShopCardModel.
     */
    @Override
    public MakerShopCardModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public MakerShopCardModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public MakerShopCardModel id(@Nullable CharSequence key, long secondaryKey) {
        super.id(key, secondaryKey);
        return this;
    }

    @Override
    public MakerShopCardModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public MakerShopCardModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public MakerShopCardModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public MakerShopCardModel show(boolean show) {
        super.show(show);
        return this;
    }
}
