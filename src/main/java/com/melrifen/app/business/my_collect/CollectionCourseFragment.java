/*
 * Shows the user's collected courses of one course type in a pull-to-refresh Epoxy list backed by
 * a paging loader. The PagedListLoader keeps items in a ListStore and gets every page from
 * requestCourseList, which calls CollectListApi and, on a successful refresh, also keeps a
 * recommended-course list that the adapter receives with the items. LiveData observers on the
 * loader's items and its first-page and next-page states drive the adapter, the LoadingHelp
 * wrapper and the refresh header. Long-pressing an item opens a confirmation dialog before sending
 * a toggle-collect request. A successful response for task id 3335, or an EventBus ToastMessage,
 * removes the matching item from the store.
 */
package com.melrifen.app.business.my_collect;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.business_school.BusinessSchoolHomeActivity;
import com.melrifen.app.business.business_school.CourseDetailActivity;
import com.melrifen.app.business.business_school.api.SchoolApi;
import com.melrifen.app.business.my_collect.adapter.CourseCollectAdapter;
import com.melrifen.app.business.my_collect.api.CollectListApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.ListStore;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.event.message.ToastMessage;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.my_collect.CollectCourse;
import com.melrifen.app.model.my_collect.CollectCourseResult;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CollectionCourseFragment extends BaseFragment2 implements CourseCollectAdapter.CourseCollectListener {

    private CollectListApi collectApi;
    private SchoolApi schoolApi;

    /**
     * Holds the items the list shows; removeCourseFromList writes a modified copy straight into
     * it.
     */
    private final ListStore<CollectCourse> courseDataSource = new ListStore<>();
    /**
     * Every page fetch goes through requestCourseList, so the page and perPage the loader asks for
     * are forwarded to the API unchanged.
     */
    private final PagedListLoader<CollectCourse> coursePager =
            PagedListLoader.createWithStorage(
                    1,
                    20,
                    courseDataSource,
                    new ObservablePageLoader(this::requestCourseList));

    private PullToRefreshView refreshView;
    private EpoxyRecyclerView courseRecycler;
    private LoadingHelp loadingHelp;
    /**
     * Exposure tracker bound to the recycler and adapter; it is reset before each refresh and told
     * about each data change.
     */
    private EpoxyPositionUtils.ExposureCallback listBinder;

    private CourseCollectAdapter courseAdapter;
    /**
     * Recommended courses from the last successful refresh; it stays null until one succeeds. The
     * adapter gets it with every setData call, and it counts as data when choosing the loading
     * view.
     */
    private List<CollectCourse> courseList;
    /**
     * Defaults to "1" and is replaced by the "course_type" argument in onCreate; if that key is
     * missing, getString gives null, so openCourseDetail returns early and onSaveInstanceState
     * saves nothing.
     */
    private String courseType = "1";
    private Dialog cancelDialog;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createView can run again for the same fragment while unregister happens only in
        // onDestroy, and EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflating through a themed clone makes the layout use AppTheme whatever theme the host
        // activity has.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        loadingHelp = new LoadingHelp.Builder(context).build();
        loadingHelp.setEmptyContent(ResourceUtil.getStringRes(R.string.collect_article_empty), 0);
        loadingHelp.setReloadListener(() -> refreshData());
        View v = inflater.inflate(R.layout.fragment_collection_course, container, false);
        // The returned view is the LoadingHelp wrapper, so loading, empty and error screens
        // surround the content; initViews looks up the list views inside this wrapped tree.
        v = loadingHelp.wrapViewDefault(v);
        initViews(v);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            courseType = args.getString("course_type");
        }
    }

    @Override
    protected void loadData() {
        coursePager.loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (collectApi != null) {
            // Cancels requests still in flight under this fragment's tag, and nulling the field
            // makes a later call create a fresh API object.
            collectApi.cancelAll();
            collectApi = null;
        }
        if (schoolApi != null) {
            schoolApi.cancelAll();
            schoolApi = null;
        }
        EventBus.getDefault().unregister(this);
        AndroidUtil.dismissDialog(cancelDialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty or null type is not saved, so no "course_type" entry is written in that case.
        if (!TextUtils.isEmpty(courseType)) {
            outState.putString("course_type", courseType);
        }
    }

    private void initViews(View view) {
        refreshView = view.findViewById(R.id.v_ptr);
        courseRecycler = view.findViewById(R.id.rv_collect_course);

        // Pull-up loading is off, so the pull gesture only refreshes from the top.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener((PullToRefreshView v) -> refreshData());

        courseRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        courseAdapter = new CourseCollectAdapter(this);
        courseRecycler.setController(courseAdapter);
        // Handing the loader to the adapter lets the adapter use it directly, beside the explicit
        // setData calls below.
        courseAdapter.setListing(coursePager);

        listBinder = new EpoxyPositionUtils.ExposureCallback(courseRecycler);
        listBinder.attach(courseAdapter);

        coursePager.getItems().observe(this, (List<CollectCourse> courses) -> {
                    // Item changes reach the adapter only once a page has loaded or the list is
                    // empty, and each update also passes the next-page state, hasMore and the
                    // recommendations.
                    if (coursePager.isEmpty() || coursePager.hasLoadedPage()) {
                        courseAdapter.setData(courses, coursePager.getNextPageState().getValue(), coursePager.hasMore(), courseList);
                        listBinder.onDataChanged();
                    }
                }
        );

        coursePager.getFirstPageState().observe(this, (CommandState commandState) -> {
                    // For example, with an empty store but a stored recommendation list, hasData
                    // is still true, and that is what bindLoadingState receives.
                    boolean hasData = !coursePager.isEmpty() || !CollectionUtil.isEmpty(courseList);
                    ViewStateBinder.bindLoadingState(loadingHelp, commandState, hasData);

                    // A finished first page, whether it succeeded or failed, stops the header
                    // spinner, and only a failure also shows its message.
                    if (commandState != null && commandState.status.isFinished()) {
                        if (refreshView != null) {
                            refreshView.resetStates();
                        }
                        if (commandState.status.isError()) {
                            showToast(commandState.message);
                        }
                    }
                }
        );

        // A change in next-page state alone rebuilds the adapter with the current items, so footer
        // states appear without new data.
        coursePager.getNextPageState().observe(this, (CommandState commandState) ->
                courseAdapter.setData(coursePager.getItems().getValue(), commandState, coursePager.hasMore(), courseList));
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 3335:
                // The task's first object holds the course id, which is read before checking the
                // result so the right row can be removed.
                String id = (String) task.getObj1();
                CommonDataResult baseResult = (CommonDataResult) result.resultObj;
                if (baseResult != null && baseResult.isActionSuccess()) {
                    removeCourseFromList(id);
                    showToast(getStringValue(R.string.collect_cancel_collect_success));
                } else {
                    if (baseResult == null) {
                        showToast(getStringValue(R.string.request_err));
                    } else {
                        // On a failed action the server's message is shown, falling back to the
                        // generic error text when it is empty or the result is missing.
                        showToast(TextUtils.isEmpty(baseResult.getMsg()) ? getStringValue(R.string.request_err) : baseResult.getMsg());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            // Every task id gets the same generic error toast, and onNetUnavailable below likewise
            // shows one no-network toast for any task.
            default:
                showToast(getStringValue(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
    }

    @Override
    public void onNetUnavailable(boolean isNoNet, OKHttpTask task) {
        super.onNetUnavailable(isNoNet, task);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            default:
                showToast(getStringValue(R.string.no_net_tip));
        }
    }

    void refreshData() {
        if (listBinder != null) {
            // Exposure tracking is cleared before reloading so the refreshed list is tracked from
            // scratch.
            listBinder.reset();
        }
        coursePager.refresh();
    }

    @Override
    public void onCollectCourseClicked(@Nullable String id) {
        openCourseDetail(id, courseType);
    }

    @Override
    public boolean onCollectCourseLongClicked(@Nullable String id) {
        // Returning false leaves the long-press unconsumed when there is no activity or id, or
        // when a dialog is already open, so repeated presses never stack dialogs.
        if (getActivity() == null || TextUtils.isEmpty(id)) {
            return false;
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return false;
        }
        cancelDialog = new Dialog(getActivity(), R.style.MyDialog);
        View contentView = View.inflate(getActivity(), R.layout.dialog_simple_delete, null);
        TextView content = contentView.findViewById(R.id.tv_title);
        TextView cancelTv = contentView.findViewById(R.id.tv_cancel);
        TextView deleteTv = contentView.findViewById(R.id.tv_sure);
        content.setText(getStringValue(R.string.collect_cancel_collect_tip));
        cancelTv.setText(getStringValue(R.string.collect_cancel));
        deleteTv.setText(getStringValue(R.string.collect_ok));
        cancelDialog.setContentView(contentView);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(cancelDialog);
            }
        });
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is captured from the long-press, so confirming sends the cancel for
                // exactly that course before the dialog closes.
                cancelCollect(id);
                AndroidUtil.dismissDialog(cancelDialog);
            }
        });
        AndroidUtil.showDialog(cancelDialog);
        return true;
    }

    @Override
    public void onRecommendCourseClicked(@Nullable String courseId) {
        openCourseDetail(courseId, courseType);
    }

    @Override
    public void onRecommendBottomClicked() {
        Intent intent = new Intent(context, BusinessSchoolHomeActivity.class);
        startActivity(intent);
    }

    private void openCourseDetail(String id, String type) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            return;
        }
        // The type must be numeric text: "1" becomes 1, while non-numeric text makes
        // Integer.valueOf throw NumberFormatException.
        startActivity(CourseDetailActivity.newIntent(activity, id, Integer.valueOf(type)));
    }

    private void cancelCollect(String id) {
        if (schoolApi == null) {
            // Created lazily with this fragment's tag so that onDestroy can cancel the request.
            schoolApi = new SchoolApi(context, tag);
        }
        schoolApi.requestToggleCollect(id, UserSession.getInstance().getUserId(), "2", -1, httpCallback);
    }

    private void removeCourseFromList(String id) {
        List<CollectCourse> courses = courseDataSource.getItems();
        // Removal writes a copy with the first matching row taken out, leaving the current list
        // untouched. If that empties the list, for example when deleting the only course, a
        // refresh reloads from the first page, which also fetches new recommendations.
        if (courses == null || courses.isEmpty()) {
            return;
        }
        int size = courses.size();
        for (int i = 0; i < size; i++) {
            CollectCourse item = courses.get(i);
            if (item != null && TextUtils.equals(item.getId(), id)) {
                List<CollectCourse> newList = new ArrayList<>(courses);
                newList.remove(i);
                courseDataSource.setItems(newList);
                if (newList.isEmpty()) {
                    refreshData();
                }
                break;
            }
        }
    }

    /**
     * The API result is mapped to the ResourceState the loader expects, and isLoadMore is not used
     * here.
     */
    Observable<ResourceState<List<CollectCourse>>> requestCourseList(int page, int perPage, boolean isRefresh, boolean isLoadMore) {
        if (collectApi == null) {
            collectApi = new CollectListApi(context, tag);
        }
        return collectApi.fetchCollectCourses(UserSession.getInstance().getUserId(), courseType, page, perPage)
                .doOnNext((Consumer<NetResult<CollectCourseResult>>) result -> {
                    // Only a successful refresh replaces the recommendations, so a failed refresh
                    // or a later page keeps the previous list.
                    if (isRefresh && result.success) {
                        courseList = CollectCourseResult.getRecommendLists(result);
                    }
                })
                .map(CollectCourseResult::mapToList);
    }

    @Subscribe
    public void onEvent(ToastMessage event) {
        // The event's message is treated as a course id; if no item matches, nothing changes.
        removeCourseFromList(event.message);
    }

}
