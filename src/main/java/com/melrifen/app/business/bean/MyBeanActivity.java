/*
 * Shows the user's bean account: total and today's beans, a help link, a weekly reward link, an
 * entry to the detail screen and a list of bean tasks. MyBeanUiModel loads the data, and
 * observeData copies its LiveData into the views and the two URLs and drives the loading wrapper
 * from its CommandState. Each resume reloads, but only the first one forces the loading state.
 * Task rows send their clicks through onClick to onTaskClick, which tracks an event, briefly
 * disables the row, then signs in, opens a screen or follows the task URL.
 */
package com.melrifen.app.business.bean;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.bean.adapter.BeanIndexAdapter;
import com.melrifen.app.business.bean.api.BeanApi;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.shopinfo.UserInfoActivity;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.model.bean.BeanIndexData;
import com.melrifen.app.model.bean.SignData;
import com.melrifen.app.model.bean.SignResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.CommandState;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the shared click listener for the help icon, the reward text, the detail entry and the
 * task rows.
 */
public class MyBeanActivity extends BaseActivity implements View.OnClickListener {
    private MyBeanUiModel viewModel;

    private LoadingHelp loadingHelper;

    private TextView tvTotal;
    private TextView tvToday;
    private ImageView questionIcon;
    private View taskContainer;
    private View beanDetailEntry;
    private RecyclerView taskList;
    private BeanIndexAdapter taskAdapter;

    /**
     * Holder of the task row that started the current sign-in. signIn's success callback reads it
     * back to update that row.
     */
    private BeanIndexAdapter.ViewHolder clickedHolder;
    private Dialog signDialog;
    /**
     * Both URLs are filled from the view model. While either is empty, its click does nothing.
     */
    private String questionUrl;
    private String rewardUrl;

    // 签到接口
    private BeanApi beanApi;
    /**
     * Starts as an empty disposable so signIn can dispose it on the first call without a null
     * check.
     */
    private Disposable signRequest = Disposables.empty();

    /**
     * Counts onResume calls so that only the first one forces the loading state.
     */
    private int resumeCount;

    /**
     * 签到
     */
    private void signIn() {
        // The API is created on the first sign-in, and onDestroy cancels its calls.
        if (beanApi == null) {
            beanApi = new BeanApi(this, instanceTag);
        }

        // Disposing the previous subscription means only the newest sign-in result reaches the UI.
        signRequest.dispose();
        signRequest = beanApi
                .observeSignIn(UserSession.getInstance().getUserId())
                .subscribe((NetResult<SignResult> result) -> {
                    // Failure covers an unsuccessful result or a missing payload at either level.
                    // A non-empty server message is shown; otherwise the sign_fail string is.
                    if (!result.success || result.data == null || result.data.getData() == null) {
                        if (result.data != null) {
                            String msg = result.data.getMsg();
                            toast(TextUtils.isEmpty(msg) ? getString(R.string.sign_fail) : msg);
                        } else {
                            toast(getString(R.string.sign_fail));
                        }
                    } else {
                        // Marks the tapped task with defaultLevel and the signed-in title, then
                        // redraws only that row by its stored position.
                        if (taskAdapter != null && clickedHolder != null) {
                            BeanIndexData.BeanIndex beanIndex = clickedHolder.beanIndex;
                            if (beanIndex != null) {
                                beanIndex.setIsFinish(UrlConstants.Settings2.defaultLevel);
                                beanIndex.setTitle(getString(R.string.bean_task_signed_tip));
                                taskAdapter.notifyItemChanged(clickedHolder.position);
                            }
                        }
                        showSignSuccess(result.data.getData());
                        // Reloads without forcing the loading state, so the counts refresh behind
                        // the dialog.
                        setLoading(false);
                    }
                }, ErrorReporter.fatalErrorHandler);
    }

