/*
 * Builds the Epoxy models for the search landing page from three lists: hot items, search history
 * and matching word suggestions. Nothing is built until setHotList or setHotThesaurusList sets
 * isSetData. A non-empty suggestion list replaces the page with suggestion rows only. Otherwise
 * the page shows a hot section and then a history section, each only when its list has entries.
 * Every setter stores the lists and requests a rebuild. The two-argument path drops the suggestion
 * list, which brings back the hot and history view.
 */
package com.melrifen.app.business.search.adapter;

import com.airbnb.epoxy.EpoxyController;
import com.melrifen.app.business.search.model.SearchHistoryItemViewModel;
import com.melrifen.app.business.search.model.SearchHistoryItemView;
import com.melrifen.app.business.search.model.SearchHistoryTitleViewModel;
import com.melrifen.app.business.search.model.SearchHistoryTitleView;
import com.melrifen.app.business.search.model.SearchHotListViewModel;
import com.melrifen.app.business.search.model.SearchHotListView;
import com.melrifen.app.business.search.model.SearchHotThesaurusItemModel;
import com.melrifen.app.business.search.model.SearchHotThesaurusItemView;
import com.melrifen.app.business.search.model.SearchHotTitleModel;
import com.melrifen.app.model.search.SearchHistory;
import com.melrifen.app.model.search.SearchHotItem;
import com.melrifen.app.model.search.SearchHotThesaurus;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;
import java.util.Locale;

/**
 * 搜索页面（搜索历史）
 */
public class SearchController extends EpoxyController {
    private List<SearchHotItem> hotList;
    private List<SearchHistory> historyList;
    private List<SearchHotThesaurus> hotThesaurusList;
    /**
     * Gate for buildModels. Only setHotList and setHotThesaurusList set it, so calling
     * setHistoryList first builds nothing.
     */
    private boolean isSetData = false;

    /**
     * These click listeners are passed unchanged to each model of the matching kind on every
     * build.
     */
    private final SearchHotListView.OnHotTagClickListener hotListListener;
    private final SearchHistoryTitleView.OnClearHistoryListener historyTitleListener;
    private final SearchHistoryItemView.OnHistoryClickListener historyItemListener;
    private final SearchHotThesaurusItemView.OnWordClickListener hotThesaurusItemListener;

    public SearchController(SearchHotListView.OnHotTagClickListener hotListListener,
                            SearchHistoryTitleView.OnClearHistoryListener historyTitleListener,
                            SearchHistoryItemView.OnHistoryClickListener historyItemListener,
                            SearchHotThesaurusItemView.OnWordClickListener hotThesaurusItemListener) {
        this.hotListListener = hotListListener;
        this.historyTitleListener = historyTitleListener;
        this.historyItemListener = historyItemListener;
        this.hotThesaurusItemListener = hotThesaurusItemListener;
    }

    /**
     * Passing null for the suggestions means any update through this overload leaves suggestion
     * mode.
     */
    private void setData(List<SearchHotItem> hotList, List<SearchHistory> historyList) {
        setData(hotList, historyList, null);
    }

    private void setData(List<SearchHotItem> hotList, List<SearchHistory> historyList, List<SearchHotThesaurus> hotThesaurusList) {
        this.hotList = hotList;
        this.historyList = historyList;
        this.hotThesaurusList = hotThesaurusList;
        // This asks Epoxy to rebuild, which later runs buildModels with the fields just set.
        requestModelBuild();
    }

    @Override
    protected void buildModels() {
        if (!isSetData) {
            return;
        }

        // Suggestion mode is exclusive: when any words exist, neither the hot list nor the history
        // is added.
        if (!CollectionUtil.isEmpty(hotThesaurusList)) {
            int size = CollectionUtil.size(hotThesaurusList);
            for (int i = 0; i < size; i++) {
                SearchHotThesaurus word = CollectionUtil.get(hotThesaurusList, i);
                if (word == null) {
                    continue;
                }
                SearchHotThesaurusItemModel model = new SearchHotThesaurusItemModel();
                // Ids come from the list index, for example "search_thesaurus_list_item_0". A
                // skipped null still uses up its index, so ids can have gaps.
                model.id(String.format(Locale.getDefault(), "search_thesaurus_list_item_%d", i));
                model.setWord(word.getWord());
                model.setNumber(word.getGoodsNum());
                model.setListener(hotThesaurusItemListener);
                model.addTo(this);
            }
        } else {
            // The hot title is added only together with the hot list, so an empty list shows no
            // orphan header.
            if (!CollectionUtil.isEmpty(hotList)) {
                SearchHotTitleModel model = new SearchHotTitleModel();
                model.id("search_hot_list_title");
                model.addTo(this);

                SearchHotListViewModel hotListModel = new SearchHotListViewModel();
                hotListModel.id("search_hot_list");
                hotListModel.setData(hotList);
                hotListModel.setListener(hotListListener);
                hotListModel.addTo(this);
            }

            if (!CollectionUtil.isEmpty(historyList)) {
                // The clear-history listener sits on the section header, which appears only when
                // there is history to clear.
                SearchHistoryTitleViewModel historyHeaderModel = new SearchHistoryTitleViewModel();
                historyHeaderModel.id("search_history_list_title");
                historyHeaderModel.setListener(historyTitleListener);
                historyHeaderModel.addTo(this);

                int size = CollectionUtil.size(historyList);
                for (int i = 0; i < size; i++) {
                    SearchHistory history = CollectionUtil.get(historyList, i);
                    if (history == null) {
                        continue;
                    }
                    SearchHistoryItemViewModel model = new SearchHistoryItemViewModel();
                    model.id(String.format(Locale.getDefault(), "search_history_list_item_%d", i));
                    // Only index size - 1 is marked last. With 3 entries, index 2 is last; if that
                    // entry is null, no row gets the flag.
                    model.setLast(i == size - 1);
                    model.setData(history);
                    model.setListener(historyItemListener);
                    model.addTo(this);
                }
            }
        }

    }

    public void setHistoryList(List<SearchHistory> historyList) {
        // Keeps the current hot list, drops any suggestions and leaves isSetData unchanged.
        this.setData(this.hotList, historyList);
    }

    public void setHotList(List<SearchHotItem> hotList, List<SearchHistory> historyList) {
        // Opening the gate here lets the first hot-list load show both sections.
        isSetData = true;
        this.setData(hotList, historyList);
    }

    public void setHotThesaurusList(List<SearchHotThesaurus> hotThesaurusList) {
        isSetData = true;
        // Keeps hot and history data, so clearing the words with an empty list falls back to that
        // view.
        this.setData(this.hotList, this.historyList, hotThesaurusList);
    }
}
