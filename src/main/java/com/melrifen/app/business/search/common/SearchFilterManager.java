/*
 * Coordinates the search filter dialog with the filter-terms request and the page that owns it.
 * applyParams() merges incoming parameters into currentParams, and on a clear or type change also
 * into originalParams. It then either closes a showing dialog or shows the filter terms, fetching
 * them first when none are cached. Responses arrive through the OKHttpCallback overrides, are
 * cached in filterResult, and are shown in the dialog. Dialog actions (category pick, submit,
 * reset) go through dialogListener and record pendingAction, which decides how the next response
 * is shown. Everything is released on the owner's ON_DESTROY.
 */
package com.melrifen.app.business.search.common;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.business.search.api.SearchResultApi;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.search.filter.SearchFilterData;
import com.melrifen.app.model.search.filter.SearchFilterParams;
import com.melrifen.app.model.search.filter.SearchFilterResult;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class SearchFilterManager extends OKHttpCallback implements LifecycleObserver {
    /**
     * Used to build the dialog and the API object and checked before each request; set to null by
     * clear(), so no request or dialog is created after destroy.
     */
    private Activity activity;
    
    /**此页面的{@link LifecycleOwner}*/
    private LifecycleOwner lifecycleOwner;

    /**搜索筛选dialog*/
    private SearchFilterDialog dialog;

    /**筛选结果数据*/
    private SearchFilterResult filterResult;

    /**筛选发生改变的监听*/
    private FilterChangeListener filterChangeListener;

    /**网络请求*/
    private SearchResultApi searchApi;

    /**筛选使用的初始参数，须提前设置*/
    private SearchFilterParams originalParams;

    /**当前筛选的参数*/
    private SearchFilterParams currentParams;

    /**dialog最近一次的筛选操作，-1为无*/
    private int pendingAction = -1;

    /**筛选的类型*/
    private int filterType = 0;
    
    /**
     * Registering as an observer is what lets clear() run automatically on ON_DESTROY.
     */
    public SearchFilterManager(@NonNull final Activity activity,
                               @NonNull final LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult o) {
        super.onFailure(task, o);
        if (task == null) { return; }
        // Only the task id 1212 is handled here; any other id only reaches the superclass handler.
        switch (task.getId()) {
            case 1212: {
                ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.request_err));
            }
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult o) {
        super.onFinish(task, o);
        if (task == null) { return; }
        switch (task.getId()) {
            case 1212: {
                // Turns off the loading state that requestFilterData() switched on before sending
                // the request.
                setLoading(false);
                break;
            }
        }
    }

    @Override
    public void onNetUnavailable(boolean network, OKHttpTask task) {
        super.onNetUnavailable(network, task);
        if (task == null) { return; }
        switch (task.getId()) {
            case 1212: {
                ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.no_net_tip));
            }
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult o) {
        super.onSuccess(task, o);
        if (task == null) { return; }
        switch (task.getId()) {
            case 1212: {
                // Parsing, caching and showing the dialog all happen in handleResponse().
                handleResponse(o);
            }
        }
    }

    /**
     * 确认筛选参数，如果当前显示了筛选dialog则关闭，否则显示筛选dialog
     *
     * @param type 筛选类型
     * @param params 当前的筛选参数实体类
     * @param isClearData 是否清空数据
     */
    public void applyParams(int type, @NonNull SearchFilterParams params, boolean isClearData) {
        // A null argument is ignored entirely, so neither the type nor the dialog changes.
        if (params == null) { return; }

        // Both ints are boxed for the comparison, so this is a plain value check; for example,
        // filterType 0 and type 1 gives true.
        boolean isTypeChanged = !ObjectsCompat.equals(filterType, type);
        // 更新类型
        filterType = type;

        // 更新数据实体
        if (currentParams == null) {
            // On the first call the caller's object itself becomes currentParams, so later setters
            // here and in dialogListener also change that caller's instance.
            this.currentParams = params;
        } else {
            // 关键字需要实时更新
            currentParams.setKeyWords(params.getKeyWords());
            // When neither flag is set, only the keywords are refreshed and the user's current
            // category, brand, price and attribute picks are kept along with the cached
            // filterResult.
            if (isClearData || isTypeChanged) {
                currentParams.setParentId(params.getParentId());
                currentParams.setCatId(params.getCatId());
                currentParams.setBrandId(params.getBrandId());
                currentParams.setPrice(params.getPrice());
                currentParams.setParams(params.getParams());

                // originalParams must have been set through setOriginalParams() before any call
                // that reaches this branch; it is the baseline that reset() later copies back.
                originalParams.setKeyWords(params.getKeyWords());
                originalParams.setParentId(params.getParentId());
                originalParams.setCatId(params.getCatId());
                originalParams.setBrandId(params.getBrandId());
                originalParams.setPrice(params.getPrice());
                originalParams.setParams(params.getParams());
                // 清空已有的筛选结果，后面会重新请求
                filterResult = null;
            }
        }

        // This makes applyParams() a toggle: a showing dialog is closed and nothing is requested;
        // the parameter update above still applies.
        if (dialog != null && dialog.isShowing()) {
            AndroidUtil.dismissDialog(dialog);
            dialog = null;
            pendingAction = -1;
            return;
        }

        pendingAction = -1;
        // Terms are fetched when none are cached, for example on the first call or after the
        // branch above cleared them; otherwise the cached terms are shown again with clearing
        // enabled.
        if (filterResult == null) {
            requestFilterData(currentParams.getParentId(), currentParams.getCatId(),
                    currentParams.getKeyWords(), true);
        } else {
            showDialog(this.filterResult, true);
        }
    }

    /**
     * 显示筛选的dialog
     *
     * @param result 筛选实体类，此处可为null
     * @param isClearData 是否清空数据
     */
    private void showDialog(@Nullable SearchFilterResult result, boolean isClearData) {
        // Nothing can be shown before applyParams() has supplied currentParams.
        if (currentParams == null) { return; }

        // The dialog is created once and reused, so its callback is wired only at creation.
        if (dialog == null) {
            dialog = new SearchFilterDialog(activity);
            dialog.setFilterCallback(dialogListener);
        }
        // The dialog receives the stored price, category, brand and attribute picks so it can mark
        // the current selections.
        dialog.showResult(this.filterType, isClearData,
                result, currentParams.getPrice(),
                currentParams.getCatId(), currentParams.getBrandId(), currentParams.getParams());
        AndroidUtil.showDialog(dialog);
    }

    /**
     * 请求筛选结果数据
     *
     * @param parentId 父分类id
     * @param catId 分类id
     * @param keyWord 关键字
     */
    private void requestFilterData(String parentId, String catId, String keyWord, boolean isClearData) {
        // No request is sent for a finishing activity, and the loading state is not turned on
        // either.
        if (AndroidUtil.isActivityFinishing(this.activity)) { return; }
        setLoading(true);
        if (searchApi == null) {
            // Created lazily on the first request and reused; this object is passed as the
            // callback, so results come back to the overrides above.
            searchApi = new SearchResultApi(activity, "search_filter_http");
        }
        searchApi.getFilterTerms(isClearData, filterType, parentId, catId, keyWord, this);
    }

    /**
     * 处理请求的返回数据
     */
    private void handleResponse(OKResponseResult okResponseResult) {
        // A null result, a null payload and an unsuccessful result each end with a toast, and
        // filterResult keeps its previous value.
        if (okResponseResult == null) {
            ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.request_err));
            return;
        }

        SearchFilterData result = (SearchFilterData) okResponseResult.resultObj;
        if (result == null) {
            ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.request_err));
            return;
        }

        if (!result.isSuccess()) {
            ToastUtil.showSimpleToast(result.getMsg());
            return;
        }

        // The new terms are cached before the pendingAction check, so a later applyParams() can
        // show them without another request.
        this.filterResult = result.getData();

        // 已提交筛选时不再显示dialog
        if (pendingAction == 2) { return; }
        // After a category pick (pendingAction 1) in an existing dialog, the data is not cleared,
        // so the other selections stay in place; in every other case it is cleared. For example,
        // pendingAction 3 after reset gives true.
        showDialog(filterResult, dialog == null || pendingAction != 1);
        pendingAction = -1;
    }

    /**
     * dialog点击回调监听
     */
    SearchFilterDialog.FilterCallback dialogListener = new SearchFilterDialog.FilterCallback() {
        @Override
        public void onSubmit(String priceStr, String categoryId, String brandId,
                             HashMap<String, String> params) {
            // isReset is true only when a reset immediately precedes this submit, because
            // handleResponse() sets pendingAction back to -1 once the reset's response succeeds.
            boolean isReset = pendingAction == 3;
            // Marking the submit makes handleResponse() skip showing the dialog for any response
            // still in flight.
            pendingAction = 2;
            if (currentParams != null) {
                currentParams.setCatId(categoryId);
                currentParams.setBrandId(brandId);
                currentParams.setPrice(priceStr);
                currentParams.setParams(params);
            }

            if (filterChangeListener != null) {
                filterChangeListener.onFilterChanged(isReset, priceStr, categoryId, brandId, params);
            }
        }

        @Override
        public void onCategorySelected(String categoryId, boolean isClearData) {
            // The category is stored first, so the new request and the later showDialog() both use
            // the picked category.
            pendingAction = 1;
            if (currentParams != null) {
                currentParams.setCatId(categoryId);
                requestFilterData(currentParams.getParentId(), currentParams.getCatId(),
                        currentParams.getKeyWords(), isClearData);
            }
        }

        @Override
        public void reset() {
            // The listener is told before the new request is sent; pendingAction 3 lets the next
            // onSubmit report isReset.
            pendingAction = 3;
            if (filterChangeListener != null) {
                filterChangeListener.onReset();
            }

            if (originalParams != null) {
                // currentParams becomes a copy, so resetting never writes into originalParams;
                // attribute picks are dropped, and the terms are fetched again for the original
                // category and keywords.
                currentParams = SearchFilterParams.copy(originalParams);
                currentParams.setParams(null);
                requestFilterData(originalParams.getParentId(), originalParams.getCatId(),
                        originalParams.getKeyWords(), true);
            }
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        // Unregisters first so this observer is not kept by the lifecycle after destroy.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }

        activity = null;
        lifecycleOwner = null;
        if (dialog != null) {
            // The callback is detached before the dialog is dismissed, so the dialog cannot call
            // back into this cleared manager.
            dialog.setFilterCallback(null);
        }
        AndroidUtil.dismissDialog(dialog);
        dialog = null;
        filterChangeListener = null;
        // Pending filter requests are cancelled through the same API object that sent them.
        if (searchApi != null) {
            searchApi.cancelAll();
        }
        filterResult = null;
        originalParams = null;
        currentParams = null;
        dialogListener = null;
    }

    public void dismissDialog() {
        AndroidUtil.dismissDialog(dialog);
    }
    
    /**
     * Does nothing while no dialog exists, for example for the first request, which is sent before
     * the dialog is created.
     */
    public void setLoading(boolean loading) {
        if (dialog != null) {
            dialog.setLoading(loading);
        }
    }

    public void setOriginalParams(SearchFilterParams originalParams) {
        this.originalParams = originalParams;
    }

    public void setFilterChangeListener(FilterChangeListener filterChangeListener) {
        this.filterChangeListener = filterChangeListener;
    }

    /**
     * 筛选参数变更监听接口,在进行价格、分类、品牌以及属性属性分类筛选后被回调;在进行重置操作时被回调;
     */
    public interface FilterChangeListener {
        /**
         * 筛选参数已经发生变化的回调
         *
         * @param isReset      是否经过重置操作
         * @param price        价格字符串
         * @param categoryId   分类ID字符串
         * @param brandId      品牌ID字符串
         * @param terms        属性及属性分类筛选集合
         */
        void onFilterChanged(boolean isReset, String price, String categoryId, String brandId, HashMap<String, String> terms);

        /**
         * 重置
         */
        void onReset();
    }
}
