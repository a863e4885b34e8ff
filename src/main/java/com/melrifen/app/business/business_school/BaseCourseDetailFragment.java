/*
 * Abstract course detail screen: a refreshable RecyclerView whose header holds content supplied by
 * a subclass and a file list, plus collect, like and share buttons. createView builds the views
 * and adapters. loadData, pull-to-refresh and the retry action all call requestCourseDetail, and
 * network replies arrive in onSuccess, onFailure or onNetUnavailable, which dispatch on the task
 * id. A successful detail reply restores the button states, passes the course data to the subclass
 * through showCourseData and fills the file list. Collect and like share the requesting flag, so
 * only one toggle request runs at a time.
 */
package com.melrifen.app.business.business_school;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.business_school.adapter.FileListAdapter;
import com.melrifen.app.business.business_school.adapter.SchoolCourseAdapter;
import com.melrifen.app.business.business_school.api.SchoolApi;
import com.melrifen.app.business.business_school.values.CodedLabel;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.event.message.ToastMessage;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.school.CourseDataInfo;
import com.melrifen.app.model.school.CourseDetailData;
import com.melrifen.app.model.school.CourseDetailResult;
import com.melrifen.app.model.school.CourseListsInfo;
import com.melrifen.app.model.school.FileListsInfo;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.NoScrollListView;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程详情页
 */
public abstract class BaseCourseDetailFragment extends BaseRefreshFragment implements View.OnClickListener {
    private LoadingHelp loadingHelp;
    private View rootView;
    private View headerView;

    private TextView collectView;
    private TextView likeView;
    private TextView shareView;

    private RecyclerView recyclerView;

    private FrameLayout detailContainer;

    private View fileListContainer;
    private NoScrollListView fileListView;

    private SchoolApi schoolApi;

    private SchoolCourseAdapter courseAdapter;
    private FileListAdapter fileListAdapter;

    /**
     * Read from the ".mCourseId" argument in createView and sent with the detail, collect, like
     * and share calls.
     */
    private String courseId;
    /**
     * Blocks overlapping collect/like toggles. It is set in toggleCollectOrLike and cleared in
     * handleToggleResult or when a toggle request fails.
     */
    private boolean requesting = false;
    /**
     * Created on the first share and reused after that.
     */
    private ShareController shareController;

    @Override
    protected void loadData() {
        // Shows the full-page loading state only on the first load; later loads keep the current
        // content on screen.
        requestCourseDetail(isFirstLoad());
    }

    @Override
    public int getLoadMode() {
        return 3;
    }

    @Override
    protected void onLoadMore(boolean isLoadMore) {

    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // courseAdapter is built in initHeaderViews during createView, so this returns null if it
        // is asked for before the view exists.
        return courseAdapter;
    }