    /**
     * Forwards to load: true sets the running state first, false leaves the current state until
     * the result arrives.
     */
    private void setLoading(boolean force) {
        if (viewModel != null) {
            viewModel.load(force);
        }
    }

    private void initView() {
        TopBarHelper topBar = getTopBar();
        if (topBar != null) {
            topBar.setTitleRes(R.string.my_bean);
            // The help icon lives in a small inflated menu placed on the right side of the top
            // bar.
            View questionMenu = LayoutInflater.from(this).inflate(R.layout.layout_question_menu, null);
            questionIcon = questionMenu.findViewById(R.id.iv_question);
            questionIcon.setOnClickListener(this);
            topBar.setRightView(questionMenu);
        }

        tvTotal = findViewById(R.id.tv_total);
        tvToday = findViewById(R.id.tv_today);
        findViewById(R.id.tv_reward).setOnClickListener(this);

        taskContainer = findViewById(R.id.v_task);

        beanDetailEntry = findViewById(R.id.v_bean_detail);
        beanDetailEntry.setOnClickListener(this);

        taskList = findViewById(R.id.rv_task);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        // The activity is also passed to the adapter, and onClick handles the task row ids
        // tv_handle and v_bean_task.
        taskAdapter = new BeanIndexAdapter(this, this);
        taskList.setAdapter(taskAdapter);

        // Must run after the view fields are assigned, because the observers write into them.
        observeData(this);
    }

