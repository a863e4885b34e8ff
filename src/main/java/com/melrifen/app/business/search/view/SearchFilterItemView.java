/*
 * Shows one titled filter group as a vertical block whose options are tags in a TagFlowLayout,
 * backed by a FilterMediaAdapter that is created in onFinishInflate. bind marks which options are
 * selected, using the comma-separated selectId, and passes the list, its title and the
 * multi-select flag to the adapter. Tag taps and setSelectPosition change the selection through
 * the adapter. getSelectValue reads back the adapter's title and selected ids. A see-all toggle
 * switches the adapter between showing all options and showing a shortened list.
 */
package com.melrifen.app.business.search.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.util.ObjectsCompat;

import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.FilterMediaAdapter;
import com.melrifen.app.model.search.filter.FilterMedia;
import com.melrifen.app.model.search.filter.FilterMediaItem;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.widget.flowlayout.FlowLayout;
import com.melrifen.base.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchFilterItemView extends LinearLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView seeAllView;
    private TagFlowLayout filterList;
    private FilterMediaAdapter adapter;

    public SearchFilterItemView(Context context) {
        super(context);
        init();
    }

    public SearchFilterItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchFilterItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchFilterItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void bind(FilterMediaItem item, String selectId) {
        // The adapter only exists after onFinishInflate has run outside edit mode, so calling bind
        // earlier leaves the view untouched.
        if (adapter == null) {
            return;
        }

        String filter = null;
        ArrayList<FilterMedia> lists = null;
        if (item != null) {
            filter = item.getFilter();
            lists = item.getLists();
        }

        // This is the filter key the adapter received at the previous setData; it is empty before
        // the first bind.
        String oldFilter = adapter.getTitle();

        // for bind selected position
        if (!TextUtils.isEmpty(selectId)) {
            // selectId is applied only on the first bind or when rebinding the same filter key;
            // binding a different key clears every option instead.
            if (TextUtils.isEmpty(oldFilter) || ObjectsCompat.equals(filter, oldFilter)) {
                // select by selectId
                if (!CollectionUtil.isEmpty(lists)) {
                    // Ids are matched exactly with no trimming: "12,15" selects ids "12" and "15",
                    // while "12, 15" looks for " 15".
                    List<String> selectIds = Arrays.asList(selectId.split(","));

                    if (!CollectionUtil.isEmpty(selectIds)) {
                        int size = CollectionUtil.size(lists);
                        FilterMedia filterMedia;
                        for (int i = 0; i < size; i++) {
                            filterMedia = CollectionUtil.get(lists, i);
                            if (filterMedia == null) {
                                continue;
                            }

                            // Options not named in selectIds are cleared.
                            filterMedia.setSelect(selectIds.contains(filterMedia.getmId()));
                        }
                    }
                }
            } else {
                // clear old selected position
                if (!CollectionUtil.isEmpty(lists)) {
                    // The adapter still holds a different filter, so selectId is ignored and every
                    // option in the new list is deselected.
                    int size = CollectionUtil.size(lists);
                    FilterMedia filterMedia;
                    for (int i = 0; i < size; i++) {
                        filterMedia = CollectionUtil.get(lists, i);
                        if (filterMedia == null) {
                            continue;
                        }
                        filterMedia.setSelect(false);
                    }
                }
            }
        } else {
            // clear old selected position
            if (!CollectionUtil.isEmpty(lists)) {
                // With no selectId, every option is deselected. These selection flags are written
                // into the FilterMedia objects of the caller's list.
                int size = CollectionUtil.size(lists);
                FilterMedia filterMedia;
                for (int i = 0; i < size; i++) {
                    filterMedia = CollectionUtil.get(lists, i);
                    if (filterMedia == null) {
                        continue;
                    }
                    filterMedia.setSelect(false);
                }
            }
        }

        // A null item gives a null filter, a null list and single-select mode.
        adapter.setData(filter, lists, item != null && item.isMultiSelect());
        // The whole group is hidden when it has no options.
        ViewUtils.setVisibleOrGone(SearchFilterItemView.this, !CollectionUtil.isEmpty(lists));
        if (titleView != null) {
            titleView.setText(item == null ? "" : item.getTitle());
        }
        // See-all appears only when there are more than nine options, e.g. 10 options show it and
        // 9 do not.
        ViewUtils.setVisibleOrGone(seeAllView, CollectionUtil.size(lists) > 9);
    }

    public void setSelectPosition(int position) {
        if (adapter != null) {
            adapter.selectAndRefresh(position);
        }
    }

    /**
     * Returns null before the adapter exists; otherwise pairs the current filter key with the
     * adapter's selected ids.
     */
    public Pair<String, String> getSelectValue() {
        if (adapter == null) {
            return null;
        }

        return new Pair<>(adapter.getTitle(), adapter.getSelectedIds());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_item_see_all) {
            if (seeAllView == null) {
                return;
            }

            // The selected state of the see-all label is the only record of whether the list is
            // expanded.
            boolean isExpanded = seeAllView.isSelected();
            seeAllView.setSelected(!isExpanded);
            // Receives the state from before the toggle and passes its inverse on, so a collapsed
            // list (not selected) becomes setShowAll(true).
            setSeeAllExpanded(isExpanded);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        filterList = (TagFlowLayout) findViewById(R.id.tf_filter_list);
        titleView = (TextView) findViewById(R.id.tv_item_title);
        seeAllView = (TextView) findViewById(R.id.tv_item_see_all);
        // See-all stays hidden until bind finds more than nine options.
        ViewUtils.setVisibilityAll(View.GONE, seeAllView);
        seeAllView.setOnClickListener(this);

        filterList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Returning true marks the tap as consumed even when there is no adapter.
                if (adapter == null) {
                    return true;
                }
                adapter.selectAndRefresh(position);
                return true;
            }
        });

        // The adapter starts empty; creating it here is what lets bind, setSelectPosition and
        // getSelectValue take effect.
        adapter = new FilterMediaAdapter(getContext(), new ArrayList<FilterMedia>());
        filterList.setAdapter(adapter);
    }

    private void setSeeAllExpanded(boolean isExpanded) {
        if (adapter == null) {
            return;
        }

        adapter.setShowAll(!isExpanded);
    }
}
