/*
 * Turns a list of hot search terms into one Epoxy row per non-null entry, and every row shares the
 * click listener passed to the constructor. setData stores the list and asks Epoxy to rebuild,
 * which runs buildModels on the new list.
 */
package com.melrifen.app.business.search.adapter;

import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.melrifen.app.business.search.model.ThesaurusItemModelBuilder;
import com.melrifen.app.model.search.SearchHotThesaurus;

import java.util.ArrayList;

/**
 * 描述：搜索热词适配器
 */

public class HotThesaurusAdapter extends EpoxyController {

    private ArrayList<SearchHotThesaurus> mData;
    private final View.OnClickListener mOnClickListener;

    public HotThesaurusAdapter(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    protected void buildModels() {
        // A null or empty list produces no rows at all.
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            SearchHotThesaurus item = mData.get(i);
            if (item != null) {
                // The id combines the item's hash with its index, so two equal terms at different
                // positions do not share one id.
                new ThesaurusItemModelBuilder().
                        id(item.hashCode(), i).
                        thesaurus(item).
                        onClickListener(mOnClickListener).
                        addTo(this);
            }
        }
    }

    public ArrayList<SearchHotThesaurus> getData() {
        return mData;
    }

    public void setData(ArrayList<SearchHotThesaurus> data) {
        mData = data;
        this.requestModelBuild();
    }
}
