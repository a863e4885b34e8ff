/*
 * Shows a product's comments and materials in an Epoxy list inside a pull-to-refresh view, driven
 * by an activity-scoped GoodsDetailCommentUiModel whose LiveData feeds GoodsCommentController and
 * the loading and empty states. A sticky copy of the in-list filter-tags header is laid over the
 * list once the real header scrolls out of view, and it is re-checked on every list scroll, pull
 * offset change and model rebuild. Taps on comments (download, share, like, video, retry upload)
 * come back through the controller's listener. Most of them require a logged-in user and are
 * passed to MaterialDownloadShareController or to other activities. Results from publishing or
 * sharing return through onActivityResult and update the model. The host activity must implement
 * Listener, which supplies the goods info needed to publish.
 */
package com.melrifen.app.business.goodsdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.DiffResult;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.airbnb.epoxy.OnModelBuildFinishedListener;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.goodsdetail.adapter.GoodsCommentController;
import com.melrifen.app.business.goodsdetail.view.GoodsCommentHeaderView;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.material.activity.MaterialPublishActivity;
import com.melrifen.app.business.material.activity.MyMaterialActivity;
import com.melrifen.app.business.material.activity.ShareMaterialImagesActivity;
import com.melrifen.app.business.material.common.MaterialDownloadShareController;
import com.melrifen.app.business.material.common.MaterialImagesInfo;
import com.melrifen.app.business.video.SmallVideoPlayActivity;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.video.VideoHelper;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.goodsdetail.GoodsCommentFilterTagItem;
import com.melrifen.app.model.goodsdetail.GoodsCommentItem;
import com.melrifen.app.model.goodsdetail.GoodsCommentVideo;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.loader.ListLoader;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.watchman.debug.DebugConfig;
import com.luck.picture.lib.PictureVideoPlayActivity;

/**
 * Acts as the comment controller's callback, the click handler for the two material buttons and
 * the share controller's callback. onAttach throws unless the host activity implements Listener.
 */