    @AppDeepLink({"/shop/point"})
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, MyBeanActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_question: {
                // Returns early when no help URL has arrived yet.
                if (TextUtils.isEmpty(questionUrl)) {
                    return;
                }
                AppUrlNavigator.openWebViewer(this, questionUrl, null);
            }
            break;
            case R.id.tv_handle:
            case R.id.v_bean_task: {
                onTaskClick(view);
            }
            break;
            case R.id.v_bean_detail: {
                // Opens the detail screen with no extras.
                startActivity(new Intent(this, BeanDetailsActivity.class));
            }
            break;
            case R.id.tv_reward: {
                if (TextUtils.isEmpty(rewardUrl)) {
                    return;
                }
                AppUrlNavigator.openUrl(this, rewardUrl);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained before initView because observeData reads it.
        viewModel = ViewModelProviders.of(this).get(MyBeanUiModel.class);

        loadingHelper = new LoadingHelp.Builder(this).build();
        // Retrying from the loading wrapper forces a reload that shows the running state.
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                setLoading(true);
            }
        });

        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_my_bean, null);
        // Wrapping the layout lets the loading helper place its state views around the content.
        setContentView(loadingHelper.wrapViewDefault(contentView));

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding API calls, disposes a sign-in still in flight and closes the success
        // dialog as the activity goes away.
        if (beanApi != null) {
            beanApi.cancelAll();
        }

        if (signRequest != null && !signRequest.isDisposed()) {
            signRequest.dispose();
        }

        AndroidUtil.dismissDialog(signDialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume, with resumeCount 0, calls load(true). A later return, for example from
        // the detail screen with resumeCount 1, calls load(false).
        setLoading(resumeCount == 0);
        resumeCount++;
        MobclickAgent.onResume(this);
    }

    private void observeData(LifecycleOwner lifecycleOwner) {
        ViewStateBinder.bindErrorMessage(lifecycleOwner, viewModel.getErrorMessage());
        viewModel.getState().observe(lifecycleOwner, new Observer<CommandState>() {
            @Override
            public void onChanged(CommandState commandState) {
                // hasData is true once total or explain holds a non-null value, and it is passed
                // to the binder with each state.
                boolean hasData = viewModel.getTotal().getValue() != null
                        || viewModel.getExplain().getValue() != null;
                ViewStateBinder.bindLoadingState(loadingHelper, commandState, hasData);
            }
        });

        viewModel.getTotal().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (tvTotal != null) {
                    tvTotal.setText(s);
                }
            }
        });

        viewModel.getTodayBean().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (tvToday != null) {
                    tvToday.setText(s);
                }
            }
        });

        viewModel.getExplain().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                questionUrl = s;
            }
        });

        viewModel.getWeekAward().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                rewardUrl = s;
            }
        });

        viewModel.getLists().observe(lifecycleOwner, new Observer<ArrayList<BeanIndexData.BeanIndex>>() {
            @Override
            public void onChanged(ArrayList<BeanIndexData.BeanIndex> beanIndexes) {
                // A null or empty list hides the task section. A non-empty list shows it and
                // updates the adapter.
                if (CollectionUtil.isEmpty(beanIndexes)) {
                    ViewUtils.setVisibleOrGone(taskContainer, false);
                } else {
                    ViewUtils.setVisibleOrGone(taskContainer, true);
                    if (taskAdapter != null) {
                        taskAdapter.setIndexes(beanIndexes);
                    }
                }
            }
        });
    }

    private void showSignSuccess(SignData data) {
        // Leaves a dialog that is already on screen alone, so a repeated success does not open
        // another.
        if (signDialog != null && signDialog.isShowing()) {
            return;
        }

        final View signSuccessView = LayoutInflater.from(this).inflate(R.layout.layout_sign_success, null);

        // The dialog is built once and reused on later successes.
        if (signDialog == null) {
            signDialog = new Dialog(this, R.style.MyDialog);
            signDialog.setContentView(signSuccessView);
            signDialog.setCanceledOnTouchOutside(true);
        }

        TextView bean = signSuccessView.findViewById(R.id.tv_sign_bean);
        // sign_success is formatted with data.getBean() from the sign-in result.
        bean.setText(getString(R.string.sign_success, data.getBean()));

        AndroidUtil.showDialog(signDialog);
        // Closes the dialog 3000 ms after it is shown.
        signSuccessView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.dismissDialog(signDialog);
            }
        }, TimeUnit.SECONDS.toMillis(3));
    }

    private void onTaskClick(final View taskView) {
        if (taskView == null) {
            return;
        }

        // Task rows carry their ViewHolder as the view tag; any other tag is ignored.
        final Object tag = taskView.getTag();
        if (!(tag instanceof BeanIndexAdapter.ViewHolder)) {
            return;
        }

        BeanIndexAdapter.ViewHolder clickedViewHolder = (BeanIndexAdapter.ViewHolder) tag;
        BeanIndexData.BeanIndex beanIndex = clickedViewHolder.beanIndex;
        if (beanIndex == null) {
            return;
        }

        // Reports an event keyed by getBuried, with task_name and title properties, before acting
        // on the task.
        Map<String, String> properties = new HashMap<>();
        properties.put("task_name", beanIndex.getName());
        properties.put("title", beanIndex.getTitle());
        EventTracker.trackEvent(beanIndex.getBuried(), properties);

        // Disables the tapped view for three seconds to swallow repeated taps while the action
        // starts.
        taskView.setEnabled(false);
        taskView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (taskView != null) {
                    taskView.setEnabled(true);
                }
            }
        }, TimeUnit.SECONDS.toMillis(3));

        // Type 1 is sign-in: a finished task opens SignRecodeActivity, and an unfinished one
        // stores the holder for the callback and calls signIn. Type 3 opens UserInfoActivity only
        // while unfinished. Any other type follows the task URL.
        switch (beanIndex.getType()) {
            // sign-in task
            case 1: {
                if (beanIndex.isFinish()) {
                    startActivity(new Intent(this, SignRecodeActivity.class));
                } else {
                    clickedHolder = clickedViewHolder;
                    signIn();
                }
            }
            break;
            case 3: {
                if (beanIndex.isFinish()) {
                    return;
                }
                startActivity(new Intent(this, UserInfoActivity.class));
            }
            break;
            default: {
                AppUrlNavigator.openUrl(this, beanIndex.getUrl());
            }
            break;
        }
    }
}
