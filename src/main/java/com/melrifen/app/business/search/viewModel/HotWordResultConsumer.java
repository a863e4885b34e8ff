/*
 * Takes each raw hot-word network result, before TabRequestTask maps it to a tab list, and stores
 * its result field in the owning loader's hotWordLiveData; null results are skipped.
 */
package com.melrifen.app.business.search.viewModel;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.search.SearchHotWordResult;

import io.reactivex.functions.Consumer;

class HotWordResultConsumer implements Consumer<NetResult<SearchHotWordResult>> {
    final TabRequestTask task;

    HotWordResultConsumer(TabRequestTask task) {
        this.task = task;
    }

    @Override
    public void accept(NetResult<SearchHotWordResult> result) {
        if (result != null) {
            task.loader.hotWordLiveData.setValue(result.result);
        }
    }
}
