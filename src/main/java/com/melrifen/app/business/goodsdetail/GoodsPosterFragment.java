/*
 * Shows a paged list of marketing material for one goods item and turns a tapped item into a
 * shareable image set. Material pages are fetched four at a time; each result either replaces the
 * list (page 1) or is appended to it. Tapping forward first checks login, WeChat and storage
 * permission. It then builds an off-screen poster and loads the QR code and every moment image
 * through this fragment's image-loader callbacks. When all images have arrived, the images are
 * saved on a background thread, shared on the main thread, and the share is reported so the item's
 * forward count can be updated.
 */
package com.melrifen.app.business.goodsdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.goodsdetail.adapter.GoodsMaterialAdapter;
import com.melrifen.app.business.goodsdetail.api.GoodsApi;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.popularize.adapter.MomentImageAdapter;
import com.melrifen.app.business.popularize.api.MomentApi;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.net.ApiResult;
import com.melrifen.app.common.net.ApiResults;
import com.melrifen.app.common.share.ShareAppLauncher;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.eventbus.login.LoginEvent;
import com.melrifen.app.model.goodsdetail.GoodsMaterialData;
import com.melrifen.app.model.goodsdetail.GoodsMaterialInfo;
import com.melrifen.app.model.goodsdetail.GoodsMaterialResultData;
import com.melrifen.app.model.popularize.Moment;
import com.melrifen.app.model.popularize.MomentImage;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.BitmapUtils;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.base.util.ViewUtils;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own listener for item clicks, long clicks and image loads, so adapter taps and every
 * image-loader callback started here arrive back in this class.
 */
