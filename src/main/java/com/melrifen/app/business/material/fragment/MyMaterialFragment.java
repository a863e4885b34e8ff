/*
 * Shows the signed-in user's materials as a paged list in an Epoxy recycler view and handles the
 * actions on each item: playing videos, downloading, sharing, collecting, deleting and copying
 * text. The "type" argument picks the server list to load; when it equals "1" the fragment is in
 * local mode, where it also shows drafts held by MaterialPublishManager and the item buttons mean
 * upload, share and delete. Item click handlers read the view holder stored in the clicked view's
 * tag, keep it in currentHolder and send requests through a lazily created MaterialApi. The
 * network callbacks then route by task id to result handlers that patch items in the list store by
 * comment id. onCreate must build the data source, list store and pager before createView wires
 * views and observers to them.
 */
package com.melrifen.app.business.material.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.material.activity.MaterialActivity;
import com.melrifen.app.business.material.activity.MyMaterialActivity;
import com.melrifen.app.business.material.activity.ShareMaterialImagesActivity;
import com.melrifen.app.business.material.adapter.MyMaterialAdapter;
import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.business.material.common.MaterialDownloadShareController;
import com.melrifen.app.business.material.common.MaterialImagesInfo;
import com.melrifen.app.business.material.common.MaterialPublishManager;
import com.melrifen.app.business.material.model.MaterialItemViewModel;
import com.melrifen.app.business.video.SmallVideoPlayActivity;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.video.VideoHelper;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.paging.ListStore;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.paging.SwitchableDataSource;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.event.comment.CommentCollectRequest;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.material.CommentCollectData;
import com.melrifen.app.model.material.CommentCollectResult;
import com.melrifen.app.model.material.CommonDeleteResult;
import com.melrifen.app.model.material.CommonNumData;
import com.melrifen.app.model.material.CommonNumResult;
import com.melrifen.app.model.material.LocalMaterialData;
import com.melrifen.app.model.material.MaterialData;
import com.melrifen.app.model.material.MyMaterialData;
import com.melrifen.app.model.material.MyMaterialResult;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.luck.picture.lib.PictureVideoPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the share callback for the download/share controller, the click listener for every item
 * button and the long-click listener for item text, so all item interaction comes back to this
 * class.
 */
public class MyMaterialFragment extends BaseFragment2 implements MaterialDownloadShareController.ShareCallback, View.OnClickListener, MaterialItemViewModel.OnMaterialLongClickListener  {

    /**
     * Read from the "tab_name" argument and passed along only for event tracking and share trace
     * info.
     */
    private String tabName;
    /**
     * Read from the "type" argument; it selects the server list in createDataSource and decides
     * isLocalMode.
     */
    private String type;
    /**
     * Set from the first page response in createDataSource and exposed through getExplain.
     */
    private String explain;
    private LoadingHelp loadingHelp;
    /**
     * True only when type is "1"; it switches the meaning of the left and right item buttons, the
     * empty view and the local drafts observer.
     */
    private boolean isLocalMode;
    private MyMaterialAdapter adapter;
    /**
     * Created on first use by whichever request runs first and then shared by all of them, so
     * onDestroy can cancel every pending call at once.
     */
    private MaterialApi materialApi;
    private MaterialDownloadShareController downloadShareController;
    private ShareController shareController;

    private PullToRefreshView pullRefreshView;
    private EpoxyRecyclerView recyclerView;

    /**
     * Wraps the server page loader built by createDataSource; pagingHelper reads pages through it.
     */
    private SwitchableDataSource<MaterialData> dataSource;
    private PagedListLoader<MaterialData> pagingHelper;
    /**
     * Holds the loaded items; forward, collect and delete results rewrite it directly instead of
     * reloading the list.
     */
    private ListStore<MaterialData> listStore;
    /**
     * Created in initViews; scrolling updates and resets go through it after the list changes.
     */
    private EpoxyPositionUtils.ExposureCallback scrollHelper;
    /**
     * Holder of the item whose action button was pressed last; extractData and onDeleteResult read
     * it, so a response is applied to that item and is dropped when it is null.
     */
    MaterialItemViewModel.MaterialItemViewHolder currentHolder;

