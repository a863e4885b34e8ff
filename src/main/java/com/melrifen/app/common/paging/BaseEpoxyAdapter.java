/*
 * Epoxy controller for paged lists that holds items in a PagedList together with flags describing
 * the load-more footer. setData replaces items and addData appends a page; each resets the loading
 * and failure flags and requests a rebuild. buildModels adds an empty-state model, one model per
 * item from the subclass, and the footer. When a bound position comes within preLoadCount of the
 * end, onModelBound calls onLoadMore, which checks hasNextPage, marks loading, and asks
 * dataLoadListener for the next page number. The caller then reports back through addData,
 * setLoadNoMore or setLoadMoreFail, which redraw the footer.
 */
package com.melrifen.app.common.paging;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.common.paging.callback.PageRangeListener;
import com.melrifen.app.common.paging.footer.EmptyStateModel;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.base.util.LogUtil;
import com.melrifen.app.tracer.ErrorReporter;

import java.util.List;

/**
 * listview或者gridview适配器的基类,主要针对epoxy
 *
 * @param <T> 包装model
 * @param <V> 实际holder
 */
public abstract class BaseEpoxyAdapter<O, T extends EpoxyModel<? extends V>, V> extends EpoxyController implements OnModelBoundListener<T, V> {

    /**
     * How many items before the end a bound position must reach before the next page is requested.
     */
    protected static final int DEFAULT_PRE_LOAD_COUNT = 5;
    protected static final String ID_EMPTY_MODEL = "empty_model";
    protected static final String ID_LOAD_MORE_MODEL = "load_more_model";


    // 是否还有更多数据
    protected boolean hasLoadMore = true;
    // 是否正在加载更多
    protected boolean isLoadingMore;
    // 加载更多是否失败
    protected boolean hasLoadFail;
    // 是否显示空数据页面
    protected boolean isShowEmpty = true;
    // 是否显示加载更多按钮
    protected boolean isShowLoadMoreLayout = true;

    /**
     * Created with the page size and filled only through setDataNotBuildModels and addData.
     */
    protected PagedList<O> mPageData;
    // 每页的数据条数
    protected int mPageSize;
    protected View.OnClickListener mOnClickListener;

    //当listview有headerView的时，需要添加的header个数
    protected int headerCount = 0;

    protected int preLoadCount = DEFAULT_PRE_LOAD_COUNT;

    /**
     * Set true on the first setData call and never reset in this class.
     */
    protected boolean isSetData = false;


    protected PageRangeListener dataLoadListener;

    protected EmptyStateModel emptyModel;

    protected LoadMoreModel loadMoreModel;


