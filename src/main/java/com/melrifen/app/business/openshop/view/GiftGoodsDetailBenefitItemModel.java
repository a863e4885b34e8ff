package com.melrifen.app.business.openshop.view;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.common.view.DividerModel;

import java.util.BitSet;

/**
 * List model for one benefit cell. The view is created in code, so any attempt to set or read a
 * layout resource throws.
 */
public class GiftGoodsDetailBenefitItemModel extends DividerModel<GiftGoodsDetailBenefitItemView>
        implements v<GiftGoodsDetailBenefitItemView> {
    /**
     * Records which properties were set: bit 0 for text, bit 1 for iconUrl.
     */
    private final BitSet setFlags = new BitSet(9);
    private j0<GiftGoodsDetailBenefitItemModel, GiftGoodsDetailBenefitItemView> boundListener;
    private p0<GiftGoodsDetailBenefitItemModel, GiftGoodsDetailBenefitItemView> visibilityStateChangedListener;
    private n0<GiftGoodsDetailBenefitItemModel, GiftGoodsDetailBenefitItemView> detachedListener;
    private o0<GiftGoodsDetailBenefitItemModel, GiftGoodsDetailBenefitItemView> unboundListener;
    @Nullable
    private CharSequence text = null;
    @Nullable
    private String iconUrl = null;

    /**
     * The optional detach listener runs after the parent has handled the detach.
     */
    @Override
    public void e(GiftGoodsDetailBenefitItemView object) {
        super.e(object);
        if (detachedListener != null) {
            detachedListener.a(this, object);
        }
    }

    /**
     * Listeners are compared only by presence, so two models with different non-null listeners
     * still count as equal. The divider and spacing fields are compared too, so a spacing change
     * makes the models unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GiftGoodsDetailBenefitItemModel)) return false;
        if (!super.equals(o)) return false;
        GiftGoodsDetailBenefitItemModel that = (GiftGoodsDetailBenefitItemModel) o;
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((detachedListener == null) != (that.detachedListener == null)) return false;
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null))
            return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null) return false;
        if (showBottomSpace != that.showBottomSpace) return false;
        if (bottomSpace != that.bottomSpace) return false;
        if (fillBottomSpace != that.fillBottomSpace) return false;
        if (bottomSpaceFillStyle != that.bottomSpaceFillStyle) return false;
        if (showBottomDivider != that.showBottomDivider) return false;
        if (dividerLeftMargin != that.dividerLeftMargin) return false;
        if (dividerRightMargin != that.dividerRightMargin) return false;

        return true;
    }

    /**
     * Must stay consistent with equals. Every field compared there is mixed in here, with
     * listeners as 1 or 0 for presence only.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (detachedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + (showBottomSpace ? 1 : 0);
        result = 31 * result + bottomSpace;
        result = 31 * result + (fillBottomSpace ? 1 : 0);
        result = 31 * result + bottomSpaceFillStyle;
        result = 31 * result + (showBottomDivider ? 1 : 0);
        result = 31 * result + dividerLeftMargin;
        result = 31 * result + dividerRightMargin;
        return result;
    }

    @Override
    public String toString() {
        return "GiftGoodsDetailBenefitItemViewModel_{" +
                "text_CharSequence=" + text +
                ", iconUrl_String=" + iconUrl +
                ", showBottomSpace=" + showBottomSpace +
                ", bottomSpace=" + bottomSpace +
                ", fillBottomSpace=" + fillBottomSpace +
                ", bottomSpaceFillStyle=" + bottomSpaceFillStyle +
                ", showBottomDivider=" + showBottomDivider +
                ", dividerLeftMargin=" + dividerLeftMargin +
                ", dividerRightMargin=" + dividerRightMargin +
                "}" + super.toString();
    }

    @Override
    protected int c() {
        return 0;
    }

    public GiftGoodsDetailBenefitItemModel reset() {
        super.e();
        return this;
    }

    /**
     * Each setter marks its flag bit before storing the value and returns this so calls can be
     * chained.
     */
    public GiftGoodsDetailBenefitItemModel setText(@Nullable CharSequence text) {
        setFlags.set(0);
        i();
        this.text = text;
        return this;
    }

    public GiftGoodsDetailBenefitItemModel setIconUrl(@Nullable String iconUrl) {
        setFlags.set(1);
        i();
        this.iconUrl = iconUrl;
        return this;
    }

    public GiftGoodsDetailBenefitItemModel setId(long id) {
        super.a(id);
        return this;
    }

    public GiftGoodsDetailBenefitItemModel setIdString(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    public GiftGoodsDetailBenefitItemModel setIdWithArray(@Nullable CharSequence key, @Nullable CharSequence... extraKeys) {
        super.a(key, extraKeys);
        return this;
    }

    public GiftGoodsDetailBenefitItemModel setIdAndLong(@Nullable CharSequence key, long id) {
        super.a(key, id);
        return this;
    }

    /**
     * These overrides route through the named setters, so both entry points apply the id the same
     * way.
     */
    @Override
    public q a(@Nullable CharSequence key) {
        setIdString(key);
        return this;
    }

    @Override
    public q a(long id) {
        setId(id);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key, @Nullable CharSequence[] extraKeys) {
        setIdWithArray(key, extraKeys);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key, long id) {
        setIdAndLong(key, id);
        return this;
    }

    @Override
    public q a(@LayoutRes int layoutRes) {
        setLayoutRes(layoutRes);
        throw null;
    }

    @Override
    public q a(boolean hidden) {
        setHidden(hidden);
        return this;
    }

    @Override
    public q a(@Nullable q.b_2 spanSizeOverride) {
        setSpanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * There is no layout for a view built in code, so this always throws.
     */
    public GiftGoodsDetailBenefitItemModel setLayoutRes(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    @LayoutRes
    protected int a() {
        // Likewise, there is no layout id to return.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    public GiftGoodsDetailBenefitItemModel setSpanSizeOverride(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    public GiftGoodsDetailBenefitItemModel setHidden(boolean hidden) {
        super.a(hidden);
        return this;
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    protected GiftGoodsDetailBenefitItemView a(ViewGroup parent) {
        GiftGoodsDetailBenefitItemView view = new GiftGoodsDetailBenefitItemView(parent.getContext());
        // Width fills the parent and height wraps the content. MarginLayoutParams lets the parent
        // apply margins to the cell.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void a(GiftGoodsDetailBenefitItemView object, q previousModel) {
        if (!(previousModel instanceof GiftGoodsDetailBenefitItemModel)) {
            a(object);
            return;
        }

        GiftGoodsDetailBenefitItemModel that = (GiftGoodsDetailBenefitItemModel) previousModel;
        super.a((Object) object);
        // Null-safe comparison: two nulls count as unchanged.
        if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null) {
            object.setIconUrl(iconUrl);
        }
        if (text != null ? !text.equals(that.text) : that.text != null) {
            object.setText(text);
        }
    }

    @Override
    public void a(GiftGoodsDetailBenefitItemView object) {
        // Full bind pushes both fields unconditionally, nulls included. A null url goes to the
        // image loader as it is.
        super.a((Object) object);
        object.setIconUrl(iconUrl);
        object.setText(text);
    }

    @Override
    public void a(EpoxyViewHolder holder, GiftGoodsDetailBenefitItemView object, int position) {

        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(GiftGoodsDetailBenefitItemView object, int position) {
        // The bound listener receives this model, the view and the adapter position before the
        // check that follows.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }
}
