/*
 * Shows the materials of one super group buy in an Epoxy grid and lets the user share each one as
 * a link card, a mini program card, plain text, a generated poster or a downloaded video. onCreate
 * reads the group id from the intent and asks SuperGroupBuyGoodsMaterialUiModel to load the
 * materials. It then observes the model's LiveData to drive the list, the load state, the title
 * and the tip dialog. Share actions arrive through the GoodsMaterialListener callbacks and reach
 * addShareNum, either from a ShareCallback completion or from a helper controller's callback. Its
 * response returns through onSuccess as task 803 and raises that material's share count in the ui
 * model. Task 2302 carries the share index data for the mini program share.
 */
package com.melrifen.app.business.supergroupbuy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.supergroupbuy.adapter.SuperGroupBuyGoodsMaterialController;
import com.melrifen.app.business.supergroupbuy.api.SuperGroupBuyApi;
import com.melrifen.app.business.supergroupbuy.view.SGBMaterialDownloadVideoController;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupMaterialPosterViewController;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupShareLinkMaterialController;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.share.ShareIntentHelper;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.api.ShareApi;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.video.player.VideoPlayerController;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.webkit.WebPluginDelegate;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.model.share.ShareInfoResult;
import com.melrifen.app.model.supergroupbuy.AddShareNumData;
import com.melrifen.app.model.supergroupbuy.AddShareNumResult;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialImage;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialInfo;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialItem;
import com.melrifen.app.fix.BitmapRecycleTracker;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.tracer.ExtraDataProvider;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.NetworkUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.debug.DebugConfig;
import com.yanzhenjie.permission.Action;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the material controller's listener, the click handler for the title and bottom bar, the
 * LoadingHelp reload listener and an ExtraDataProvider.
 */
