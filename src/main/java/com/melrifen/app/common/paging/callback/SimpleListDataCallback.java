/*
 * Base paging handler for list item type K, with the response type fixed to BaseResult. A response
 * counts as failed when it is null or its isSuccess() is false, and the fallback error text comes
 * from the request_err string resource. Its request methods have empty bodies, so a subclass that
 * does not override them sends nothing.
 */
package com.melrifen.app.common.paging.callback;

import com.melrifen.app.R;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.BaseResult;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import java.util.List;

/**
 * Base handler for list item type K. Subclasses still supply parseList, and onPageLoaded here
 * only logs.
 */
public abstract class SimpleListDataCallback<K> implements PagedResultHandler<BaseResult, K> {


    @Override
    public void sendRequest(PagingHttpCallback callback) {

    }

    @Override
    public void requestFirstPage(PagingHttpCallback callback) {

    }

    @Override
    public boolean isFailed(BaseResult resultObj) {
        return resultObj == null || !resultObj.isSuccess();
    }

    @Override
    public String getErrorMessage() {
        return ResourceUtil.getStringRes(R.string.request_err);
    }

    @Override
    public void onPageLoaded(OKResponseResult result, BaseResult resultObj, List<K> list, int page, String extra) {
        LogUtil.error("test", ListLoadDataManager.TAG, ":SimpleListDataCallback-->result=", resultObj,",page= ", page);
    }
}
