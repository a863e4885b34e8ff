/*
 * Pager adapter that serves fragments from a given list, or from subclass overrides, and tracks
 * which fragment instances are currently attached. instantiateItem records each fragment in a
 * position-keyed cache and destroyItem removes it, so getFragment returns only fragments that are
 * live. setPrimaryItem records the current page, and that record is cleared when its fragment is
 * destroyed. Page titles are looked up by position in an optional array.
 */
package com.melrifen.app.common.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melrifen.base.util.CollectionUtil;

import java.util.List;

public class CommonFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Fragment last passed to setPrimaryItem. It is null before the first call and after that
     * fragment has been destroyed.
     */
    @Nullable
    private Fragment primaryFragment;

    /**
     * Fragments attached through instantiateItem, keyed by page position. destroyItem removes an
     * entry, so the cache only holds pages that currently exist.
     */
    private final SparseArray<Fragment> fragmentCache = new SparseArray<>();

    @Nullable
    private CharSequence[] titles;

    /**
     * Pages given up front; subclasses made with the titles-only constructor supply getItem and
     * getCount themselves.
     */
    @Nullable
    private List<? extends Fragment> fragments;

    public CommonFragmentAdapter(@NonNull FragmentManager fm, @Nullable CharSequence[] titles) {
        super(fm);
        this.titles = titles;
    }

    public CommonFragmentAdapter(@NonNull FragmentManager fm, @Nullable List<? extends Fragment> fragments, @Nullable CharSequence[] titles) {
        this(fm, titles);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Requires a non-null list, which only the list constructor sets unless a subclass
        // overrides this method. The position must also lie within the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(fragments);
    }

    @Nullable
    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    @Nullable
    public CharSequence[] getTitles() {
        return titles;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cache entry is dropped before delegating, so getFragment stops returning a fragment
        // whose page is being torn down.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
        // Reference comparison: the primary is cleared only when the destroyed object is that same
        // instance.
        if (object == primaryFragment) {
            primaryFragment = null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched to pages by array index.
        return CollectionUtil.get(titles, position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // FragmentPagerAdapter may return a fragment it already finds in the FragmentManager
        // instead of calling getItem. Caching the returned instance therefore also captures
        // restored fragments.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because instantiateItem only ever returns fragments.
        primaryFragment = (Fragment) object;
    }

    public void setTitles(@Nullable CharSequence[] titles) {
        this.titles = titles;
    }

    /**
     * 获取此索引对应的 Fragment <br/>
     * 如果此索引对应的 Fragment 在构造后没有被初始化，则返回 null
     *
     * @param containerId 向后兼容参数
     * @return 此索引对应的 Fragment ，否则 null
     */
    @Deprecated
    @Nullable
    public Fragment getFragment(int containerId, int position) {
        // containerId is ignored and the lookup goes by position alone.
        return getFragment(position);
    }

    /**
     * 获取此索引对应的 Fragment <br/>
     * 如果此索引对应的 Fragment 在构造后没有被初始化，则返回 null
     *
     * @return 此索引对应的 Fragment ，否则 null
     */
    @Nullable
    public Fragment getFragment(int position) {
        return fragmentCache.get(position);
    }

}
