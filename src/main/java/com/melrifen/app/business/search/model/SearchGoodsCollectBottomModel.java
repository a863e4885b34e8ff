/*
 * Epoxy model for a footer row whose default layout is layout_search_footprint_footer_no_more,
 * holding fields inherited from CheckMoreModel: showCheckMore, clickListener and the divider and
 * inset values. Callers build it with chained setters, each of which calls onMutation before
 * writing a field, and then add it to an EpoxyController. addTo records the model's state, and
 * handlePreBind and handlePostBind compare hashCode against that record, so a change between
 * adding and binding, or during binding, is reported. equals and hashCode decide whether Epoxy
 * treats two footer models as the same content when it diffs.
 */
package com.melrifen.app.business.search.model;

import android.view.View;
import android.view.ViewParent;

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

/**
 * The holder type is CheckMoreModel.CheckMoreHolder and no bind method is overridden here, so view
 * binding comes from the superclass; this class adds equality, setters, debug checks and the
 * default layout.
 */
public class SearchGoodsCollectBottomModel extends CheckMoreModel
        implements GeneratedModel<CheckMoreModel.CheckMoreHolder> {
    /**
     * These are lifecycle callbacks: unbind invokes the unbound one and handlePostBind the bound
     * one, each only when it is non-null. equals and hashCode look only at whether each is null.
     */
    private OnModelBoundListener<SearchGoodsCollectBottomModel, CheckMoreModel.CheckMoreHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<SearchGoodsCollectBottomModel, CheckMoreModel.CheckMoreHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<SearchGoodsCollectBottomModel, CheckMoreModel.CheckMoreHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<SearchGoodsCollectBottomModel, CheckMoreModel.CheckMoreHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void unbind(CheckMoreModel.CheckMoreHolder object) {
        // The base class does its own unbind work first, so the callback runs after it.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SearchGoodsCollectBottomModel)) {
            return false;
        }
        // super.equals compares EpoxyModel's own state, such as id, layout and the shown flag,
        // before the fields of this class are checked.
        if (!super.equals(o)) {
            return false;
        }
        SearchGoodsCollectBottomModel that = (SearchGoodsCollectBottomModel) o;
        // Listeners are compared by presence only. Two models with different non-null listeners
        // are still equal, so a new listener instance alone does not count as a change.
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
        // The remaining checks cover each inherited field, with clickListener again compared by
        // presence only. Example: two models that share hasMore true and dividerHeight 10 are
        // still unequal if insetStart is 16 in one and 0 in the other.
        if (showCheckMore != that.showCheckMore) {
            return false;
        }
        if ((clickListener == null) != (that.clickListener == null)) {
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
        // The hash matches equals. Each listener term adds 1 or 0, never the listener's own hash.
        // Five more fields are folded in after dividerHeight, so two models that differ only in
        // dividerHeight, 10 against 11, hash 31^5 = 28,629,151 apart (mod 2^32).
        int result = super.hashCode();
        // Every field that equals compares is folded in here, so a change to any of them between
        // addTo and bind changes the hash that validateStateHasNotChangedSinceAdded checks.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (showCheckMore ? 1 : 0);
        result = 31 * result + (clickListener != null ? 1 : 0);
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
        return "SearchGoodsCollectBottomModel_{" +
                "hasMore=" + showCheckMore +
                ", onClickListener=" + clickListener +
                ", showBottomSpace=" + defaultDivider +
                ", bottomSpace=" + dividerHeight +
                ", fillBottomSpace=" + showInset +
                ", bottomSpaceFillStyle=" + insetType +
                ", showBottomDivider=" + useHalfPixel +
                ", dividerLeftMargin=" + insetStart +
                ", dividerRightMargin=" + insetEnd +
                "}" + super.toString();
    }

    @Override
    protected CheckMoreModel.CheckMoreHolder createNewHolder(ViewParent parent) {
        // Epoxy calls this when it needs a holder for a newly created view, and each call returns
        // a fresh, empty holder.
        return new CheckMoreModel.CheckMoreHolder();
    }

    /**
     * Sets showCheckMore. onMutation runs before the write, so Epoxy's mutation check sees the
     * model before it changes. Returns this for chaining, e.g.
     * model.id("footer").setHasMore(false).
     */
    public SearchGoodsCollectBottomModel setHasMore(boolean hasMore) {
        onMutation();
        this.showCheckMore = hasMore;
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        // super.addTo puts the model in the controller. addWithDebugValidation then records the
        // current hashCode when debug validation is on, and the bind-time checks compare against
        // that value.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder viewHolder, CheckMoreModel.CheckMoreHolder object, int position) {
        // Epoxy raises an error here if hashCode differs from the value recorded in addTo, for
        // example when setHasMore was called after the model was added.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final CheckMoreModel.CheckMoreHolder holder, int position) {
        // The bound callback runs before the second check, so a callback that changes the model is
        // caught by that check.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Only whether clickListener is null takes part in equals and hashCode.
     */
    public SearchGoodsCollectBottomModel setOnClickListener(View.OnClickListener onClickListener) {
        onMutation();
        this.clickListener = onClickListener;
        return this;
    }

    /**
     * The id, layout, spanSizeOverride and show overrides each call the EpoxyModel version and
     * return this typed as this class, so a chain can still reach setHasMore and
     * setOnClickListener.
     */
    @Override
    public SearchGoodsCollectBottomModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SearchGoodsCollectBottomModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public SearchGoodsCollectBottomModel id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public SearchGoodsCollectBottomModel id(@Nullable CharSequence key, long secondaryId) {
        super.id(key, secondaryId);
        return this;
    }

    @Override
    public SearchGoodsCollectBottomModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SearchGoodsCollectBottomModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public SearchGoodsCollectBottomModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Epoxy uses this layout when none has been passed to layout().
        return R.layout.layout_search_footprint_footer_no_more;
    }
}
