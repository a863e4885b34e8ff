/*
 * Lists business-school courses for one category, given by the ".type" fragment argument, with
 * pull-to-refresh and load-more in pages of 20. Each refresh, retry or load-more sets pageIndex
 * and calls requestData, and the response returns through the HTTP callbacks. Requests with task
 * id 3334 are handled, using the page number carried by the task: page 1 replaces the adapter's
 * courses, and later pages append to them. A loading helper wraps the content view and shows
 * loading, error or empty states. Opening a course records it as clicked per user, and returning
 * from the detail screen redraws the list if that record was new.
 */
package com.melrifen.app.business.business_school;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.listener.OnTopRefreshTime;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.business_school.adapter.SchoolCourseAdapter;
import com.melrifen.app.business.business_school.api.SchoolApi;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.school.CourseListsInfo;
import com.melrifen.app.model.school.SchoolHomeListData;
import com.melrifen.app.model.school.SchoolHomeListResult;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.event.text.TextHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @类描述：商学院 分类文章列表
 */
public class BusinessSchoolCategoryFragment extends BaseRefreshFragment
        implements View.OnClickListener, ScrollableHelper.ScrollableViewProvider {

    private SchoolApi schoolApi;
    /**
     * Page to request next, starting at 1; refresh and retry set it back to 1 and load-more takes
     * it from the adapter.
     */
    private int pageIndex = 1;
    private RecyclerView recyclerView;
    private SchoolCourseAdapter courseAdapter;
    private String categoryType;
    private LoadingHelp loadingHelper;
    /**
     * Set by openCourse the first time a course is recorded as clicked, and cleared once
     * onActivityResult redraws the list.
     */
    private boolean needRefresh = false;

    private void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The category sent with every course-list request and posted in a TextHolder event after
        // a successful first page.
        categoryType = getArguments().getString(".type");
        //view实例
        View layout = View.inflate(getActivity(), R.layout.fragment_derivative_school, null);
        //loading占位
        loadingHelper = new LoadingHelp.Builder(getActivity()).build();
        // Retry always starts again from page 1 and does not show the loading state again.
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                pageIndex = 1;
                requestData(false);
            }
        });
        // The loading helper wraps the inflated layout, so the wrapper is what this fragment
        // returns as its view.
        layout = loadingHelper.attachContentView(layout);
        initViews(layout);
        return layout;
    }

    private void initViews(View layout) {
        refreshView = (XRefreshView) layout.findViewById(R.id.v_refresh_view);
        //下拉刷新是否可以用
        refreshView.setOnTopRefreshTime(new OnTopRefreshTime() {
            @Override
            public boolean isTop() {
                return ScrollableHelper.isRecyclerViewAtTop(recyclerView);
            }
        });

        recyclerView = layout.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The fragment is the adapter's click listener, so taps on course rows arrive at onClick
        // below.
        courseAdapter = new SchoolCourseAdapter(null, activity,this);
        recyclerView.setAdapter(courseAdapter);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    protected void onRefresh(boolean isManualRefresh) {
        pageIndex = 1;
        requestData(false);
    }

    @Override
    protected void onLoadMore(boolean isManualRefresh) {
        if (null != courseAdapter) {
            // Page size 20 matches the page size used by requestData and the no-more-data checks.
            pageIndex = courseAdapter.getPageCount(20);
            requestData(false);
        }
    }

    @Override
    protected void loadData() {
        requestData(needShowLoading());
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return courseAdapter;
    }

    private void requestData(boolean isShowDialog) {
        // Logged-out users are sent as uid "0".
        String currentUid = "0";
        if (UserSession.getInstance().isLogin()) {
            currentUid = UserSession.getInstance().getUserId();
        }

        // Without an activity, no API object can be created, so nothing is requested.
        if (activity == null) {
            return;
        }
        if (null == schoolApi) {
            schoolApi = new SchoolApi(activity, tag);
        }

        if (isShowDialog && loadingHelper != null) {
            loadingHelper.showLoading();
        }
        schoolApi.requestCourseList(pageIndex, 20, categoryType, currentUid, httpCallback);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            // Article and video rows are handled the same way; openCourse finds the course through
            // the view's tag.
            case R.id.v_article_result:
            case R.id.v_video_result:
                openCourse(v);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one openCourse uses to start the course detail screen.
        if (requestCode == 0) {
            if (needRefresh) {
                needRefresh = false;
                if (courseAdapter != null) {
                    courseAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void openCourse(View view) {
        if (null == view) {
            return;
        }
        Object obj = view.getTag();
        String id = null;
        int type = 0;
        CourseListsInfo info = null;
        if (obj instanceof SchoolCourseAdapter.ArticleViewHolder) {
            info = ((SchoolCourseAdapter.ArticleViewHolder) obj).course;
        } else if (obj instanceof SchoolCourseAdapter.VideoViewHolder) {
            info = ((SchoolCourseAdapter.VideoViewHolder) obj).course;
        }

        if (null != info && getActivity() != null) {
            id = info.getId();
            type = info.getType();
            // Key for the clicked flag, built from user id, course type and course id; for example
            // user "42", type 1, id "7" gives "42_1_7".
            String courseId = UserSession.getInstance().getUserId() + "_" + type + "_" + id;
            //设置标记
            if (!AppDataPrefs.isBusinessSchoolFragmentClicked(AppGlobal.getContext(), courseId)) {
                needRefresh = true;
                AppDataPrefs.setBusinessSchoolFragmentClicked(AppGlobal.getContext(), courseId, true);
            }
            // Started for a result so onActivityResult can redraw the list on return.
            startActivityForResult(CourseDetailActivity.newIntent(getActivity(), id, type), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != schoolApi) {
            // Cancels pending requests so no callback runs after the fragment is destroyed.
            schoolApi.cancelAll();
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        // 3334 is the course-list task; its local object is read as the page number that was
        // requested.
        if (task.getId() == 3334) {
            int page = (Integer) task.getLocalObj();
            handleResult(result, page);
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult finishResult) {
        super.onFinish(task, finishResult);
    }

    @Override
    public void onNetUnavailable(boolean cancel, OKHttpTask task) {
        super.onNetUnavailable(cancel, task);
        if (task == null) {
            return;
        }
        if (task.getId() == 3334) {
            int page = (Integer) task.getLocalObj();
            // The full-screen error is shown only when page 1 fails; a failed later page leaves
            // the loaded list on screen.
            if (null != loadingHelper && page == 1) {
                loadingHelper.showError();
            }
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        if (task.getId() == 3334) {
            int page = (Integer) task.getLocalObj();
            if (null != loadingHelper && page == 1) {
                loadingHelper.showError();
            }
        }
    }

    /**
     * 处理模块
     */
    private void handleResult(OKResponseResult result, int page) {
        if (null == result) {
            return;
        }
        SchoolHomeListResult response = (SchoolHomeListResult) result.resultObj;
        // Page 1 replaces the list and drives the empty and error states; other pages append to
        // what is already shown.
        if (page == 1) {
            if (null == response || !response.isSuccess()) {
                showToast(getResString(R.string.load_data_fail));
                return;
            }

            SchoolHomeListData data = response.getData();
            if (data == null) {
                stopRefresh();
                if (loadingHelper != null) {
                    loadingHelper.showEmpty();
                }
                return;
            }

            EventBus.getDefault().post(new TextHolder(categoryType));

            List<CourseListsInfo> infos = data.getCourseLists();
            // An empty first page ends paging and shows the empty view with the course-empty tip.
            if (null == infos || infos.size() < 1) {
                setNoMoreData(true);
                if (loadingHelper != null) {
                    loadingHelper.showEmpty(getResString(R.string.school_course_empty_tip));
                }
                return;
            }

            if (courseAdapter != null) {
                courseAdapter.setCourses(infos);
            }
            // A short page ends paging; for example 15 results are under 20, so no more loads
            // happen, while exactly 20 allows another.
            setNoMoreData(infos.size() < 20);

        } else {
            // A failed later page leaves the loaded list as it is and only shows a toast.
            if (null == response || !response.isSuccess()) {
                stopRefresh();
                showToast(getResString(R.string.load_data_fail));
                return;
            }

            SchoolHomeListData data = response.getData();
            if (data == null) {
                stopLoadMore();
                hideLoading();
                return;
            }

            List<CourseListsInfo> infos = data.getCourseLists();
            if (null == infos || infos.size() < 1) {
                setNoMoreData(true);
                hideLoading();
                return;
            }
            //添加
            if (courseAdapter != null) {
                courseAdapter.appendCourses(infos);
            }
            setNoMoreData(infos.size() < 20);
        }

        // Reached only after courses were set or appended; switches the loading helper back to
        // content.
        hideLoading();
    }
}
