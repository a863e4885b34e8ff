/*
 * Describes one news-bar row for an Epoxy list. Callers chain the setters to give the news items,
 * a close listener and whether top padding shows, then add the model to a controller. When the row
 * is shown, bind copies those values onto a NewsSectionView, and the two-argument bind copies only
 * the ones that differ from the previous model's. equals and hashCode cover this class's values,
 * the inherited divider settings and whether each listener is set, so Epoxy's diffing and its
 * after-add change checks both rest on them. unbind clears the view's listener so a recycled view
 * keeps no reference to this row's callback.
 */
package com.melrifen.app.business.user_home.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.model.messagecenter.OfficialDynamicItem;

import java.util.BitSet;
import java.util.List;

public class NewsSectionViewModel extends DividerModel<NewsSectionView> implements GeneratedModel<NewsSectionView> {

    /**
     * Optional lifecycle callbacks. Only whether each one is set takes part in equals and
     * hashCode, not which object it is.
     */
    private OnModelBoundListener<NewsSectionViewModel, NewsSectionView> boundListener1_Epoxy;
    private OnModelUnboundListener<NewsSectionViewModel, NewsSectionView> unboundListener2_Epoxy;
    private OnModelVisibilityChangedListener<NewsSectionViewModel, NewsSectionView> visibilityStateListener3_Epoxy;
    private OnModelVisibilityStateChangedListener<NewsSectionViewModel, NewsSectionView> visibilityListener4_Epoxy;

    /**
     * Records which setters have been called, by index: 0 top padding, 1 news list, 2 listener, 3
     * default divider.
     */
    private final BitSet assignedAttributes = new BitSet(10);

