package com.melrifen.app.business.openshop.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.f0;
import com.airbnb.epoxy.j0;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.n0;
import com.airbnb.epoxy.o0;
import com.airbnb.epoxy.p0;
import com.airbnb.epoxy.q;
import com.airbnb.epoxy.v;
import com.melrifen.app.business.goodsdetail.view.InterceptTouchDelegateLinearLayout;

/**
 * Concrete model for the benefit section. It adds listener slots, equality, hashing and chained
 * setters on top of the base.
 */
public class GiftGoodsDetailBenefitSectionModel extends GiftGoodsDetailBenefitSectionBaseModel
        implements v<f0> {
    private j0<GiftGoodsDetailBenefitSectionModel, f0> boundListener;
    private p0<GiftGoodsDetailBenefitSectionModel, f0> visibilityStateChangedListener;
    private n0<GiftGoodsDetailBenefitSectionModel, f0> detachedListener;
    private o0<GiftGoodsDetailBenefitSectionModel, f0> unboundListener;

    public GiftGoodsDetailBenefitSectionModel(@NonNull q<?> controllerProvider) {
        super(controllerProvider);
    }

    @Override
    public void e(f0 object) {
        // The optional detach listener runs after the base model has cleared the touch callback.
        super.e(object);
        if (detachedListener != null) {
            detachedListener.a(this, object);
        }
    }

    /**
     * Listeners and the touch callback count only by presence, so replacing one non-null callback
     * with another leaves two models equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GiftGoodsDetailBenefitSectionModel)) return false;
        if (!super.equals(o)) return false;
        GiftGoodsDetailBenefitSectionModel that = (GiftGoodsDetailBenefitSectionModel) o;
        if ((boundListener == null) != (that.boundListener == null)) return false;
        if ((detachedListener == null) != (that.detachedListener == null)) return false;
        if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null))
            return false;
        if ((unboundListener == null) != (that.unboundListener == null)) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (showTopSpace != that.showTopSpace) return false;
        if ((touchCallback == null) != (that.touchCallback == null)) return false;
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
     * Must stay consistent with equals. Listeners and the touch callback add 1 or 0 for presence
     * only.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (detachedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (showTopSpace ? 1 : 0);
        result = 31 * result + (touchCallback != null ? 1 : 0);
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
        return "GiftGoodsDetailBenefitSectionModel_{" +
                "title=" + title +
                ", showTopSpace=" + showTopSpace +
                ", touchCallback=" + touchCallback +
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
    public q a(long id) {
        setId(id);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key) {
        setIdString(key);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key, long id) {
        setIdAndLong(key, id);
        return this;
    }

    @Override
    public q a(@Nullable CharSequence key, @Nullable CharSequence[] extraKeys) {
        setIdWithArray(key, extraKeys);
        return this;
    }

    /**
     * Unlike the benefit item model, this model takes a layout resource and returns itself.
     */
    @Override
    public q a(@LayoutRes int layoutRes) {
        setLayoutRes(layoutRes);
        return this;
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
     * These setters return this for chaining. Unlike the item model's setters, they set no flag
     * bits.
     */
    public GiftGoodsDetailBenefitSectionModel setTitle(@Nullable CharSequence title) {
        i();
        this.title = title;
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setShowTopSpace(boolean showTopSpace) {
        i();
        this.showTopSpace = showTopSpace;
        return this;
    }

    /**
     * The value is in pixels, not dp.
     */
    public GiftGoodsDetailBenefitSectionModel setBottomSpace(@Px int bottomSpace) {
        i();
        this.bottomSpace = bottomSpace;
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setFillBottomSpace(boolean fillBottomSpace) {
        i();
        this.fillBottomSpace = fillBottomSpace;
        return this;
    }

    /**
     * The base model hands this to the layout in its single-argument bind and clears it in e when
     * the holder is released.
     */
    public GiftGoodsDetailBenefitSectionModel setTouchCallback3(@Nullable InterceptTouchDelegateLinearLayout.OnInterceptTouchListener touchCallback) {
        i();
        this.touchCallback = touchCallback;
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setId(long id) {
        super.a(id);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setIdString(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setIdWithArray(@Nullable CharSequence key, @Nullable CharSequence... extraKeys) {
        super.a(key, extraKeys);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setIdAndLong(@Nullable CharSequence key, long id) {
        super.a(key, id);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setLayoutRes(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setSpanSizeOverride(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    public GiftGoodsDetailBenefitSectionModel setHidden(boolean hidden) {
        super.a(hidden);
        return this;
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    @Override
    public void a(EpoxyViewHolder view, f0 object, int position) {

        a("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void a(f0 object, int position) {
        // The bound listener receives this model, the holder and the adapter position before the
        // check that follows.
        if (boundListener != null) {
            boundListener.onModelBound(this, object, position);
        }
        a("The model was changed during the bind call.", position);
    }
}
