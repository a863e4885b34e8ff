/*
 * A TabHost whose tab pages are Fragments placed in a separate container frame, while the
 * TabHost's own content area only ever gets empty placeholder views. One of the setup methods
 * taking a FragmentManager must run before tabs are added. addTab records a TabInfo per tag, and
 * that list drives every later step. On attach the view reconciles fragments the manager may have
 * restored; after that each tab change runs doTabChanged, which detaches the previous tab's
 * fragment and adds or reattaches the new one in one transaction. lastTab and attached are the
 * shared state that order these steps.
 */
package com.melrifen.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 用 Fragment 作为每个 Tab 内容的 TabHost（与 androidx 的 FragmentTabHost 相同），
 * 另外通过 {@link #getTabs()} 提供已添加的 Tab 信息。
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * Tabs in the order added. getTabInfoForTag scans this list, so when tags repeat the first
     * entry wins. getTabs returns this same list, not a copy.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<>();

    /**
     * The frame that actually holds tab fragments, separate from the TabHost's tabcontent frame.
     * It is either built by ensureHierarchy or looked up by ensureContent through containerId.
     */
    private FrameLayout realTabContent;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Id of the fragment container: read from android:inflatedId in XML (0 when absent), replaced
     * by the three-argument setup, and used as the target of every fragment add.
     */
    private int containerId;
    /**
     * Outside listener. It is kept here because the TabHost's own listener slot is always this
     * view.
     */
    private TabHost.OnTabChangeListener onTabChangeListener;
    /**
     * Tab whose fragment is currently attached, or null when none is shown. doTabChanged compares
     * against it, so selecting the same tab again does no fragment work.
     */
    private TabInfo lastTab;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; fragment transactions for tab
     * changes run only while it is set.
     */
    private boolean attached;

    /**
     * Per-tab record: the tag used for lookup, the fragment class to instantiate, its arguments,
     * and the fragment once found or created (null until then).
     */
    public static final class TabInfo {
        public final @NonNull String tag;
        public final @NonNull Class<?> clss;
        public final @Nullable Bundle args;
        public Fragment fragment;

        TabInfo(@NonNull String tag, @NonNull Class<?> clazz, @Nullable Bundle args) {
            this.tag = tag;
            this.clss = clazz;
            this.args = args;
        }
    }

    /**
     * Gives every TabSpec an empty, zero-size view, so the TabHost's own content area shows
     * nothing and only the fragments in realTabContent are visible.
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context context;

        public DummyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    /**
     * Saves only the current tab's tag alongside the superclass state, so the same tab can be
     * reselected after restore.
     */
    static class SavedState extends BaseSavedState {
        String curTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            curTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(curTab);
        }

        @Override
        public String toString() {
            return "FragmentTabHost.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " curTab=" + curTab + "}";
        }

        /**
         * Rebuilds SavedState from a Parcel, reading curTab after the superclass state in the same
         * order writeToParcel wrote them.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public FragmentTabHost(@NonNull Context context) {
        // Note that we call through to the version that takes an AttributeSet,
        // because the simple Context construct can result in a broken object!
        super(context, null);
        initFragmentTabHost(context, null);
    }

    public FragmentTabHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFragmentTabHost(context, attrs);
    }

    /**
     * Takes the default container id from android:inflatedId, then registers this view through
     * super as the TabHost's change listener, so every tab switch passes through onTabChanged.
     */
    private void initFragmentTabHost(Context context, AttributeSet attrs) {
        final android.content.res.TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.inflatedId}, 0, 0);
        containerId = a.getResourceId(0, 0);
        a.recycle();

        super.setOnTabChangedListener(this);
    }

    /**
     * Builds a vertical layout holding a TabWidget, a tabcontent frame and a weighted container
     * frame, but only when no android.R.id.tabs view exists yet. The plain TabHost setup needs
     * both the tabs and tabcontent ids.
     */
    private void ensureHierarchy(Context context) {
        // If owner hasn't made its own view hierarchy, then as a convenience
        // we will construct a standard one here.
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            addView(ll, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            TabWidget tw = new TabWidget(context);
            tw.setId(android.R.id.tabs);
            tw.setOrientation(TabWidget.HORIZONTAL);
            ll.addView(tw, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0));

            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            // The standard tabcontent frame gets zero size and weight 0 because it only ever holds
            // the dummy views.
            ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));

            realTabContent = fl = new FrameLayout(context);
            realTabContent.setId(containerId);
            // Height 0 with weight 1 gives the fragment container all the vertical space left
            // below the tab strip.
            ll.addView(fl, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /**
     * @deprecated Don't call the original TabHost setup, you must instead
     * call {@link #setup(Context, FragmentManager)} or
     * {@link #setup(Context, FragmentManager, int)}.
     */
    @Override
    @Deprecated
    public void setup() {
        throw new IllegalStateException(
                "Must call setup() that takes a Context and FragmentManager");
    }

    /**
     * The hierarchy must exist before super.setup(), which looks up the tabs and tabcontent ids.
     * ensureContent then throws IllegalStateException if no container is found for the inflatedId.
     */
    public void setup(@NonNull Context context, @NonNull FragmentManager manager) {
        ensureHierarchy(context);  // Ensure views required by super.setup()
        super.setup();
        this.context = context;
        fragmentManager = manager;
        ensureContent();
    }

    /**
     * Same as the two-argument setup, but it overrides the container id. realTabContent is then
     * given the new id, so a container that was built or found under the old id is renamed.
     */
    public void setup(@NonNull Context context, @NonNull FragmentManager manager, int containerId) {
        ensureHierarchy(context);  // Ensure views required by super.setup()
        super.setup();
        this.context = context;
        fragmentManager = manager;
        this.containerId = containerId;
        ensureContent();
        realTabContent.setId(containerId);

        // We must have an ID to be able to save/restore our state.  If
        // the owner hasn't set one at this point, we will set it ourselves.
        if (getId() == View.NO_ID) {
            setId(android.R.id.tabhost);
        }
    }

    /**
     * Used when ensureHierarchy built nothing: looks up containerId among this view's descendants.
     * With no match it fails here rather than later, when the first fragment is added.
     */
    private void ensureContent() {
        if (realTabContent == null) {
            realTabContent = findViewById(containerId);
            if (realTabContent == null) {
                throw new IllegalStateException(
                        "No tab content FrameLayout found for id " + containerId);
            }
        }
    }

    /**
     * Does not call super, so the TabHost keeps this view as its real listener; onTabChanged
     * passes each change on to the stored listener after swapping fragments.
     */
    @Override
    public void setOnTabChangedListener(@Nullable OnTabChangeListener l) {
        onTabChangeListener = l;
    }

    /**
     * Order matters: the TabInfo must be in tabs before addTab(tabSpec). Adding the first tab
     * makes TabHost select it and call onTabChanged, which looks the tag up in tabs.
     */
    public void addTab(@NonNull TabHost.TabSpec tabSpec, @NonNull Class<?> clss, @Nullable Bundle args) {
        tabSpec.setContent(new DummyTabFactory(context));

        final String tag = tabSpec.getTag();
        final TabInfo info = new TabInfo(tag, clss, args);

        if (attached) {
            // If we are already attached to the window, then check to make
            // sure this tab's fragment is inactive if it exists.  This shouldn't
            // normally happen.
            info.fragment = fragmentManager.findFragmentByTag(tag);
            // A fragment with this tag may survive from saved state. Detaching it keeps it off
            // screen, and because it stays in info.fragment, doTabChanged reattaches it instead of
            // creating a new one.
            if (info.fragment != null && !info.fragment.isDetached()) {
                final FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }
        }

        tabs.add(info);
        addTab(tabSpec);
    }

    /**
     * 已添加的 Tab，按添加顺序
     */
    public ArrayList<TabInfo> getTabs() {
        return tabs;
    }

    /**
     * Each tab picks up its fragment by tag. A still-attached fragment on the current tab becomes
     * lastTab, and any other attached fragment is detached, all in one transaction that
     * doTabChanged extends.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        final String currentTag = getCurrentTabTag();

        // Go through all tabs and make sure their fragments match
        // the correct state.
        FragmentTransaction ft = null;
        for (int i = 0, count = tabs.size(); i < count; i++) {
            final TabInfo tab = tabs.get(i);
            tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    // The fragment for this tab is already there and
                    // active, and it is what we really want to have
                    // as the current tab.  Nothing to do.
                    lastTab = tab;
                } else {
                    // This fragment was restored in the active state,
                    // but is not the current tab.  Deactivate it.
                    if (ft == null) {
                        ft = fragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }

        // We are now ready to go.  Make sure we are switched to the
        // correct tab.
        attached = true;
        // Example: restored fragments for tags A and B are both attached and the current tag is B.
        // A is detached in the loop and B becomes lastTab, so doTabChanged sees no change and only
        // A's detach is committed.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commit();
            // Applies the commit before this method returns instead of leaving it queued.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Until the next attach, tab changes only notify the outside listener; onAttachedToWindow
        // brings the fragments back in line.
        attached = false;
    }

    @Override
    @NonNull
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.curTab = getCurrentTabTag();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(@SuppressWarnings("NullableProblems") Parcelable state) {
        // A state not built by this view is passed to the superclass as it is. Otherwise the
        // superclass state is restored first and then the saved tag is reselected.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentTabByTag(ss.curTab);
    }

    @Override
    public void onTabChanged(@Nullable String tabId) {
        // Before attach, only the listener is told; fragments are synced in onAttachedToWindow.
        if (attached) {
            final FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    @Nullable
    private FragmentTransaction doTabChanged(@Nullable String tag, @Nullable FragmentTransaction ft) {
        final TabInfo newTab = getTabInfoForTag(tag);
        if (lastTab != newTab) {
            if (ft == null) {
                ft = fragmentManager.beginTransaction();
            }

            if (lastTab != null) {
                if (lastTab.fragment != null) {
                    // Detach removes the fragment's view but keeps the fragment in the manager, so
                    // a later attach can bring it back.
                    ft.detach(lastTab.fragment);
                }
            }

            if (newTab != null) {
                if (newTab.fragment == null) {
                    newTab.fragment = fragmentManager.getFragmentFactory().instantiate(
                            context.getClassLoader(), newTab.clss.getName());
                    newTab.fragment.setArguments(newTab.args);
                    ft.add(containerId, newTab.fragment, newTab.tag);
                } else {
                    ft.attach(newTab.fragment);
                }
            }

            lastTab = newTab;
        }

        return ft;
    }

    @Nullable
    private TabInfo getTabInfoForTag(String tabId) {
        for (int i = 0, count = tabs.size(); i < count; i++) {
            final TabInfo tab = tabs.get(i);
            if (tab.tag.equals(tabId)) {
                return tab;
            }
        }
        return null;
    }
}
