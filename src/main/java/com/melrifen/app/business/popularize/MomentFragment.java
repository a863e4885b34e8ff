/*
 * Shows a paged list of moment posts of one type and lets the user view, download, forward and
 * copy them. List requests go out through loadData, come back through onSuccess by task ID, and
 * handleMomentList fills or extends the adapter. The download and forward clicks share one
 * pipeline: currentItem is set from the tapped view's tag, downloadImages starts an image-loader
 * load per original image with this fragment as listener, and onLoadingComplete copies every
 * cached file into DCIM once the last load ends. The forwardPending flag then picks the next step,
 * sharing through shareMoment or recording the download and showing the result dialog.
 */
package com.melrifen.app.business.popularize;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.popularize.adapter.MomentAdapter;
import com.melrifen.app.business.popularize.adapter.MomentImageAdapter;
import com.melrifen.app.business.popularize.api.MomentApi;
import com.melrifen.app.business.popularize.api.MyPopularizeApi;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.share.ShareHelper;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.popularize.Moment;
import com.melrifen.app.model.popularize.MomentData;
import com.melrifen.app.model.popularize.MomentImage;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈.
 */

public class MomentFragment extends BaseRefreshFragment implements View.OnClickListener, View.OnLongClickListener,
        ImageLoadingListener {

    /**
     * Bound in initViews; items, clicks and paging all go through the adapter set on it.
     */
    RecyclerView momentList;

    /**
     * Image-loader completions for the current batch; onLoadingComplete compares it with
     * imageCount to find the last load. Reset to 0 in downloadImages and decremented in
     * onLoadingFailed.
     */
    private int loadedCount;
    /**
     * Images copied into DCIM in the current batch; only when it equals imageCount is the batch
     * treated as fully saved.
     */
    private int savedCount;
    /**
     * Size of the images snapshot taken in downloadImages.
     */
    private int imageCount;

    /**
     * 数据项，这里用于记录需要分享的参数.
     */
    private MomentAdapter.MomentViewHolder currentItem;

    /**
     * Created lazily in loadData; onDestroy cancels its requests and clears it.
     */
    private MyPopularizeApi popularizeApi;
    /**
     * Created lazily by reportShare or recordDownload, whichever runs first.
     */
    private MomentApi momentApi;

    private MomentAdapter adapter;
    private LoadingHelp loadingHelp;
    /**
     * Built in createView and also passed to every download load in downloadImages.
     */
    private DisplayImageOptions imageOptions;

    /**
     * 1 means the first page, whose result replaces the adapter contents; onRefresh resets it and
     * onLoadMore sets it from the adapter.
     */
    private int pageIndex = 1;
    /**
     * Replaced from the "moment_type" argument in onCreate; if the arguments lack that key,
     * Bundle.getString yields null.
     */
    private String momentType = "0";

    /**
     * 复制对话框.
     */
    private Dialog copyDialog;

    /**
     * 图片保存成功.
     */
    private boolean imagesReady = false;

    /**
     * 判断是否触发的是转发事件.
     */
    private boolean forwardPending = false;

    /**
     * Set by prepareShare, passed on by onLoadingComplete to shareMoment, and used by its catch
     * block to pick a toast; the shown code only sets it to 2.
     */
    private int shareType;

    /**
     * File URIs of the images copied for a forward; prepareShare clears it and onLoadingComplete
     * appends to it only while forwardPending is set.
     */
    private ArrayList<Uri> shareUris = new ArrayList<>();

    /**
     * 图片数据保留.
     */
    private ArrayList<MomentImage> images = new ArrayList<>();

    /**
     * 最后一个保存出来的图片文件.
     */
    private File savedFile;

    /**
     * The type comes from the fragment arguments; onSaveInstanceState writes the same key, but
     * this method does not read savedInstanceState.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            momentType = arg.getString("moment_type");
        }
    }

    /**
     * An empty or null type is not written, so nothing is stored under the key in that case.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(momentType)) {
            outState.putString("moment_type", momentType);
        }
    }

    /**
     * The LoadingHelp must exist before the content view is attached to it, and initViews searches
     * the wrapped root it returns. A retry reloads without the full-page loading image.
     */
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        loadingHelp = new LoadingHelp.Builder(context)
                .buildWithEmptyLayout(R.layout.fragment_moment_empty);
        loadingHelp.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                loadData(false);
            }
        });
        imageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_small);
        View contentView = inflater.inflate(R.layout.fragment_moment, container, false);
        View root = loadingHelp.attachContentView(contentView);
        initViews(root);
        return root;
    }

    /**
     * shouldShowLoading decides whether the first load shows the loading layout.
     */
    @Override
    protected void loadData() {
        loadData(shouldShowLoading());
    }

    /**
     * The adapter starts with no data; this fragment handles its item clicks and long clicks,
     * which arrive at onClick and onLongClick.
     */
    private void initViews(View view) {
        refreshView = (XRefreshView) view.findViewById(R.id.v_refresh_view);
        momentList = (RecyclerView) view.findViewById(R.id.rv_list);
        adapter = new MomentAdapter(context, null, this);
        momentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        momentList.setAdapter(adapter);

        adapter.setOnItemLongClickListener(this);
    }

    /**
     * 加载数据.
     */
    private void loadData(boolean showLoadingImage) {
        // Created once and reused by each later page or refresh.
        if (popularizeApi == null) {
            popularizeApi = new MyPopularizeApi(context, tag);
        }

        if (showLoadingImage && loadingHelp != null) {
            loadingHelp.showLoading();
        }

        // The response comes back through httpCallback into onSuccess, onFailure, onNetUnavailable
        // and onFinish.
        popularizeApi.fetchFriendsCircle(pageIndex, momentType, httpCallback);
    }

    /**
     * Runs for every task, so it also dismisses the loading dialog shown by reportShare.
     */
    @Override
    public void onFinish(OKHttpTask task, OKResponseResult responseResult) {
        super.onFinish(task, responseResult);
        hideProgress();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        // Only a failed list request switches the page to the error layout.
        super.onFailure(task, responseResult);
        if (loadingHelp != null && task != null && task.getId() == 511) {
            loadingHelp.showErrorDefault();
        }
    }

    /**
     * Unlike onFailure, this ignores the task ID, so a failed count request also switches to the
     * no-network layout.
     */
    @Override
    public void onNetUnavailable(boolean fromCache, OKHttpTask task) {
        super.onNetUnavailable(fromCache, task);
        if (loadingHelp != null) {
            loadingHelp.showNoNetDefault();
        }
    }

    /**
     * A null task gives no ID to dispatch on, so nothing is handled.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
        super.onSuccess(task, responseResult);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 511:
                // 朋友圈列表
                handleMomentList(responseResult, (int) task.getLocalObj());
                break;
            case 600:
                // 朋友圈下载次数
                handleDownloadCount(responseResult);
                break;
            case 602:
                // 朋友圈转发次数
                handleForwardCount(responseResult);
                break;
        }
    }

    /**
     * 解析下载次数.
     *
     * @param responseResult 数据.
     */
    private void handleDownloadCount(OKResponseResult responseResult) {
        // Failures here are silent, unlike handleForwardCount, which shows a toast.
        if (responseResult == null) {
            return;
        }
        CommonDataResult result = (CommonDataResult) responseResult.resultObj;
        if (result != null && result.isSuccess()) {
            if (!TextUtils.isEmpty(result.getData())) {
                updateDownloadNum(result.getData());
            }
        }
    }

    /**
     * 解析转发次数.
     *
     * @param responseResult 数据.
     */
    private void handleForwardCount(OKResponseResult responseResult) {
        if (responseResult == null) {
            return;
        }
        CommonDataResult result = (CommonDataResult) responseResult.resultObj;
        if (result != null && result.isSuccess()) {
            if (!TextUtils.isEmpty(result.getData())) {
                updateForwardNum(result.getData());
            }
        } else {
            showToastRes(R.string.request_err);
        }
    }

    /**
     * Writes the new count into the held moment and redraws only that row, at the holder's
     * position.
     */
    private void updateForwardNum(String result) {
        if (adapter != null && currentItem != null && currentItem.moment != null) {
            currentItem.moment.setForwardNum(result);
            adapter.notifyItemChanged(currentItem.position);
        }
    }

    /**
     * 解析朋友圈列表.
     *
     * @param responseResult 数据.
     */
    private void handleMomentList(OKResponseResult responseResult, int pageIndex) {
        // Pages are 20 items, so a shorter page ends paging. For example, page 1 with 12 items
        // replaces the list and calls finishLoad(true), while page 3 with 20 items is appended and
        // calls finishLoad(false).
        if (responseResult == null) {
            return;
        }
        MomentData result = (MomentData) responseResult.resultObj;
        if (result != null && result.isSuccess()) {
            if (pageIndex == 1) {
                ArrayList<Moment> momentList = result.getData();
                // An empty first page shows the empty layout and returns before hideLoading, so
                // the empty layout stays.
                if (momentList == null || momentList.size() < 1) {
                    if (loadingHelp != null) {
                        loadingHelp.showEmptyDefault();
                    }
                    return;
                } else {
                    if (adapter != null) {
                        adapter.setMoments(momentList);
                    }
                    finishLoad(momentList.size() < 20);
                }
            } else {
                ArrayList<Moment> momentList = result.getData();
                // A null list on a later page counts as a load failure. An empty one calls
                // finishLoad(true), as a short page does.
                if (momentList == null) {
                    showToastRes(R.string.load_data_fail);
                    stopRefreshOnError();
                    hideLoading();
                    return;
                } else if (momentList.size() < 1) {
                    stopRefreshOnError();
                    hideLoading();
                    finishLoad(true);
                    return;
                }

                if (adapter != null) {
                    adapter.appendMoments(momentList);
                }
                finishLoad(momentList.size() < 20);
            }
            // Both the first-page and later-page paths switch back to the content layout here.
            hideLoading();
        } else {
            // An unsuccessful result shows a toast, and on page 1 also the error layout.
            showToastRes(R.string.request_err);
            if (pageIndex == 1 && loadingHelp != null) {
                loadingHelp.showErrorDefault();
            }
        }
    }

    private void hideLoading() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * Refresh always requests page 1, whose result replaces the list in handleMomentList.
     */
    @Override
    protected void onRefresh(boolean isRefreshing) {
        pageIndex = 1;
        loadData(false);
    }

    /**
     * The page to request is whatever adapter.getRowCount(20) returns; 20 matches the page size
     * checked in handleMomentList.
     */
    @Override
    protected void onLoadMore(boolean isSilent) {
        if (adapter != null) {
            pageIndex = adapter.getRowCount(20);
            loadData(false);
        }
    }

    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter createAdapter() {
        return adapter;
    }

    /**
     * Item views set up by the adapters carry their holder in the view tag, which each branch
     * below reads.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Forwarding checks that the activity is alive and that the share app is installed,
            // and asks for storage permission before onForwardClick runs.
            case R.id.tv_content_forward:
                if (AndroidUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (!JXSGUtil.isWeChatInstalled(getActivity())) {
                    showToastRes(R.string.share_wechat_uninstall);
                    return;
                }
                PermissionUtil.getInstance().requestPermissions(getActivity(), new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        onForwardClick(view);
                    }
                }, ResourceUtils.getString(R.string.permission_storage_tip), Permission.Group.STORAGE);
                break;
            case R.id.iv_moment_single:
                viewSingleImage(view);
                break;
            case R.id.iv_moment_image:
                viewImageGallery(view);
                break;
            case R.id.tv_image_download:
                if (AndroidUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                PermissionUtil.getInstance().requestPermissions(getActivity(), new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Clearing forwardPending makes the batch end with a download record and
                        // the result dialog instead of a share.
                        forwardPending = false;
                        Object tag = view.getTag();
                        if (tag != null && tag instanceof MomentAdapter.MomentViewHolder) {
                            currentItem = (MomentAdapter.MomentViewHolder) tag;
                        }
                        downloadImages(getResString(R.string.moment_downloading));
                    }
                }, ResourceUtils.getString(R.string.permission_storage_tip), Permission.Group.STORAGE);
                break;
            // The operate button belongs to the result dialog, where showCopyDialog sets this
            // fragment as its listener. Once images are ready it opens a viewer; otherwise it
            // retries the download for the same currentItem.
            case R.id.tv_operate:
                if (imagesReady) {
                    if (activity == null) {
                        return;
                    }
                    try {
                        // An error from startActivity, such as no activity matching the intent, is
                        // caught and only logged.
                        if (JXSGUtil.isAnyPlatformEnabled()) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setType("image/*");
                            activity.startActivity(intent);
                        } else {
                            // Opens the last file saved in the batch, or falls back to an intent
                            // of any type when none was saved.
                            if (savedFile != null) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri = Uri.fromFile(savedFile);
                                intent.setDataAndType(uri, "image/*");
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setType("*/*");
                                activity.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.logError("test", "Fail to start activity", e.toString());
                    }
                } else {
                    // 重试
                    forwardPending = false;
                    downloadImages(getResString(R.string.moment_downloading));
                }
                break;
        }
    }

    /**
     * 查看单张大图.
     */
    private void viewSingleImage(View view) {
        // A single image opens at position 0, because openImages keeps its default position when
        // no gallery holder is given.
        Object tag = view.getTag();
        if (tag instanceof MomentAdapter.MomentViewHolder) {
            openImages(null, (MomentAdapter.MomentViewHolder) tag);
        }
    }

    /**
     * 查看多张图片.
     */
    private void viewImageGallery(View view) {
        Object tag = view.getTag();
        if (tag instanceof MomentImageAdapter.MomentImageHolder) {
            openImages((MomentImageAdapter.MomentImageHolder) tag, null);
        }
    }

    /**
     * 查看大图.
     *
     * @param gallery 多图数据.
     * @param moment  朋友圈数据.
     */
    private void openImages(MomentImageAdapter.MomentImageHolder gallery, MomentAdapter.MomentViewHolder moment) {
        // When both are given, the moment's images replace the gallery's but the gallery position
        // is kept; the callers pass only one.
        if (gallery == null && moment == null) {
            return;
        }

        ArrayList<MomentImage> images = null;
        int position = 0;
        if (gallery != null) {
            images = gallery.images;
            position = gallery.position;
        }
        if (moment != null) {
            images = moment.images;
        }
        // The viewer gets the original-size URLs in list order, so position indexes into the same
        // list.
        ArrayList<String> imgUrls = new ArrayList<>();
        if (images == null || images.size() == 0) {
            return;
        }
        for (MomentImage image : images) {
            imgUrls.add(image.getOriginalImg());
        }
        startActivity(ImageViewerActivity.newIntent(activity, imgUrls, position));
    }

    /**
     * 下载当前朋友圈的全部图片.
     */
    private void downloadImages(String tip) {
        // Needs currentItem set by a click handler first; with no moment or no images, no dialog
        // is shown and nothing loads.
        if (currentItem == null || currentItem.moment == null) {
            return;
        }
        ArrayList<MomentImage> imgs = currentItem.moment.getImg();
        if (imgs == null || imgs.isEmpty()) {
            return;
        }
        // Dismissed later by hideProgress, by showCopyDialog(false) or in onDestroy.
        LoadingDialogHelper.getInstance().showLoading(getActivity(), "", tip);

        savedCount = 0;
        loadedCount = 0;
        // The snapshot and reset counters are what onLoadingComplete and onLoadingFailed check
        // against; the loads may finish in any order.
        if (images != null) {
            images.clear();
            images.addAll(currentItem.moment.getImg());
            imageCount = images.size();
        }
        for (MomentImage image : imgs) {
            ImageLoaderHelper.getInstance().loadImage(image.getOriginalImg(), imageOptions, this);
        }
    }

    /**
     * 复制文案并分享图片.
     */
    private void shareMoment(int type) {
        // On success the text is copied, the images in shareUris are shared and the forward is
        // reported; on an exception a toast is chosen by shareType and no report is made.
        if (currentItem == null || currentItem.moment == null) {
            hideProgress();
            return;
        }
        boolean needReport = false;
        try {
            // needReport turns true before the risky calls, so the finally block reports only when
            // no exception reset it.
            hideProgress();
            needReport = true;
            AndroidUtils.copyToClipboard(JXSGApplication.getApplication(), currentItem.moment.getContent());
            showToastRes(R.string.forward_copy_success);
            ShareHelper.shareImagesToApp(activity, type, currentItem.moment.getContent(), shareUris);
        } catch (Exception e) {
            ErrorReporter.reportWrappedError(e);
            hideProgress();
            String msg = "";
            switch (shareType) {
                case 1:
                    msg = JXSGApplication.getAppResources().getString(R.string.share_wechat_uninstall);
                    break;
                case 2:
                    msg = JXSGApplication.getAppResources().getString(R.string.share_wechat_uninstall);
                    break;
                case 3:
                    msg = JXSGApplication.getAppResources().getString(R.string.share_qq_uninstall);
                    break;
            }
            showToast(msg);
            // 分享失败不上报
            needReport = false;
        } finally {
            if (needReport) {
                // 上报分享
                reportShare();
            }
        }
    }

    /**
     * 上报分享.
     */
    private void reportShare() {
        // The loading dialog shown here is dismissed by onFinish, and the reply, task ID 602,
        // updates the forward count on currentItem.
        if (currentItem == null || currentItem.moment == null) {
            return;
        }
        if (momentApi == null) {
            momentApi = new MomentApi(activity, tag);
        }
        LoadingDialogHelper.getInstance().showLoading(activity, true);
        momentApi.addArticleForward(currentItem.moment.getFcId(), httpCallback);
    }

    /**
     * 上报下载.
     */
    private void recordDownload(String fcId) {
        // Unlike reportShare this shows no dialog; the reply, task ID 600, updates the download
        // count through handleDownloadCount.
        if (momentApi == null) {
            momentApi = new MomentApi(activity, tag);
        }
        momentApi.addArticleDownload(fcId, httpCallback);
    }

    /**
     * 转发点击.
     */
    private void onForwardClick(View view) {
        // A tag that is not a moment holder, or a holder with no moment, leaves currentItem
        // unchanged and shares nothing.
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof MomentAdapter.MomentViewHolder)) {
            return;
        }
        currentItem = (MomentAdapter.MomentViewHolder) tag;
        if (currentItem.moment == null) {
            return;
        }
        prepareShare(2);
    }


    /**
     * 准备分享.
     */
    private void prepareShare(int shareType) {
        // The old URIs are cleared so only this post's images are shared, and forwardPending must
        // be set before the download starts so completion takes the share path.
        if (activity == null) {
            return;
        }
        if (shareUris != null) {
            shareUris.clear();
        }
        forwardPending = true;
        this.shareType = shareType;
        downloadImages(getResString(R.string.share_handler_tip));
    }

    /**
     * The shown code only passes false, which gives the download-result variant. A dialog that is
     * already showing blocks a second one, which matters when several images fail.
     */
    private void showCopyDialog(boolean success) {
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }
        if (copyDialog != null && copyDialog.isShowing()) {
            return;
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_copy_success, null);
        if (success) {
            // 文案复制成功
            dialogView.findViewById(R.id.v_show).setVisibility(View.GONE);
            dialogView.findViewById(R.id.v_copy_title).setVisibility(View.VISIBLE);
        } else {
            // 图片下载结果
            LoadingDialogHelper.getInstance().dismissLoading();
            dialogView.findViewById(R.id.v_show).setVisibility(View.VISIBLE);
            TextView message = (TextView) dialogView.findViewById(R.id.tv_state);
            TextView operate = (TextView) dialogView.findViewById(R.id.tv_operate);

            dialogView.findViewById(R.id.v_copy_title).setVisibility(View.GONE);
            // imagesReady, set by the loader callbacks, picks the text and what the operate button
            // does in onClick.
            if (imagesReady) {
                message.setText(getResString(R.string.moment_download_success));
                operate.setText(getResString(R.string.goods_detail_see_img));
            } else {
                message.setText(getResString(R.string.moment_download_failed));
                operate.setText(getResString(R.string.moment_download_retry));
            }
            operate.setOnClickListener(this);
        }

        // A new dialog is built each time and replaces the previous reference.
        copyDialog = new Dialog(activity, R.style.MyDialog);
        copyDialog.setContentView(dialogView);
        copyDialog.setCanceledOnTouchOutside(true);
        AndroidUtils.showDialogSafely(copyDialog);
    }

    private void hideProgress() {
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending list requests so their callbacks do not run after destroy.
        if (popularizeApi != null) {
            popularizeApi.cancelAll();
            popularizeApi = null;
        }
        if (copyDialog != null) {
            AndroidUtils.dismissDialogSafely(copyDialog);
        }
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) { }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // With 3 images and one failure, loadedCount ends at 1 instead of 3, so onLoadingComplete
        // never reaches its save step for that batch.
        savedCount--;
        loadedCount--;
        imagesReady = false;
        // A failed forward ends with a toast, while a failed download shows the dialog with a
        // retry button.
        if (forwardPending) {
            hideProgress();
            showToastRes(R.string.moment_forward_failed);
        } else {
            showCopyDialog(false);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Each completion only counts; the last one processes the whole images snapshot, not just
        // imageUri.
        loadedCount++;
        if (loadedCount != imageCount) {
            return;
        }
        boolean success;
        for (MomentImage image : images) {
            if (image == null) {
                continue;
            }
            String imageUrl = image.getOriginalImg();
            if (TextUtils.isEmpty(imageUrl)) {
                continue;
            }
            // The source is the image loader's disk-cache file for the URL, which the finished
            // load has written.
            File srcFile = DiskCacheUtils.findInCache(imageUrl, ImageLoaderHelper.getInstance().getDiskCache());
            long hash = System.currentTimeMillis();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Naming by the URL's hashCode gives the same URL the same file name, which may be
                // negative, as in JXSG_moment_-123.jpg.
                hash = imageUrl.hashCode();
            }
            String desFile = String.format("JXSG_moment_%d.jpg", hash);
            // A null result means the copy failed; that image is not counted or shared.
            File imgFile = FileUtil.copyFileToDcim(JXSGApplication.getApplication(), srcFile, desFile);
            if (imgFile == null) {
                success = false;
            } else {
                if (forwardPending) {
                    shareUris.add(Uri.fromFile(imgFile));
                }
                success = true;
            }
            if (success) {
                savedCount++;
                // 保存到相册
                FileUtil.scanMediaFile(JXSGApplication.getApplication(), Uri.fromFile(imgFile));
                savedFile = imgFile;
            }
        }

        // Only a fully saved batch goes on; if any copy failed, nothing more happens here.
        if (savedCount == imageCount) {
            imagesReady = true;
            if (forwardPending) {
                shareMoment(shareType);
            } else {
                //记录下载次数
                if (currentItem != null && currentItem.moment != null) {
                    // The download count is recorded only for a fully saved batch, never for a
                    // forward.
                    recordDownload(currentItem.moment.getFcId());
                }
                showCopyDialog(false);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) { }

    /**
     * Writes the count into the held moment and redraws its row; a null adapter or holder leaves
     * both unchanged.
     */
    private void updateDownloadNum(String downloadNum) {
        if (currentItem == null || currentItem.moment == null || adapter == null) {
            return;
        }
        currentItem.moment.setDownloadNum(downloadNum);
        adapter.notifyItemChanged(currentItem.position);
    }

    /**
     * Returns true to consume the long click, except when the holder has no moment, where false
     * lets other handling run.
     */
    @Override
    public boolean onLongClick(View view) {
        // 长按复制文案
        if (view.getId() == R.id.expandable_text) {
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof MomentAdapter.MomentViewHolder)) {
                return true;
            }
            MomentAdapter.MomentViewHolder holder = (MomentAdapter.MomentViewHolder) tag;
            if (holder.moment == null) {
                return false;
            }
            AndroidUtils.copyToClipboard(JXSGApplication.getApplication(), holder.moment.getContent());
            showToastRes(R.string.click_copy_success);
        }
        return true;
    }
}