    private boolean showTopPadding_Boolean = false;
    /**
     * Null until setNewsList is called. It is compared with List.equals, so a new list with equal
     * items counts as unchanged and is not pushed to the view again.
     */
    @Nullable
    private List<OfficialDynamicItem>newsList_List=null;
    /**
     * Compared only by whether it is null, in equals, hashCode and the partial bind alike.
     */
    @Nullable
    private com.melrifen.app.business.user_home.view.NewsSectionView.CloseListener listener_Listener=null;

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Used unless a layout was given through layout().
        return R.layout.layout_user_home_news_bar;
    }


    @Override
    public void unbind(NewsSectionView newsSectionView) {
        // The parent unbinds first, then the optional unbound listener runs while the view still
        // holds this row's close listener.
        super.unbind(newsSectionView);
        OnModelUnboundListener<NewsSectionViewModel, NewsSectionView> unboundListener = this.unboundListener2_Epoxy;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, newsSectionView);
        }
        // Cleared last, so a view recycled for another row holds no close listener from this one.
        newsSectionView.listener = null;
    }

    public NewsSectionViewModel setShowTopPadding(boolean show_b_) {
        // The index is marked, then onMutation lets Epoxy reject the change if the model is
        // already added to a controller, and only then is the value stored.
        this.assignedAttributes.set(0);
        onMutation();
        this.showTopPadding_Boolean = show_b_;
        return this;
    }

    /**
     * Sets the inherited defaultDivider flag. Because equals compares it, changing it counts as a
     * model change.
     */
    public NewsSectionViewModel setDefaultDivider(boolean defaultDivider) {
        this.assignedAttributes.set(3);
        onMutation();
        this.defaultDivider = defaultDivider;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NewsSectionViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        NewsSectionViewModel that = (NewsSectionViewModel) o;

        // Listeners count only by presence, so two models holding different non-null listeners can
        // still be equal.
        if ((boundListener1_Epoxy == null) != (that.boundListener1_Epoxy == null)) {
            return false;
        }
        if ((unboundListener2_Epoxy == null) != (that.unboundListener2_Epoxy == null)) {
            return false;
        }
        if ((visibilityStateListener3_Epoxy == null) != (that.visibilityStateListener3_Epoxy == null)) {
            return false;
        }
        if ((visibilityListener4_Epoxy == null) != (that.visibilityListener4_Epoxy == null)) {
            return false;
        }
        if (showTopPadding_Boolean != that.showTopPadding_Boolean) {
            return false;
        }
        // Null-safe comparison: both null is equal, and one null with one non-null is not.
        if (newsList_List != null ? !newsList_List.equals(that.newsList_List) : that.newsList_List != null) {
            return false;
        }
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            return false;
        }
        if (defaultDivider != that.defaultDivider) {
            return false;
        }

        // Inherited divider settings from DividerModel, compared one by one so any divider change
        // makes the models unequal.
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

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each listener term adds 1 or 0 for presence, matching equals so equal models hash alike.
        // There are 14 terms, so with every field false, zero or null the result is
        // super.hashCode() times 31 to the 14th power, wrapping on overflow.
        result = 31 * result + (boundListener1_Epoxy != null ? 1 : 0);
        result = 31 * result + (unboundListener2_Epoxy != null ? 1 : 0);
        result = 31 * result + (visibilityStateListener3_Epoxy != null ? 1 : 0);
        result = 31 * result + (visibilityListener4_Epoxy != null ? 1 : 0);
        result = 31 * result + (showTopPadding_Boolean ? 1 : 0);
        result = 31 * result + (newsList_List != null ? newsList_List.hashCode() : 0);
        result = 31 * result + (listener_Listener != null ? 1 : 0);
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
        return "NewsSectionViewModel_{" +
                "showTopPadding_Boolean=" + showTopPadding_Boolean +
                ", newsList_List=" + newsList_List +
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

    @Override
    public void handlePreBind(EpoxyViewHolder holder, NewsSectionView newsSectionView, int position) {
        // Before binding, Epoxy compares the current state with what it captured when the model
        // was added, so a setter called after adding fails here.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(NewsSectionView newsSectionView, int position) {
        OnModelBoundListener<NewsSectionViewModel, NewsSectionView> boundListener = this.boundListener1_Epoxy;
        if (boundListener != null) {
            boundListener.onModelBound(this, newsSectionView, position);
        }
        // Checked again after the bound listener runs, so a change made during bind or inside that
        // listener is caught too.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void bind(NewsSectionView newsSectionView) {
        // The parent's bind runs first, then the three own values are pushed in a fixed order:
        // list, listener field, top padding.
        super.bind(newsSectionView);
        newsSectionView.setNewsList(newsList_List);
        newsSectionView.listener = listener_Listener;
        newsSectionView.setShowTopPadding(showTopPadding_Boolean);
    }

    /**
     * Binds only the properties that differ from the previous model
     */
    @Override
    public void bind(NewsSectionView newsSectionView, EpoxyModel previousModel) {
        // A previous model of another type gives nothing to diff against, so every value is bound
        // in full.
        if (!(previousModel instanceof NewsSectionViewModel)) {
            bind(newsSectionView);
            return;
        }

        NewsSectionViewModel that = (NewsSectionViewModel) previousModel;

        // The parent's part is always rebound in full; only this class's three values are diffed.
        super.bind(newsSectionView);
        if (newsList_List != null ? !newsList_List.equals(that.newsList_List) : that.newsList_List != null) {
            newsSectionView.setNewsList(newsList_List);
        }
        // Reassigned only when null-ness changes, matching equals. If both models have a non-null
        // listener, the view keeps the one it already holds.
        if ((listener_Listener == null) != (that.listener_Listener == null)) {
            newsSectionView.listener = listener_Listener;
        }
        if (showTopPadding_Boolean != that.showTopPadding_Boolean) {
            newsSectionView.setShowTopPadding(showTopPadding_Boolean);
        }
    }


    public NewsSectionViewModel setNewsList(@Nullable List<OfficialDynamicItem> newsList_) {
        // Index 1 marks the list as set; null is accepted and simply passed to the view at bind.
        this.assignedAttributes.set(1);
        onMutation();
        this.newsList_List = newsList_;
        return this;
    }

    public NewsSectionViewModel setListener(@Nullable NewsSectionView.CloseListener listener_) {
        // Index 2 marks the listener as set; the listener goes straight into the view's public
        // field at bind.
        this.assignedAttributes.set(2);
        onMutation();
        this.listener_Listener = listener_;
        return this;
    }

    @Override
    public NewsSectionViewModel id(long id) {
        // These overrides only narrow the return type, so chained calls keep this class's setters
        // available.
        super.id(id);
        return this;
    }

    @Override
    public NewsSectionViewModel id(@Nullable CharSequence textId) {
        super.id(textId);
        return this;
    }

    @Override
    public NewsSectionViewModel id(@Nullable CharSequence textId, @Nullable CharSequence... keys) {
        super.id(textId,keys);
        return this;
    }

    @Override
    public NewsSectionViewModel id(@Nullable CharSequence textId, long id) {
        super.id(textId,id);
        return this;
    }

    @Override
    public NewsSectionViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public NewsSectionViewModel spanSizeOverride(@Nullable com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public NewsSectionViewModel show(boolean shown) {
        super.show(shown);
        return this;
    }

    @Override
    public int getSpanSize(int spanCount, int currentPosition, int totalSpanCount) {
        // Returns the full span count, so in a grid this row always takes the whole width; for
        // example, spanCount 4 gives 4.
        return spanCount;
    }

    @Override
    public void addTo(com.airbnb.epoxy.EpoxyController controller) {
        // The model is added first, then addWithDebugValidation runs the controller bookkeeping
        // that the later state checks in handlePreBind and handlePostBind rely on.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }
}