public class SuperGroupBuyGoodsMaterialActivity extends BaseActivity implements ExtraDataProvider,
        SuperGroupBuyGoodsMaterialController.GoodsMaterialListener, View.OnClickListener, LoadingHelp.ReloadListener {

    /**
     * Named after this class. onCreate enables it only when DebugConfig.enabled is set, then feeds
     * it the intent times, the LoadingHelp, the inflate mark and the create time.
     */
    private final AppPageTracingHelper pageTracer = new AppPageTracingHelper(SuperGroupBuyGoodsMaterialActivity.class.getSimpleName());

    private LoadingHelp loadingHelp;
    private TextView titleView;
    private View actionHomeView;
    private EpoxyRecyclerView contentView;
    /**
     * Built in onCreate after initView, from this activity (passed three times) and the ui model.
     * observeViewModel calls its setData and hasContent, so it must exist before the observers
     * attach.
     */
    private SuperGroupBuyGoodsMaterialController controller;

    // 底部按钮
    private View bottomView;
    // 分享按钮
    private TextView shareButton;
    // 购买按钮
    private TextView buyButton;

    /**
     * 视频播放器控制器。
     */
    @Nullable
    private VideoPlayerController videoPlayer;
    @Nullable
    private WebPluginDelegate webHelper;

    // 团 tId
    private String groupId;
    // UI 辅助工作类
    private SuperGroupBuyGoodsMaterialUiModel uiModel;

    /**
     * Created lazily by addShareNum with instanceTag and cancelled in onDestroy. The responses to
     * its share count requests reach onSuccess as task 803.
     */
    private SuperGroupBuyApi groupApi;

    /**
     * Created lazily by requestShareInfo and cancelled in onDestroy. Its share index responses are
     * handled in onSuccess as task 2302.
     */
    private ShareApi shareApi;

    /**
     * Kept so that showEmergencyDialog can drop a new tip while one is showing, and so that
     * onDestroy can dismiss it.
     */
    private Dialog emergencyDialog;

    /**
     * One instance is reused by the link, mini program and text shares. Each flow sets the
     * material id and share type again before starting, so the values always belong to the latest
     * share started.
     */
    private ShareCallback shareCallback;

    // 分享地址的控制
    SuperGroupShareLinkMaterialController shareLinkController;

    // 海报
    SuperGroupMaterialPosterViewController posterController;

    // 视频下载
    SGBMaterialDownloadVideoController videoDownloadController;

    /**
     * Holds the value last posted by uiModel.getShareType(). handleShareInfo passes it as the type
     * argument of the mini program share, and it stays 0 until a value arrives.
     */
    private int shareType;

    /**
     * 检查是否登录，未登录时跳转登录页。
     */
    private boolean isLoggedInOrOpenLogin() {
        // Returns true only for a logged in user. Otherwise it opens LoginActivity and returns
        // false, so the caller skips its action.
        boolean isLogin = UserSession.getInstance().isLoggedIn();
        if (!isLogin) {
            LoginActivity.startFromActivity(this);
            return false;
        }
        return true;
    }

    /**
     * Registered on the video player's playing state in onVideoPlayerReady. When native playback
     * turns true, any video in the web plugin is paused, so the two don't play at the same time.
     */
    private final Observer<Boolean> playingStateObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean isPlaying) {
            // 暂停WebView播放视频
            if (Boolean.TRUE.equals(isPlaying)) {
                SuperGroupBuyGoodsMaterialActivity.this.pauseWebVideo();
            }
        }
    };

    /**
     * Pauses native video when a SingleEvent arrives. Null events, and events whose content
     * getContentIfNotHandled does not return, are ignored.
     */
    private Observer<SingleEvent<Boolean>> observer = new Observer<SingleEvent<Boolean>>() {
        @Override
        public void onChanged(@Nullable SingleEvent<Boolean> event) {
            if (event == null) {
                return;
            }

            Boolean isBackEvent = event.getContentIfNotHandled();
            if (isBackEvent == null) {
                return;
            }

            pauseVideo();
        }
    };

    /**
     * Does nothing until onVideoPlayerReady has handed over a player.
     */
    private void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pauseOnLeave();
        }
    }

    private void pauseWebVideo() {
        if (this.webHelper != null) {
            this.webHelper.getVideoPlugin().pauseVideo();
        }
    }

    /**
     * The base class share hook is overridden with an empty body, so a tap on the bottom share
     * button only runs the login check.
     */
    @Override
    protected void onShare() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        // Back finishes the page and home goes to the home page. Share and buy check the login
        // first; for the buy button that check is the only action.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_action_home:
                goHome();
                break;
            case R.id.tv_bottom_share:
                if (isLoggedInOrOpenLogin()) {
                    onShare();
                }
                break;
            case R.id.tv_bottom_buy:
                isLoggedInOrOpenLogin();
                break;
        }
    }

    /**
     * Entry point for the /supergroupbuy/material deep link. It copies the tId value into the
     * ".groupId" extra that onCreate reads, so a link without tId opens a page that toasts and
     * finishes at once.
     */
    @AppDeepLink("/supergroupbuy/material")
    public static Intent intentForLink(Context context, Bundle input) {
        Intent intent = new Intent(context, SuperGroupBuyGoodsMaterialActivity.class);
        String tId = input.getString("tId");
        intent.putExtra(".groupId", tId);
        return intent;
    }

    /**
     * Builds the same intent for in-app navigation, using the same ".groupId" key that onCreate
     * reads.
     */
    public static Intent createIntent(@NonNull Context context, String groupId) {
        Intent intent = new Intent(context, SuperGroupBuyGoodsMaterialActivity.class);
        intent.putExtra(".groupId", groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing records only when the debug config is on. The later pageTracer calls run either
        // way.
        if (DebugConfig.enabled) {
            pageTracer.enable();
        }

        pageTracer.captureIntentTimes(getIntent());

        setContentView(R.layout.activity_super_group_buy_goods_material);

        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(this);
        pageTracer.attachLoadingHelp(loadingHelp);
        // Wraps v_content, so the loading, error and retry states replace the content area. A
        // reload tap comes back through onRetry.
        loadingHelp.wrapViewDefault(findViewById(R.id.v_content));

        // A missing or empty id shows a toast and finishes before the ui model, views and
        // controller are set up. The return keeps the rest of onCreate from running.
        groupId = getIntent().getStringExtra(".groupId");
        if (TextUtils.isEmpty(groupId)) {
            toast(getString(R.string.super_group_buy_material_title_not_exists));
            finish();
            return;
        }
        // ViewModelProviders scopes the model to this activity, so the same instance is returned
        // while the activity exists.
        uiModel = ViewModelProviders.of(this).get(SuperGroupBuyGoodsMaterialUiModel.class);

        pageTracer.onViewInflated();
        initView();
        controller = new SuperGroupBuyGoodsMaterialController(this, this, uiModel, this);
        contentView.setController(controller);

        uiModel.setTracingHelper(pageTracer);
        // Loading starts before the observers attach. LiveData delivers the latest value to an
        // observer when it becomes active, so an early result still reaches the UI.
        uiModel.loadGoodsMaterial(groupId);
        observeViewModel(this);

        pageTracer.logCreateTimes();
    }

    private void initData() {
        // Reached from onRetry when LoadingHelp's reload is tapped; the ui model repeats its load.
        uiModel.retry();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        actionHomeView = findViewById(R.id.iv_action_home);
        actionHomeView.setOnClickListener(this);

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.rv_content);
        // The grid uses six spans per row; the controller's models are laid out within it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        contentView.setLayoutManager(gridLayoutManager);

        bottomView = findViewById(R.id.v_goods_detail_bottom_view);
        shareButton = findViewById(R.id.tv_bottom_share);
        shareButton.setOnClickListener(this);
        buyButton = findViewById(R.id.tv_bottom_buy);
        buyButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Dismisses the tip dialog and cancels every pending request on both APIs, which are
        // created only when first used.
        super.onDestroy();
        AndroidUtil.dismissDialog(emergencyDialog);
        if (shareApi != null) {
            shareApi.cancelAll();
        }

        if (groupApi != null) {
            groupApi.cancelAll();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }

        // Only a failed share index request (2302) gets a toast here. Failures of other tasks,
        // including 803, are left to the base class.
        if (task.getId() == 2302) {
            toast(ResourceUtil.getStringRes(R.string.request_err));
        }
    }

    @Override
    public void onNetUnavailable(boolean isFailure, OKHttpTask task) {
        super.onNetUnavailable(isFailure, task);
        if (task == null) {
            return;
        }

        // Applies the same rule when the network is unavailable: only task 2302 shows the request
        // error toast.
        if (task.getId() == 2302) {
            toast(ResourceUtil.getStringRes(R.string.request_err));
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        // Each case parses the body strictly into its result type before handing it to a handler.
        // Unknown task ids are ignored after the base class has handled them.
        switch (task.getId()) {
            case 803: {
                // 增加分享素材数 addShareNum
                NetResult<AddShareNumResult> netResult = NetResultHelper.parseResultStrict(result, true, AddShareNumResult.class);
                String tmId = (String) task.getObj1();
                // The material id passed to the handler is the task's obj2, cast to String.
                handleAddShareNum(netResult, (String) task.getObj2());
                break;
            }
            case 2302: {
                // 分享，获取分享地址
                NetResult<ShareInfoResult> netResult = NetResultHelper.parseResultStrict(result, true, ShareInfoResult.class);
                // obj2 is read as the params map built in requestShareInfo, so the material id put
                // there comes back here. When there is no map, the id becomes an empty string.
                Map<String, String> params = (Map<String, String>) task.getObj2();
                String tmId = params != null ? params.get("tmId") : "";
                handleShareInfo(netResult, tmId);
                break;
            }
        }

    }

    /**
     * 获取分享的地址
     *
     * @param netResult 获取地址请求响应数据
     * @param tmId      素材ID
     */
    private void handleShareInfo(NetResult<ShareInfoResult> netResult, String tmId) {
        // A failed call or an empty payload shows a request error toast. A payload without
        // ShareInfo shows the no-data tip instead, and nothing is shared.
        if (!netResult.success || netResult.data == null) {
            toastById(R.string.request_err);
            return;
        }

        ShareInfo shareInfo = netResult.data.getData();
        if (shareInfo == null) {
            toastById(R.string.share_no_data_tip);
            return;
        }

        String shareTitle = shareInfo.getShareTitle();
        String summary = shareInfo.getShareImg();
        String shareUrl = shareInfo.getShareUrl();
        // An empty share url is replaced with a fixed web address before it is passed as the web
        // page argument of the mini program share.
        String platformUrl = TextUtils.isEmpty(shareUrl) ? "m.mall.example" : shareUrl;
        String smallPath = shareInfo.getXcxUrl();
        String originalId = shareInfo.getXcxId();

        if (shareCallback == null) {
            shareCallback = new ShareCallback();
        }
        shareCallback.setTmId(tmId);
        // Share type 4 makes a completed share report through trackMaterialPage2ShareXcx in
        // traceShareEvent. The count is raised for the same material id.
        shareCallback.setShareType(4);

        // The share image is passed as the summary argument; originalId and smallPath come from
        // the mini program fields of ShareInfo.
        ShareUtil.shareWechatMiniProgram(this, shareType,
                originalId, summary, shareTitle, "", smallPath, platformUrl, shareCallback);
    }

    /**
     * Receives the load success value. False sets the not-exists title and hides the home action
     * and the bottom bar. True sets only the normal title and does not show them again.
     */
    private void updateTitleState(boolean showTitle) {
        if (!showTitle) {
            titleView.setText(R.string.super_group_buy_material_title_not_exists);
            ViewUtils.setVisibleOrGone(actionHomeView, false);
            ViewUtils.setVisibleOrGone(bottomView, false);
        } else {
            titleView.setText(R.string.super_group_buy_material_title);
        }
    }

    private void observeViewModel(LifecycleOwner owner) {
        // 接收提示语
        ViewStateBinder.bindMessage(owner, uiModel.getMessageEvent());
        ViewStateBinder.bindLoadingDialog(owner, uiModel.getShareLoading(), this);
        // The load state binding gets whether the current ui state already has content, as judged
        // by controller.hasContent. It can then choose how to show the state when content already
        // exists.
        uiModel.getLoadState().observe(owner, loadingState -> {
            ViewStateBinder.bindLoadState(loadingHelp, true, loadingState,
                    controller.hasContent(uiModel.getUiState().getValue()));
        });
        // Every new ui state is handed to the Epoxy controller, which rebuilds the list.
        uiModel.getUiState().observe(owner, uiState -> controller.setData(uiState));

        // 界面显示
        uiModel.getLoadSuccess().observe(owner, aBoolean -> {
            if (aBoolean != null) {
                updateTitleState(aBoolean);
            }
        });

        // 分享的提示语
        uiModel.getShareTips().observe(owner, tips -> showTip(tips));

        uiModel.getShareType().observe(owner, value -> shareType = value);

    }

    /**
     * 显示提示
     *
     * @param tips 提示
     */
    private void showTip(String tips) {
        // A null or empty tip shows nothing.
        if (TextUtils.isEmpty(tips)) {
            return;
        }

        showEmergencyDialog(tips);
    }

    private void showEmergencyDialog(String content) {
        // Only one tip dialog is shown at a time; a tip that arrives while one is showing is
        // dropped.
        if (emergencyDialog != null && emergencyDialog.isShowing()) {
            return;
        }

        emergencyDialog = new Dialog(this, R.style.MyDialog);
        View contentView = View.inflate(this, R.layout.dialog_goods_number_emergency_tip, null);
        TextView tvOk = contentView.findViewById(R.id.tv_ok);
        TextView contentTextView = contentView.findViewById(R.id.tv_content);
        contentTextView.setText(content);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(emergencyDialog);
            }
        });
        emergencyDialog.setContentView(contentView);
        emergencyDialog.setCanceledOnTouchOutside(true);
        int width = AndroidUtil.getScreenWidth(this);
        if (null != emergencyDialog && width > 0) {
            Window window = emergencyDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog takes 75% of the screen width; for example, 1080 px gives 810 px. If the
            // width is 0 or less, the default size is kept.
            params.width = (int) (width * 0.75);
            window.setAttributes(params);
        }
        AndroidUtil.showDialog(emergencyDialog);
    }

    /**
     * 处理增加分享素材数的结果
     *
     * @param netResult 请求响应数据
     * @param tmId      素材ID
     */
    private void handleAddShareNum(NetResult<AddShareNumResult> netResult, String tmId) {
        // A failed call or a missing payload toasts a request error. A missing data object returns
        // silently.
        if (!netResult.success || netResult.data == null) {
            toastById(R.string.request_err);
            return;
        }

        AddShareNumData numData = netResult.data.getData();
        if (numData == null) {
            return;
        }

        // 调用接口，增加分享数量
        if (numData.isActionSuccess()) {
            uiModel.increaseShareNum(tmId);
        }
    }

    @Override
    public void onRetry() {
        initData();
    }

    @Override
    public Map<String, String> getExtraData() {
        // Supplies no extra tracking data for this page.
        return new HashMap<>();
    }

    @Override
    public void onGoodsNameLongClick(String goodsName) {
        // Copies a non-null goods name to the clipboard and confirms with a toast; a null name is
        // ignored.
        if (goodsName != null) {
            AndroidUtil.copyToClipboard(AppGlobal.getApplication(), goodsName);
            toast(getString(R.string.goods_detail_copy_success_tip));
        }
    }

    @Override
    public void onLinkShare(@Nullable SuperGroupBuyMaterialItem item) {
        shareMaterialLink(item);
    }

    /**
     * 分享素材链接
     *
     * @param item 素材相关数据
     */
    private void shareMaterialLink(SuperGroupBuyMaterialItem item) {
        // A link share needs the item, the page's group id and the material id. If any is missing,
        // a toast is shown and no request is made.
        if (item == null || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(item.getTmId())) {
            toast(ResourceUtil.getStringRes(R.string.share_poster_goods_empty));
            return;
        }

        // Shown here and dismissed in whichever listener callback fires first.
        LoadingDialog.getInstance().showLoading(this, "", "", true);
        if (shareLinkController == null) {
            shareLinkController = new SuperGroupShareLinkMaterialController(this, this);
        }
        // The listener is replaced on every request, so the callbacks use the item of the latest
        // tap. onMaterialReady shares a prepared bitmap with the share info, while
        // onShareInfoReady shares the info with its image url.
        shareLinkController.setListener(new SuperGroupShareLinkMaterialController.ShareMaterialListener() {
            @Override
            public void onMaterialReady(Bitmap bitmap, ShareInfo shareInfo) {
                LoadingDialog.getInstance().dismissLoading();
                if (shareInfo == null) {
                    toast(ResourceUtil.getStringRes(R.string.get_super_group_buy_material_share_info_fail));
                    return;
                }
                if (shareCallback == null) {
                    shareCallback = new ShareCallback();
                }
                shareCallback.setTmId(item.getTmId());
                // Stored so that ShareCallback recycles the bitmap once the share completes, is
                // cancelled or fails.
                shareCallback.setBitmap(bitmap);
                shareCallback.setShareType(item.getMaterialType());
                ShareUtil.shareToPlatform(SuperGroupBuyGoodsMaterialActivity.this, "", Wechat.NAME, shareInfo.getShareTitle(),
                        shareInfo.getShareShortTitle(), shareInfo.getShareUrl(), null, null, bitmap, false, shareCallback);
            }

            @Override
            public void onShareInfoReady(ShareInfo shareInfo) {
                LoadingDialog.getInstance().dismissLoading();
                if (shareInfo == null) {
                    toast(ResourceUtil.getStringRes(R.string.get_super_group_buy_material_share_info_fail));
                    return;
                }
                if (shareCallback == null) {
                    shareCallback = new ShareCallback();
                }
                shareCallback.setTmId(item.getTmId());
                shareCallback.setShareType(item.getMaterialType());
                ShareUtil.shareToPlatformNoPrefixWithListener(SuperGroupBuyGoodsMaterialActivity.this, Wechat.NAME, shareInfo.getShareTitle(),
                        shareInfo.getShareShortTitle(), shareInfo.getShareUrl(), shareInfo.getShareImg(), null, shareCallback);
            }
        });
        shareLinkController.requestMaterial(groupId, item.getTmId());
    }

    /**
     * Receives the ShareSDK result. Every outcome shows a toast and recycles any stored bitmap.
     * Only completion raises the share count and traces the event for a positive share type.
     */
    private class ShareCallback implements PlatformActionListener {
        private String tmId;
        private Bitmap bitmap;
        private int shareType;

        public void setShareType(int type) {
            this.shareType = type;
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (bitmap != null) {
                recycleBitmap(bitmap);
            }
            toast(ResourceUtil.getStringRes(R.string.share_cancel));
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            toast(ResourceUtil.getStringRes(R.string.share_sucess));
            if (bitmap != null) {
                recycleBitmap(bitmap);
            }
            addShareNum(tmId);
            // traceShareEvent handles only types 3 and 4; other positive types pass through
            // without tracking.
            if (shareType > 0) {
                traceShareEvent(shareType);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            if (bitmap != null) {
                recycleBitmap(bitmap);
            }
            toast(ResourceUtil.getStringRes(R.string.share_fail));
        }

        public void setTmId(String tmId) {
            this.tmId = tmId;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /**
     * Describes a call to Bitmap.recycle inside this class. It is built once, in the static block
     * below, and reused by every recycleBitmap call.
     */
    private static JoinPoint.StaticPart recycleCallSignature = null;

    static {
        Factory factory = new Factory(
                "SuperGroupBuyGoodsMaterialActivity.java",
                SuperGroupBuyGoodsMaterialActivity.class
        );
        // makeMethodSig gives the modifiers, the method name, the declaring type, the empty
        // parameter and exception fields and the void return type.
        recycleCallSignature = factory.makeSJP(
                "method-call",
                factory.makeMethodSig("1", "recycle", "android.graphics.Bitmap", "", "", "", "void"),
                403
        );
    }

    /**
     * Skips null or already recycled bitmaps. Otherwise it builds a join point for this call,
     * passes it to BitmapRecycleTracker and then recycles the bitmap.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            JoinPoint jp = Factory.makeJP(recycleCallSignature, this, bitmap);
            BitmapRecycleTracker.getInstance().trackRecycle(jp);
            bitmap.recycle();
        }
    }


    /**
     * Mini program share. It needs WeChat to be installed, copies the material text to the
     * clipboard first, and then requests share info. The result comes back through onSuccess as
     * task 2302 and is used by handleShareInfo.
     */
    @Override
    public void shareToWechat(@Nullable SuperGroupBuyMaterialItem item) {
        if (item == null) {
            toast(ResourceUtil.getStringRes(R.string.share_poster_goods_empty));
            return;
        }
        if (!CommonHelper.isWeChatInstalled(this)) {
            toast(ResourceUtil.getStringRes(R.string.wechat_info_not_install));
            return;
        }
        AndroidUtil.copyToClipboard(this, item.getContent());
        requestShareInfo(groupId, item.getTmId());
    }

    private void requestShareInfo(String groupId, String tmId) {
        if (shareApi == null) {
            shareApi = new ShareApi(this, instanceTag);
        }
        Map<String, String> params = new HashMap<>();
        params.put("tId", groupId);
        params.put("tmId", tmId);
        // Sends the user id, a fixed code and the tId and tmId params. The same tmId is read back
        // in onSuccess to pick the material whose count rises after sharing.
        shareApi.postShareIndex(UserSession.getInstance().getUserId(), "47", params, false, httpCallback);
    }

    private void addShareNum(String tmId) {
        if (groupApi == null) {
            groupApi = new SuperGroupBuyApi(this, instanceTag);
        }
        // Sends the page's group id with the material id. The response comes back as task 803 and
        // is handled by handleAddShareNum.
        groupApi.addMaterialShareNum(groupId, tmId, httpCallback);
    }


    ///////////////// 海报 /////////////////////////


    @Override
    public void onShare(@Nullable SuperGroupBuyMaterialItem item) {
        // 执行海报
        if (uiModel == null || item == null || item.getContentExtend() == null) {
            toast(ResourceUtil.getStringRes(R.string.share_poster_goods_empty));
            return;
        }

        // The poster needs the loaded material info. If the ui model holds no data or no info yet,
        // a toast is shown and nothing else happens.
        SuperGroupBuyMaterialData materialData = this.uiModel.getMaterialData().getValue();
        if (materialData == null || materialData.getInfo() == null) {
            toast(ResourceUtil.getStringRes(R.string.share_poster_goods_empty));
            return;
        }
        SuperGroupBuyMaterialInfo info = materialData.getInfo();

        // The poster is built only inside the granted action for the storage permission group.
        PermissionUtil.getInstance().requestPermissions(this, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                sharePoster(item, info);
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    private void sharePoster(SuperGroupBuyMaterialItem item, SuperGroupBuyMaterialInfo detail) {
        // The content extension and its image list are checked again, because an empty image list
        // means there is nothing to draw.
        if (item.getContentExtend() == null) {
            toast(ResourceUtil.getStringRes(R.string.share_poster_image_empty));
            return;
        }

        List<SuperGroupBuyMaterialImage> imageList = item.getContentExtend().getImg();
        if (CollectionUtil.isEmpty(imageList)) {
            toast(ResourceUtil.getStringRes(R.string.share_poster_image_empty));
            return;
        }

        if (TextUtils.isEmpty(groupId) || detail == null) {
            toast(ResourceUtil.getStringRes(R.string.share_poster_goods_empty));
            return;
        }

        // Shown with the poster loading text and dismissed in either callback.
        LoadingDialog.getInstance().showLoading(this, null, ResourceUtil.getStringRes(R.string.goods_detail_poster_loading), true);
        if (posterController == null) {
            posterController = new SuperGroupMaterialPosterViewController(this, this);
        }
        // On success, the text is copied and the share is tracked. The system share sheet is
        // opened with the image uris, and the count is raised at once, without waiting for a share
        // result.
        posterController.setCallback(new SuperGroupMaterialPosterViewController.PosterCallback() {
            @Override
            public void onSuccess(ArrayList<Uri> uriList) {
                LoadingDialog.getInstance().dismissLoading();
                AndroidUtil.copyToClipboard(AppGlobal.getApplication(), item.getContent());
                toastById(R.string.forward_copy_success);
                // 统计海报分享数据
                if (uiModel != null) {
                    SuperGroupBuyMaterialData materialData = uiModel.getMaterialData().getValue();
                    if (materialData != null && materialData.getInfo() != null) {
                        SuperGroupBuyMaterialInfo info = materialData.getInfo();
                        EventTracker.trackMaterialPage4Share(info.getGoodsId(), info.getGoodsName());
                    }
                }
                // A failure to open the share sheet is only printed; addShareNum below still runs.
                try {
                    ShareIntentHelper.shareImages(SuperGroupBuyGoodsMaterialActivity.this, 1, item.getContent(), uriList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 触发接口的调用，而后刷新界面
                addShareNum(item.getTmId());
            }

            @Override
            public void onFailure(String msg) {
                LoadingDialog.getInstance().dismissLoading();
                // An empty failure message is replaced with the default poster failure text.
                if (TextUtils.isEmpty(msg)) {
                    msg = ResourceUtil.getStringRes(R.string.goods_detail_poster_forward_failed);
                }
                SuperGroupBuyGoodsMaterialActivity.this.toast(msg);
            }
        });
        // Starts building the poster from the images, the material info and the group id. The
        // result arrives through the callback set above.
        posterController.setMaterial(imageList, detail, groupId);
    }

    @Override
    public void shareTextMaterial(@Nullable SuperGroupBuyMaterialItem item) {
        if (item == null) {
            toast(ResourceUtil.getStringRes(R.string.share_poster_goods_empty));
            return;
        }
        copyAndShareText(item);
    }

    /**
     * 复制并分享文案
     *
     * @param item 素材条目数据
     */
    private void copyAndShareText(SuperGroupBuyMaterialItem item) {
        // The text is copied and confirmed before sharing, so the user can paste it in WeChat. The
        // ShareCallback then raises the count and traces the event on completion.
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), item.getContent());
        toastById(R.string.forward_copy_success);
        if (shareCallback == null) {
            shareCallback = new ShareCallback();
        }
        shareCallback.setTmId(item.getTmId());
        shareCallback.setShareType(item.getMaterialType());
        ShareUtil.shareToPlatformWithFileAndListener(this, "1", Wechat.NAME, "", item.getContent(), "", "", null, shareCallback);
    }

    /**
     * Maps a material type to its tracking call: 3 reports trackMaterialPage1Share and 4 reports
     * trackMaterialPage2ShareXcx. Other types, and a missing material info, report nothing.
     */
    private void traceShareEvent(int materialType) {
        switch (materialType) {
            case 3:
                if (uiModel != null) {
                    SuperGroupBuyMaterialData materialData = this.uiModel.getMaterialData().getValue();
                    if (materialData != null && materialData.getInfo() != null) {
                        SuperGroupBuyMaterialInfo info = materialData.getInfo();
                        EventTracker.trackMaterialPage1Share(info.getGoodsId(), info.getGoodsName());
                    }
                }
                break;

            case 4:
                if (uiModel != null) {
                    SuperGroupBuyMaterialData materialData = this.uiModel.getMaterialData().getValue();
                    if (materialData != null && materialData.getInfo() != null) {
                        SuperGroupBuyMaterialInfo info = materialData.getInfo();
                        EventTracker.trackMaterialPage2ShareXcx(info.getGoodsId(), info.getGoodsName());
                    }
                }
                break;
        }
    }

    @Override
    public void downloadVideoWithPermission(@Nullable SuperGroupBuyMaterialItem item) {
        // A video download needs the item and its content extension; without them, a toast is
        // shown and no permission is requested.
        if (item == null || item.getContentExtend() == null) {
            toast(ResourceUtil.getStringRes(R.string.share_poster_goods_empty));
            return;
        }

        // The download starts only inside the granted action for the storage permission group.
        PermissionUtil.getInstance().requestPermissions(this, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                downloadVideo(item);
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    private void downloadVideo(@Nullable SuperGroupBuyMaterialItem item) {
        // The video id is read from the content extension's video.
        String videoId = item.getContentExtend().getVideo().getVideoId();
        if (videoDownloadController == null) {
            videoDownloadController = new SGBMaterialDownloadVideoController(this, this);
        }
        // onResult returns the material id. That id is tracked through trackMaterialPage3Share
        // when the material info is loaded, and then its share count is raised.
        videoDownloadController.prepareDownload(item.getTmId(), item.getContent(), videoId, new SGBMaterialDownloadVideoController.ShareListener() {
            @Override
            public void onResult(String tmId) {
                if (SuperGroupBuyGoodsMaterialActivity.this.uiModel != null) {
                    // 此处触发事件统计
                    SuperGroupBuyMaterialData materialData = uiModel.getMaterialData().getValue();
                    if (materialData != null && materialData.getInfo() != null) {
                        SuperGroupBuyMaterialInfo info = materialData.getInfo();
                        EventTracker.trackMaterialPage3Share(info.getGoodsId(), info.getGoodsName());
                    }
                }
                // 分享，增加分享数量
                addShareNum(tmId);
            }
        });
    }

    @Override
    public void onGoodsItemClick(@NonNull GoodsItemInfo itemInfo) {
        // 跳转商品详情
        String itemId = itemInfo.getGoodsId();
        // Items without a goods id are ignored; otherwise the goods detail page opens.
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        startActivity(GoodsDetailActivity.createIntent(this, itemId));
    }

    @Override
    public void onVideoPlayerReady(@Nullable VideoPlayerController playerController) {
        // Stores the player so that pauseVideo can reach it. Its playing state is observed with
        // this activity as the lifecycle owner. On Wi-Fi it autoplays muted with the mute button
        // shown; otherwise the player's own settings stay.
        this.videoPlayer = playerController;
        if (videoPlayer != null) {
            videoPlayer.getPlayingState().observe(this, playingStateObserver);
            Context ctx = AppGlobal.getApplication();
            if (NetworkUtil.isWifiConnected(ctx)) {
                videoPlayer.setMutedOnStart(true);
                videoPlayer.setAutoPlay(true);
                videoPlayer.setMuteButtonVisible(true);
            }
        }
    }
}
