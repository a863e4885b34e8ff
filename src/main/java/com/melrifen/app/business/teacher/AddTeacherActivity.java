/*
 * Lets a logged-in user pick a shopping-guide teacher from a paged horizontal grid and submit the
 * choice. onCreate builds the view and starts the list request. The shared HTTP callbacks route
 * results by task id: 1012 goes to list handling and 1011 goes to submit handling. The list fills
 * the adapter and the page indicator, and also keeps the customer-service info used by the contact
 * button. A successful submit opens TutorInfoActivity and closes this page; error 250000 instead
 * shows a non-cancelable dialog that reloads the list.
 */
package com.melrifen.app.business.teacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hhl.gridpagersnaphelper.GridPagerSnapHelper;
import com.hhl.recyclerviewindicator.CirclePageIndicator;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.teacher.adapter.TeacherAdapter;
import com.melrifen.app.business.teacher.api.TeacherApi;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.view.OnRecyclerViewItemTouchListener;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.teacher.TeacherListData;
import com.melrifen.app.model.teacher.TeacherListResult;
import com.melrifen.app.model.userhome.KefuInfo;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加导购老师界面.
 */

public class AddTeacherActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Wraps the content layout and switches it between loading, content, empty, error and
     * no-network states.
     */
    private LoadingHelp loadingHelper;

    /**
     * api实例对象
     */
    private TeacherApi teacherApi;
    private PullToRefreshView refreshView;
    private RecyclerView recyclerView;
    private CirclePageIndicator pageIndicator;

    /* 每行显示的个数 */
    private int columnCount = 3;
    /* 行数 */
    private int rowCount = 3;

    /**
     * Screen width divided by columnCount, computed in initView; a 1080 px screen gives 360 px per
     * item.
     */
    private int itemWidth;

    private TeacherAdapter adapter;

    /**
     * Taken from the last successful list response; the contact button does nothing while it is
     * null or has no URL.
     */
    private KefuInfo kefuInfo;

    /**
     * Rebuilt each time showFullTipDialog runs while it is not showing, and dismissed in
     * onDestroy.
     */
    private Dialog fullTipDialog;

    @AppDeepLink("/shop/teacherlist")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, AddTeacherActivity.class);
        // Marks the intent as requiring login, so this deep link needs a session.
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact_customer:
                if (kefuInfo == null || TextUtils.isEmpty(kefuInfo.getKefuUrl())) {
                    return;
                }

                String url = kefuInfo.getKefuUrl();
                // Both analytics events fire before the login check, so they are recorded even
                // when the user is sent to login instead of to the URL.
                AnalyticsEvents.trackAskServices(PersonalInfoHolder.getInstance().getPersonalInfo());
                StatEvents.trackAskServices();
                if (!UserSession.getInstance().isLoggedIn()) {
                    // After login the URL is not opened from here; the user has to tap again.
                    LoginActivity.startFromActivity(this);
                    return;
                }
                AppUrlNavigator.openUrl(this, url);
                break;

            case R.id.v_teacher_item:
                // Only views whose tag holds a TeacherAdapter.ViewHolder change the selection; see
                // onTeacherItemSelected.
                onTeacherItemSelected(v);
                break;

            case R.id.tv_ok:
                submitSelectedTeacher();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The empty layout given here is what showDefaultEmpty displays when the list is missing
        // or has no items.
        loadingHelper = new LoadingHelp.Builder(this).buildWithEmptyLayout(R.layout.layout_add_teacher_empty);
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry from the error or no-network page shows the loading state again, unlike
                // pull-to-refresh.
                loadTeachers(true);
            }
        });
        setContentView(loadingHelper.inflateAndWrapDefault(R.layout.activity_add_teacher));
        // initView must run before the first load so that the adapter and indicator exist when the
        // list result arrives.
        initView();
        loadTeachers(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (teacherApi != null) {
            // Cancels pending requests and drops the API, so a later submit or load would build a
            // new one.
            teacherApi.cancelAll();
            teacherApi = null;
        }
        // The shared loading dialog from submitSelectedTeacher is dismissed here too, in case the
        // page closes before onFinish runs.
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissDialog(fullTipDialog);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        if (task == null) {
            return;
        }
        // A list failure ends any pull-refresh and replaces the page with the error view. Other
        // tasks, such as the submit, only get a toast and keep the current list.
        if (task.getId() == 1012) {
            resetRefreshView();
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
        } else {
            toastById(R.string.request_err);
        }
    }

    /**
     * 提交选中的老师
     */
    private void submitSelectedTeacher() {
        if (adapter == null) {
            return;
        }

        String selectedId = adapter.getSelectedId();
        if (TextUtils.isEmpty(selectedId)) {
            toastById(R.string.add_teacher_unselected_tip);
            return;
        }

        // This global loading dialog is shown only for submits, but onFinish dismisses it after
        // every task.
        LoadingDialog.getInstance().showDefaultLoading(this);
        if (teacherApi == null) {
            // Created lazily with the activity's instanceTag; a list load may already have created
            // it.
            teacherApi = new TeacherApi(this, instanceTag);
        }
        // The result arrives in onSuccess with task id 1011.
        teacherApi.addTutor(UserSession.getInstance().getUserId(), selectedId, httpCallback);
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
        // Runs after every request, success or failure, so the submit loading dialog always
        // closes.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isRetryCountZero, OKHttpTask task) {
        super.onNetUnavailable(isRetryCountZero, task);
        if (task == null) {
            return;
        }
        // Same split as onFailure: the list request gets a full-page no-network view, while other
        // tasks get a toast.
        if (task.getId() == 1012) {
            resetRefreshView();
            if (loadingHelper != null) {
                loadingHelper.showDefaultNoNet();
            }
        } else {
            toastById(R.string.no_net_tip);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        if (task == null) {
            return;
        }
        int id = task.getId();
        if (id == 1012) {
            handleTeacherList(response);
        } else if (id == 1011) {
            handleSubmitResult(response);
        }
    }

    /**
     * 处理老师列表返回
     *
     * @param response
     */
    private void handleTeacherList(OKResponseResult response) {
        if (response == null) {
            // Every exit path calls resetRefreshView, so a pull-to-refresh that started this load
            // ends whatever the outcome.
            resetRefreshView();
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
            return;
        }
        TeacherListResult result = (TeacherListResult) response.resultObj;
        if (result == null || !result.isSuccess()) {
            resetRefreshView();
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
            return;
        }

        TeacherListData data = result.getData();
        if (data == null) {
            resetRefreshView();
            // A response with no data counts as empty, not as an error.
            if (loadingHelper != null) {
                loadingHelper.showDefaultEmpty();
            }
            return;
        }

        // Stored before the list check, so the contact URL is kept even when the list turns out
        // empty.
        kefuInfo = data.getKefuInfo();

        ArrayList lists = result.getData().getLists();
        if (lists == null || lists.isEmpty()) {
            resetRefreshView();
            if (loadingHelper != null) {
                loadingHelper.showDefaultEmpty();
            }
            return;
        }

        // The library helper rearranges the raw list for the paged grid, using columnCount. The
        // adapter and the indicator check below work on this transformed list, not on the raw one.
        List transformList = com.hhl.gridpagersnaphelper.GridPagerUtils.transformAndFillEmptyData(new com.hhl.gridpagersnaphelper.transform.ThreeRowDataTransform<>(columnCount), lists);
        if (adapter != null) {
            adapter.setData(transformList);
        }

        if (pageIndicator != null) {
            // The indicator is visible only when the list needs more than one 3x3 page: 10 entries
            // show it, 9 hide it. INVISIBLE keeps its layout space.
            if (transformList != null && transformList.size() > columnCount * rowCount) {
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.INVISIBLE);
            }
        }

        resetRefreshView();
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    /**
     * 老师选中逻辑
     *
     * @param v
     */
    private void onTeacherItemSelected(View v) {
        // The tag is expected to be the adapter's ViewHolder; any other tag is ignored.
        if (v.getTag() instanceof TeacherAdapter.ViewHolder) {
            TeacherAdapter.ViewHolder item = (TeacherAdapter.ViewHolder) v.getTag();
            if (adapter != null) {
                adapter.selectItem(item.item);
            }
        }
    }

    /**
     * 处理提交结果
     *
     * @param response
     */
    private void handleSubmitResult(OKResponseResult response) {
        if (response == null) {
            toastById(R.string.request_err);
            return;
        }

        // The response object is cast to CommonDataResult; a different type would throw
        // ClassCastException here.
        BaseResult result = (CommonDataResult) response.resultObj;
        if (result == null) {
            toastById(R.string.request_err);
            return;
        }

        if (!result.isSuccess()) {
            // Error 250000 shows the tip dialog instead of the server message; any other failure
            // toasts getMsg().
            if (result.getError() == 250000) {
                showFullTipDialog();
            } else {
                toast(result.getMsg());
            }
            return;
        }

        startActivity(new Intent(this, TutorInfoActivity.class));
        // Finishing means Back from the tutor page does not return to the picker.
        finish();
    }

    private void showFullTipDialog() {
        // Avoids stacking a second dialog; a dismissed dialog is replaced by a newly built one.
        if (fullTipDialog != null && fullTipDialog.isShowing()) {
            return;
        }
        fullTipDialog = new Dialog(this, R.style.MyDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_add_teacher_full_tip, null);
        TextView okButton = (TextView) view.findViewById(R.id.tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(fullTipDialog);
                // Reloads silently, without the loading overlay, so the current grid stays visible
                // while the list refreshes.
                loadTeachers(false);
            }
        });

        fullTipDialog.setContentView(view);
        // Not cancelable by Back or an outside tap, so the OK button is the only way to close it.
        fullTipDialog.setCancelable(false);
        fullTipDialog.setCanceledOnTouchOutside(false);

        Window win = fullTipDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Fixed 255 dp width, converted to pixels for the window attributes.
        params.width = AndroidUtil.dpToPxSystem(255.0F);
        win.setAttributes(params);
        win.setGravity(Gravity.CENTER);
        AndroidUtil.showDialog(fullTipDialog);
    }

    private void resetRefreshView() {
        if (refreshView != null) {
            refreshView.resetStates();
        }
    }

    private void loadTeachers(boolean showLoading) {
        // Callers pass false for pull-to-refresh and the dialog reload, where the refresh header
        // or the existing grid already gives feedback.
        if (showLoading && loadingHelper != null) {
            loadingHelper.showLoading();
        }

        if (teacherApi == null) {
            teacherApi = new TeacherApi(this, instanceTag);
        }
        teacherApi.getTeacherList(UserSession.getInstance().getUserId(), httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(R.string.add_teacher_title);
        }

        findViewById(R.id.tv_contact_customer).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        refreshView = findViewById(R.id.v_refresh_view);
        // Only pull-down refresh is used; load-more is off because the whole list comes in one
        // response.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                loadTeachers(false);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.v_page_indicator);

        recyclerView.setHasFixedSize(true);
        // In a horizontal GridLayoutManager the span count is the number of rows, so rowCount is
        // passed here, not columnCount.
        GridLayoutManager layoutManager = new GridLayoutManager(this, rowCount, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        GridPagerSnapHelper gridPagerSnapHelper = new GridPagerSnapHelper();
        gridPagerSnapHelper.setRow(rowCount);
        gridPagerSnapHelper.setColumn(columnCount);
        gridPagerSnapHelper.attachToRecyclerView(recyclerView);
        itemWidth = AndroidUtil.getScreenWidth(this) / columnCount;

        // Starts with no data; handleTeacherList fills it through setData.
        adapter = new TeacherAdapter(this, null, itemWidth, null);
        recyclerView.setAdapter(adapter);
        // Touches on a grid cell also select its teacher, besides the click path through
        // R.id.v_teacher_item.
        recyclerView.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(recyclerView) {
            @Override
            public void onItemSelected(RecyclerView.ViewHolder holder) {
                if (adapter == null || holder == null) {
                    return;
                }
                if (holder instanceof TeacherAdapter.ViewHolder) {
                    adapter.selectItem(((TeacherAdapter.ViewHolder) holder).item);
                }
            }
        });
        pageIndicator.setRecyclerView(recyclerView);
        // Tells the indicator how many columns make up a page so it can count pages.
        pageIndicator.setPageColumn(columnCount);
    }

}