public class GoodsCommentFragment extends BaseFragment2
        implements GoodsCommentController.CommentListener,
        View.OnClickListener,
        MaterialDownloadShareController.ShareCallback {

    /**
     * Request codes that let onActivityResult tell a publish result from a share result.
     */
    private static final int REQUEST_CODE_PUBLISH_MATERIAL = 1;
    private static final int REQUEST_CODE_SHARE_MATERIAL = 2;

    private final AppPageTracingHelper tracingHelper = new AppPageTracingHelper(GoodsCommentFragment.class.getSimpleName());

    /**
     * Obtained from the activity rather than the fragment, so anything else that asks the same
     * activity for this view model gets the same instance.
     */
    private GoodsDetailCommentUiModel uiModel;
    private PullToRefreshView refreshView;
    private EpoxyRecyclerView recyclerView;
    private ScrollToTopButton scrollToTopButton;
    private LinearLayoutManager layoutManager;
    private GoodsCommentController commentController;
    private GoodsCommentHeaderView stickyTagsHeader;
    /**
     * Overlay holding stickyTagsHeader; it is shown only while the in-list tags header is at or
     * above the top of the list.
     */
    private View stickyContainer;
    private LoadingHelp loadingHelp;
    /**
     * Both helpers are reset on every uiState change. The first-item helper is also cleared when a
     * newly published material is added, and the tags helper when the selected tag changes.
     */
    private EpoxyPositionUtils.ExposureCallback firstExposureHelper;
    private EpoxyPositionUtils.ExposureCallback tagsExposureHelper;
    private Listener listener;
    private View publishMaterialButton;
    private TextView myMaterialButton;
    private TextView publishHintView;
    private MaterialDownloadShareController shareController;

    /**
     * Sends three different triggers to the same sticky-header check. Model rebuilds are included
     * because they can move the tags header without any scroll happening.
     */
    class CommentScrollListener extends RecyclerView.OnScrollListener
            implements PullToRefreshView.ScrollListener, OnModelBuildFinishedListener {

        void bindScrollListeners(PullToRefreshView refreshView,
                                 RecyclerView recyclerView, EpoxyController controller) {
            refreshView.setOnScrollChangeListener(this);
            recyclerView.addOnScrollListener(this);
            controller.addModelBuildListener(this);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            updateStickyTagsVisibility();
        }

        @Override
        public void onScrollChanged2(PullToRefreshView scrollView,
                                     int l, int t, int oldl, int oldt) {
            updateStickyTagsVisibility();
        }

        @Override
        public void onModelBuildFinished(@NonNull DiffResult result) {
            updateStickyTagsVisibility();
        }
    }

    /**
     * Hides the sticky overlay when there is no tags header in the models, when the list is empty,
     * or when the first item is above the header. For example, with the header at position 3: a
     * first position of 2 hides the overlay, 4 shows it, and 3 shows it only once the header's top
     * is at or above its top margin.
     */
    private void updateStickyTagsVisibility() {
        int stickyPosition = commentController.findCommentTagsHeaderPosition();
        if (stickyPosition == RecyclerView.NO_POSITION) {
            ViewUtils.setVisibleOrGone(stickyContainer, false);
            return;
        }
        if (recyclerView.getChildCount() <= 0) {
            ViewUtils.setVisibleOrGone(stickyContainer, false);
            return;
        }
        View firstChild = recyclerView.getChildAt(0);
        int firstItemPosition = recyclerView.getChildLayoutPosition(firstChild);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // findFirstVisibleItemPosition returns NO_POSITION (-1) when nothing is visible. Taking
        // the minimum then gives -1, which is below any real header position, so the overlay is
        // hidden.
        firstItemPosition = Math.min(firstItemPosition, firstVisibleItemPosition);

        if (firstItemPosition < stickyPosition) {
            ViewUtils.setVisibleOrGone(stickyContainer, false);
            return;
        }

        if (firstItemPosition == stickyPosition) {
            // RecyclerView children carry RecyclerView.LayoutParams, which extend
            // MarginLayoutParams, so this cast holds for list items.
            int marginTop = ((ViewGroup.MarginLayoutParams) firstChild.getLayoutParams()).topMargin;
            // the tags header has not yet scrolled past its top margin
            if (firstChild.getTop() > marginTop) {
                ViewUtils.setVisibleOrGone(stickyContainer, false);
                return;
            }
        }

        ViewUtils.setVisibleOrGone(stickyContainer, true);

        // Moves the overlay with the pull-to-refresh offset by using the negated scrollY as its
        // top margin; for example, scrollY -80 gives a margin of 80. The params are reassigned
        // only when the value changes, which avoids a layout request on every scroll event.
        if (stickyContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) stickyContainer.getLayoutParams();
            if (marginLayoutParams.topMargin != -refreshView.getScrollY()) {
                marginLayoutParams.topMargin = -refreshView.getScrollY();
                stickyContainer.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * One shared instance, so that removeCallbacks in both showPublishHint and hidePublishHint can
     * cancel the pending auto-hide.
     */
    private final Runnable hidePublishHintTask = () -> hidePublishHint(true);

    @Override
    protected void loadData() {
        super.loadData();
        uiModel.commentList.loadFirstPage();
    }

    /**
     * Always cancels the pending auto-hide first. The non-animated branch hides at once. The
     * animated branch fades out and hides on either end or cancel, so an interrupted fade does not
     * leave a half-transparent hint on screen.
     */
    private void hidePublishHint(boolean animate) {
        publishMaterialButton.removeCallbacks(hidePublishHintTask);
        if (!animate) {
            ViewUtils.setVisibleOrGone(publishHintView, false);
        } else {
            // The hint is already gone, so starting a fade would only run a useless animation.
            if (publishHintView.getVisibility() == View.GONE) {
                return;
            }
            publishHintView.animate()
                    .alpha(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewUtils.setVisibleOrGone(publishHintView, false);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            ViewUtils.setVisibleOrGone(publishHintView, false);
                        }
                    })
                    .start();
        }
    }

    /**
     * The goods id is stored under ".goods_id", and onCreate reads it back to load that product's
     * comments.
     */
    public static GoodsCommentFragment newInstance(String goodsId) {
        Bundle args = new Bundle();
        args.putString(".goods_id", goodsId);
        GoodsCommentFragment fragment = new GoodsCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 显示发布物料提示
     */
    private void showPublishHint(@NonNull String message) {
        // Cancelling the old timer makes the 10-second auto-hide count from this message, not from
        // an earlier one.
        publishMaterialButton.removeCallbacks(hidePublishHintTask);
        ViewUtils.setVisibleOrGone(publishHintView, true);
        publishHintView.setText(message);
        publishHintView.setAlpha(0);
        // Clearing the listener stops the fade-out's end or cancel callback from hiding the hint
        // that this fade-in is showing.
        publishHintView.animate().setListener(null).alpha(1).start();
        // The hint fades out 10 * 1000 ms, that is 10 seconds, after it appears, unless another
        // show or hide comes first.
        publishMaterialButton.postDelayed(hidePublishHintTask, 10 * 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PUBLISH_MATERIAL:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    LocalMaterial localMaterial = data.getParcelableExtra(".result.material");
                    if (null != firstExposureHelper) {
                        // Clears the first-item exposure record before the new material changes
                        // the list, so the first item can be reported again.
                        firstExposureHelper.clear();
                    }
                    uiModel.addLocalMaterial(localMaterial);
                }
                break;
            case REQUEST_CODE_SHARE_MATERIAL:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String commentId = data.getStringExtra(".commendId");
                    uiModel.loadMaterialCount(commentId);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time; later code such as onClick relies on listener being set.
        if (!(context instanceof Listener)) {
            throw new IllegalStateException("activity must implements GoodsCommentFragment.Listener");
        }
        this.listener = (Listener) context;
    }

    @Override
    public void onShareInfoReady(@NonNull MaterialImagesInfo shareInfo, @NonNull ShareInfo info) {
        // The launch uses REQUEST_CODE_SHARE_MATERIAL so that, on RESULT_OK, the comment's
        // material count is refreshed in onActivityResult.
        startActivityForResult(ShareMaterialImagesActivity.createIntent(activity, shareInfo, info),
                REQUEST_CODE_SHARE_MATERIAL);
    }

    @Override
    public void onDownloadClick(@NonNull GoodsCommentItem item) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return;
        }

        // Registers this fragment before each download so that completion reaches onSaved and
        // onShareCompleted.
        shareController.setCallback(this);

        if (item.isVideo()) {
            if (item.getVideo() != null) {
                shareController.requestVideoDownload(item.getCommentId(), item.getVideo().getVideoId());
            }
        } else {
            shareController.downloadImages(item.getCommentId(), item.getImgList());
        }
    }

    @Override
    public void onContentLongClick(@NonNull GoodsCommentItem item) {
        String content = item.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), content);
        showToast(getStringValue(R.string.copy_success));
    }

    @Override
    public void onRetryUploadClick(@NonNull GoodsCommentItem commentItem) {
        uiModel.saveLocalMaterial(commentItem);
    }

    @Override
    public void onShareClick(@NonNull GoodsCommentItem item) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return;
        }

        if (item.isVideo()) {
            if (item.getVideo() != null) {
                shareController.setTraceInfo(0, item.getGoodsName());
                shareController.requestShareInfo(item.getCommentId(), this);
            }
        } else {
            EventTracker.trackGoodsEvaluateShare(item.getGoodsId(), item.getGoodsName());
            shareController.shareImages(
                    MaterialImagesInfo.fromCommentItem(item), this);
        }
    }

    @Override
    public void onLikeClick(@NonNull GoodsCommentItem item, boolean liked) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return;
        }

        uiModel.collectComment(item.getCommentId(), liked);
    }

    @Override
    public void onVideoClick(@NonNull GoodsCommentItem item) {
        GoodsCommentVideo video = item.getVideo();
        if (video == null) {
            return;
        }

        if (!TextUtils.isEmpty(video.getLocalPath())) {
            Intent intent = new Intent(activity, PictureVideoPlayActivity.class);
            intent.putExtra("video_path", video.getLocalPath());
            startActivity(intent);
        } else {
            startActivity(
                    SmallVideoPlayActivity.newIntent(activity, video.getVideoId(), video.getCover()));
        }
    }

    @Override
    public void onTagSelected(@Nullable GoodsCommentFilterTagItem filterTag) {
        if (filterTag == null) {
            return;
        }
        // 切换tag时重置tags的曝光
        tagsExposureHelper.clear();
        uiModel.selectTab(filterTag.getType(), true);
    }

    @Override
    public void onSaved(String commentId) {
        uiModel.deleteMaterial(commentId);
    }

    @Override
    public void onShareCompleted(String commentId) {
        uiModel.loadMaterialCount(commentId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DebugConfig.TRACE) {
            tracingHelper.enable();
        }

        uiModel = ViewModelProviders.of(activity).get(GoodsDetailCommentUiModel.class);
        if (getArguments() != null) {
            String goodsId = getArguments().getString(".goods_id");
            uiModel.loadComments(goodsId);
        }

        getLifecycle().addObserver(VideoHelper.getInstance());
        VideoHelper.getInstance().initDownloader();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            tracingHelper.onAttention(activity);

            uiModel.commentList.loadFirstPage();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setVisibleHint(boolean visibleHint) {
        if (visibleHint) {
            // uiModel is assigned in onCreate, and this hint can arrive before that, so loading is
            // skipped until it exists.
            if (uiModel != null) {
                loadData();
            }

            tracingHelper.onAttention(activity);
        }
        super.setVisibleHint(visibleHint);
    }

    @Override
    public void onClick(View v) {
        if (v == myMaterialButton) {
            startActivity(MyMaterialActivity.createIntent(activity));
        } else if (v == publishMaterialButton) {
            // listener is cleared in onDestroy, so a late click does nothing instead of publishing
            // without goods info.
            if (listener == null) {
                return;
            }

            GoodsInfo goodsInfo = listener.getGoodsInfo();

            EventTracker.trackGoodsDetailMaterialRelease();

            startActivityForResult(
                    MaterialPublishActivity.createIntent(activity, goodsInfo, false),
                    REQUEST_CODE_PUBLISH_MATERIAL);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        tracingHelper.captureIntentTimes(activity.getIntent());

        loadingHelp = new LoadingHelp.Builder(getActivity()).build();
        tracingHelper.attachLoadingHelp(loadingHelp);

        View view = inflater.inflate(R.layout.fragment_goods_comments, container, false);

        // 重要：把实际内容包裹起来
        loadingHelp.wrapViewDefault(view.findViewById(R.id.v_goods_comments_content));
        // 设置空视图提示
        loadingHelp.setEmptyContent(ResourceUtil.getStringRes(R.string.goods_comment_empty_tip), 0);
        // 设置重新加载监听
        loadingHelp.setReloadListener(uiModel::loadFirstPage);

        tracingHelper.enable();

        shareController = new MaterialDownloadShareController(activity, activity);
        bindViews(view);
        if (DebugConfig.TRACE) {
            uiModel.getResponse().observe(activity, o ->
                    tracingHelper.onGotData(null, o));
        }
        observeData(getVisibleOwner());

        tracingHelper.logCreateTimes();
        return view;
    }

    private void bindViews(@NonNull View view) {
        refreshView = view.findViewById(R.id.pv_refresh);
        // Only the header refresh is enabled here; pulling down reloads the first page through the
        // model.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(pullToRefreshView -> uiModel.loadFirstPage());

        recyclerView = view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        commentController = new GoodsCommentController(activity, uiModel, this);
        recyclerView.setController(commentController);
        // 第一个item可见时曝光
        firstExposureHelper = new EpoxyPositionUtils.ExposureCallback(recyclerView);
        firstExposureHelper.attach(commentController);
        // tags可见时曝光
        tagsExposureHelper = new EpoxyPositionUtils.ExposureCallback(recyclerView) {
            @Override
            protected void onExpose() {
                super.exposeFrom(commentController.findCommentTagsHeaderPosition());
            }
        };
        tagsExposureHelper.attach(commentController);

        scrollToTopButton = view.findViewById(R.id.v_scroll_to_top);
        scrollToTopButton.setRecyclerView(recyclerView);
        ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        scrollToTopButton.setBehavior(new ScrollToTopButton.ScrollBehavior() {
            @Override
            protected void onScrollOffsetChanged(int offset) {
                // The button appears once the scroll offset exceeds twice the list's measured
                // height; for example, a height of 1000 px means an offset above 2000.
                if (offset > recyclerView.getMeasuredHeight() * 2) {
                    ViewUtils.setVisibleOrGone(scrollToTopButton, true);
                } else {
                    ViewUtils.setVisibleOrGone(scrollToTopButton, false);
                }
            }
        });

        stickyContainer = view.findViewById(R.id.v_sticky_container);
        // Stays hidden until updateStickyTagsVisibility finds the in-list header scrolled away.
        stickyContainer.setVisibility(View.GONE);
        stickyTagsHeader = view.findViewById(R.id.v_sticky_tags_header);
        // Taps on the sticky tags go through onTagSelected like the in-list tags.
        stickyTagsHeader.tagSelectedListener = this;

        // 监听滚动
        new CommentScrollListener()
                .bindScrollListeners(refreshView, recyclerView, commentController);

        myMaterialButton = view.findViewById(R.id.tv_my_material);
        myMaterialButton.setOnClickListener(this);
        publishMaterialButton = view.findViewById(R.id.tv_publish_material);
        publishMaterialButton.setOnClickListener(this);

        publishHintView = view.findViewById(R.id.tv_publish_hint);
    }

    private void observeData(LifecycleOwner owner) {
        // 显示通用消息
        ViewStateBinder.bind(owner, uiModel.getMessages());

        final ListLoader commentList = uiModel.commentList;
        // On every state change it updates the loading view, passing whether the current UI state
        // already has content. When loading finishes it resets the pull indicator and shows a
        // toast with the message on error.
        commentList.getFirstPageState().observe(owner,
                commandState -> {
                    // 显示加载情况
                    ViewStateBinder.bindLoadingState(loadingHelp, commandState,
                            commentController.hasContent(uiModel.getUiState().getValue()));
                    // 加载结束时重置刷新状态
                    if (commandState != null &&
                            commandState.status.isFinished()) {
                        if (refreshView != null) {
                            refreshView.resetStates();
                        }

                        if (commandState.status.isError()) {
                            showToast(commandState.message);
                        }
                    }
                });

        // Rebuilding the controller's models fires onModelBuildFinished, which re-checks the
        // sticky header. The loading state is bound again because hasContent may have changed, and
        // the sticky header's selection is kept in step with the list's tab.
        uiModel.getUiState().observe(owner, uiState -> {
            commentController.setData(uiState);
            tagsExposureHelper.reset();
            firstExposureHelper.reset();
            ViewStateBinder.bindLoadingState(loadingHelp, commentList.getFirstPageState().getValue(),
                    commentController.hasContent(uiState));
            if (uiState != null) {
                stickyTagsHeader.setSelectedTag(uiState.getTab());
            }
        });

        // Both material buttons follow isShowAdd, and the sticky header gets the same tab list as
        // the in-list header.
        uiModel.getInfo().observe(owner, data -> {
            if (data == null) {
                return;
            }

            ViewUtils.setVisibleOrGone(myMaterialButton, data.isShowAdd());
            ViewUtils.setVisibleOrGone(publishMaterialButton, data.isShowAdd());

            stickyTagsHeader.setTags(data.getTabList());
        });

        // A null tips value hides the hint at once. A message that has already been consumed comes
        // back as null and is ignored, so each tip is shown only once.
        uiModel.getTips().observe(owner, tips -> {
            if (tips == null) {
                hidePublishHint(false);
                return;
            }
            final String message = tips.getContentIfNotHandled();
            if (message == null) {
                return;
            }
            showPublishHint(message);
        });
    }

    @Override
    public void onDestroy() {
        hidePublishHint(false);
        listener = null;
        super.onDestroy();
    }

    /**
     * Implemented by the host activity; onClick uses it to get the goods info sent to the publish
     * screen, and that info may be null.
     */
    public interface Listener {

        @Nullable
        GoodsInfo getGoodsInfo();

    }

}
