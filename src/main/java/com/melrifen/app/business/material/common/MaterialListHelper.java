/*
 * Turns taps on material list items into actions: collecting a comment, opening goods details or a
 * video, sharing, downloading media and copying text. The constructor registers the helper with
 * the owner's lifecycle and with the default EventBus. onDestroy undoes both registrations and
 * drops the controllers. Every network request goes through one shared callback, which picks a
 * parser by task id. Parsed results update the list through the ListStore set by setListUpdater. A
 * collect result does not touch the list directly: it is re-posted as a CommentCollectRequest, and
 * onEvent applies it, so every registered helper sees the change.
 */
package com.melrifen.app.business.material.common;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.business.material.model.MaterialItemModelBase;
import com.melrifen.app.business.video.SmallVideoPlayActivity;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.ToastUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.comment.CommentCollectRequest;
import com.melrifen.app.model.DataResult;
import com.melrifen.app.model.material.CommentCollectData;
import com.melrifen.app.model.material.CommentCollectResult;
import com.melrifen.app.model.material.CommonNumData;
import com.melrifen.app.model.material.CommonNumResult;
import com.melrifen.app.model.material.MaterialData;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.paging.ListStore;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MaterialListHelper implements MaterialItemModelBase.MaterialActionListener, LifecycleObserver {

    /**
     * Per-instance string made from hashCode(); it is the tag given to the MaterialApi that the
     * request methods create.
     */
    protected final String tag = "" + hashCode();
    private final Activity activity;

    /**
     * Set to null in onDestroy; notifyDownloadState checks for null because it can be called after
     * that.
     */
    private MaterialDownloadShareController downloadShareController;
    @NonNull
    private MaterialDownloadShareController.ShareCallback shareListener;
    private ShareController shareController;

    private LifecycleOwner owner;
    /**
     * Optional; until setListUpdater is called, collect and forward results only show toasts and
     * no row changes.
     */
    private ListStore<MaterialData> listUpdater;

    /**
     * Created lazily by the first of requestCollect, requestForwardNum or requestDownloadNum, and
     * shared from then on; it stays null if no request was made, which is why onDestroy checks it.
     */
    private MaterialApi materialApi;
    /**
     * One callback instance serves every request; both failure and no-network paths show the same
     * request_err toast.
     */
    private final OKHttpCallback callback = NetResultHelper.wrapCallback(new OKHttpCallback() {

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult failureResponse) {
            super.onFailure(task, failureResponse);
            showToast(R.string.request_err);
        }

        @Override
        public void onNetUnavailable(boolean netUnavailable, OKHttpTask task) {
            super.onNetUnavailable(netUnavailable, task);
            showToast(R.string.request_err);
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult response) {
            super.onSuccess(task, response);
            // Both the task id and the comment id are read from the task, so nothing can be routed
            // without it.
            if (task == null) {
                return;
            }
            int taskId = task.getId();
            // Task id 604 is parsed as CommentCollectResult and 603 as CommonNumResult; other ids
            // are ignored. In both cases the comment id is the task's local object, cast to
            // String.
            if (taskId == 604) {
                NetResult<CommentCollectResult> result = NetResultHelper.parseResultStrict(response, true, CommentCollectResult.class);
                String commentId = (String) task.getLocalObj();
                handleCollectResult(result, commentId);
            } else if (taskId == 603) {
                NetResult<CommonNumResult> result = NetResultHelper.parseResultStrict(response, true, CommonNumResult.class);
                String commentId = (String) task.getLocalObj();
                handleForwardResult(result, commentId);
            }
        }
    });

    /**
     * The BaseActivity is passed as both constructor arguments of the download controller. The
     * helper is only removed from EventBus when the owner reaches ON_DESTROY.
     */
    public MaterialListHelper(@NonNull BaseActivity context, @NonNull LifecycleOwner owner, @NonNull MaterialDownloadShareController.ShareCallback callback) {
        this.activity = context;
        this.owner = owner;
        this.downloadShareController = new MaterialDownloadShareController(context, context);
        this.shareListener = callback;
        owner.getLifecycle().addObserver(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHandleLeftClick(@NonNull MaterialData item) {
        String commentId = item.getCommentId();
        // An empty comment id stops the tap before tracking, so no event is recorded and no
        // request is sent.
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        EventTracker.trackMaterialCollect(item.getCommentId());
        requestCollect(commentId);
    }

    @Override
    public void onGoodsInfoClick(@NonNull MaterialData item) {
        String goodsId = item.getGoodsId();
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        activity.startActivity(GoodsDetailActivity.createIntent(activity, goodsId));
    }

    @Override
    public void onShareClick(@NonNull MaterialData item) {
        String goodsId = item.getGoodsId();
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        // Tracking needs a non-empty goods id. Goods name and comment id are passed as they are,
        // even when empty.
        EventTracker.trackMaterialGoodShareComment(goodsId, item.getGoodsName(), item.getCommentId());
        shareGoods(goodsId);
    }

    @Override
    public void onVideoClick(@NonNull MaterialData item) {
        // Both checks are needed: the item must report isVideo() and also carry a non-null
        // VideoBean before the player is opened.
        if (!item.isVideo()) {
            return;
        }
        MaterialData.VideoBean data = item.getVideo();
        if (data == null) {
            return;
        }
        activity.startActivity(SmallVideoPlayActivity.newIntent(activity, data.getVideoId(), data.getCover()));
    }

    @Override
    public void onHandleCenterClick(@NonNull MaterialData item) {
        String commentId = item.getCommentId();
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        EventTracker.trackMaterialDownloadComment(item.getCommentId());
        // The callback is set again on every tap, so the shared controller always reports to this
        // helper's shareListener.
        downloadShareController.setCallback(shareListener);
        // Video items request a download by video id. A video item without a VideoBean returns
        // here, after it has already been tracked. Image items pass their image list instead.
        if (item.isVideo()) {
            MaterialData.VideoBean data = item.getVideo();
            if (data == null) {
                return;
            }
            downloadShareController.requestVideoDownload(commentId, data.getVideoId());
        } else {
            downloadShareController.downloadImages(commentId, item.getImgList());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        // Unregisters from EventBus, matching the constructor; otherwise collect events would
        // still reach this helper after its owner is gone.
        EventBus.getDefault().unregister(this);
        if (materialApi != null) {
            materialApi.cancelAll();
        }
        shareController = null;
        downloadShareController = null;
    }

    /**
     * Runs for every CommentCollectRequest on the default bus, including the one
     * handleCollectResult posts, so a collect made in one list also updates any other live
     * helper's list.
     */
    @Subscribe
    public void onEvent(@NonNull CommentCollectRequest event) {
        updateCollectState(event.commentId, event.collectData);
    }

    @Override
    public void onExpandableTextLongClick(@NonNull MaterialData item) {
        String content = item.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Copies through the application context rather than the activity, then confirms with a
        // toast; empty content does neither.
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), content);
        showToast(R.string.copy_success);
    }

    /**
     * 处理转载数量返回结果
     */
    private void handleForwardResult(NetResult<CommonNumResult> result, String commentId) {
        // extractData yields null when the request failed or any level of the response is missing;
        // all these cases show the same failure toast.
        CommonNumData data = extractData(result);
        if (data == null) {
            showToast(R.string.submit_failure_tip);
            return;
        }
        if (listUpdater != null) {
            // Only items whose non-empty comment id equals the responded one are cloned and given
            // the new forward count, so the stored instance is never changed in place. Other items
            // yield null.
            listUpdater.mapItems(origin -> {
                if (origin != null && !TextUtils.isEmpty(origin.getCommentId()) && TextUtils.equals(origin.getCommentId(), commentId)) {
                    MaterialData item = origin.clone();
                    item.setForwardNum(data.getNum());
                    return item;
                }
                return null;
            });
        }
    }

    @Override
    public void onHandleRightClick(@NonNull MaterialData item) {
        // Tracking runs before any check, so it is recorded even for a video item that then
        // returns early.
        EventTracker.trackMaterialShareComment(item.getCommentId());
        if (item.isVideo()) {
            String commentId = item.getCommentId();
            if (TextUtils.isEmpty(commentId)) {
                return;
            }
            // A video share needs a comment id, a VideoBean and a non-empty video id; only the
            // comment id is passed on to requestShareInfo.
            if (item.getVideo() == null || TextUtils.isEmpty(item.getVideo().getVideoId())) {
                return;
            }
            downloadShareController.requestShareInfo(commentId, shareListener);
        } else {
            // Image items are shared directly from the item's data; the extras "" and 1 are passed
            // as they are.
            MaterialImagesInfo info = MaterialImagesInfo.fromMaterialDataWithExtras(item, "", 1);
            downloadShareController.shareImages(info, shareListener);
        }
    }

    public void notifyDownloadState(int state, String commentId) {
        if (downloadShareController != null) {
            downloadShareController.setTraceInfo(state, commentId);
        }
    }

    private void showToast(@StringRes int resId) {
        ToastUtil.showToastRes(activity, resId);
    }

    private void showToast(CharSequence msg) {
        ToastUtil.showToast(activity, msg);
    }

    /**
     * 转载
     */
    private void requestForwardNum(String commentId) {
        // The lazy-create step is repeated in each request method, so any of them may be the first
        // one called.
        if (materialApi == null) {
            materialApi = new MaterialApi(activity, tag);
        }
        materialApi.addForward(commentId, callback);
    }

    /**
     * 下载
     */
    private void requestDownloadNum(String commentId) {
        if (materialApi == null) {
            materialApi = new MaterialApi(activity, tag);
        }
        materialApi.addDownload(commentId, callback);
    }

    public void setListUpdater(@NonNull ListStore<MaterialData> listUpdater) {
        this.listUpdater = listUpdater;
    }

    /**
     * 处理收藏返回结果
     */
    private void handleCollectResult(NetResult<CommentCollectResult> result, String commentId) {
        // On success the toast wording follows isCollect(): collected versus un-collected.
        CommentCollectData data = extractData(result);
        if (data == null) {
            showToast(R.string.submit_failure_tip);
            return;
        }
        showToast(data.isCollect() ? ResourceUtil.getStringRes(R.string.material_collect_success)
                : ResourceUtil.getStringRes(R.string.material_un_collect_success));
        // The list is not updated here: the result is broadcast with a null first argument and
        // comes back through onEvent, which calls updateCollectState.
        EventBus.getDefault().post(new CommentCollectRequest(null, commentId, data));
    }

    /**
     * 更新收藏状态
     */
    private void updateCollectState(String commentId, @NonNull CommentCollectData data) {
        if (listUpdater != null) {
            listUpdater.mapItems(origin -> {
                if (origin != null && !TextUtils.isEmpty(origin.getCommentId()) && TextUtils.equals(origin.getCommentId(), commentId)) {
                    MaterialData item = origin.clone();
                    // The numeric status is stored as its string form. For example, status 1
                    // becomes "1", and the collect count is replaced by the server's num.
                    item.setIsCollect(String.valueOf(data.getStatus()));
                    item.setCollectNum(data.getNum());
                    return item;
                }
                return null;
            });
        }
    }

    /**
     * Returns the inner payload only if every level is present. For example, success=true with
     * data whose getData() is null gives null, just like success=false.
     */
    private <DataT> DataT extractData(@NonNull NetResult<? extends DataResult<DataT>> result) {
        return result.success && result.data != null && result.data.getData() != null ? result.data.getData() : null;
    }

    private void requestCollect(String commentId) {
        if (materialApi == null) {
            materialApi = new MaterialApi(activity, tag);
        }
        // Always sends "1" as the second argument; which state comes back is decided by the
        // response's isCollect() in handleCollectResult.
        materialApi.collectComment(commentId, "1", callback);
    }

    private void shareGoods(String goodsId) {
        // Created on the first share and reused; it is bound to the lifecycle owner given to this
        // helper.
        if (shareController == null) {
            shareController = new ShareController(activity, owner, true);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("goodsId", goodsId);
        // The option key "58" is passed as is, with the goods id as its only parameter.
        shareController.shareWithOptions("58", param);
    }

    /**
     * Public entry for recording a download of a comment; empty ids are dropped before MaterialApi
     * is created.
     */
    public void loadDownloadNum(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        requestDownloadNum(commentId);
    }

    /**
     * Public entry for recording a forward; its response comes back as task 603 and updates the
     * row's forward count.
     */
    public void loadForwardNum(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        requestForwardNum(commentId);
    }
}