    @Override
    protected void onRefreshReady() {
        // Attaches headerView, which holds the course content and the file list, to the list
        // together with the course adapter.
        com.melrifen.app.common.view.xrefreshview.XRefreshHelper.attachItemView(recyclerView, courseAdapter, headerView);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must be non-null and must carry the course id.
        courseId = getArguments().getString(".mCourseId");
        loadingHelp = new LoadingHelp.Builder(getActivity()).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry passes false, so the loading state is not shown again before the request
                // is sent.
                requestCourseDetail(false);
            }
        });
        rootView = loadingHelp.inflateAndWrapDefault(R.layout.fragmnet_course_detail);
        initHeaderViews(rootView);
        return rootView;
    }

    private void initHeaderViews(View view) {
        collectView = (TextView) view.findViewById(R.id.tv_collect);
        likeView = (TextView) view.findViewById(R.id.tv_like);
        shareView = (TextView) view.findViewById(R.id.tv_share);

        collectView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        // Assigns the refreshView field inherited from BaseRefreshFragment.
        refreshView = (XRefreshView) view.findViewById(R.id.v_refresh_view);
        LinearLayout videoContainer = (LinearLayout) view.findViewById(R.id.v_video);
        // Subclass hook that receives the video container; the default implementation leaves it
        // empty.
        setupVideoLayout(videoContainer);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created with no data and with this fragment passed in; onClick handles the
        // v_video_result and v_article_result ids.
        courseAdapter = new SchoolCourseAdapter(null, getActivity(), this);
        recyclerView.setAdapter(courseAdapter);
        // Inflated with the RecyclerView as parent for layout params but not attached;
        // onRefreshReady attaches it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_detail_head, recyclerView, false);
        initDetailViews(headerView);
    }

    private void initDetailViews(View headerView) {
        fileListContainer = headerView.findViewById(R.id.v_course_data);
        fileListView = (NoScrollListView) headerView.findViewById(R.id.lv_course);
        fileListAdapter = new FileListAdapter(null, this);
        fileListView.setAdapter(fileListAdapter);

        detailContainer = (FrameLayout) headerView.findViewById(R.id.v_course_detail);
        // Called once each time the view is created; the subclass's view becomes the body of the
        // header.
        View detailView = createCourseContentView();
        detailContainer.addView(detailView);
    }

    public void shareCourse() {
        if (shareController == null) {
            shareController = new ShareController(getActivity(), this);
        }
        // ShareController receives option "11" and the course id as extra data, and builds the
        // share content from them.
        HashMap<String, String> extendMap = new HashMap<String, String>();
        extendMap.put("courseId", courseId);
        shareController.shareWithOptions("11", extendMap);
    }

    @Override
    protected void onRefresh(boolean isPullDown) {
        requestCourseDetail(false);
    }

    /**
     * Subclass hook run after every detail reply that reaches onSuccess, even when
     * handleDetailResult returned early.
     */
    protected void onDetailLoaded() {

    }

    /**
     * schoolApi is created here on first use, so toggleCollectOrLike depends on a detail request
     * having run first.
     */
    protected void requestCourseDetail(boolean showLoading) {
        if (schoolApi == null) {
            schoolApi = new SchoolApi(getActivity(), tag);
        }
        if (showLoading && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        schoolApi.requestCourseDetail(courseId, UserSession.getInstance().getUserId(), httpCallback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_collect:
                toggleCollectOrLike(true, v);
                break;
            case R.id.tv_like:
                toggleCollectOrLike(false, v);
                break;
            case R.id.tv_share:
                shareCourse();
                break;
            // Both ids come from course rows whose tag is a view holder; onCourseItemClick reads
            // that tag.
            case R.id.v_video_result:
            case R.id.v_article_result:
                onCourseItemClick(v);
                break;
            case R.id.v_look_office:
                onFileItemClick(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (schoolApi != null) {
            schoolApi.cancelAll();
        }
        // Dismisses the shared loading dialog in case a toggle request is still showing it.
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * ----------------网络回调-------------------
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 3337:
                handleDetailResult(result);
                onDetailLoaded();
                break;
            case 3335:
                // The collect task's obj1 is passed on as the message that is posted when a
                // collect is cancelled; the like task passes an empty string.
                handleToggleResult(result, true, (String) task.getObj1());
                break;
            case 3336:
                handleToggleResult(result, false, "");
                break;
            case 1913:
                onCourseResult(result);
                break;
        }
    }

    protected void onCourseResult(OKResponseResult result) {

    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 3337:
                if (loadingHelp != null) {
                    loadingHelp.showDefaultError();
                }
                break;
            case 3335:
            case 3336:
                // Both toggle ids clear requesting and then fall through to the default branch, so
                // they also show the error toast. A failed detail load shows the error page
                // instead.
                requesting = false;
            default:
                showToast(getStringValue(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Closes the dialog that toggleCollectOrLike opens.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isNetError, OKHttpTask task) {
        super.onNetUnavailable(isNetError, task);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 3337:
                if (loadingHelp != null) {
                    loadingHelp.showDefaultNoNet();
                }
                break;
            case 3335:
            case 3336:
                // Same flow as onFailure: the toggle ids unlock and fall through to the no-network
                // toast.
                requesting = false;
            default:
                showToast(getStringValue(R.string.no_net_tip));
        }
    }

    /**
     * Receives the course data after updateCourseState. It can be null, because handleDetailResult
     * passes detailData.getData() without checking it.
     */
    protected abstract void showCourseData(CourseDataInfo dataInfo);

    /**
     * ----------------私有方法-------------------
     */
    private void toggleCollectOrLike(boolean isCollect, View v) {
        if (v == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The login check runs before requesting is set, so sending the user to log in does not
        // lock later toggles.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(getActivity());
            return;
        }

        String flag;
        if (requesting) {
            return;
        } else {
            requesting = true;
        }

        // A selected button means the course is already collected or liked, so "2" is sent to undo
        // it and "1" to set it.
        if (v.isSelected()) {
            flag = "2";
        } else {
            flag = "1";
        }
        LoadingDialog.getInstance().showDefaultLoading(getActivity());
        if (isCollect) {
            schoolApi.requestToggleCollect(courseId, UserSession.getInstance().getUserId(), flag, -1, httpCallback);
        } else {
            schoolApi.requestToggleLike(courseId, UserSession.getInstance().getUserId(), flag, httpCallback);
        }
    }

    private void onCourseItemClick(View v) {
        if (v == null) {
            return;
        }
        // The clicked view's tag holds its view holder; any other tag, or a holder with no course,
        // is ignored.
        Object vh = v.getTag();
        CourseListsInfo info = null;
        if (vh instanceof SchoolCourseAdapter.ArticleViewHolder) {
            info = ((SchoolCourseAdapter.ArticleViewHolder) vh).course;
        } else if (vh instanceof SchoolCourseAdapter.VideoViewHolder) {
            info = ((SchoolCourseAdapter.VideoViewHolder) vh).course;
        }

        if (info == null) {
            return;
        }
        // Posts the course type and id on the default EventBus; no screen is opened here.
        EventBus.getDefault().post(new CodedLabel(info.getType(), info.getId()));
    }

    private void onFileItemClick(View v) {
        if (v == null) {
            return;
        }
        Object obj = v.getTag();
        if (obj instanceof FileListsInfo) {
            openFileLink((FileListsInfo) obj);
        }
    }

    private void openFileLink(FileListsInfo info) {
        if (info == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        String link = info.getLink();
        LogUtil.error("test", "-----url" + link);
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // The check is case-sensitive. Example: "a.png" opens in WebViewerActivity titled with the
        // file name, while "a.PNG" or a ".jpeg" link goes to AndroidUtil.openUrl.
        if (link.endsWith(".jpg") || link.endsWith(".png")) {
            startActivity(WebViewerActivity.createIntentWithTitle(getActivity(), info.getName(), link));
        } else {
            AndroidUtil.openUrl(getActivity(), link);
        }
    }

    private void handleDetailResult(OKResponseResult result) {
        // Stops before touching any view if the host activity is finishing.
        if (AndroidUtil.isActivityFinishing(getActivity())) {
            return;
        }
        if (result ==null) {
            return;
        }
        CourseDetailResult detailResult = (CourseDetailResult) result.resultObj;
        // A missing or failed result only shows a toast; the loading page and refresh state stay
        // as they were.
        if (detailResult == null || !detailResult.isSuccess()) {
            showToast(getStringValue(R.string.load_data_fail));
            return;
        }
        CourseDetailData detailData = detailResult.getData();
        if (detailData == null) {
            // An empty payload counts as a load error: the refresh state is reset and the error
            // page is shown.
            resetRefreshState();
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
            return;
        }
        // Button states are restored from the server first, so the next toggle sends the right
        // flag.
        updateCourseState(detailData.getData());
        showCourseData(detailData.getData());
        showFileList(detailData.getFileLists());
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
        finishLoad(true);
    }

    /**
     * @param isCollect true 表示点击收藏
     */
    private void handleToggleResult(OKResponseResult result, boolean isCollect, String msg) {
        // Each early return clears requesting; otherwise the collect and like buttons would stay
        // locked.
        if (result == null) {
            requesting = false;
            return;
        }
        CommonDataResult commonResult = (CommonDataResult) result.resultObj;
        if (commonResult == null) {
            requesting = false;
            return;
        }
        if (!commonResult.isSuccess()) {
            requesting = false;
            showToast(commonResult.getMsg());
            return;
        }
        if (commonResult.getData() == null) {
            showToast(getStringValue(R.string.request_err));
        }
        // The local state is flipped instead of read from the reply. Example: an unselected
        // collect button sends "1", becomes selected here, then shows the collected text and the
        // success toast.
        if (isCollect) {
            collectView.setSelected(!collectView.isSelected());
        } else {
            likeView.setSelected(!likeView.isSelected());
        }
        if (isCollect) {
            if (collectView.isSelected()) {
                showToast(getStringValue(R.string.school_collect_success));
                collectView.setText(getStringValue(R.string.school_course_already_collect));
            } else {
                showToast(getStringValue(R.string.school_collect_cancel));
                collectView.setText(getStringValue(R.string.school_course_collect));
                // Only cancelling a collect posts a ToastMessage, which carries the message passed
                // in from the task.
                EventBus.getDefault().post(new ToastMessage(msg));
            }
        } else {
            if (likeView.isSelected()) {
                likeView.setText(getStringValue(R.string.school_course_already_like));
                showToast(getStringValue(R.string.school_like_success));
            } else {
                showToast(getStringValue(R.string.school_like_cancel));
                likeView.setText(getStringValue(R.string.school_course_like));
            }
        }
        requesting = false;
    }

    private void updateCourseState(CourseDataInfo data) {
        if (data == null) {
            return;
        }
        // Text and selected state follow the server flags, keeping them in step with the flag
        // choice in toggleCollectOrLike.
        collectView.setText(data.isCollect() ? R.string.school_course_already_collect : R.string.school_course_collect);
        collectView.setSelected(data.isCollect());
        likeView.setSelected(data.isLike());
        likeView.setText(data.isLike() ? R.string.school_course_already_like : R.string.school_course_like);
    }

    private void showFileList(List<FileListsInfo> fileList) {
        // A null or empty list hides the whole file section.
        if (fileList ==null || fileList.size()<1) {
            fileListContainer.setVisibility(View.GONE);
            return;
        }
        fileListContainer.setVisibility(View.VISIBLE);
        if (fileListAdapter != null) {
            fileListAdapter.setFiles(fileList);
        }
    }

    /**
     * ----------------子类重写实现-------------------
     */

    protected void setupVideoLayout(LinearLayout vv) {
    }

    /**
     * Called once from initDetailViews when the view is created; the returned view is added to the
     * header's detail container.
     */
    protected abstract View createCourseContentView();
}
