package com.melrifen.app.business.home.view;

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
import com.melrifen.app.R;
import com.melrifen.app.model.supergroupbuy.TabData;

import java.util.BitSet;
import java.util.List;

/**
 * Epoxy model that binds tabs, the current tab and a listener to {@link SuperGroupBuyTabsHeaderView}.
 */
public class SuperGroupBuyTabsHeaderViewModel extends q<SuperGroupBuyTabsHeaderView> implements v<SuperGroupBuyTabsHeaderView> {

    // Records which attributes have been assigned
    private final BitSet assignedFlags = new BitSet(3);
    /**
     * Tabs, current tab and listener start null and may stay null. Null is passed to the view as
     * is.
     */
    @Nullable
    private List<TabData> tabs = null;
    @Nullable
    private String currentTab = null;
    @Nullable
    private SuperGroupBuyTabsHeaderView.Listener listener = null;
    /**
     * These listeners count in equals and hashCode only by whether each is set.
     */
    private j0<SuperGroupBuyTabsHeaderViewModel, SuperGroupBuyTabsHeaderView> boundListener;
    private n0<SuperGroupBuyTabsHeaderViewModel, SuperGroupBuyTabsHeaderView> unboundListener;
    private o0<SuperGroupBuyTabsHeaderViewModel, SuperGroupBuyTabsHeaderView> visibilityStateChangedListener;
    private p0<SuperGroupBuyTabsHeaderViewModel, SuperGroupBuyTabsHeaderView> visibilityChangedListener;

    /**
     * Calls the unbound listener, then clears view.listener so that a released view keeps no
     * listener.
     */
    @Override
    public void e(SuperGroupBuyTabsHeaderView viewToRebind) {
        super.e(viewToRebind);
        if (unboundListener != null) {
            unboundListener.a(this, viewToRebind);
        }
        viewToRebind.listener = null;
    }

    @Override
    @LayoutRes
    protected int a() {
        return R.layout.view_home_super_group_buy_tabs_header;
    }

    /**
     * Setters mark bit 0 for tabs, 1 for currentTab and 2 for listener in assignedFlags, which is
     * sized 3 to match. Each then stores the value and returns this.
     */
    public SuperGroupBuyTabsHeaderViewModel setTabs(@Nullable List<TabData> tabs) {
        assignedFlags.set(0);
        i();
        this.tabs = tabs;
        return this;
    }

    public SuperGroupBuyTabsHeaderViewModel setCurrentTab(@Nullable String currentTab) {
        assignedFlags.set(1);
        i();
        this.currentTab = currentTab;
        return this;
    }

    public SuperGroupBuyTabsHeaderViewModel setListener(@Nullable SuperGroupBuyTabsHeaderView.Listener listener) {
        assignedFlags.set(2);
        i();
        this.listener = listener;
        return this;
    }

    @Override
    public void a(SuperGroupBuyTabsHeaderView view) {
        super.a(view);
        view.setTabs(tabs);
        view.setCurrentTab(currentTab);
        view.listener = listener;
    }

    /**
     * A previous model of another type gets a full bind. Otherwise tabs and currentTab are pushed
     * only when not equal to the old ones, with null matching only null.
     */
    @Override
    public void a(SuperGroupBuyTabsHeaderView view, q previouslyBoundModel) {
        if (!(previouslyBoundModel instanceof SuperGroupBuyTabsHeaderViewModel)) {
            a(view);
            return;
        }
        SuperGroupBuyTabsHeaderViewModel that = (SuperGroupBuyTabsHeaderViewModel) previouslyBoundModel;
        super.a(view);
        if (tabs != null ? !tabs.equals(that.tabs) : that.tabs != null) {
            view.setTabs(tabs);
        }
        if (currentTab != null ? !currentTab.equals(that.currentTab) : that.currentTab != null) {
            view.setCurrentTab(currentTab);
        }
        // Only a change between null and non-null reassigns the listener. A different non-null
        // listener alone is not pushed.
        if ((listener == null) != (that.listener == null)) {
            view.listener = listener;
        }
    }

    @Override
    public void a(SuperGroupBuyTabsHeaderView view, int position) {
        if (boundListener != null) {
            boundListener.onModelBound(this, view, position);
        }
        a("The model was changed during the bind call.", position);
    }

    @Override
    public void a(EpoxyViewHolder holder, SuperGroupBuyTabsHeaderView object, int position) {
        a("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Always returns the full totalSpanSize. With 2 in total, 2 is returned.
     */
    @Override
    public int a(int totalSpanSize, int position, int itemCount) {
        return totalSpanSize;
    }

    @Override
    public void a(n controller) {
        super.a(controller);
        b(controller);
    }

    /**
     * There are no divider fields here. Equality rests on super.equals, listener null-ness, and
     * tabs and currentTab compared by equals.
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
     * Same field order as equals. Set listeners add only 1, so swapping one instance for another
     * keeps the hash.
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

    @Override
    public String toString() {
        return "SuperGroupBuyTabsHeaderViewModel_{" +
                "tabs_List=" + tabs +
                ", currentTab_String=" + currentTab +
                ", listener_Listener=" + listener +
                "}" + super.toString();
    }

    /**
     * These overrides return this so chaining keeps this type.
     */
    @Override
    public SuperGroupBuyTabsHeaderViewModel a(long id) {
        super.a(id);
        return this;
    }

    @Override
    public SuperGroupBuyTabsHeaderViewModel a(@Nullable CharSequence key) {
        super.a(key);
        return this;
    }

    @Override
    public SuperGroupBuyTabsHeaderViewModel a(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
        super.a(key1, keys);
        return this;
    }

    @Override
    public SuperGroupBuyTabsHeaderViewModel a(@Nullable CharSequence key, long value) {
        super.a(key, value);
        return this;
    }

    @Override
    public SuperGroupBuyTabsHeaderViewModel a(@LayoutRes int layoutRes) {
        super.a(layoutRes);
        return this;
    }

    @Override
    public SuperGroupBuyTabsHeaderViewModel a(@Nullable q.b_2 spanSizeOverride) {
        super.a(spanSizeOverride);
        return this;
    }

    @Override
    public SuperGroupBuyTabsHeaderViewModel a(boolean show) {
        super.a(show);
        return this;
    }

}
