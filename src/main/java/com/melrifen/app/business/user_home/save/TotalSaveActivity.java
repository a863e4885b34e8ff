/*
 * Shows a user's total consumption and savings, with a two-page chart pager: the first page covers
 * all records and the second the month. Requests go through UserConsumeApi with a type string, "1"
 * for all records and any other value for the month. The shared HTTP callbacks send task id 1339
 * to handleResult. It caches the result per type, updates the header text when the result matches
 * the selected page, and posts a TotalSaveEvent with the category list. Page changes redraw the
 * header from the cached result and move the dot indicator.
 */
package com.melrifen.app.business.user_home.save;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.deeplink.LoginFlags;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.user_home.api.UserConsumeApi;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.model.userconsume.UserConsumeInfo;
import com.melrifen.app.model.userconsume.UserConsumeResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.ViewPagerFixed;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TotalSaveActivity extends BaseActivity {

    /**
     * Deep-link entry; the intent is flagged through LoginFlags before it is returned, so the
     * route carries the login requirement.
     */
    @AppDeepLink("/mine/savedmoney")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, TotalSaveActivity.class);
        LoginFlags.setNeedLogin(context, intent);
        return intent;
    }

    private TextView totalConsumeView;
    private TextView totalSaveView;
    private ViewPagerFixed chartPager;
    private LinearLayout dotLayout;
    private TextView saveDesView;
    private TextView saveCalTimeView;
    private TextView helpContentView;
    private TextView titleView;

    private List<Fragment> fragments;
    private BaseDialog tipDialog;
    private LoadingHelp loadingHelper;
    private UserConsumeApi consumeApi;

    /**
     * Type of the last request, reused by retry; "1" selects all records and any other value the
     * month page.
     */
    private String consumeType = "1";
    /**
     * True when the most recent handled response was of type "1"; handleResult compares it with
     * the pager's current page.
     */
    private boolean showAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingHelper = new LoadingHelp.Builder(this).build();
        // Retry repeats the last requested type and passes false, so showLoading is not called
        // again.
        loadingHelper.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                loadData(false, consumeType);
            }
        });

        // The helper wraps the layout so it can switch between loading, error, no-network and
        // content states; initView must run after this view is set as content because it uses
        // findViewById.
        View view = loadingHelper.inflateContentDefault(R.layout.totla_save_activity);
        setContentView(view);
        initView();
    }

    /**
     * Stores the type first so a later retry repeats it. The API object is made once and reused,
     * and results come back through this activity's httpCallback to onSuccess, onFailure or
     * onNetUnavailable.
     */
    public void loadData(boolean isShowProgress, String consumeType) {
        this.consumeType = consumeType;
        if (isShowProgress && loadingHelper != null) {
            loadingHelper.showLoading();
        }

        if (consumeApi == null) {
            consumeApi = new UserConsumeApi(this, instanceTag);
        }
        consumeApi.requestConsumeRecords(UserSession.getInstance().getUserId(), consumeType, this.httpCallback);
    }

    /**
     * Last successful result for each type, kept so a page switch can redraw the header without a
     * new request; each stays null until its type has loaded.
     */
    private UserConsumeInfo allInfo;
    private UserConsumeInfo monthInfo;

    /**
     * Only task id 1339 changes the loading view; other tasks stop after the base handling.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 1339:
                if (loadingHelper != null) {
                    loadingHelper.showErrorDefault();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetUnavailable(boolean isNetAvailable, OKHttpTask task) {
        super.onNetUnavailable(isNetAvailable, task);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 1339:
                if (loadingHelper != null) {
                    loadingHelper.showNoNetDefault();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 1339:
                handleResult(response, (String) task.getLocalObj());
                break;
            default:
                break;
        }
    }

    /**
     * A null response, a failed result or null data each end in the error state. On success the
     * data is cached by type: "1" fills allInfo and sets showAll, and any other type fills
     * monthInfo and clears it.
     */
    private void handleResult(OKResponseResult response, String type) {
        if (response == null) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
            return;
        }

        UserConsumeResult result = (UserConsumeResult) response.resultObj;
        if (result != null && result.isSuccess()) {
            UserConsumeInfo info = result.getData();
            // With empty data the error state is shown so the user can retry.
            if (info == null) {
                if (loadingHelper != null) {
                    loadingHelper.showErrorDefault();
                }
                return;
            }

            DebugLog.logError("test", "isAll " + showAll);
            DebugLog.logError("test", "data.getMsg " + info.getMsg());
            DebugLog.logError("test", "data.getCatList() " + info.getCatList());
            if (TextUtils.equals(type, "1")) {
                showAll = true;
                allInfo = info;
            } else {
                showAll = false;
                monthInfo = info;
            }

            loadingHelper.showContent();
            if (info != null) {
                // The header shows the latest response only when it belongs to the selected page.
                if (showAll == (chartPager.getCurrentItem() == 0)) {
                    // Example: a type "0" response sets showAll false. With page 1 selected,
                    // getCurrentItem() is 1, so both sides are false and the month strings are
                    // written. With page 0 selected nothing is written here, and onPageSelected
                    // fills the header later.
                    totalConsumeView.setText(showAll ? highlightAmount(getString(R.string.save_total_consume, info.getTotalMoney())) : highlightAmount(getString(R.string.save_total_consume_month, info.getTotalMoney())));
                    totalSaveView.setText(highlightAmount(getString(R.string.save_total_des, info.getSaveMoney())));
                    saveCalTimeView.setText(info.getStateMsg());
                    saveDesView.setText(info.getMsg());
                }
                // The event is posted even when the header is skipped, so the category list
                // reaches listeners for either type.
                EventBus.getDefault().post(new TotalSaveEvent(type, info.getCatList()));
            }
        } else {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
        }
    }

    /**
     * Enlarges the amount after the first newline. Text from just past the newline up to the first
     * 万, or else the first 元, gets 19sp, and text from that unit to the end gets 13sp. Example: in
     * "Total\n12.5元" the newline is at 5 and 元 at 10, so "12.5" (indexes 6 to 9) is 19sp and "元"
     * is 13sp. Text without a newline yields empty text.
     */
    private CharSequence highlightAmount(@NonNull String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        if (!msg.contains("\n")) {
            return "";
        }
        int start = msg.indexOf("\n");
        SpannableString spannableString = new SpannableString(msg);
        int end = -1;
        // 万 is checked first, so in "1.2万元" both unit characters fall in the 13sp span.
        if (msg.contains("万")) {
            end = msg.indexOf("万");
        } else if (msg.contains("元")) {
            end = msg.indexOf("元");
        }

        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AndroidUtils.spToPx(this, 19));
        spannableString.setSpan(sizeSpan, start + 1, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sizeSpan = new AbsoluteSizeSpan(AndroidUtils.spToPx(this, 13));
        spannableString.setSpan(sizeSpan, end, msg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        return spannableString;
    }

    /**
     * Does nothing when the activity has no action bar helper.
     */
    private void setTitleRes(@StringRes int titleRes) {
        if (getActionBarHelper() != null) {
            getActionBarHelper().setTitle(getString(titleRes));
        }
    }

    private void initView() {
        setTitleRes(R.string.save_total_title);
        // The tip icon goes on the action bar's right side with 7dp padding on every edge, and a
        // tap opens the help dialog.
        if (getActionBarHelper() != null) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.icon_total_save_tip);
            imageView.setPadding(AndroidUtils.dp2px(7), AndroidUtils.dp2px(7), AndroidUtils.dp2px(7), AndroidUtils.dp2px(7));
            getActionBarHelper().addRightView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTipDialog();
                }
            });
        }
        totalConsumeView = (TextView) findViewById(R.id.tv_total_consume);
        totalSaveView = (TextView) findViewById(R.id.tv_total_save);
        chartPager = (ViewPagerFixed) findViewById(R.id.vp_chart);
        dotLayout = (LinearLayout) findViewById(R.id.v_dot);
        saveDesView = (TextView) findViewById(R.id.tv_save_des);
        saveCalTimeView = (TextView) findViewById(R.id.tv_save_cal_time);
        titleView = (TextView) findViewById(R.id.tv_title);

        // Page 0 gets type "1" and page 1 gets type "0", matching the request types that
        // handleResult stores in allInfo and monthInfo.
        fragments = new ArrayList<>();
        PiaChartFragment fragment = new PiaChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        fragment.setArguments(bundle);
        fragments.add(fragment);

        fragment = new PiaChartFragment();
        bundle = new Bundle();
        bundle.putString("type", "0");
        fragment.setArguments(bundle);
        fragments.add(fragment);

        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragments, null);
        chartPager.setAdapter(adapter);
        chartPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears every dot and then selects the one at position; setupDots adds one dot
                // per fragment, so that index exists.
                int dotCount = dotLayout.getChildCount();
                for (int i = 0; i < dotCount; i++) {
                    dotLayout.getChildAt(i).setSelected(false);
                }
                dotLayout.getChildAt(position).setSelected(true);

                // Header text comes from the cached result for the page's type. While that type
                // has not loaded, the titles change but the amount texts keep their previous
                // values until handleResult fills them.
                UserConsumeInfo data;
                if (position == 0) {
                    data = allInfo;
                    setTitleRes(R.string.save_total_title);
                    titleView.setText(R.string.save_all);
                    if (data != null) {
                        totalConsumeView.setText(highlightAmount(getString(R.string.save_total_consume, data.getTotalMoney())));
                    }
                } else {
                    data = monthInfo;
                    setTitleRes(R.string.save_month_title);
                    titleView.setText(R.string.save_month);
                    if (data != null) {
                        totalConsumeView.setText(highlightAmount(getString(R.string.save_total_consume_month, data.getTotalMoney())));
                    }
                }
                if (data != null) {
                    if (saveDesView != null) {
                        saveDesView.setText(data.getMsg());
                    }
                    if (saveCalTimeView != null) {
                        saveCalTimeView.setText(data.getStateMsg());
                    }
                    if (totalSaveView != null) {
                        totalSaveView.setText(highlightAmount(getString(R.string.save_total_des, data.getSaveMoney())));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupDots();
    }

    /**
     * Needs the all-records result because the help text comes from allInfo, so a tap before it
     * loads does nothing. The dialog is built once and reused, and its help text is the one
     * present when it was first built.
     */
    private void showTipDialog() {
        if (allInfo == null) {
            return;
        }
        if (tipDialog == null) {
            tipDialog = new BaseDialog(this, R.style.MyDialog);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_total_save_tip, null);
            helpContentView = (TextView) dialogView.findViewById(R.id.tv_content);
            helpContentView.setText(allInfo.getHelpMsg());
            dialogView.findViewById(R.id.tv_cancel_ship).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtils.dismissDialogSafely(tipDialog);
                }
            });
            tipDialog.setContentView(dialogView);
            tipDialog.setCanceledOnTouchOutside(true);

            // Sizes the dialog to the full screen width and 350dp tall, anchored to the bottom
            // with the bottom animation style.
            Window window = tipDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = AndroidUtils.getScreenWidth(tipDialog.getContext());
            layoutParams.height = AndroidUtils.dp2px(350);
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim_bottom);
        }

        AndroidUtils.showDialogSafely(tipDialog);

    }

    /**
     * Adds one 6dp dot per fragment with 9dp spacing on the right. The first dot starts selected
     * because the pager opens on page 0.
     */
    private void setupDots() {
        for (int i = 0; i < fragments.size(); i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtils.dp2px(6), AndroidUtils.dp2px(6));
            params.setMargins(0, 0, AndroidUtils.dp2px(9), 0);
            dot.setBackgroundResource(R.drawable.selector_save_dot);
            if (i == 0) {
                dot.setSelected(true);
            }
            dotLayout.addView(dot, params);
        }
    }
}
