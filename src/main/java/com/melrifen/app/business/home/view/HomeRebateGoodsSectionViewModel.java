/*
 * Epoxy model for a home-screen section. Its setters store a title, a list of HomeRebateGoodsItem
 * and a click listener, each after calling onMutation, and bind pushes them onto a
 * HomeRebateGoodsSectionView. It extends DividerModel, so the inherited divider and spacing fields
 * take part in equals, hashCode and toString along with its own. When Epoxy rebinds a view against
 * an earlier model of this class, the two-argument bind touches only the attributes that differ.
 * handlePreBind and handlePostBind check that the model was not changed after it was added to a
 * controller, so all setters must run before addTo.
 */
package com.melrifen.app.business.home.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.model.home.HomeRebateGoodsItem;

import java.util.BitSet;
import java.util.List;

/**
 * Epoxy model that binds a section title, a goods list and a listener to {@link HomeRebateGoodsSectionView}.
 */
public class HomeRebateGoodsSectionViewModel extends DividerModel<HomeRebateGoodsSectionView> implements GeneratedModel<HomeRebateGoodsSectionView> {

    // Records which attributes have been assigned
    private final BitSet assignedFlags = new BitSet(10);
    /**
     * The three bound attributes stay null until their setters run, and a null is passed on to the
     * view as it is.
     */
    @Nullable
    private String sectionTitle = null;
    @Nullable
    private List<HomeRebateGoodsItem> goodsList = null;
    @Nullable
    private HomeRebateGoodsSectionView.OnGoodsClickListener listener = null;
    /**
     * Epoxy lifecycle listeners. equals and hashCode look only at whether each one is null, not at
     * which object it is.
     */
    private OnModelBoundListener<HomeRebateGoodsSectionViewModel, HomeRebateGoodsSectionView> boundListener;
    private OnModelUnboundListener<HomeRebateGoodsSectionViewModel, HomeRebateGoodsSectionView> unboundListener;
    private OnModelVisibilityStateChangedListener<HomeRebateGoodsSectionViewModel, HomeRebateGoodsSectionView> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<HomeRebateGoodsSectionViewModel, HomeRebateGoodsSectionView> visibilityChangedListener;

