/*
 * Epoxy model for a tab header. Its setters store a list of TabData, the current tab's string and
 * a tab-click listener, each after calling onMutation, and bind passes them to a
 * SuperGroupBuyTabsHeaderView. handlePreBind and handlePostBind check that the model was not
 * changed after being added to a controller, so it must be fully set up before addTo. On a rebind
 * against an earlier model of this class, only the attributes that differ are pushed to the view.
 * equals and hashCode cover the tabs and currentTab values and whether each listener is null.
 */
package com.melrifen.app.business.home.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.GeneratedModel;
import com.melrifen.app.R;
import com.melrifen.app.model.supergroupbuy.TabData;

import java.util.BitSet;
import java.util.List;

/**
 * Epoxy model that binds tabs, the current tab and a listener to {@link SuperGroupBuyTabsHeaderView}.
 */
public class SuperGroupBuyTabsHeaderViewModel extends EpoxyModel<SuperGroupBuyTabsHeaderView> implements GeneratedModel<SuperGroupBuyTabsHeaderView> {

    // Records which attributes have been assigned
    private final BitSet assignedFlags = new BitSet(3);
    /**
     * Bound attributes, null until set. The setters mark bit 0 for tabs, bit 1 for currentTab and
     * bit 2 for listener in assignedFlags.
     */
    @Nullable
    private List<TabData> tabs = null;
    @Nullable
    private String currentTab = null;
    @Nullable
    private SuperGroupBuyTabsHeaderView.OnTabClickListener listener = null;
    private OnModelBoundListener<SuperGroupBuyTabsHeaderViewModel, SuperGroupBuyTabsHeaderView> boundListener;
    private OnModelUnboundListener<SuperGroupBuyTabsHeaderViewModel, SuperGroupBuyTabsHeaderView> unboundListener;
    private OnModelVisibilityStateChangedListener<SuperGroupBuyTabsHeaderViewModel, SuperGroupBuyTabsHeaderView> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<SuperGroupBuyTabsHeaderViewModel, SuperGroupBuyTabsHeaderView> visibilityChangedListener;

    /**
     * Clears view.listener after notifying unboundListener, so a recycled header keeps no
     * reference to this model's click listener.
     */
    @Override
    public void unbind(SuperGroupBuyTabsHeaderView viewToRebind) {
        super.unbind(viewToRebind);
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, viewToRebind);
        }
        viewToRebind.listener = null;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.view_home_super_group_buy_tabs_header;
    }

    public SuperGroupBuyTabsHeaderViewModel setTabs(@Nullable List<TabData> tabs) {
        assignedFlags.set(0);
        onMutation();
        this.tabs = tabs;
        return this;
    }

    public SuperGroupBuyTabsHeaderViewModel setCurrentTab(@Nullable String currentTab) {
        assignedFlags.set(1);
        onMutation();
        this.currentTab = currentTab;
        return this;
    }

    public SuperGroupBuyTabsHeaderViewModel setListener(@Nullable SuperGroupBuyTabsHeaderView.OnTabClickListener listener) {
        assignedFlags.set(2);
        onMutation();
        this.listener = listener;
        return this;
    }

    /**
     * The tabs are set before the current tab, so the view already holds its tab list when
     * setCurrentTab runs. The listener is assigned last.
     */
    @Override
    public void bind(SuperGroupBuyTabsHeaderView view) {
        super.bind(view);
        view.setTabs(tabs);
        view.setCurrentTab(currentTab);
        view.listener = listener;
    }

    /**
     * Falls back to the full bind for a previous model of another type. Otherwise tabs and
     * currentTab are re-applied only when they differ by equals, with null equal only to null, and
     * the listener only when its null-ness changes. For example, the same tab list with currentTab
     * changing from one string to another calls only setCurrentTab.
     */
    @Override
    public void bind(SuperGroupBuyTabsHeaderView view, EpoxyModel previouslyBoundModel) {
        if (!(previouslyBoundModel instanceof SuperGroupBuyTabsHeaderViewModel)) {
            bind(view);
            return;
        }
        SuperGroupBuyTabsHeaderViewModel that = (SuperGroupBuyTabsHeaderViewModel) previouslyBoundModel;
        super.bind(view);
        if (tabs != null ? !tabs.equals(that.tabs) : that.tabs != null) {
            view.setTabs(tabs);
        }
        if (currentTab != null ? !currentTab.equals(that.currentTab) : that.currentTab != null) {
            view.setCurrentTab(currentTab);
        }
        if ((listener == null) != (that.listener == null)) {
            view.listener = listener;
        }
    }

    /**
     * Notifies boundListener with the adapter position, then checks that the bind did not change
     * the model.
     */
    @Override
    public void handlePostBind(SuperGroupBuyTabsHeaderView view, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Checks, before binding, that the model was not altered after it was added to the controller.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, SuperGroupBuyTabsHeaderView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Returns totalSpanSize, so in a grid of 3 spans the header takes all 3 and fills its row.
     */
    @Override
    public int getSpanSize(int totalSpanSize, int position, int itemCount) {
        return totalSpanSize;
    }

    /**
     * Adds the model through the parent, then through Epoxy's debug validation for the same
     * controller.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Needs the same class and equal parent state. Lifecycle and click listeners match on
     * null-ness alone, so two models holding different non-null listeners are equal; tabs and
     * currentTab compare by equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SuperGroupBuyTabsHeaderViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        SuperGroupBuyTabsHeaderViewModel that = (SuperGroupBuyTabsHeaderViewModel) o;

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
        if (tabs != null ? !tabs.equals(that.tabs) : that.tabs != null) {
            return false;
        }
        if (currentTab != null ? !currentTab.equals(that.currentTab) : that.currentTab != null) {
            return false;
        }
        if ((listener == null) != (that.listener == null)) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors equals with the multiplier 31. With every field null, each of the seven folds adds
     * 0, and the result is the parent hash times 31^7, with int arithmetic wrapping.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundListener != null ? 1 : 0);
        result = 31 * result + (unboundListener != null ? 1 : 0);
        result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (tabs != null ? tabs.hashCode() : 0);
        result = 31 * result + (currentTab != null ? currentTab.hashCode() : 0);
        result = 31 * result + (listener != null ? 1 : 0);
        return result;
    }

    /**
     * Prints the three attributes, then the parent's own string.
     */
    @Override
    public String toString() {
        return "SuperGroupBuyTabsHeaderViewModel_{" +
                "tabs_List=" + tabs +
                ", currentTab_String=" + currentTab +
                ", listener_Listener=" + listener +
                "}" + super.toString();
    }

    /**
     * These overrides only delegate to the parent and return this class's type, so they chain with
     * the setters.
     */
    @Override
    public SuperGroupBuyTabsHeaderViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SuperGroupBuyTabsHeaderViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public SuperGroupBuyTabsHeaderViewModel id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public SuperGroupBuyTabsHeaderViewModel id(@Nullable CharSequence key, long value) {
        super.id(key, value);
        return this;
    }

    @Override
    public SuperGroupBuyTabsHeaderViewModel layout(@LayoutRes int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public SuperGroupBuyTabsHeaderViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public SuperGroupBuyTabsHeaderViewModel show(boolean show) {
        super.show(show);
        return this;
    }

}