    /**
     * Kept in a field so that showDeleteDialog shows at most one dialog and onDestroy can dismiss
     * it.
     */
    private Dialog dialog;

    /**
     * Reports a forward of the material; the success response arrives in onSuccess as task 603 and
     * goes to handleForwardResult, which updates the forward count of matching items.
     */
    private void requestDetail(String id) {
        materialApi = (materialApi == null ? new MaterialApi(activity, tag) : materialApi);
        materialApi.addForward(id, httpCallback);
    }


    /**
     * Closes the shared loading dialog singleton, called on destroy so it does not outlive the
     * fragment.
     */
    private void dismissLoading() {
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * Share button on an item's goods row; it needs a holder in the view tag, material data and a
     * non-empty goods id, otherwise it does nothing.
     */
    private void onGoodsShareClick(View v) {
        Object object = v.getTag();
        if (!(object instanceof MaterialItemViewModel.MaterialItemViewHolder)) {
            return;
        }
        MaterialItemViewModel.MaterialItemViewHolder holder = (MaterialItemViewModel.MaterialItemViewHolder)object;
        MaterialData data = holder.materialData;
        if (data == null) {
            return;
        }
        String goodsId = data.getGoodsId();
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }

        EventTracker.trackMaterialGoodShare(goodsId, holder.materialData.getGoodsName());
        shareGoods(goodsId);
    }


    /**
     * Sends a collect request for the comment id; success comes back as task 604 and is handled by
     * onCollectResult.
     */
    private void requestCollect(String id) {
        materialApi = (materialApi == null ? new MaterialApi(activity, tag) : materialApi);
        materialApi.collectComment(id, "1", httpCallback);
    }

    /**
     * Sends a delete request for a server material; success comes back as task 607 and is handled
     * by onDeleteResult, which removes currentHolder's item.
     */
    private void requestDeleteComment(String id) {
        materialApi = (materialApi == null ? new MaterialApi(activity, tag) : materialApi);
        materialApi.deleteMaterial(id, httpCallback);
    }

    /**
     * Reports that a material was saved locally, triggered from onSaved after a download.
     */
    private void requestDownloadNum(String id) {
        materialApi = (materialApi == null ? new MaterialApi(activity, tag) : materialApi);
        materialApi.addDownload(id, httpCallback);
    }

    /**
     * Starts the first page load; pagingHelper exists only when onCreate found a non-empty type.
     */
    @Override
    protected void loadData() {
        pagingHelper.loadFirstPage();
    }


    /**
     * Returns the explanation text taken from the last successful first page, or null before one
     * has loaded.
     */
    public String getExplain() {
        return explain;
    }

    /**
     * Called by the download/share controller after a share finishes; an empty id skips the
     * report.
     */
    @Override
    public void onShareCompleted(String materialId) {
        if (!TextUtils.isEmpty(materialId)) {
            requestDetail(materialId);
        }
    }

