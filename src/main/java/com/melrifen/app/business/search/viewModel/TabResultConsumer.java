/*
 * Publishes each mapped tab result into the loader's tabLiveData and load state, and on success
 * saves the list to the cache of the request's tab.
 */
package com.melrifen.app.business.search.viewModel;

import com.melrifen.app.model.search.SearchHot;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.state.Status;

import io.reactivex.functions.Consumer;

import java.util.List;

class TabResultConsumer implements Consumer<ResourceState<List<SearchHot>>> {
    final TabRequestTask task;

    TabResultConsumer(TabRequestTask task) {
        this.task = task;
    }

    @Override
    public void accept(ResourceState<List<SearchHot>> lastResult) {
        // Set for every status, not only SUCCESS.
        task.loader.tabLiveData.setValue(lastResult.data);
        task.loader.loadStateLiveData.setValue(lastResult);

        if (lastResult.status == Status.SUCCESS) {
            task.loader.saveTabCache(lastResult.data, task.tab);
        }
    }
}