    /**
     * Footer clicks go through the same guarded paths as scrolling, so a click during a running
     * load does nothing.
     */
    protected View.OnClickListener onLoadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoadMore();
        }
    };

    protected View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRetryLoadMore();
        }
    };

    public BaseEpoxyAdapter(int mPageSize) {
        this(mPageSize, null);
    }

    public BaseEpoxyAdapter(int mPageSize, View.OnClickListener onClickListener) {
        this.mPageSize = mPageSize;
        mPageData = new PagedList<>(mPageSize);
        mOnClickListener = onClickListener;
    }

    public BaseEpoxyAdapter(boolean showEmpty, int mPageSize, View.OnClickListener onClickListener) {
        this(mPageSize, onClickListener);
        this.isShowEmpty = showEmpty;
    }

    /**
     * Replaces all items and clears the loading and failure flags but leaves hasLoadMore as it
     * was; no rebuild is requested, so the caller must trigger one.
     */
    public void setDataNotBuildModels(@Nullable List<O> data) {
        isSetData = true;
        mPageData.clear();
        if (data != null && !data.isEmpty()) {
            mPageData.addItems(data);
        }
        isLoadingMore = false;
        hasLoadFail = false;
    }

    public void setData(@Nullable List<O> data) {
        setDataNotBuildModels(data);
        super.requestModelBuild();
    }

    /**
     * 用于page 2～n
     * 一页一页的加载数据
     */
    public void addData(@Nullable List<O> data) {
        // A null or empty page appends nothing but still clears the loading flags and rebuilds, so
        // the footer leaves its loading state.
        if (data != null && !data.isEmpty()) {
            mPageData.addItems(data);
        }
        isLoadingMore = false;
        hasLoadFail = false;
        super.requestModelBuild();
    }

    /**
     * 设置header的个数,默认为0
     */
    public void setHeaderCount(int count) {
        this.headerCount = count;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public int getCount() {
        return mPageData != null ? mPageData.getSize() : 0;
    }

    public O getItem(int position) {
        // Any exception from the list, such as an out-of-range position, is printed and null is
        // returned.
        try {
            return mPageData.getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<O> getData() {
        return mPageData != null ? mPageData.getItems() : null;
    }

    /**
     * 获取最后一个元素的数据
     */
    public O getLastItem() {
        try {
            return mPageData.getLast();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isEmpty() {
        return mPageData == null || mPageData.isEmpty();
    }


    /**
     * 获取当前adapter加载数据的任务索引
     */
    public int getTaskIndex() {
        // Always 0 here; the value is passed unchanged to the page listener.
        return 0;
    }

    /**
     * 是否还有下一页数据
     */
    public boolean hasNextPage() {
        // A short last page ends paging. Example with page size 20: 40 items gives true, 35 gives
        // false, and an empty list gives false.
        if (!hasLoadMore) {
            return false;
        }
        return mPageData != null && !mPageData.isEmpty()
                && mPageData.getSize() % mPageSize == 0;
    }

    /**
     * 获取要加载的页码
     */
    public int getPage(int pageSize) {
        // Example with page size 20: 40 items gives 40/20+1 = 3; 35 items gives 35/20+2 = 3; 15
        // items gives 0+2 = 2.
        if (mPageData == null || mPageData.isEmpty()) {
            return 1;
        }
        int count = mPageData.getSize();
        if ((count % pageSize) > 0) {
            return count / pageSize + 2;
        } else {
            return count / pageSize + 1;
        }
    }

    public int getPreLoadCount() {
        return preLoadCount;
    }


    public boolean isShowEmpty() {
        return isShowEmpty;
    }

    public void setShowEmpty(boolean showEmpty) {
        isShowEmpty = showEmpty;
    }

    /**
     * 初始化空白界面
     *
     * @param hasList 是否有列表数据，有数据时不添加空白界面
     */
    protected void initListEmptyLayoutModel(boolean hasList) {
        // Both branches give the empty model the same fixed id and add it only when there are no
        // items.
        EpoxyModel<?> model = getListEmptyLayoutModel();
        if (model != null) {
            model.id(ID_EMPTY_MODEL);
            model.addIf(!hasList, this);
        } else {
            emptyModel = new EmptyStateModel();
            int layout = getDefaultEmptyLayout();
            // A layout of 0 keeps EmptyStateModel's own layout.
            if (layout != 0) {
                emptyModel.layoutTyped(layout);
            }
            emptyModel.idTyped(ID_EMPTY_MODEL);
            emptyModel.addIf(!hasList, this);
        }
    }

    /**
     * 开始加载更多时，只修改标识，不修改展示
     */
    public void startLoadingMoreNotBuild() {
        // Only flags change here, so the footer keeps its old look until the next build.
        isLoadingMore = true;
        hasLoadFail = false;
        hasLoadMore = true;
    }

    /**
     * 修改标识的同时也修改显示
     */
    public void startLoadingMore() {
        startLoadingMoreNotBuild();
        super.requestModelBuild();
    }

    public void setLoadNoMore() {
        isLoadingMore = false;
        hasLoadFail = false;
        hasLoadMore = false;
        super.requestModelBuild();
    }

    public void setLoadMoreFail() {
        isLoadingMore = false;
        hasLoadFail = true;
        hasLoadMore = true;
        super.requestModelBuild();
    }

    public void setHasLoadMore() {
        LogUtil.error("test",ListLoadDataManager.TAG,">>>>setHasLoadMore()");
        isLoadingMore = false;
        hasLoadFail = false;
        hasLoadMore = true;
        super.requestModelBuild();
    }

    public void setShowLoadMoreLayout(boolean isShowLoadMoreLayout) {
        LogUtil.error("test",ListLoadDataManager.TAG,">>>>setShowLoadMoreLayout()");
        this.isShowLoadMoreLayout = isShowLoadMoreLayout;
        super.requestModelBuild();
    }

    protected void initLoadMoreModel() {
        loadMoreModel = getLoadMoreModel();
        if (loadMoreModel != null) {
            // The footer is added only while isShowLoadMoreLayout is set; its own state comes from
            // the three loading flags.
            loadMoreModel.addIf(isShowLoadMoreLayout, this);
        }

    }

    protected void initListItemModel() {
        if (mPageData == null) {
            return;
        }
        int size = mPageData.getSize();
        // Null items and null models are skipped; the position given to getItemModel is the item's
        // index in the data.
        for (int i = 0; i < size; i++) {
            O data = mPageData.getItem(i);
            if (data != null) {
                EpoxyModel<V> model = getItemModel(i, data);
                if (model != null) {
                    model.addTo(this);
                }
            }
        }
    }

    @Override
    protected void buildModels() {
        LogUtil.error("test",ListLoadDataManager.TAG,":BaseEpoxyAdapter-->buildModels()");
        // With no items only the empty model can appear, so the footer is never built for an empty
        // list.
        boolean hasList = !isEmpty();
        if (isShowEmpty) {
            initListEmptyLayoutModel(hasList);
        }
        if (hasList) {
            initListItemModel();
            initLoadMoreModel();
        }
        showBuildModelsLog(hasList);
    }

    protected void showBuildModelsLog(boolean hasList) {
        LogUtil.error("test",ListLoadDataManager.TAG,":BaseEpoxyAdapter-->buildModels() hasList=",hasList,
                ", headerCount=", headerCount,
                ", preLoadCount=", preLoadCount,
                ", isShowEmpty=", isShowEmpty,
                ", hasLoadMore=", hasLoadMore,
                ", hasLoadFail=", hasLoadFail,
                ",isLoadingMore=",isLoadingMore);
    }

    /**
     * 获取Item Model 由子类负责构建
     */
    protected abstract EpoxyModel<V> getItemModel(int position, O data);

    /**
     * 假如自定义了空白布局则直接用该Model挂载
     * 否则空白布局用默认的EmptyStateModel加载
     */
    protected EpoxyModel<?> getListEmptyLayoutModel() {
        return null;
    }

    protected int getDefaultEmptyLayout() {
        return 0;
    }

    /**
     * 滑到底部
     */
    protected void onLoadMore() {
        LogUtil.error("test",ListLoadDataManager.TAG,":BaseEpoxyAdapter-->onLoadMore() isLoadingMore=",isLoadingMore);
        if (hasNextPage() && !isLoadingMore) {
            // Flags are set before the listener runs, so further bind events during the request
            // fail the isLoadingMore check and do not fire again.
            startLoadingMoreNotBuild();
            if (dataLoadListener != null) {
                LogUtil.error("test",ListLoadDataManager.TAG,":BaseEpoxyAdapter-->onLoadMore() start!!!");
                dataLoadListener.onLoadNextPage(getTaskIndex(), getPage(mPageSize), mPageSize);
            }
        }
    }

    /**
     * 重试加载更多
     */
    protected void onRetryLoadMore() {
        LogUtil.error("test",ListLoadDataManager.TAG,":BaseEpoxyAdapter-->onRetryLoadMore() isLoadingMore=",isLoadingMore);
        if (hasNextPage() && !isLoadingMore) {
            startLoadingMoreNotBuild();
            if (dataLoadListener != null) {
                LogUtil.error("test",ListLoadDataManager.TAG,":BaseEpoxyAdapter-->onRetryLoadMore() start!!!");
                dataLoadListener.onLoadNextPage(getTaskIndex(), getPage(mPageSize), mPageSize);
            }
        }
    }

    /**
     * 数据绑定完成后触发加载更多的机制
     */
    @Override
    public void onModelBound(T holder, V o, int position) {
        int itemCount = getCount();
        LogUtil.error("test",ListLoadDataManager.TAG," BaseEpoxyAdapter-->onModelBound() itemCount:",itemCount
        ,", position:",position,
                ", headerCount:",headerCount,
                ", preLoadCount:",preLoadCount);
        // Example: 20 items, preLoadCount 5, headerCount 1; binding position 16 gives 15 >= 15 and
        // triggers loading, while position 15 does not.
        if (position - headerCount >= (itemCount - preLoadCount)) {
            LogUtil.error("test",ListLoadDataManager.TAG,":BaseEpoxyAdapter-->onLoadMore() position=",position);
            onLoadMore();
        }
    }

    /**
     * Exceptions that Epoxy catches during model building are logged and sent to the error
     * reporter instead of being lost.
     */
    @Override
    protected void onExceptionSwallowed(@NonNull RuntimeException exception) {
        LogUtil.error("test", "onExceptionSwallowed: ", exception);
        // 上报异常
        ErrorReporter.reportThrowable(exception);
    }

    public void setDataLoadListener(PageRangeListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    public void setPreLoadCount(int preLoadCount) {
        this.preLoadCount = preLoadCount;
    }

    public PageRangeListener getListDataLoadListener() {
        return dataLoadListener;
    }

    /**
     * Writes the same field as setDataLoadListener.
     */
    public void setListLoadDataListener(PageRangeListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }


    protected LoadMoreModel getLoadMoreModel() {
        loadMoreModel = new LoadMoreModel();
        // While building, the id includes the number of models added so far; outside a build it
        // uses 0.
        loadMoreModel.idTyped(ID_LOAD_MORE_MODEL, isBuildingModels() ? getModelCountBuiltSoFar() : 0L);
        loadMoreModel.setHasMore(hasLoadMore);
        loadMoreModel.setHasLoadFail(hasLoadFail);
        loadMoreModel.setLoadingMore(isLoadingMore);
        loadMoreModel.setOnLoadMore(onLoadMoreClickListener);
        loadMoreModel.setOnRetry(onRetryClickListener);
        return loadMoreModel;
    }

    /**
     * Returns 0, 1, or 2 for two or more; matching is by substring, so a name contained in a
     * longer one also counts. Example: "A,B,A" with "A" gives 2.
     */
    public static int getModelClassCount(@NonNull String classNameList, @NonNull String simpleClassName) {
        int index = classNameList.indexOf(simpleClassName);
        if (index == -1) {
            return 0;
        }
        int lastIndex = classNameList.lastIndexOf(simpleClassName);
        if (index == lastIndex) {
            return 1;
        }
        return 2;
    }
}
