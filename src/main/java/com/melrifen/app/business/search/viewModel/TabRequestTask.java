/*
 * Runs one hot-word request for a tab on behalf of a SearchTabLoader. It marks the load as
 * running, passes the raw response to HotWordResultConsumer and the mapped tab list to
 * TabResultConsumer, and keeps the subscription in the loader's disposables.
 */
package com.melrifen.app.business.search.viewModel;

import com.melrifen.app.model.search.SearchHotWordResult;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.tracer.ErrorReporter;

class TabRequestTask implements Runnable {
    final SearchTabLoader loader;
    final boolean forceRefresh;
    final int tab;

    TabRequestTask(SearchTabLoader loader, boolean forceRefresh, int tab) {
        this.loader = loader;
        this.forceRefresh = forceRefresh;
        this.tab = tab;
    }

    @Override
    public void run() {
        // Uses setValue, so run must execute on the main thread, as fetchRemoteTab arranges.
        loader.loadStateLiveData.setValue(CommandState.RUNNING);
        loader.disposables.add(loader.searchApi.observeHotWords(forceRefresh, tab)
                .doOnNext(new HotWordResultConsumer(this))
                .map(SearchHotWordResult::mapToList)
                .subscribe(new TabResultConsumer(this), ErrorReporter.fatalErrorHandler));
    }
}