public class GoodsPosterFragment extends BaseRefreshFragment implements View.OnClickListener,
        View.OnLongClickListener, ImageLoadingListener {
    /**
     * 1-based page sent with each request. Refresh and retry reset it to 1, and the value 1
     * decides whether a result replaces the list and whether a failure shows the full-page error
     * state.
     */
    private int pageIndex = 1;
    private String goodsId;
    private GoodsApi goodsApi;
    private MomentApi momentApi;
    private RecyclerView recyclerView;
    private GoodsMaterialAdapter momentAdapter;
    /**
     * Snapshot of the tapped moment's images taken in loadPosterImages. savePosterImages walks it
     * in order, and index 0 is the image rendered into the poster.
     */
    private ArrayList<MomentImage> momentImages = new ArrayList<>();
    private LoadingHelp loadingHelp;
    private GoodsMaterialInfo materialInfo;
    private ImageView qrCodeView;

    private Moment selectedMoment;

    /**
     * Guards imageUris, which the background save appends to while the main thread clears it and
     * hands it to the share launcher.
     */
    private final Object imageUrisLock = new Object();
    @GuardedBy("imageUrisLock")
    private ArrayList<Uri> imageUris = new ArrayList<Uri>();
    /**
     * Bitmaps from onLoadingComplete keyed by image URI, except the QR code. createPosterFile
     * reads them back.
     */
    private IdentityHashMap<String, Bitmap> loadedBitmaps = new IdentityHashMap<String, Bitmap>();

    /**
     * Completed image loads in the current forward, counting the QR code as well as the moment
     * images.
     */
    private int loadedImageCount;
    /**
     * Number of moment images to wait for. The QR code is the one extra load beyond this count.
     */
    private int expectedImageCount;
    /**
     * Files successfully copied in the current save pass, compared against expectedImageCount
     * before sharing.
     */
    private int savedImageCount;
    /**
     * Set once a forward starts. It gates the failure toast and whether saved files are added to
     * imageUris.
     */
    private boolean posterGenerating;
    /**
     * Poster layout inflated without a parent, filled by fillPosterView and rendered to a bitmap
     * in createPosterFile.
     */
    private View posterView;
    private ImageView goodsImageView;
    private TextView goodsNameView;
    /**
     * Holder of the item being forwarded. Its moment supplies the images, the id for the forward
     * report and the adapter position to refresh.
     */
    private GoodsMaterialAdapter.MaterialViewHolder currentPosterItem;
    private TextView priceView;
    private TextView marketPriceView;
    private TextView mallOwnView;
    private DisplayImageOptions imageOptions;

    @Override
    public void onDestroy() {
        // Cancels outstanding requests and detaches the adapter so no late response or recycled
        // view touches this fragment. It also undoes the EventBus registration made in createView.
        super.onDestroy();
        if (goodsApi != null) {
            goodsApi.cancelAll();
        }
        if (momentApi != null) {
            momentApi.cancelAll();
        }
        recyclerView.swapAdapter(null, true);
        recyclerView.getRecycledViewPool().clear();
        momentAdapter.setMoments((ArrayList<Moment>) null);
        EventBus.getDefault().unregister(this);
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    protected void loadData() {
        // Only the first load shows the loading overlay. Later calls, such as the reload after a
        // login event, fetch silently.
        requestMaterials(isFirstLoad());
    }

    /**
     * Creates the goods API lazily and asks for the current page, with responses handled by
     * httpCallback in onSuccess, onFailure and onNetUnavailable.
     */
    private void requestMaterials(boolean showLoading) {
        if (goodsApi == null) {
            goodsApi = new GoodsApi(getActivity(), tag);
        }
        if (loadingHelp != null && showLoading) {
            loadingHelp.showLoading();
        }
        // The page size 4 here must match the short-page threshold in handleMaterialResult and the
        // value passed to computePageCount in onLoadMore.
        goodsApi.getMaterialList(UserSession.getInstance().getUserId(), goodsId, pageIndex, 4, httpCallback);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so LoginEvent reaches onEvent only while
        // the view exists.
        EventBus.getDefault().register(this);
        goodsId = getArguments().getString(".goods_id");
        imageOptions = ImageLoaderHelper.buildDisplayOptions(R.drawable.icon_default_image_small);
        loadingHelp = new LoadingHelp.Builder(getActivity()).build();
        loadingHelp.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                // A retry restarts from the first page, so the result replaces the list instead of
                // being appended.
                pageIndex = 1;
                requestMaterials(false);
            }
        });
        View topView = loadingHelp.inflateContentDefault(R.layout.fragment_goods_poster);
        initViews(topView);
        return topView;
    }

    private void initViews(View view) {
        // refreshView is a field of the base class, so the base pull-to-refresh handling uses this
        // view.
        refreshView = (XRefreshView) view.findViewById(R.id.v_refresh_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        refreshView.setFocusableInTouchMode(true);
        recyclerView.setFocusableInTouchMode(false);
        // Passing this fragment as the click listener routes item, image and forward taps into
        // onClick.
        momentAdapter = new GoodsMaterialAdapter(context, null, this);
        momentAdapter.setLongClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(momentAdapter);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id. Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.iv_material_single:
                onGoodsImageClick(view);
                break;
            case R.id.iv_moment_image:
                onMomentImageClick(view);
                break;
            case R.id.tv_content_forward:
                // Without material info there is nothing to put on the poster, so the tap is
                // dropped.
                if (AndroidUtils.isActivityDestroyed(getActivity()) || materialInfo == null) {
                    return;
                }
                if (!UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                if (!JXSGUtil.isWeChatInstalled(getActivity())) {
                    showToastRes(R.string.share_wechat_uninstall);
                    return;
                }
                // Storage permission is needed because the images are written to external storage
                // and DCIM before sharing. The action below runs only once the permission is
                // granted.
                PermissionUtil.getInstance().requestPermissions(getActivity(), new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The forward view's tag must carry the material holder. Without one, or
                        // without its moment, nothing starts.
                        Object viewTag = view.getTag();
                        if (!(viewTag instanceof GoodsMaterialAdapter.MaterialViewHolder)) {
                            return;
                        }
                        GoodsMaterialAdapter.MaterialViewHolder holder = (GoodsMaterialAdapter.MaterialViewHolder) viewTag;
                        if (holder.moment == null) {
                            return;
                        }
                        // startPosterGeneration must run first. It zeroes the counters and starts
                        // the QR load, and only then does prepareForward set expectedImageCount
                        // and start the moment image loads. Reversing the order would wipe the
                        // expected count after the loads began.
                        selectedMoment = holder.moment;
                        startPosterGeneration();
                        prepareForward(view);
                    }
                }, ResourceUtils.getString(R.string.permission_storage_tip), Permission.Group.STORAGE);
                break;
        }
    }

    /**
     * Previews a single moment image: the holder supplies the image list and the tapped position.
     */
    private void onMomentImageClick(View view) {
        Object viewTag = view.getTag();
        if (!(viewTag instanceof MomentImageAdapter.MomentImageHolder)) {
            return;
        }
        MomentImageAdapter.MomentImageHolder holder = (MomentImageAdapter.MomentImageHolder) viewTag;
        showImagePreview(holder, null);
    }

    /**
     * Previews the item's own image list, opened at the first image.
     */
    private void onGoodsImageClick(View view) {
        Object viewTag = view.getTag();
        if (!(viewTag instanceof GoodsMaterialAdapter.MaterialViewHolder)) {
            return;
        }
        GoodsMaterialAdapter.MaterialViewHolder holder = (GoodsMaterialAdapter.MaterialViewHolder) viewTag;
        showImagePreview(null, holder);
    }

    /**
     * If both holders are given, the material holder's list wins but the position still comes from
     * the image holder. The viewer opens only for a non-empty list, using each image's original
     * URL.
     */
    private void showImagePreview(MomentImageAdapter.MomentImageHolder imageHolder, GoodsMaterialAdapter.MaterialViewHolder materialHolder) {
        if (imageHolder == null && materialHolder == null) {
            return;
        }
        ArrayList<MomentImage> srcList = null;
        int position = 0;
        if (imageHolder != null) {
            srcList = imageHolder.images;
            position = imageHolder.position;
        }
        if (materialHolder != null) {
            srcList = materialHolder.images;
        }
        ArrayList<String> imageUrls = new ArrayList<>();
        if (srcList != null && srcList.size() != 0) {
            for (MomentImage parcelImage : srcList) {
                imageUrls.add(parcelImage.getOriginalImg());
            }
            startActivity(ImageViewerActivity.newIntent(activity, imageUrls, position));
        }
    }

    /**
     * Records the tapped holder as the item being forwarded before any image is requested.
     */
    private void prepareForward(View view) {
        Object holder = view.getTag();
        if (!(holder instanceof GoodsMaterialAdapter.MaterialViewHolder)) {
            return;
        }

        currentPosterItem = (GoodsMaterialAdapter.MaterialViewHolder) holder;
        if (currentPosterItem.moment == null) {
            return;
        }

        resetForwardState();
    }

    /**
     * Clears the URIs of a previous share under the lock, so the new share contains only this
     * forward's files.
     */
    private void resetForwardState() {
        if (activity == null) {
            return;
        }

        synchronized (imageUrisLock) {
            if (imageUris != null) {
                imageUris.clear();
            }
        }

        loadPosterImages();
    }

    /**
     * Starts the moment image loads for the poster. For example, a moment with 3 images sets
     * expectedImageCount to 3 and issues 3 loads, each reporting back to this fragment.
     */
    private void loadPosterImages() {
        if (currentPosterItem == null || currentPosterItem.moment == null) {
            return;
        }

        ArrayList<MomentImage> images = currentPosterItem.moment.getImg();
        if (images == null || images.isEmpty()) {
            return;
        }

        if (loadedBitmaps == null) {
            loadedBitmaps = new IdentityHashMap<>();
        }
        // Drops bitmaps kept from an earlier forward so createPosterFile cannot pick up a stale
        // image.
        loadedBitmaps.clear();
        if (momentImages != null) {
            momentImages.clear();
            momentImages.addAll(currentPosterItem.moment.getImg());
            expectedImageCount = momentImages.size();
        }
        for (MomentImage image : images) {
            ImageLoaderHelper.getInstance().loadImage(image.getOriginalImg(), imageOptions, this);
        }
    }

    private void hideProgress() {
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    /**
     * type selects the share target and the error toast: 1 and 2 show the WeChat-not-installed
     * message, 3 the QQ one, and any other value toasts an empty string. The code here only calls
     * it with 2.
     */
    private void shareForward(int type) {
        if (materialInfo == null || selectedMoment == null) {
            return;
        }

        boolean hasForward = false;

        try {
            hideProgress();

            // Set before the clipboard and share calls so that any exception from them resets it
            // to false. The forward is reported only when the share path finishes without
            // throwing.
            hasForward = true;
            // 保存moment的内容到剪切板
            AndroidUtils.copyToClipboard(JXSGApplication.getApplication(), selectedMoment.getContent());
            showToastRes(R.string.forward_copy_success);

            // The lock is held while the list is handed over, so the background save cannot add to
            // it during the call.
            synchronized (imageUrisLock) {
                ShareAppLauncher.shareImagesToApp(activity, type, selectedMoment.getContent(), imageUris);
            }
        } catch (Exception e) {
            ErrorReporter.reportWrappedError(e);
            hideProgress();
            hasForward = false;
            String msg = "";
            switch (type) {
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
        } finally {
            if (hasForward) {
                reportForward();
            }
        }
    }

    private void reportForward() {
        // Lazily creates the moment API and reports the forward. The response arrives in onSuccess
        // under id 602.
        if (currentPosterItem == null || currentPosterItem.moment == null) {
            return;
        }
        if (momentApi == null) {
            momentApi = new MomentApi(activity, tag);
        }
        momentApi.addArticleForward(currentPosterItem.moment.getFcId(), httpCallback);
    }

    private void startPosterGeneration() {
        if (getActivity() == null) {
            return;
        }

        // The loading dialog stays up until hideProgress runs, which happens on missing data, a
        // load failure or cancellation, or when sharing starts.
        LoadingDialogHelper.getInstance().showLoading(getActivity(), "", getResString(R.string.share_handler_tip), true);

        // Counters restart at zero for each forward. expectedImageCount is filled in afterwards by
        // loadPosterImages.
        savedImageCount = 0;
        loadedImageCount = 0;
        expectedImageCount = 0;
        posterGenerating = true;

        if (materialInfo == null) {
            hideProgress();
            return;
        }

        // Inflated without a parent, so the poster is never shown. It exists only to be measured
        // and drawn to a bitmap.
        posterView = View.inflate(getActivity(), R.layout.item_generate_poster, null);

        fillPosterView(posterView);
    }

    /**
     * Binds title, maker price, struck-through market price and nickname. The QR code loads
     * asynchronously; onLoadingComplete places it in qrCodeView, and it counts as the one extra
     * completed load.
     */
    private void fillPosterView(View poster) {
        if (poster == null || materialInfo == null) {
            hideProgress();
            return;
        }

        // Layout params are set because the view has no parent to supply them before it is
        // measured.
        poster.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        goodsImageView = (ImageView) poster.findViewById(R.id.iv_goods_image);
        goodsNameView = (TextView) poster.findViewById(R.id.tv_goods_name);
        qrCodeView = (ImageView) poster.findViewById(R.id.iv_qrCode);

        priceView = (TextView) poster.findViewById(R.id.tv_price);
        marketPriceView = (TextView) poster.findViewById(R.id.tv_market_price);
        mallOwnView = (TextView) poster.findViewById(R.id.tv_mall_own);

        goodsNameView.setText(materialInfo.getTitle());
        priceView.setText(formatResString(R.string.goods_detail_poster_marker, materialInfo.getMakerPrice()));
        marketPriceView.setText(formatResString(R.string.goods_detail_poster_market, materialInfo.getMarketPrice()));
        AndroidUtils.setStrikeThrough(marketPriceView);
        ImageLoaderHelper.getInstance().loadImage(materialInfo.getQrCodeUrl(), imageOptions, this);
        mallOwnView.setText(materialInfo.getNickname());
    }

    @Override
    public void onFailure(OKHttpTask httpTask, OKResponseResult result) {
        super.onFailure(httpTask, result);
        if (httpTask == null) {
            return;
        }

        // Only the response handled as the material list (id 1918) reacts here. A first-page
        // failure shows the error state, while a load-more failure leaves the existing list.
        switch (httpTask.getId()) {
            case 1918:
                if (loadingHelp != null && pageIndex == 1) {
                    loadingHelp.showErrorDefault();
                }
                break;
        }
    }

    @Override
    public void onNetUnavailable(boolean isNetAvailable, OKHttpTask httpTask) {
        super.onNetUnavailable(isNetAvailable, httpTask);
        if (httpTask == null) {
            return;
        }
        // Same rule as onFailure: only a first-page material request switches to the no-network
        // state.
        switch (httpTask.getId()) {
            case 1918:
                if (loadingHelp != null && pageIndex == 1) {
                    loadingHelp.showNoNetDefault();
                }
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask httpTask, OKResponseResult result) {
        super.onFinish(httpTask, result);
    }

    @Override
    public void onSuccess(OKHttpTask httpTask, OKResponseResult result) {
        super.onSuccess(httpTask, result);
        if (httpTask == null) {
            return;
        }
        // Id 1918 is parsed as a material-list page, and 602 is the response to reportForward.
        switch (httpTask.getId()) {
            case 1918:
                ApiResult<GoodsMaterialResultData> apiResult = ApiResults.toApiResult(result, true, GoodsMaterialResultData.class);
                handleMaterialResult(apiResult);
                break;
            case 602:
                handleForwardReport(result);
                break;
        }
    }

    private void handleForwardReport(OKResponseResult result) {
        if (result == null) {
            return;
        }
        // resultObj is cast to CommonDataResult. Non-empty data is taken as the new forward count
        // text.
        CommonDataResult resultData = (CommonDataResult) result.resultObj;
        if (resultData == null || !resultData.isSuccess()) {
            showToastRes(R.string.request_err);
            return;
        }
        if (!TextUtils.isEmpty(resultData.getData())) {
            updateForwardNum(resultData.getData());
        }
    }

    private void updateForwardNum(String num) {
        if (momentAdapter == null || currentPosterItem == null || currentPosterItem.moment == null) {
            return;
        }

        // Updates the model in place and refreshes only that row, using the position stored in the
        // holder.
        currentPosterItem.moment.setForwardNum(num);
        momentAdapter.notifyItemChanged(currentPosterItem.position);
    }

    private void handleMaterialResult(ApiResult<GoodsMaterialResultData> apiResult) {
        // A result counts as usable only when it succeeded and both wrapper levels carry data.
        // Anything else goes to the failure branch below.
        if (apiResult.success && apiResult.data != null && apiResult.data.getData() != null) {
            GoodsMaterialData materialData = apiResult.data.getData();
            if (pageIndex == 1) {
                // Material info comes only with the first page. The poster and forward code need
                // it and skip work while it is null.
                materialInfo = materialData.getInfo();

                ArrayList<Moment> moments = materialData.getList();
                // An empty first page shows the empty state and stops the refresh instead of
                // showing an empty list.
                if (moments == null || moments.size() < 1) {
                    if (loadingHelp != null) {
                        loadingHelp.showEmptyDefault();
                    }
                    stopRefreshOnError();
                    return;
                } else {
                    if (momentAdapter != null) {
                        momentAdapter.setMoments(moments);
                    }
                    // A page shorter than the page size passes true. For example, 3 moments pass
                    // true and 4 pass false.
                    finishLoad(moments.size() >= 4 ? false : true);
                }
            } else {
                ArrayList<Moment> list = materialData.getList();
                // An empty later page passes true and keeps the items already loaded.
                if (list == null || list.isEmpty()) {
                    finishLoad(true);
                    return;
                } else {
                    if (momentAdapter != null) {
                        momentAdapter.appendMoments(list);
                    }
                    finishLoad(list.size() >= 4 ? false : true);
                }
            }
            showContent();
        } else {
            // A failed first page shows the error state. A failed later page just returns to the
            // existing content.
            if (pageIndex == 1) {
                if (loadingHelp != null) {
                    loadingHelp.showErrorDefault();
                }
            } else {
                showContent();
            }
        }
    }

    private void showContent() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    @Subscribe
    public void onEvent(LoginEvent event) {
        if (event != null) {
            // Reloads after login, so the material and user-specific data match the new session.
            loadData();
        }
    }

    /**
     * Uses the poster folder on external storage when it is mounted, otherwise under the app's
     * files directory, and creates the folder if it does not exist.
     */
    public String getPosterDir() {
        String posterPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            posterPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/goods/poster/";
        } else {
            posterPath = JXSGApplication.getApplication().getFilesDir().getAbsolutePath() + "/goods/poster/";
        }

        if (!TextUtils.isEmpty(posterPath)) {
            File imgDirs = new File(posterPath);
            if (!imgDirs.exists()) {
                imgDirs.mkdirs();
            }
        }

        return posterPath;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Failures only matter during a forward: the dialog is closed and a forward-failed toast
        // is shown.
        if (posterGenerating) {
            savedImageCount--;
            hideProgress();
            showToastRes(R.string.goods_detail_poster_forward_failed);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        // Every completed load is counted, the QR code included. The QR bitmap goes onto the
        // poster, and every other image is stored for createPosterFile.
        if (TextUtils.isEmpty(imageUri) || materialInfo == null) {
            return;
        }
        loadedImageCount++;

        if (imageUri.equals(materialInfo.getQrCodeUrl())) {
            if (qrCodeView != null) {
                qrCodeView.setImageBitmap(loadedImage);
            }
        } else {
            loadedBitmaps.put(imageUri, loadedImage);
        }

        // all moment images plus the QR code have arrived
        if (expectedImageCount != 0 && loadedImageCount != 0 && loadedImageCount >= expectedImageCount + 1) {
            // Saving starts once loads reach the moment image count plus one for the QR code. For
            // example, 3 images need 4 completions. Requiring a non-zero expected count stops a QR
            // code that arrives before loadPosterImages sets the count from starting the save. The
            // work is moved to a background thread because of bitmap rendering and file copies.
            JXSGApplication.runInBackground(new Runnable() {
                @Override
                public void run() {
                    savePosterImages();
                }
            });
        }
    }

    /**
     * Runs on a background thread, so hiding the dialog, the media scan and the share are all
     * posted to the main thread.
     */
    private void savePosterImages() {
        if (momentImages == null) {
            JXSGApplication.runOnMain(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
            return;
        }

        // Restarts the count for this pass, so only files copied below are compared with
        // expectedImageCount.
        savedImageCount = 0;

        // 保存分享的图片
        for (int n = 0; n < momentImages.size(); n++) {
            MomentImage image = momentImages.get(n);
            if (image == null) {
                continue;
            }
            String imageUrl = image.getOriginalImg();
            if (TextUtils.isEmpty(imageUrl)) {
                continue;
            }
            File srcFile = null;
            // The first image is replaced by the rendered poster. The others are copied straight
            // from the image loader's disk cache. Any image with no source file is skipped.
            if (n == 0) {
                srcFile = createPosterFile(imageUrl);
            } else {
                srcFile = DiskCacheUtils.findInCache(image.getOriginalImg(), ImageLoaderHelper.getInstance().getDiskCache());
            }
            if (srcFile == null) {
                continue;
            }

            // The name is built from the URL's hashCode, so the same URL always maps to the same
            // file name in DCIM.
            String filename = String.format("JXSG_goods_poster_%d.jpg", TextUtils.isEmpty(imageUrl) ? System.currentTimeMillis() : imageUrl.hashCode());
            final File destFile = FileUtil.copyFileToDcim(JXSGApplication.getApplication(), srcFile, filename);
            if (destFile == null) {
                continue;
            }
            // URIs are collected only during a forward. They are the list handed to shareForward.
            if (posterGenerating) {
                synchronized (imageUrisLock) {
                    imageUris.add(Uri.fromFile(destFile));
                }
            }

            savedImageCount++;

            // The media scan is posted to the main thread, so the copied file shows up in the
            // gallery.
            JXSGApplication.runOnMain(new Runnable() {
                @Override
                public void run() {
                    FileUtil.scanMediaFile(JXSGApplication.getApplication(), destFile.getAbsolutePath());
                }
            });
        }
        // Sharing happens only when every image was saved. For example, with 3 expected and 1
        // skipped, 2 does not equal 3: the counters are not reset here and no share is posted.
        if (savedImageCount == expectedImageCount) {
            savedImageCount = 0;
            loadedImageCount = 0;
            expectedImageCount = 0;
            if (posterGenerating) {
                JXSGApplication.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        shareForward(2);
                    }
                });
            }
        }
    }

    /**
     * Renders the poster for one moment image. It returns null when the bitmap is not in the map
     * or the poster cannot be drawn.
     */
    private File createPosterFile(@NonNull String imageUrl) {
        if (TextUtils.isEmpty(imageUrl) || loadedBitmaps == null) {
            return null;
        }
        Bitmap loadedImage = loadedBitmaps.get(imageUrl);
        if (loadedImage == null) {
            return null;
        }

        // Draws the loaded bitmap into a new ARGB_8888 bitmap of the same size through a
        // ColorMatrix color filter.
        Bitmap grayPhoto = Bitmap.createBitmap(loadedImage.getWidth(), loadedImage.getHeight(), Bitmap.Config.ARGB_8888);

        ColorMatrix matrix = new ColorMatrix();
        matrix.set(matrix);
        Canvas canvas = new Canvas(grayPhoto);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(loadedImage, 0, 0, paint);

        // The copy becomes the poster's goods image before the poster view is drawn, so the
        // rendered poster includes it.
        if (goodsImageView != null) {
            goodsImageView.setImageBitmap(grayPhoto);
        }

        Bitmap finalImage = null;
        if (posterView != null) {
            // Serializes rendering of the shared posterView on the background thread.
            synchronized (this) {
                Bitmap posterImage = ViewUtils.measureToBitmap(posterView);
                // A failed render is reported with the poster's measured size, the QR URL and the
                // image URL. The result is still passed to compressToLimit.
                if (posterImage == null) {
                    ErrorReporter.reportShareImageFail("GoodsPosterFragment", posterView.getMeasuredWidth(), posterView.getMeasuredHeight(),
                            (materialInfo != null ? materialInfo.getQrCodeUrl() : ""), imageUrl);
                }
                finalImage = BitmapUtils.compressToLimit(posterImage);
            }
        }

        if (finalImage == null) {
            return null;
        }

        File saveFile = null;
        // The name combines the URL's hashCode with a random UUID, so repeated forwards never
        // overwrite each other. The name has no extension.
        saveFile = new File(getPosterDir(), (TextUtils.isEmpty(imageUrl) ? "" : imageUrl.hashCode()) + UUID.randomUUID().toString());
        try {
            FileOutputStream fos = new FileOutputStream(saveFile);
            // Written as JPEG at quality 80. A write error is only printed, and the File object is
            // still returned.
            finalImage.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return saveFile;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // A cancelled load closes the dialog and decrements the saved count.
        savedImageCount--;
        hideProgress();
    }

    @Override
    public boolean onLongClick(View v) {
        // Long-pressing the expandable text copies the moment text. The method returns false only
        // when the holder has no moment and true otherwise, even for other ids or a missing
        // holder.
        switch (v.getId()) {
            case R.id.expandable_text: {
                Object tag = v.getTag();
                if (!(tag instanceof GoodsMaterialAdapter.MaterialViewHolder)) {
                    break;
                }

                Moment moment = ((GoodsMaterialAdapter.MaterialViewHolder) tag).moment;
                if (moment == null) {
                    return false;
                }
                AndroidUtils.copyToClipboard(JXSGApplication.getApplication(), moment.getContent());
                showToastRes(R.string.click_copy_success);
                break;
            }
        }

        return true;
    }

    @Override
    protected void onRefresh(boolean isPullDown) {
        // Pull-down refresh restarts at page 1, so handleMaterialResult replaces the list.
        pageIndex = 1;
        requestMaterials(false);
    }

    @Override
    protected void onLoadMore(boolean isSilence) {
        if (momentAdapter != null) {
            // The next page index comes from the adapter using the same page size of 4 as
            // requestMaterials.
            pageIndex = momentAdapter.computePageCount(4);
            requestMaterials(false);
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Returns the same adapter bound to the RecyclerView in initViews.
        return momentAdapter;
    }
}
