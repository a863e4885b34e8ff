package com.melrifen.app.common.paging.callback;

import com.melrifen.app.model.BaseResult;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import java.util.List;

/**
 * Paging contract. T is the parsed response type and K is the list item type. ListDataSource
 * always passes its own callback to sendRequest and to requestFirstPage.
 */
public interface PagedResultHandler<T extends BaseResult, K> {

    /**
     * 发起列表请求
     */
    void sendRequest(PagingHttpCallback callback);

    /**
     * 请求第一页
     */
    void requestFirstPage(PagingHttpCallback callback);

    /**
     * 解析响应的列表
     */
    List<K> parseList(OKResponseResult result, T resultObj);

    /**
     * 列表数据加载成功后回调
     */
    void onPageLoaded(OKResponseResult result, T resultObj, List<K> list, int page, String extra);

    /**
     * 响应是否失败
     */
    boolean isFailed(T resultObj);

    /**
     * 获取错误的提示信息
     */
    String getErrorMessage();
}