    /**
     * Called by the download/share controller after a download is saved; an empty id skips the
     * report.
     */
    @Override
    public void onSaved(String materialId) {
        if (!TextUtils.isEmpty(materialId)) {
            requestDownloadNum(materialId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the one onShareInfoReady uses; that result is handled here and never
        // passed to super.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The share screen returns the material id under ".commendId"; a non-empty id is
                // reported as a forward, just as after a direct share.
                final String id = data.getStringExtra(".commendId");
                if (!TextUtils.isEmpty(id)) {
                    requestDetail(id);
                }
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks once the host activity is finishing, because every branch may start an
        // activity or a request.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        // Each item button is identified by its view id; the handlers read the item's view holder
        // from the view tag.
        switch (v.getId()) {
            case R.id.iv_material_single:
                onVideoClick(v);
                break;
            case R.id.v_handle_left:
                onDownloadClick(v);
                break;
            case R.id.v_handle_center:
                onCommentShareClick(v);
                break;
            case R.id.v_handle_right:
                onMoreClick(v);
                break;
            case R.id.iv_goods_share:
                onGoodsShareClick(v);
                break;
            // Opens goods detail only when the tag holds a holder whose data has a non-empty goods
            // id.
            case R.id.v_goods_info: {
                // 点击了商品，打开商品详情页
                Object o = v.getTag();
                if (!(o instanceof MaterialItemViewModel.MaterialItemViewHolder)) {
                    return;
                }
                MaterialItemViewModel.MaterialItemViewHolder holder = (MaterialItemViewModel.MaterialItemViewHolder) o;
                MaterialData data = holder.materialData;
                if (data == null) {
                    return;
                }
                String goodsId = data.getGoodsId();
                if (TextUtils.isEmpty(goodsId)) {
                    return;
                }
                startActivity(GoodsDetailActivity.createIntent(activity, goodsId));
            }
            break;
            // Button inside the empty layout; it is wired up only outside local mode, see
            // initViews.
            case R.id.v_material_empty:
                // 去创建素材
                startActivity(MaterialActivity.createIntent(activity));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments leave type null, which takes the early return below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            tabName = bundle.getString("tab_name");
        }

        // Without a type nothing else is built, so dataSource, listStore and pagingHelper stay
        // null.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        isLocalMode = TextUtils.equals(type, "1");
        dataSource = new SwitchableDataSource<>(createDataSource(type));
        listStore = new ListStore<>();
        // Builds the pager that fills listStore from the switchable source; initViews later hands
        // it to the adapter and observes its items and load states.
        pagingHelper = PagedListLoader.createWithStorage(1, 10, listStore, dataSource);
        // VideoHelper follows this fragment's lifecycle, and its downloader is started before any
        // video action can run.
        getLifecycle().addObserver(VideoHelper.getInstance());
        VideoHelper.getInstance().initDownloader();
        // Registration is paired with the unregister in onDestroy and lets onEvent receive collect
        // changes, including those this fragment posts itself.
        EventBus.getDefault().register(this);

        // Only local mode listens to the publish manager's local drafts; the observer is bound to
        // getVisibleOwner() so updates follow that owner's lifecycle.
        if (isLocalMode) {
            MaterialPublishManager.getInstance().materialLiveData.observe(getVisibleOwner(), new Observer<LocalMaterialData>() {
                // Draft count from the previous emission, used to tell whether drafts were added;
                // it starts at 0.
                int lastCount ;

                @Override
                public void onChanged(@Nullable LocalMaterialData data) {
                    LogUtil.error("test", "MyMaterialFragment ---- " + data);
                    // A null value means no local drafts remain, so the drafts section is cleared
                    // and the server list is reloaded.
                    if (data == null) {
                        lastCount = 0;
                        // The adapter is null until createView has run; before that only the count
                        // bookkeeping and refresh happen.
                        if (adapter != null) {
                            adapter.setLocalMaterialData(null);
                            scrollHelper.update();
                        }
                        // 本地数据删除完了，刷新一下服务端的数据
                        pagingHelper.refresh();
                    } else {
                        final int count = CollectionUtil.size(data.data);
                        LogUtil.error("test", "MyMaterialFragment ---- " + count);
                        LogUtil.error("test", "MyMaterialFragment ---- " + lastCount);
                        if (adapter != null) {
                            ArrayList<MaterialData> dataList = data.mapToList();
                            adapter.setLocalMaterialData(dataList);
                            // New drafts reset the tracker before updating: lastCount 2 and count
                            // 3 resets, while count 2 or 1 only updates.
                            if (count > lastCount) {
                                scrollHelper.reset();
                                scrollHelper.update();
                            } else {
                                scrollHelper.update();
                            }
                            final boolean hasContent = adapter.hasContent();
                            // Rebinds loading and empty state with the current first page state,
                            // so the empty view hides as soon as drafts appear.
                            ViewStateBinder.bindLoadingState(loadingHelp, pagingHelper.getFirstPageState().getValue(), hasContent);
                        }
                        lastCount = count;
                        // The publish manager can ask for a server reload, for example after a
                        // draft has been uploaded.
                        if (data.isNeedNotifyRefreshFromServer) {
                            pagingHelper.refresh();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering when onCreate returned early before registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Cancels every request still pending on the shared api so no callback arrives after
        // destruction.
        if (this.materialApi != null) {
            materialApi.cancelAll();
        }


        dismissLoading();
        // Closes the delete dialog if it is still open.
        AndroidUtil.dismissDialog(this.dialog);
    }

    /**
     * Receives collect changes posted by onCollectResult in this or another instance and rewrites
     * matching items.
     */
    @Subscribe
    public void onEvent(@NonNull CommentCollectRequest event) {
        updateCollectState(event.commentId, event.collectData);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        // The base class handles the failure first; only the task ids listed below also get a
        // toast here.
        super.onFailure(task, result);
        if (task == null) {
            return;
        }

        // Failures of tasks 603, 604, 606 and 607 show the generic request error; other tasks only
        // get the base handling.
        switch (task.getId()) {
            case 604:
            case 603:
            case 606:
            case 607:
                showToast(getStringValue(R.string.request_err));
                break;
            default:
                break;
        }
    }

    /**
     * Same task ids as onFailure, but with the no-network message.
     */
    @Override
    public void onNetUnavailable(boolean isInitiativeCancel, OKHttpTask task) {
        super.onNetUnavailable(isInitiativeCancel, task);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 604:
            case 603:
            case 606:
            case 607:
                showToast(getStringValue(R.string.no_net_tip));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        // Routes by task id: 604 is a collect, 603 a forward and 607 a delete; the id string used
        // to match items is read from the task's local object.
        switch (task.getId()) {
            case 604:
                onCollectResult(NetResultHelper.parseResultStrict(result, true, CommentCollectResult.class), (String) task.getLocalObj());
                break;
            case 603:
                handleForwardResult(NetResultHelper.parseResultStrict(result, true, CommonNumResult.class), (String) task.getLocalObj());
                break;
            case 607:
                onDeleteResult(NetResultHelper.parseResultStrict(result, true, CommonDeleteResult.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the server page loader; each page call requests the list for the captured type from
     * startIndex, and the size argument is not used.
     */
    PageLoader<MaterialData> createDataSource(String type) {
        return new ObservablePageLoader<>((startIndex, size, isFirstPage, isRefresh) -> {
            final String materialType = type;
            materialApi = (materialApi == null ? new MaterialApi(activity, tag) : materialApi);
            return materialApi.rxGetMyMaterialList(materialType, startIndex)
                    .doOnNext((io.reactivex.functions.Consumer<NetResult<MyMaterialResult>>) result -> {
                        // Only the first successful page updates explain and tells a
                        // MyMaterialActivity host whether to show the publish button.
                        if (isFirstPage) {
                            if (result.success && result.data != null) {
                                MyMaterialData data = result.data.getData();
                                if (data != null) {
                                    explain = data.getExplain();
                                    if (getActivity() instanceof MyMaterialActivity) {
                                        ((MyMaterialActivity)getActivity()).setPublishVisible(data.isShowButton());
                                    }
                                }
                            }
                        }
                    })
                    .map(MyMaterialResult::mapToList)
                    .doOnNext((io.reactivex.functions.Consumer<ResourceState>) resourceState -> {
                        // After a successful first page the scroll helper is reset, so the
                        // tracking starts again for the new list.
                        if (isFirstPage && resourceState.status.isSuccess()) {
                            if (scrollHelper != null) {
                                scrollHelper.reset();
                            }
                        }
                    });
        });
    }

    /**
     * The share controller is created once and reused; the goods id is passed as the "goodsId"
     * parameter with option code "58".
     */
    public void shareGoods(String goodsId) {
        if (shareController == null) {
            shareController = new ShareController(getActivity(), this, true);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        shareController.shareWithOptions("58", params);
    }

    /**
     * Updates the forward count of every stored item whose comment id equals id; extractData
     * returns null when the response failed or when the adapter or currentHolder is missing, which
     * shows the failure toast.
     */
    private void handleForwardResult(NetResult<CommonNumResult> result, final String id) {
        CommonNumData data = extractData(result);
        if (data == null) {
            showToastRes(R.string.submit_failure_tip);
            return;
        }

        final String num = data.getNum();
        if (listStore != null) {
            listStore.mapItems(input -> {
                // Items without a comment id and non-matching items map to null; matching items
                // map to an updated copy.
                if (input == null || TextUtils.isEmpty(input.getCommentId())) {
                    return null;
                }

                if (!TextUtils.equals(input.getCommentId(), id)) {
                    return null;
                }

                // The stored item is cloned before it is changed, so the list store gets a new
                // object for the item.
                MaterialData mData = input.clone();
                mData.setForwardNum(num);
                return mData;
            });
        }
    }

    /**
     * Right button: in local mode it offers deletion, otherwise it shares the item.
     */
    private void onMoreClick(View v) {
        Object o = v.getTag();
        if (!(o instanceof MaterialItemViewModel.MaterialItemViewHolder)) {
            return;
        }

        this.currentHolder = (MaterialItemViewModel.MaterialItemViewHolder) o;
        MaterialData data = currentHolder.materialData;
        if (data == null) {
            return;
        }

        if (isLocalMode) {
            // 删除本地素材，或服务端素材
            if (data.isLocalMaterial()) {
                // 是本地素材
                showDeleteDialog(String.valueOf(data.getId()), data.isLocalMaterial());
            } else {
                String id = data.getCommentId();
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                // Server materials are deleted by comment id and cannot be deleted without one.
                showDeleteDialog(id, false);
            }
        } else {
            onShareClick(data);
        }
    }

    /**
     * 视频点击，播放视频
     */
    private void onVideoClick(View v) {
        // Plays only items that are videos and have video data.
        Object o = v.getTag();
        if (!(o instanceof MaterialItemViewModel.MaterialItemViewHolder)) {
            return;
        }

        MaterialItemViewModel.MaterialItemViewHolder holder = (MaterialItemViewModel.MaterialItemViewHolder) o;
        MaterialData data = holder.materialData;
        if (data == null) {
            return;
        }

        if (!data.isVideo()) {
            return;
        }

        final MaterialData.VideoBean video = holder.materialData.getVideo();
        if (video == null) {
            return;
        }

        // Local drafts play from the file path in the picture library's player; server videos open
        // the small video player with video id and cover.
        if (holder.materialData.isLocalMaterial()) {
            Intent intent = new Intent(activity, PictureVideoPlayActivity.class);
            intent.putExtra("video_path", video.getVideoPath());
            startActivity(intent);
        } else {
            startActivity(SmallVideoPlayActivity.newIntent(activity, video.getVideoId(), video.getCover()));
        }
    }

    /**
     * Center button: downloads the item's media; onSaved then reports the download count through
     * this fragment as callback.
     */
    private void onCommentShareClick(View v) {
        Object o = v.getTag();
        if (!(o instanceof MaterialItemViewModel.MaterialItemViewHolder)) {
            return;
        }

        this.currentHolder = (MaterialItemViewModel.MaterialItemViewHolder) o;

        MaterialData data = currentHolder.materialData;
        if (data == null) {
            return;
        }

        String id = data.getCommentId();
        // Without a comment id neither the download nor its later report can be tied to the item.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        downloadShareController.setCallback(this);


        EventTracker.trackMaterialDownload(data.getCommentId(), tabName);
        if (data.isVideo()) {
            final MaterialData.VideoBean video = data.getVideo();
            if (video != null) {
                // 视频的下载，需要获取下载地址，其他跟图片一样
                downloadShareController.requestVideoDownload(id, video.getVideoId());
            }
        } else {
            // Images are downloaded directly from the item's image list.
            downloadShareController.downloadImages(id, data.getImgList());
        }
    }

    private void initViews(View root) {
        if (root == null) {
            return;
        }

        // Only the non-local empty layout has a create button; in local mode the default empty
        // view holds a text instead.
        if (!isLocalMode) {
            // 去创建素材
            root.findViewById(R.id.v_material_empty).setOnClickListener(this);
        }

        pullRefreshView = root.findViewById(R.id.v_material);
        recyclerView = root.findViewById(R.id.rv_material);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Pulling up does not load more here; only the header refresh is used.
        pullRefreshView.setEnablePullLoadMoreDataStatus(false);
        pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                // A pull refresh reloads the server list and asks the publish manager to refresh
                // the local drafts too.
                pagingHelper.refresh();
                MaterialPublishManager.getInstance().refresh(true, false);
            }
        });

        // The fragment is both click listener and long-click listener for the adapter's item
        // models.
        adapter = new MyMaterialAdapter(10, this, this);
        adapter.setIsShowStatus(isLocalMode);
        recyclerView.setController(adapter);
        // The adapter reads list state from pagingHelper.
        adapter.setListing(pagingHelper);

        // The scroll helper watches the recycler view and is attached to the adapter, so the list
        // changes below can update it.
        scrollHelper = new EpoxyPositionUtils.ExposureCallback(recyclerView);
        scrollHelper.attach(adapter);

        pagingHelper.getItems().observe(this, new Observer<List<MaterialData>>() {
            @Override
            public void onChanged(@Nullable List<MaterialData> data) {
                // Returns when the pager holds items but reports no loaded page.
                if (!pagingHelper.isEmpty() && !pagingHelper.hasLoadedPage()) {
                    // 页面有数据，且不是下一页则不处理
                    return;
                }

                adapter.setDataNotBuildModels(data);
                // Passes whether more pages exist and the next page state along with the data.
                adapter.setLoadNextState(pagingHelper.hasMore(), pagingHelper.getNextPageState().getValue());

                scrollHelper.update();
            }
        });

        pagingHelper.getFirstPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // Empty or error views show only when the adapter has no content, local drafts
                // included.
                final boolean hasContent = adapter.hasContent();
                ViewStateBinder.bindLoadingState(loadingHelp, commandState, hasContent);
                // Any finished first page load, successful or failed, ends the pull refresh; only
                // failures also show their message.
                if (commandState != null && commandState.status.isFinished()) {
                    // 请求完成，停止刷新
                    if (pullRefreshView != null) {
                        pullRefreshView.onHeaderRefreshComplete();
                    }
                    if (commandState.status.isFailed()) {
                        showToast(commandState.message);
                    }
                }
            }
        });

        pagingHelper.getNextPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // Keeps the adapter's load-more state in line with each next page state change.
                adapter.setLoadNextState(pagingHelper.hasMore(), commandState);
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The empty text is used only in local mode; the other mode shows the custom empty layout
        // instead.
        String emptyStr = ResourceUtil.getStringRes(R.string.my_material_empty_tip);
        loadingHelp = new LoadingHelp.Builder(getContext()).build();
        if (!isLocalMode) {
            // 去创建素材
            loadingHelp = new LoadingHelp.Builder(getContext()).buildWithEmptyLayout(R.layout.fragment_my_material_collect_empty);
        }


        // Must exist before initViews binds the item click handlers that use it.
        downloadShareController = new MaterialDownloadShareController(activity, activity);
        // Trace data recorded with downloads and shares: the value 2 and the current tab name.
        downloadShareController.setTraceInfo(2, tabName);

        // The helper wraps the inflated list layout so loading, empty and error views can be
        // swapped over it.
        View contentView = loadingHelp.inflateAndWrapDefault(R.layout.fragment_material);
        if (isLocalMode) {
            loadingHelp.setEmptyContent((CharSequence) emptyStr, 0);
        }
        // The retry button of the error view reloads the list from the first page.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                pagingHelper.refresh();
            }
        });
        initViews(contentView);

        return contentView;
    }

    /**
     * Returns a response's payload only when the request succeeded with data, the adapter exists
     * and currentHolder has material data; otherwise it returns null and callers show a failure
     * toast.
     */
    private <DataT> DataT extractData(NetResult<? extends DataResult<DataT>> result) {
        if (!result.success || result.data == null || result.data.getData() == null) {
            return null;
        }

        if (adapter == null) {
            return null;
        }

        if (currentHolder == null || currentHolder.materialData == null) {
            return null;
        }

        return result.data.getData();
    }

    /**
     * 根据状态，选择 上传到服务端、分享或收藏
     */
    private void onDownloadClick(View v) {
        Object o = v.getTag();
        if (!(o instanceof MaterialItemViewModel.MaterialItemViewHolder)) {
            return;
        }

        this.currentHolder = (MaterialItemViewModel.MaterialItemViewHolder)o;
        MaterialData data = currentHolder.materialData;
        if (data == null) {
            return;
        }

        if (isLocalMode) {
            if (data.isLocalMaterial()) {
                Activity activity = MyMaterialFragment.this.activity;
                // Skips the permission request when the host activity is finishing.
                if (AndroidUtil.isActivityFinishing(activity)) {
                    return;
                }
                // 本地素材上传到服务端
                final MaterialData _data = data;
                // The upload starts only in the grant callback, using the draft's id captured
                // before the request.
                PermissionUtil.getInstance().requestPermissions(MyMaterialFragment.this.activity, perms -> {
                    MaterialPublishManager.getInstance().uploadMaterial(_data.getId());
                }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
            } else {
                onShareClick(data);
            }
        } else {
            final String id = data.getCommentId();
            if (TextUtils.isEmpty(id)) {
                return;
            }

            // 收藏
            requestCollect(id);
        }
    }

    /**
     * Videos need a comment id and a video id and first fetch share info, which comes back in
     * onShareInfoReady; images are shared directly from the item data, tab name and the value 2.
     */
    private void onShareClick(@NonNull MaterialData data) {
        EventTracker.trackMaterialShare(data.getCommentId(), tabName);
        // The video check reads currentHolder's data rather than the data argument, so it depends
        // on currentHolder having been set by the click.
        if (currentHolder.materialData.isVideo()) {
            String id = data.getCommentId();
            if (TextUtils.isEmpty(id) || data.getVideo() == null || TextUtils.isEmpty(data.getVideo().getVideoId())) {
                return;
            }

            downloadShareController.requestShareInfo(id, this);
        } else {
            downloadShareController.shareImages(MaterialImagesInfo.fromMaterialDataWithExtras(data, tabName, 2), this);
        }
    }

    @Override
    public void onShareInfoReady(@NonNull MaterialImagesInfo info, @NonNull ShareInfo shareInfo) {
        // Request code 2 brings the share result back to onActivityResult, which reports the
        // forward.
        startActivityForResult(ShareMaterialImagesActivity.createIntent(activity, info, shareInfo), 2);
    }

    /**
     * Shows a collect or un-collect toast, then posts the change on EventBus; updating the list
     * happens in onEvent, which also reaches other registered instances.
     */
    private void onCollectResult(NetResult<CommentCollectResult> result, final String id) {
        CommentCollectData data = extractData(result);
        if (data == null) {
            showToastRes(R.string.submit_failure_tip);
            return;
        }

        showToast(data.isCollect() ? ResourceUtil.getStringRes(R.string.material_collect_success) :
                ResourceUtil.getStringRes(R.string.material_un_collect_success));

        EventBus.getDefault().post(new CommentCollectRequest(null, id, data));
    }

    private void showDeleteDialog(String materialId, final boolean isLocal) {
        // A dialog that is already showing blocks a second one, so repeated taps do not stack
        // dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        View view = View.inflate(activity, R.layout.dialog_simple_delete, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        tvTitle.setText(ResourceUtil.getStringRes(R.string.my_material_delete_material_tip));

        // Button texts come from resources; the tv_cancel view carries the delete action and
        // tv_sure only closes the dialog.
        tvCancel.setText(ResourceUtil.getStringRes(R.string.my_material_delete_material_text));
        tvSure.setText(ResourceUtil.getStringRes(R.string.my_material_delete_material_cancel_text));

        dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(view);

        // Closes the dialog, then deletes the draft through the publish manager when isLocal,
        // otherwise sends the server delete request.
        tvCancel.setOnClickListener(v -> {
            AndroidUtil.dismissDialog(dialog);

            if (isLocal) {
                // 删除本地素材
                MaterialPublishManager.getInstance().deleteMaterialAsync(Integer.valueOf(materialId));
            } else {
                requestDeleteComment(materialId);
            }
        });
        tvSure.setOnClickListener(v -> AndroidUtil.dismissDialog(dialog));

        AndroidUtil.showDialog(dialog);
    }

    /**
     * Copies the server status into the item's collect flag as a string and sets the collect count
     * on every item with this comment id.
     */
    private void updateCollectState(final String id, @NonNull CommentCollectData data) {
        if (listStore != null) {
            listStore.mapItems(input -> {
                if (input == null || TextUtils.isEmpty(input.getCommentId())) {
                    return null;
                }

                if (!TextUtils.equals(input.getCommentId(), id)) {
                    return null;
                }

                MaterialData mData = input.clone();
                mData.setIsCollect(String.valueOf(data.getStatus()));
                mData.setCollectNum(data.getNum());
                return mData;
            });
        }
    }


    /**
     * 删除结果处理
     */
    private void onDeleteResult(NetResult<CommonDeleteResult> result) {
        // A failed request or a missing payload shows the server message, which may be empty.
        if (!result.success || result.data == null  || result.data.getData() == null) {
            showToast(result.message);
            return;
        }

        // The server can answer without error yet report the delete as not done, which takes the
        // else branch.
        CommonDeleteResult deleteResult = result.data;
        if (deleteResult.getData().isDeleteSuccess()) {
            ArrayList<MaterialData> list = new ArrayList<>();
            // Works on a copy of the stored items so the store is replaced as a whole.
            list.addAll(listStore.getItems());
            for (MaterialData d : list) {
                if (d == null) {
                    continue;
                }

                // Removes the first item equal to currentHolder's data; the loop breaks at once,
                // so removing from the list being looped over never continues.
                if (ObjectsCompat.equals(d, currentHolder.materialData)) {
                    list.remove(d);
                    listStore.setItems(list);
                    break;
                }
            }

            if (adapter != null) {
                // An empty list after the removal triggers a reload, so the empty view or the next
                // page can show.
                if (adapter.getCount() == 0) {
                    pagingHelper.refresh();
                } else {
                    if (scrollHelper != null) {
                        // The scroll helper is updated from the row before the removed one,
                        // clamped at 0: position 5 gives 4, position 0 gives 0.
                        final int position = Math.max(0, currentHolder.position - 1);
                        scrollHelper.updateFrom(position);
                    }
                }
            }
            showToastRes(R.string.my_material_delete_success_tip);
        } else {
            // Falls back to the local failure text when the server gave no message.
            showToast(TextUtils.isEmpty(result.message) ? ResourceUtil.getStringRes(R.string.my_material_delete_failed_tip) : result.message);
        }
    }

    @Override
    public void onMaterialLongClick(@NonNull MaterialData data) {
        final String shareStr = data.getContent();
        if (TextUtils.isEmpty(shareStr)) {
            return;
        }
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), shareStr);
        showToast(getStringValue(R.string.copy_success));
    }
}
