/*
 * Shows one course's detail screen. The course detail is fetched over the network and stored in a
 * LiveData, whose observer hands it to an Epoxy controller that draws a non-scrolling
 * RecyclerView; the same detail's URL is loaded into a video-capable WebView that the controller
 * also receives. Network callbacks branch on task id: 3337 parses the detail, while 3335 and 3336
 * finish a collect or like toggle. A toggle that succeeds flips the flag locally and posts the
 * same object again so the list redraws. The loading overlay stays up until the page reports
 * progress above 95 or finishes loading, and fullscreen video changes window flags and animates
 * the video container.
 */
package com.melrifen.app.business.business_school;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.business_school.adapter.CourseDetailController;
import com.melrifen.app.business.business_school.api.SchoolApi;
import com.melrifen.app.business.home.view.EpoxyNoContextViewPoolRecyclerView;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.webview.VideoEnabledWebView;
import com.melrifen.app.common.view.webview.VideoChromeClient;
import com.melrifen.app.common.view.webview.VideoEnabledHelper;
import com.melrifen.app.common.webkit.WebViewController;
import com.melrifen.app.common.webkit.WebViewUtil;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.school.CourseDetailData;
import com.melrifen.app.model.school.CourseDetailPageItem;
import com.melrifen.app.model.school.CourseDetailResult;
import com.melrifen.app.model.school.FileListsInfo;
import com.melrifen.app.event.message.ToastMessage;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CourseDetailFragment extends BaseFragment2 implements View.OnClickListener, CourseDetailController.CourseDetailListener {

    /**
     * Wraps nonVideoLayout and switches it between loading, failure, no-network, empty-message and
     * content states.
     */
    private LoadingHelp loadingHelper;
    private EpoxyNoContextViewPoolRecyclerView contentRecyclerView;
    private String courseId;
    private CourseDetailController detailController;
    private VideoEnabledWebView webView;
    /**
     * Holds the latest course detail. handleActionResult changes this object in place and sets it
     * again, which makes the observer pass it back into the controller.
     */
    private final MutableLiveData<CourseDetailData> detailLiveData = new MutableLiveData<>();
    private View nonVideoLayout;

    private SchoolApi schoolApi;
    private ImageView shareButton;
    /**
     * Stays true while a collect or like request is in flight. It is cleared on success, on
     * failure and when the network is unavailable.
     */
    private boolean isRequesting = false;
    private ShareController shareController;

    private WebViewController webViewController;
    /**
     * Makes sure the content is shown and the WebView height adjusted only once, whichever of the
     * progress callback or the page-finished callback arrives first.
     */
    private boolean isPageFinished;
    /**
     * Loaded lazily on the first fullscreen change and then reused; each stays null if loading
     * failed.
     */
    private Animation videoEnterAnimation;
    private Animation videoExitAnimation;

    @Override
    public int getLoadMode() {
        return 3;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The course id is sent with every detail, collect and like request and is included in the
        // share extras.
        courseId = getArguments().getString(".mCourseId");
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_course_detail, container, false);
        contentView.findViewById(R.id.v_title_bar);
        nonVideoLayout = contentView.findViewById(R.id.nonVideoLayout);
        contentRecyclerView = contentView.findViewById(R.id.erv_content);
        contentRecyclerView.setMeasureSizeInCompatMode(true);
        // Vertical scrolling is turned off in the layout manager, so the list never scrolls its
        // own rows.
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        View loadingView = LayoutInflater.from(activity).inflate(R.layout.layout_course_detail_loading, null);
        LoadingHelp.Builder builder = new LoadingHelp.Builder(getActivity());
        builder.setLoadingView(loadingView);
        loadingHelper = builder.build();
        // Retry passes false, so loadDetail does not call showLoading on its own.
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadDetail(false);
            }
        });
        // The overlay covers only nonVideoLayout, so the fullscreen video container is outside the
        // loading and failure states.
        loadingHelper.wrapViewDefault(nonVideoLayout);
        isPageFinished = false;

        bindClickListeners(contentView);

        // Must run before the controller is built, because the controller receives the webView
        // this creates.
        setupWebView(contentView);

        Glide.with(this).asGif().load(Integer.valueOf(R.drawable.icon_anim_loading)).into((ImageView) loadingView.findViewById(R.id.iv_loading));
        detailController = new CourseDetailController(webView, this);
        // Saved controller state is restored before the controller is attached to the list and
        // before any data arrives.
        detailController.onRestoreInstanceState(savedInstanceState);
        contentRecyclerView.setController(detailController);
        // The observer is tied to the fragment's lifecycle, and null values are skipped so the
        // controller keeps its last data.
        detailLiveData.observe(this, new Observer<CourseDetailData>() {
            @Override
            public void onChanged(@Nullable final CourseDetailData data) {
                if (data != null) {
                    detailController.setData(data);
                }
            }
        });

        return contentView;
    }

    @Override
    protected void loadData() {
        loadDetail(isFirstLoad());
    }

    public void share() {
        if (shareController == null) {
            shareController = new ShareController(getActivity(), this);
        }
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("courseId", courseId);
        shareController.shareWithOptions("11", extraMap);
    }

    /**
     * SchoolApi is created only here, so requestCollectOrLike relies on a detail load having run
     * first. The loading overlay is shown only when firstLoad is true; the response goes to
     * httpCallback.
     */
    protected void loadDetail(boolean firstLoad) {
        if (schoolApi == null) {
            schoolApi = new SchoolApi(getActivity(), tag);
        }
        if (firstLoad && loadingHelper != null) {
            loadingHelper.showLoading();
        }
        schoolApi.requestCourseDetail(courseId, UserSession.getInstance().getUserId(), httpCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.onBackPressed();
                break;
            case R.id.iv_close:
                closePage();
                break;
            case R.id.iv_share:
                share();
                break;
        }
    }

    private void closePage() {
        // Finishes every CourseDetailActivity in the stack, including those stacked by openPage,
        // and then this activity, so the whole chain of course pages closes.
        ActivityStack.getInstance().finishAllOf(CourseDetailActivity.class);
        activity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled, and the shared loading dialog that a collect or like
        // request may have shown is dismissed.
        if (schoolApi != null) {
            schoolApi.cancelAll();
        }
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        // A failed detail load shows the failure overlay. Any other task is a toggle, so the guard
        // flag is cleared to let the next tap send a request, and a toast reports the error.
        if (task.getId() == 3337) {
            if (loadingHelper != null) {
                loadingHelper.showFailure();
            }
        } else {
            isRequesting = false;
            showToast(getStringValue(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Runs after each completed task, so the dialog shown by requestCollectOrLike is closed
        // whether the request succeeded or failed.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean hasCache, OKHttpTask task) {
        super.onNetUnavailable(hasCache, task);
        if (task == null) {
            return;
        }
        // Same split as onFailure: the detail load gets the no-network overlay, and a toggle
        // clears the guard and shows a toast.
        if (task.getId() == 3337) {
            if (loadingHelper != null) {
                loadingHelper.showNoNetwork();
            }
        } else {
            isRequesting = false;
            showToast(getStringValue(R.string.no_net_tip));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onRestoreInstanceState in createView, so the controller's state survives
        // recreation.
        detailController.onSaveInstanceState(outState);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        int taskId = task.getId();
        if (taskId == 3337) {
            handleDetailResult(NetResultHelper.parseResultStrict(result, true, CourseDetailResult.class));
        } else if (taskId == 3335) {
            // The collect branch passes the task's obj1 string on as refreshPage. The like branch
            // passes null.
            handleActionResult(result, true, (String) task.getObj1());
        } else if (taskId == 3336) {
            handleActionResult(result, false, null);
        }
    }

    private void bindClickListeners(View contentView) {
        View closeButton = contentView.findViewById(R.id.iv_back);
        closeButton.setOnClickListener(this);
        View close = contentView.findViewById(R.id.iv_close);
        close.setOnClickListener(this);
        shareButton = contentView.findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void setLiked(boolean isLike) {
        // Called by the controller; a like maps to requestCollectOrLike with isCollect false.
        requestCollectOrLike(false, isLike);
    }

    @Override
    public void setCollected(boolean isCollect) {
        // Called by the controller; a collect maps to requestCollectOrLike with isCollect true.
        requestCollectOrLike(true, isCollect);
    }

    private void openFile2(FileListsInfo data) {
        if (data == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        String url = data.getLink();
        LogUtil.error("test", "-----url " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The suffix match is case-sensitive: "a.png" opens the in-app viewer with the file name
        // as its title, but "a.PNG" or "a.pdf" falls through to openUrl.
        if (url.endsWith(".jpg") || url.endsWith(".png")) {
            startActivity(WebViewerActivity.createIntentWithTitle(getActivity(), data.getName(), url));
            return;
        }
        AndroidUtil.openUrl(getActivity(), url);
    }

    @Override
    public void openPage(@NonNull CourseDetailPageItem page) {
        // Opens another course detail activity for the linked page's id on top of this one.
        startActivity(CourseDetailActivity.newIntent(activity, page.getId(), 1));
    }

    @Override
    public void openFile(@NonNull FileListsInfo fileListsInfo) {
        openFile2(fileListsInfo);
    }

    private void requestCollectOrLike(boolean isCollect, boolean isEnabled) {
        if (getActivity() == null) {
            return;
        }
        // The login check runs before the guard flag is set. If no user is logged in, the login
        // screen opens and nothing is sent.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(getActivity());
            return;
        }
        // Repeat taps are ignored until the collect or like request returns. The login check runs
        // first, so a logged-out tap opens login without locking the flag.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // The status is "1" to turn the flag on and "2" to turn it off.
        String status = isEnabled ? "1" : "2";
        LoadingDialog.getInstance().showDefaultLoading(getActivity());
        if (isCollect) {
            schoolApi.requestToggleCollect(courseId, UserSession.getInstance().getUserId(), status, -1, httpCallback);
        } else {
            schoolApi.requestToggleLike(courseId, UserSession.getInstance().getUserId(), status, httpCallback);
        }
    }

    private void handleActionResult(@Nullable OKResponseResult result, boolean isCollect,
                                    @Nullable String refreshPage) {
        // The guard is cleared before any early return, so every outcome of the request unlocks
        // the next tap.
        isRequesting = false;
        if (result == null) {
            return;
        }
        CommonDataResult commonResult = (CommonDataResult) result.resultObj;
        if (commonResult == null) {
            return;
        }
        if (!commonResult.isSuccess()) {
            showToast(commonResult.getMsg());
            return;
        }
        Object data = commonResult.getData();
        if (data == null) {
            showToast(getStringValue(R.string.request_err));
            return;
        }

        // Nothing changes on screen if no detail has loaded yet.
        CourseDetailData detailData = detailLiveData.getValue();
        if (detailData == null || detailData.getData() == null) {
            return;
        }
        if (isCollect) {
            // The flag is toggled locally and not read from the response. A current value of 1
            // becomes 0, and any other value, such as 0 or 2, becomes 1.
            int isCollectStatus = detailData.getData().getIsCollect();
            detailData.getData().setIsCollect(isCollectStatus == 1 ? 0 : 1);
        } else {
            int isLikeStatus = detailData.getData().getIsLike();
            detailData.getData().setIsLike(isLikeStatus == 1 ? 0 : 1);
        }
        // The object is set again even though it was changed in place, so the observer runs and
        // the controller redraws with the new flag.
        detailLiveData.setValue(detailData);
        if (isCollect) {
            if (detailData.getData().isCollect()) {
                showToast(getStringValue(R.string.school_collect_success));
            } else {
                showToast(getStringValue(R.string.school_collect_cancel));
                // Only removing a collect posts a ToastMessage on EventBus, carrying the
                // refreshPage string taken from the task.
                EventBus.getDefault().post(new ToastMessage(refreshPage));
            }
        } else {
            if (detailData.getData().isLike()) {
                showToast(getStringValue(R.string.school_like_success));
            } else {
                showToast(getStringValue(R.string.school_like_cancel));
            }
        }

    }

    private void handleDetailResult(@NonNull NetResult<CourseDetailResult> netResult) {
        // Results that arrive after the activity has started finishing are ignored.
        if (AndroidUtil.isActivityFinishing(getActivity())) {
            return;
        }
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            CourseDetailData detailData = netResult.data.getData();
            // The page URL starts loading before the data is posted. The overlay stays up until
            // the WebView callbacks set isPageFinished.
            if (webViewController != null) {
                webViewController.loadUrl(detailData.getUrl());
            }
            detailLiveData.setValue(detailData);
        } else {
            showToast(netResult.message);
            // Error 10002 uses the course-not-found message: the share button is hidden and an
            // empty message is shown. Any other failure, or a missing data body, shows the
            // retryable failure overlay.
            if (netResult.data != null && netResult.data.getError() == 10002) {
                if (shareButton != null) {
                    shareButton.setVisibility(View.GONE);
                }
                if (loadingHelper != null) {
                    loadingHelper.showEmptyMessage(ResourceUtil.getStringRes(R.string.school_course_not_found_tip));
                }
            } else {
                if (loadingHelper != null) {
                    loadingHelper.showFailure();
                }
            }
        }
    }

    private void setupWebView(ViewGroup contentView) {
        // Inflated with the RecyclerView as the parent for its layout params but not attached to
        // it; the controller receives this view and places it.
        webView = (VideoEnabledWebView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_course_detail_web_content, contentRecyclerView, false);
        webViewController = new WebViewController(webView, this);
        webViewController.init();
        webViewController.setActivity(activity);
        webViewController.setCallback(webViewListener);

        // The first child of the root layout is the normal content handed to the helper for
        // fullscreen switching, and videoLayout is where fullscreen video is shown.
        View mContentView = contentView.getChildAt(0);
        ViewGroup mVideoLayout = contentView.findViewById(R.id.videoLayout);
        final VideoEnabledHelper webViewHelper = new VideoEnabledHelper(mContentView, mVideoLayout,
                null, webView);
        setupFullscreenListener(mVideoLayout, webViewHelper);
        // The custom client forwards progress to webViewListener, so the overlay can be revealed
        // once progress passes 95.
        ProgressForwardClient chromeClient = new ProgressForwardClient(webViewHelper);
        webViewController.setChromeClient(chromeClient);
        // Ties the WebView to this fragment's lifecycle.
        WebViewUtil.bindAutoLifecycle(webView, this);
    }

    private void setupFullscreenListener(final ViewGroup videoLayout, final VideoEnabledHelper mWebViewHelper) {
        mWebViewHelper.setFullscreenListener(new VideoEnabledHelper.VideoFullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                Activity targetActivity = getActivity();
                if (targetActivity == null) {
                    return;
                }
                // On entering fullscreen, the window is made fullscreen and kept awake, and the
                // current system UI flags are saved in this listener's field before low-profile
                // and fullscreen flags replace them.
                if (isFullscreen) {
                    WindowManager.LayoutParams attrs = targetActivity.getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    targetActivity.getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
                        systemUiVisibility = targetActivity.getWindow().getDecorView().getSystemUiVisibility();
                        int newUiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        if (Build.VERSION.SDK_INT >= 16) {
                            newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        }
                        targetActivity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
                    }
                } else {
                    // On leaving fullscreen, both window flags are cleared and the saved system UI
                    // flags are put back. If leaving fullscreen came first, the field still holds
                    // 0.
                    WindowManager.LayoutParams attrs = targetActivity.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    targetActivity.getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= 14) {
                        targetActivity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
                    }
                }
                animateVideoLayout(videoLayout, isFullscreen);
            }

            // Lives on the anonymous listener, so the saved value stays with this one helper
            // across enter and exit.
            int systemUiVisibility;
        });
    }

    private void animateVideoLayout(ViewGroup videoLayout, boolean isToFullscreen) {
        if (videoLayout == null) {
            return;
        }
        // Any running enter or exit animation is cancelled before the next one starts, so fast
        // toggles do not overlap.
        videoLayout.clearAnimation();
        if (isToFullscreen) {
            if (videoEnterAnimation == null) {
                videoEnterAnimation = loadAnimation(R.anim.webview_video_enter);
            }
            if (videoEnterAnimation != null) {
                videoLayout.startAnimation(videoEnterAnimation);
            }
        } else {
            if (videoExitAnimation == null) {
                videoExitAnimation = loadAnimation(R.anim.webview_video_exit);
            }
            if (videoExitAnimation != null) {
                videoLayout.startAnimation(videoExitAnimation);
            }
        }
    }

    private void adjustWebViewHeight(WebView targetWebView) {
        ViewGroup.LayoutParams layoutParams = targetWebView.getLayoutParams();
        // Runs only when the height is a fixed value below 20dp. For example, a height of 0 with
        // content height 500 and scale 2.0 sets the minimum height to 1000px and switches the
        // height to WRAP_CONTENT; a WRAP_CONTENT or taller view is left alone.
        if (layoutParams != null && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT &&
                layoutParams.height < AndroidUtil.dpToPxSystem(20.0F)) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (targetWebView.getContentHeight() > 0) {
                int selfHeight = (int) (targetWebView.getContentHeight() * targetWebView.getScale());
                targetWebView.setMinimumWidth(targetWebView.getMeasuredWidth());
                targetWebView.setMinimumHeight(selfHeight);
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            targetWebView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Any exception returns null. Callers then skip the animation, and because the field stays
     * null, loading is tried again on the next change.
     */
    private Animation loadAnimation(@AnimRes int id) {
        try {
            return AnimationUtils.loadAnimation(getContext(), id);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Keeps the video fullscreen handling of VideoChromeClient and also passes each progress
     * update to webViewListener.
     */
    class ProgressForwardClient extends VideoChromeClient {

        ProgressForwardClient(@NonNull VideoEnabledHelper webViewHelper) {
            super(webViewHelper);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            webViewListener.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Receives the WebViewController callbacks; only progress, page finish and URL requests change
     * state here.
     */
    final WebViewController.WebViewCallback webViewListener = new WebViewController.WebViewCallback() {


        @Override
        public void onReceivedTitle(WebView webView, String title) {


        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // Progress above 95 reveals the content early without waiting for onPageFinished;
            // isPageFinished stops the second callback from repeating the work.
            if (progress > 95 && loadingHelper != null && !isPageFinished) {
                isPageFinished = true;
                loadingHelper.showContent();
                LogUtil.error("test", "onProgressChanged " + progress);
                adjustWebViewHeight(webView);
            }
        }

        @Override
        public void onPageStarted2(WebView webView, String url) {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (loadingHelper != null && !isPageFinished) {
                isPageFinished = true;
                loadingHelper.showContent();
                adjustWebViewHeight(webView);
            }
        }

        @Override
        public void onUrlRequested(WebView webView, String url) {
            // Once a detail has loaded, its URL replaces the requested one. If the WebView already
            // shows that URL it reloads, if the URL is empty nothing happens, and otherwise the
            // URL is loaded.
            CourseDetailData mDetailData = detailLiveData.getValue();
            if (mDetailData != null) {
                url = mDetailData.getUrl();
            }
            if (ObjectsCompat.equals(webView.getUrl(), url)) {
                webView.reload();
            } else if (!TextUtils.isEmpty(url)) {
                webViewController.loadUrl(url);
            }
        }

        @Override
        public void onPageLoaded(WebView webView, String url) {
            LogUtil.error("test", "onPageFinishedNoError");
        }

        @Override
        public void onPageError(WebView webView, String url) {
            LogUtil.error("test", "onPageFinishedWithError");
        }

        @Override
        public void onReceivedIcon2(WebView webView, Bitmap icon) {

        }

        @Override
        public void onHistoryUpdated(WebView webView, String url, boolean isReload) {

        }
    };
}
