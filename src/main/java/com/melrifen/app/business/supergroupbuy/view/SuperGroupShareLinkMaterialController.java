/*
 * Fetches share information for a group-buy member and, when the reply carries a description,
 * turns it into a share image. It inflates a layout with no parent, loads the background image
 * into it, writes the description as the tag text and snapshots the view into a Bitmap.
 * requestMaterial starts the chain. The HTTP callback parses the reply in handleShareInfoResult,
 * which either calls renderShareMaterial or reports back through notifyShareInfo. The caller hears
 * onMaterialReady for a finished image and onShareInfoReady on the fallback paths. The object
 * tears itself down on the owner's destroy, after which callbacks find a null listener and do
 * nothing.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.share.api.ShareApi;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.share.ShareInfoResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

public class SuperGroupShareLinkMaterialController implements LifecycleObserver {
    /**
     * Derived from this instance's hashCode and passed to ShareApi when that is first created.
     */
    protected final String requestTag = hashCode() + "";
    private LifecycleOwner lifecycleOwner;
    private ShareApi shareApi;
    private Context context;
    /**
     * Holds the latest parsed reply. requestMaterial and stop clear it, so onShareInfoReady can
     * receive null when a request fails.
     */
    private ShareInfo shareInfo;
    private ShareMaterialListener listener;
    DisplayImageOptions imageOptions;

    /**
     * onMaterialReady carries the snapshot plus the info it was built from; onShareInfoReady is
     * the fallback and may carry null.
     */
    public interface ShareMaterialListener {
        void onMaterialReady(@NonNull Bitmap bitmap, @Nullable ShareInfo shareInfo);

        void onShareInfoReady(@Nullable ShareInfo shareInfo);
    }

    /**
     * Registers as an observer at once, so the owner's ON_DESTROY reaches stop; lifecycleOwner
     * must not be null here.
     */
    public SuperGroupShareLinkMaterialController(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.imageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_big);
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * ShareApi is created on the first request and reused afterwards. Both ids go out as tId and
     * tmId, and the reply arrives in requestCallback.
     */
    private void requestShareLink(@NonNull String tuanId, @NonNull String tuanMemberId) {
        if (shareApi == null) {
            shareApi = new ShareApi(context, requestTag);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("tId", tuanId);
        params.put("tmId", tuanMemberId);

        shareApi.postShareIndex(UserSession.getInstance().getUserId(),
                "52", params, false, requestCallback);
    }

    /**
     * Unregisters first, then drops the context, listener and image options, cancels outstanding
     * requests and clears shareInfo. Later callbacks then see a null listener and report nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().removeObserver(this);
            this.lifecycleOwner = null;
        }

        this.context = null;
        this.listener = null;
        this.imageOptions = null;

        if (shareApi != null) {
            shareApi.cancelAll();
        }

        shareInfo = null;
    }

    private void renderShareMaterial(@Nullable String bgImageUrl, String tag) {
        // Without a context, as after stop, nothing can be inflated, so this falls back to
        // notifyShareInfo.
        if (context == null) {
            notifyShareInfo();
            return;
        }
        View view = View.inflate(context, R.layout.layout_generate_link_material_share_img, null);
        // Layout params are set by hand because the view is inflated with no parent.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final ShareMaterialViewHolder holder = new ShareMaterialViewHolder();
        holder.bindViews(view);

        // Loading is asynchronous; the final holder lets the callback fill the detached view when
        // the bitmap arrives.
        ImageLoaderUtil.getInitializedLoader().loadImage(bgImageUrl, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ErrorReporter.reportImageLoadFailure("SuperGroupShareLinkMaterial", imageUri, failReason);
                notifyShareInfo();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A completed load with no bitmap is treated like a failure.
                if (loadedImage == null) {
                    notifyShareInfo();
                    return;
                }
                holder.imageView.setImageBitmap(loadedImage);
                // With a non-empty tag, the view is filled and captured with
                // getDrawingCacheBitmap. An empty tag skips the snapshot and falls back to plain
                // share info.
                if (!TextUtils.isEmpty(tag)) {
                    holder.tagView.setText(tag);
                    View shareView = holder.view;
                    if (shareView != null) {
                        Bitmap shareImage = ViewUtils.getDrawingCacheBitmap(shareView);
                        // A failed snapshot also falls back to plain share info.
                        if(shareImage == null) {
                            notifyShareInfo();
                            return;
                        }
                        if (listener != null) {
                            listener.onMaterialReady(shareImage, shareInfo);
                        }
                    }
                } else {
                    notifyShareInfo();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                notifyShareInfo();
            }
        });
    }

    /**
     * Clears the previous result first, so a failed request reports null instead of stale info
     * from an earlier call.
     */
    public void requestMaterial(@NonNull String tuanId, @NonNull String tuanMemberId) {
        shareInfo = null;
        requestShareLink(tuanId, tuanMemberId);
    }

    /**
     * Being a field initializer, the callback exists before the constructor body runs and is
     * reused for every request.
     */
    private final OKHttpCallback requestCallback = NetResultHelper.wrapCallback(new OKHttpCallback() {
        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult response) {
            super.onSuccess(task, response);
            if (task == null) {
                showToast(R.string.request_err);
                notifyShareInfo();
                return;
            }
            // Only a task with id 2302 is parsed; any other successful task ends here without a
            // listener call.
            if (task.getId() == 2302) {
                NetResult<ShareInfoResult> netResult = NetResultHelper.parseResultStrict(response,
                        true, ShareInfoResult.class);
                handleShareInfoResult(netResult);
            }
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult response) {
            super.onFailure(task, response);
            // Network or server failures show a toast and then report whatever shareInfo holds,
            // which after requestMaterial is null.
            showToast(R.string.request_err);
            notifyShareInfo();
        }

        @Override
        public void onNetUnavailable(boolean hasNet, OKHttpTask task) {
            super.onNetUnavailable(hasNet, task);
            showToast(R.string.no_net_tip1);
            notifyShareInfo();
        }
    });

    private void showToast(int resId) {
        ToastUtil.showSimpleToast(ResourceUtil.getStringRes(resId));
    }

    /**
     * Each failed check shows a toast and falls back to notifyShareInfo: a server failure shows
     * the server's message, and a missing body or missing data shows a fixed message. An empty
     * description returns the info with no image. Only a non-empty description reaches
     * renderShareMaterial, with the share image as background and the description as tag.
     */
    private void handleShareInfoResult(NetResult<ShareInfoResult> netResult) {
        if (!netResult.success) {
            ToastUtil.showSimpleToast(netResult.getErrorMessage());
            notifyShareInfo();
            return;
        }
        if (netResult.data == null) {
            showToast(R.string.request_err);
            notifyShareInfo();
            return;
        }
        shareInfo = netResult.data.getData();
        if (shareInfo == null) {
            showToast(R.string.share_no_data_tip);
            notifyShareInfo();
            return;
        }
        if (TextUtils.isEmpty(shareInfo.getShareDesc())) {
            notifyShareInfo();
            return;
        }
        renderShareMaterial(shareInfo.getShareImg(), shareInfo.getShareDesc());
    }

    /**
     * Reports whatever shareInfo currently holds, possibly null, and does nothing when no listener
     * is set.
     */
    void notifyShareInfo() {
        if (listener != null) {
            listener.onShareInfoReady(shareInfo);
        }
    }

    public void setListener(ShareMaterialListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the inflated root and its image and tag views; the root is what gets snapshotted.
     */
    static class ShareMaterialViewHolder {
        View view;
        ImageView imageView;
        TextView tagView;

        private void bindViews(View view) {
            this.view = view;
            imageView = view.findViewById(R.id.iv_goods_image);
            tagView = view.findViewById(R.id.tv_tag);
        }
    }
}