    /**
     * Runs the parent's unbind and tells unboundListener if one is set. It then clears
     * view.listener, so a recycled view no longer holds this model's click listener once it is
     * reused.
     */
    @Override
    public void unbind(HomeRebateGoodsSectionView viewToRebind) {
        super.unbind(viewToRebind);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, viewToRebind);
        }
        viewToRebind.listener = null;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Layout that is inflated unless another one is given through layout(int).
        return R.layout.layout_home_rebate_goods_section;
    }

    /**
     * Each setter marks its bit in assignedFlags before storing the value, and returns this for
     * chaining. The bits are 0 for title, 1 for list, 2 for listener and 4 for dividerHeight.
     */
    public HomeRebateGoodsSectionViewModel setSectionTitle(@Nullable String sectionTitle) {
        assignedFlags.set(0);
        onMutation();
        this.sectionTitle = sectionTitle;
        return this;
    }

    public HomeRebateGoodsSectionViewModel setGoodsList(@Nullable List<HomeRebateGoodsItem> goodsList) {
        assignedFlags.set(1);
        onMutation();
        this.goodsList = goodsList;
        return this;
    }

    public HomeRebateGoodsSectionViewModel setListener(@Nullable HomeRebateGoodsSectionView.OnGoodsClickListener listener) {
        assignedFlags.set(2);
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * Full bind, used when there is no comparable previous model. The listener is already on the
     * view when setGoodsList runs.
     */
    @Override
    public void bind(HomeRebateGoodsSectionView view) {
        super.bind(view);
        view.setSectionTitle(sectionTitle);
        view.listener = listener;
        view.setGoodsList(goodsList);
    }

    /**
     * A previous model of another type falls back to the full bind. Otherwise super.bind always
     * runs, while the title and the list are re-applied only when they differ by equals, and null
     * matches only null. For example, a previous title "A" and a current null call
     * setSectionTitle(null), but two nulls skip it. The listener is reassigned only when one side
     * is null and the other is not.
     */
    @Override
    public void bind(HomeRebateGoodsSectionView view, EpoxyModel previouslyBoundModel) {
        if (!(previouslyBoundModel instanceof HomeRebateGoodsSectionViewModel)) {
            bind(view);
            return;
        }
        HomeRebateGoodsSectionViewModel that = (HomeRebateGoodsSectionViewModel) previouslyBoundModel;
        super.bind(view);
        if ((sectionTitle != null) ? !sectionTitle.equals(that.sectionTitle) : that.sectionTitle != null) {
            view.setSectionTitle(sectionTitle);
        }
        if ((listener == null) != (that.listener == null)) {
            view.listener = listener;
        }
        if (goodsList != null ? !goodsList.equals(that.goodsList) : that.goodsList != null) {
            view.setGoodsList(goodsList);
        }
    }

    /**
     * Notifies boundListener with the adapter position, then checks that the bind itself did not
     * alter the model.
     */
    @Override
    public void handlePostBind(HomeRebateGoodsSectionView view, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Checks, before binding, that nothing changed the model after it was added to the controller.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, HomeRebateGoodsSectionView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Always fills the row. With a total span size of 2 the section takes both spans, whatever the
     * position or itemCount.
     */
    @Override
    public int getSpanSize(int totalSpanSize, int position, int itemCount) {
        return totalSpanSize;
    }

    /**
     * dividerHeight is an inherited pixel value. It takes part in equals and hashCode, so changing
     * it makes the model unequal to its previous copy.
     */
    public HomeRebateGoodsSectionViewModel setBottomSpace(@Px int dividerHeight) {
        assignedFlags.set(4);
        onMutation();
        this.dividerHeight = dividerHeight;
        return this;
    }

    /**
     * Adds the model through the parent, then adds it again through Epoxy's debug validation for
     * the controller.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Equal only for the same class with equal parent state. The title and the list compare by
     * equals, each listener only by whether it is null, and the seven inherited divider fields by
     * value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HomeRebateGoodsSectionViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        HomeRebateGoodsSectionViewModel that = (HomeRebateGoodsSectionViewModel) o;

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
        if ((sectionTitle != null) ? !sectionTitle.equals(that.sectionTitle) : that.sectionTitle != null) {
            return false;
        }
        if ((goodsList != null) ? !goodsList.equals(that.goodsList) : that.goodsList != null) {
            return false;
        }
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
        return insetEnd == that.insetEnd;

    }

    /**
     * Folds the same fields as equals, in the same order, with the multiplier 31, and int overflow
     * simply wraps. Listeners add 1 or 0. A field's weight depends on how many fields follow it:
     * dividerHeight has five after it, so raising it by 8 shifts the result by 8 × 31^5 =
     * 229,033,208 before wrapping.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (sectionTitle != null ? sectionTitle.hashCode() : 0);
        result = 31 * result + (goodsList != null ? goodsList.hashCode() : 0);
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

    /**
     * Prints the inherited fields under other labels, for example bottomSpace for dividerHeight
     * and showBottomSpace for defaultDivider, then appends the parent's own string.
     */
    @Override
    public String toString() {
        return "HomeRebateGoodsSectionViewModel_{" +
                "sectionTitle_String=" + sectionTitle +
                ", goodsList_List=" + goodsList +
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

    /**
     * The id, layout, spanSizeOverride and show overrides only call the parent and return this
     * with this class's type, so they chain with the setters.
     */
    @Override
    public HomeRebateGoodsSectionViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HomeRebateGoodsSectionViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HomeRebateGoodsSectionViewModel id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public HomeRebateGoodsSectionViewModel id(@Nullable CharSequence key, long value) {
        super.id(key, value);
        return this;
    }

    @Override
    public HomeRebateGoodsSectionViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HomeRebateGoodsSectionViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public HomeRebateGoodsSectionViewModel show(boolean show) {
        super.show(show);
        return this;
    }

}
