package com.melrifen.app.business.business_school;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.listener.OnTopRefreshTime;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.business_school.adapter.CourseListAdapter;
import com.melrifen.app.business.business_school.api.SchoolApi;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.event.text.TextHolder;
import com.melrifen.app.model.school.CourseListsInfo;
import com.melrifen.app.model.school.SchoolHomeListData;
import com.melrifen.app.model.school.SchoolHomeListResult;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Paged course list for one category. loadingType 1 replaces the adapter's courses and any other
 * value appends them. A page shorter than 20 turns off loading more.
 */
public class BusinessSchoolFragment extends BaseRefreshFragment implements View.OnClickListener, ScrollableHelper.ScrollableViewProvider {
    private String courseType;
    private int pageIndex = 1;
    private SchoolApi schoolApi;
    private LoadingHelp loadingHelp;
    private RecyclerView recyclerView;
    private CourseListAdapter adapter;

    /**
     * Set when a course is opened for the first time by the current user. The list is then redrawn
     * on return, so the course's unread dot can change.
     */
    private boolean needsRefresh = false;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be present; BusinessSchoolCategoryActivity always supplies ".type".
        this.courseType = getArguments().getString(".type");
        View view = View.inflate(getActivity(), R.layout.fragment_derivative_school, null);
        this.loadingHelp = new LoadingHelp.Builder(getActivity()).build();
        this.loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry restarts from page 1 without showing the loading view again.
                pageIndex = 1;
                loadCourses(false);
            }
        });
        View contentView = this.loadingHelp.attachContentView(view);
        initViews(contentView);
        return contentView;
    }

    @Override
    protected void loadData() {
        // The loading view is only shown on the first load.
        loadCourses(isFirstLoad());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (schoolApi != null) {
            schoolApi.cancelAll();
        }
    }

    private void initViews(View view) {
        refreshView = (XRefreshView) view.findViewById(R.id.v_refresh_view);
        refreshView.setOnTopRefreshTime(new OnTopRefreshTime() {
            @Override
            public boolean isTop() {
                return ScrollableHelper.isRecyclerViewAtTop(recyclerView);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CourseListAdapter(null, activity, this);
        recyclerView.setAdapter(adapter);
    }

    private void loadCourses(boolean showLoading) {
        // Logged-out users request with user id "0".
        String userId = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserId() : "0";
        // No request is made while the fragment has no activity.
        if (activity == null) {
            return;
        }
        // Created on the first request, once activity is known to be non-null.
        if (schoolApi == null) {
            schoolApi = new SchoolApi(activity, tag);
        }
        if (showLoading && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        // Page size 20 must match the 20 used in handleListResult and onLoadMore.
        schoolApi.requestCourseList(pageIndex, 20, courseType, userId,
                httpCallback);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.v_article_result:
            case R.id.v_video_result:
                openCourse(v);
                break;
            default:
                break;
        }
    }

    private void openCourse(View v) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag();
        CourseListsInfo course = null;
        // Each row view carries its view holder as its tag, and that holder's course is the one
        // opened.
        if (tag instanceof CourseListAdapter.CourseArticleViewHolder) {
            course = ((CourseListAdapter.CourseArticleViewHolder) tag).course;
        }else  if (tag instanceof CourseListAdapter.CourseVideoViewHolder) {
            course = ((CourseListAdapter.CourseVideoViewHolder) tag).course;
        }
        if (course == null || getActivity() == null) {
            return;
        }
        // 查看了课程再改变课程头像红点的红点
        String key = UserSession.getInstance().getUserId() + "_" + course.getType()
                + "_" + course.getId();
        // The key is userId_type_id, e.g. user 5, type 2, course 88 gives "5_2_88". Each course is
        // marked clicked once per user, and only that first click requests a redraw.
        if (!AppDataPrefs.isBusinessSchoolFragmentClicked(JXSGApplication.getApplication(), key)) {
            needsRefresh = true;
            AppDataPrefs.setBusinessSchoolFragmentClicked(JXSGApplication.getApplication(), key, true);
        }
        // Request code 0 is what onActivityResult checks before redrawing.
        startActivityForResult(CourseDetailActivity.newIntent(getActivity(), course.getId(),
                course.getType()), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws only after returning from a course that was opened for the first time.
        if (requestCode == 0 && needsRefresh) {
            needsRefresh = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        int id = task.getId();
        if (id == 3334) {
            // The task's local object must be an Integer; otherwise the cast or unboxing throws.
            int type = (Integer) task.getLocalObj();
            // Only loadingType 1 switches to the no-network view. Appended pages keep the current
            // list.
            if (loadingHelp != null && type == 1) {
                loadingHelp.showNoNetDefault();
            }
        }
    }

    @Override
    public void onNetUnavailable(boolean immediately, OKHttpTask task) {
        super.onNetUnavailable(immediately, task);
        if (task == null) {
            return;
        }
        int id = task.getId();
        if (id == 3334) {
            int type = (Integer) task.getLocalObj();
            if (loadingHelp != null && type == 1) {
                loadingHelp.showNoNetDefault();
            }
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        int id = task.getId();
        if (id == 3334) {
            int type = (Integer) task.getLocalObj();
            handleListResult(result, type);
        }
    }

    private void handleListResult(OKResponseResult result, int loadingType) {
        if (result == null) {
            return;
        }
        SchoolHomeListResult listResult = (SchoolHomeListResult) result.resultObj;
        if (loadingType == 1) {
            if (listResult == null || !listResult.isSuccess()) {
                showToast(getResString(R.string.load_data_fail));
                return;
            }
            SchoolHomeListData data = listResult.getData();
            if (data == null) {
                stopLoadMore();
                if (loadingHelp != null) {
                    loadingHelp.showErrorDefault();
                }
                return;
            }
            // Tells the school home screen this category was viewed, so its "new" mark is cleared.
            // It is posted even when the page comes back empty.
            EventBus.getDefault().post(new TextHolder(courseType));
            List<CourseListsInfo> courseLists = data.getCourseLists();
            if (courseLists == null || courseLists.size() < 1) {   //如果数据为空
                finishLoad(true);//不需要上拉加载更多
                if (loadingHelp != null) {
                    loadingHelp.showEmpty(getResString(R.string.school_course_empty_tip));//为空的默认提示文字
                }
                return;
            }
            if (adapter != null) {
                adapter.setCourses(courseLists);
            }
            // 小于每页20条，说明数据已加载完，不需要上拉加载更多
            finishLoad(courseLists.size() < 20);
        } else {
            // A failed appended page stops load-more and keeps the courses already shown.
            if (listResult == null || !listResult.isSuccess()) {
                stopLoadMore();
                showToast(getResString(R.string.load_data_fail));
                return;
            }
            SchoolHomeListData data = listResult.getData();
            if (data == null) {
                stopRefreshOnError();
                hideLoading();
                return;
            }
            List<CourseListsInfo> courseLists = data.getCourseLists();
            if (courseLists == null || courseLists.size() < 1) {//如果假如的数据为空
                finishLoad(true);//不需要上拉加载更多
                hideLoading();
                return;
            }
            if (adapter != null) {
                adapter.appendCourses(courseLists);   //添加集合数据 刷新数据
            }
            // 上拉加载的数据小于每页20条，说明数据已加载完，不需要加载更多
            finishLoad(courseLists.size() < 20);
        }
        hideLoading();
    }

    private void hideLoading() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    @Override
    protected void onRefresh(boolean b) {
        pageIndex = 1;
        loadCourses(false);
    }

    @Override
    protected void onLoadMore(boolean b) {
        if (adapter != null) {
            // The next page number comes from the adapter's course count with page size 20, not
            // from a counter kept here.
            pageIndex = adapter.getPageCount(20);
            this.loadCourses(false);
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // The adapter also serves as the footer.
        return adapter;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}
