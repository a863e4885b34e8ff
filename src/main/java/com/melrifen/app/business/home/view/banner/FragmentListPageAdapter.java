/*
 * Supplies ViewPager pages as fragments: it creates them on demand through the subclass's getItem
 * and removes them when they scroll away, keeping each removed page's saved instance state by
 * position. Adds and removes made during one pager update are batched into one shared transaction,
 * which finishUpdate commits and runs. The position-keyed maps of live fragments and saved states
 * go into a Bundle and are rebuilt from it, so pages survive recreation.
 */
package com.melrifen.app.business.home.view.banner;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Iterator;

public abstract class FragmentListPageAdapter extends PagerAdapter {

    @NonNull private FragmentManager fragmentManager;
    /**
     * Shared by destroyItem and instantiateItem during one update; it is null outside an update.
     */
    private FragmentTransaction transaction;
    private Fragment currentFragment;
    private SparseArray<Fragment.SavedState> savedStates = new SparseArray<>();
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public FragmentListPageAdapter(@NonNull FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        //no ui... do nothing
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment current = (Fragment) object;
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // State is captured before the removal is queued, so instantiateItem can hand it back when
        // this position is built again.
        savedStates.put(position, fragmentManager.saveFragmentInstanceState(current));
        fragments.remove(position);
        transaction.remove(current);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            // Runs the committed adds and removes at once, so fragment views exist before the
            // pager matches them in isViewFromObject.
            fragmentManager.executePendingTransactions();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A fragment already live at this position is returned as is, so a repeated call adds no
        // second copy.
        Fragment current = fragments.get(position);
        if (current != null) {
            return current;
        }
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        current = getItem(position);
        Fragment.SavedState savedState = savedStates.get(position);
        if (savedState != null) {
            current.setInitialSavedState(savedState);
        }
        // New pages start hidden; setPrimaryItem later marks the page the pager is showing as
        // visible.
        current.setMenuVisibility(false);
        current.setUserVisibleHint(false);
        fragments.put(position, current);
        transaction.add(container.getId(), current);
        return current;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            // Both maps are emptied first, so positions missing from the bundle keep no stale
            // entries.
            savedStates.clear();
            fragments.clear();
            if (bundle.containsKey("states")) {
                savedStates = bundle.getSparseParcelableArray("states");
            }
            Iterator<String> iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Keys written by saveState are "f" plus the position, for example "f3" maps back
                // to index 3.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment fragment = fragmentManager.getFragment(bundle, key);
                    if (fragment != null) {
                        fragment.setMenuVisibility(false);
                        fragments.put(index, fragment);
                    }
                }
            }
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle state;
        // Returns null when there are no saved states and no added fragments; otherwise one Bundle
        // holds both.
        if (savedStates.size() > 0) {
            state = new Bundle();
            state.putSparseParcelableArray("states", savedStates.clone());
        } else {
            state = null;
        }
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            int key = fragments.keyAt(i);
            Fragment fragment = fragments.valueAt(i);
            // Only fragments still added to the manager are stored, because the manager looks them
            // up again by key on restore.
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String name = "f" + key;
                fragmentManager.putFragment(state, name, fragment);
            }
        }
        return state;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment)object;
        // Compared by reference, so repeated calls for the same page change nothing, and the
        // previous page is hidden before the new one is shown.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }
}
