/*
 * Shows the signed-in user's team screen: member counts, a shareholder rank card with spending
 * totals, and the contact details of the user's parent passed in the launching intent. onCreate
 * wraps the layout in a LoadingManager, reads the parent and rank extras, binds the views and,
 * unless the rank is "0", requests team data. The HTTP callbacks act only on task id 1610:
 * handleResponse picks the error, empty or content state and calls showTeamData to fill the views.
 * Clicks open the team detail or open-shop screens, dial the parent's phone, or copy their WeChat
 * code.
 */
package com.melrifen.app.business.myteam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.business.myteam.request.MyTeamListRequest;
import com.melrifen.app.business.openshop.activity.OpenShopActivity;
import com.melrifen.app.common.displayer.RoundedDisplayer;
import com.melrifen.app.common.util.TextColorUtils;
import com.melrifen.app.model.myteam.MyTeamData;
import com.melrifen.app.model.myteam.MyTeamGradeData;
import com.melrifen.app.model.myteam.MyTeamResultData;
import com.melrifen.app.model.myteam.MyTeamStatusData;
import com.melrifen.app.model.myteam.TotalData;
import com.melrifen.app.model.personal_info.ParentItem;
import com.melrifen.base.ui.loading.LoadingManager;
import com.melrifen.base.util.CommonUtils;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.image.loader.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的团队
 */
public class MyTeamActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys used for both the launch intent and the saved-state bundle, since the CommonUtils
     * getters are given both sources.
     */
    private static final String DATA_PARENT_ARG = "ParentItem";
    private static final String DATA_USER_RANK_ARG = "userRank";

    private ParentItem parentItem;
    /**
     * Replaced in onCreate; the value "0" skips the team request entirely.
     */
    private String userRank = "";
    private DisplayImageOptions imageOptions;
    private LoadingManager stateLayout;
    /**
     * Created in onCreate and recreated by loadTeamData if null; its requests are cancelled in
     * onDestroy.
     */
    private MyTeamListRequest myTeamPresenter;

    private View shareholderView;
    private View openShopView;

    private View statusView;
    private ImageView rankImageView;
    private TextView statusTextView;
    private TextView nextInfoTextView;
    private View costView;
    private TextView costTextView;
    private TextView currentMonthValue;
    private TextView currentMonthLabel;
    private TextView firstTeamValue;
    private TextView firstTeamLabel;
    private TextView secondTeamValue;
    private TextView secondTeamLabel;
    private TextView teamCountView;
    private TextView flagCountView;
    private View oneView;
    private TextView oneCountView;
    private TextView twoCountView;
    private TextView openShopTextView;

    private ImageView headImageView;
    private ImageView contactImageView;
    private TextView nameView;
    private TextView phoneView;
    private TextView callView;
    private TextView wechatCodeView;
    private TextView copyView;
    private View intervalView;

    /**
     * ParentItem is written as an extra and read back with a Serializable cast in onCreate, so it
     * must stay Serializable.
     */
    public static Intent createIntent(Context context, ParentItem parentItem, String userRank) {
        Intent intent = new Intent(context, MyTeamActivity.class);
        intent.putExtra(DATA_PARENT_ARG, parentItem);
        intent.putExtra(DATA_USER_RANK_ARG, userRank);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The LoadingManager must exist before setContentView, because the content view is the
        // layout it wraps. Retry reissues the same team request.
        stateLayout = new LoadingManager.LoadingManagerBuilder(this).build();
        stateLayout.setRetryListener(new LoadingManager.LoadingRetryListener() {
            @Override
            public void onRetry() {
                loadTeamData();
            }
        });
        setContentView(stateLayout.wrapContentView(R.layout.activity_my_team));

        myTeamPresenter = new MyTeamListRequest(this, requestTag);

        // Extras are read before initViews because initViews calls fillBossInfo, which needs
        // parentItem.
        parentItem = (ParentItem) CommonUtils.getSerializableExtra(savedInstanceState, getIntent(), DATA_PARENT_ARG);
        userRank = CommonUtils.getStringExtra(savedInstanceState, getIntent(), DATA_USER_RANK_ARG);
        initImageOptions();
        initViews();

        // Rank "0" shows the layout at once with no request, leaving the shareholder and open-shop
        // sections at their layout visibility. Any other rank, including null or empty, shows the
        // shareholder section, hides open-shop and loads data.
        if (TextUtils.equals(userRank, "0")) {
            stateLayout.showContent();
        } else {
            stateLayout.showLoading();
            shareholderView.setVisibility(View.VISIBLE);
            openShopView.setVisibility(View.GONE);
            loadTeamData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the parent is stored here; userRank is not written to the bundle.
        if (parentItem != null) {
            outState.putSerializable(DATA_PARENT_ARG, parentItem);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myTeamPresenter != null) {
            myTeamPresenter.cancelRequests();
        }
    }

    /**
     * Colors characters from start (inclusive) to end (exclusive) pink. A null text becomes "".
     * Both indices must lie within the text, with start not after end, or setSpan throws.
     * EXCLUSIVE_INCLUSIVE means text later appended at end would take the color too.
     */
    private CharSequence buildHighlight(String date, int start, int end) {
        if (date == null) {
            date = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(date);
        builder.setSpan(new ForegroundColorSpan(JXSGApplication.getAppResources().getColor(R.color.pink)),
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * The amount is formatted through common_price and the period name comes straight from the
     * bean's date.
     */
    private void showTotalData(TextView value, TextView label, TotalData.DataBean dataBean) {
        value.setText(getString(R.string.common_price, dataBean.getNum()));
        label.setText(dataBean.getDate());
    }

    /**
     * Fills every team view from the response. A null teamData resets all counts to the zero text
     * and hides the status card. A missing shareholder grade stops after the counts, so the cost
     * row, divider and monthly totals keep their earlier state.
     */
    private void showTeamData(MyTeamData teamData) {
        // Skips all view updates when CommonUtils reports this activity finished.
        if (CommonUtils.isActivityFinished(this)) {
            return;
        }

        String zero = getString(R.string.my_team_count_zero);
        // 头像
        ImageLoaderHelper.with(JXSGApplication.getAppContext())
                .displayImage(LoginManager.getInstance().getUserHeadPic(), headImageView, imageOptions);

        // 计数
        if (teamData == null) {
            statusView.setVisibility(View.GONE);
            teamCountView.setText(zero);
            flagCountView.setText(zero);
            oneCountView.setText(zero);
            twoCountView.setText(zero);
        } else {
            teamCountView.setText(getString(R.string.my_team_count, teamData.getTotalNum()));
            flagCountView.setText(getString(R.string.my_team_count, teamData.getQjdNum()));
            // The grade splits the team into the "one" and "two" counts; without it, both show the
            // zero text.
            MyTeamGradeData teamGradeData = teamData.getGrade();
            if (teamGradeData == null) {
                oneCountView.setText(zero);
                twoCountView.setText(zero);
            } else {
                oneCountView.setText(getString(R.string.my_team_count, teamGradeData.getOne()));
                twoCountView.setText(getString(R.string.my_team_count, teamGradeData.getTwo()));
            }

            MyTeamStatusData statusData = teamData.getShareholderGrade();
            if (statusData == null) {
                statusView.setVisibility(View.GONE);
                return;
            } else {
                statusView.setVisibility(View.VISIBLE);

                // Maps the rank id to its badge. Ids outside "-1" to "5" leave the current image
                // unchanged.
                switch (statusData.getCurrentId()) {
                    case "-1":
                        rankImageView.setImageResource(R.drawable.icon_personal_norank);
                        break;
                    case "0":
                        rankImageView.setImageResource(R.drawable.icon_personal_chuangke);
                        break;
                    case "1":
                        rankImageView.setImageResource(R.drawable.icon_personal_qijian);
                        break;
                    case "2":
                        rankImageView.setImageResource(R.drawable.icon_personal_viscount);
                        break;
                    case "3":
                        rankImageView.setImageResource(R.drawable.icon_personal_earl);
                        break;
                    case "4":
                        rankImageView.setImageResource(R.drawable.icon_personal_marquis);
                        break;
                    case "5":
                        rankImageView.setImageResource(R.drawable.icon_personal_duke);
                        break;
                }
            }

            // Only qjd holders see their rank name and the progress line; everyone else gets the
            // no-status text and a tip.
            if (statusData.isQjd()) {
                // status
                if (TextUtils.isEmpty(statusData.getCurrentId())) {
                    statusTextView.setText(R.string.my_team_has_no_status);
                } else {
                    statusTextView.setText(statusData.getCurrentRank());
                }
                // next info
                nextInfoTextView.setVisibility(View.VISIBLE);
                if (TextUtils.equals(statusData.getCurrentId(), "5")) {
                    nextInfoTextView.setText(R.string.my_team_next_info_v5);
                } else {
                    // The template is filled with the pink-colored remaining amount and next rank
                    // name, then parsed with Html.fromHtml so the coloring renders.
                    nextInfoTextView.setText(Html.fromHtml(getString(R.string.my_team_next_info_str,
                            TextColorUtils.colorText(this, getString(R.string.common_price,
                                    statusData.getDistancePrice()), R.color.pink),
                            TextColorUtils.colorText(this, statusData.getNextRank(), R.color.pink))));
                }
            } else {
                statusTextView.setText(R.string.my_team_has_no_status);
                nextInfoTextView.setText(R.string.my_team_flag_good_tip);
            }

            // The cost row and divider hidden in initViews appear only once a shareholder grade
            // exists.
            costView.setVisibility(View.VISIBLE);
            intervalView.setVisibility(View.VISIBLE);

            // The span starts at the ￥ sign and covers the sign plus the amount, so the formatted
            // template must contain ￥ directly before the amount. Example: "Spent ￥1200" gives
            // rmbIndex 6 and end 6+1+4=11, coloring "￥1200".
            String currentTotal = statusData.getCurrentTotal();
            if (!TextUtils.isEmpty(statusData.getCurrentTotal())) {
                String start = getString(R.string.my_team_current_total, currentTotal);
                int rmbIndex = start.indexOf("\uffe5");
                // highlight the currency sign and the amount
                costTextView.setText(buildHighlight(start, rmbIndex, rmbIndex + 1 + currentTotal.length()));
            }

            // Each of the three periods is filled independently; a missing one keeps whatever its
            // views already show.
            TotalData totalData = statusData.getTotal();
            if (totalData != null && totalData.getCurrent() != null) {
                showTotalData(currentMonthValue, currentMonthLabel, totalData.getCurrent());
            }
            if (totalData != null && totalData.getLast() != null) {
                showTotalData(firstTeamValue, firstTeamLabel, totalData.getLast());
            }
            if (totalData != null && totalData.getTwoLast() != null) {
                showTotalData(secondTeamValue, secondTeamLabel, totalData.getTwoLast());
            }
        }
    }

    /**
     * Chooses the screen state from the response. A null response is ignored, leaving the current
     * state. A null or unsuccessful result shows the error state, and a successful result with
     * null data shows the empty state.
     */
    private void handleResponse(OKResponseResult response) {
        if (response == null) {
            return;
        }
        MyTeamResultData resultData = (MyTeamResultData) response.resultObj;
        if (resultData == null || !resultData.isSuccess()) {
            if (stateLayout != null) {
                stateLayout.showError();
            }
            return;
        }

        MyTeamData teamData = resultData.getData();
        if (teamData == null) {
            if (stateLayout != null) {
                stateLayout.showEmpty();
            }
        } else {
            // Views are filled before switching to content, so the page appears already populated.
            showTeamData(teamData);
            if (stateLayout != null) {
                stateLayout.showContent();
            }
        }

    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        if (task == null) {
            return;
        }

        // Only task 1610 is handled; the base class has already run its own handling via super.
        switch (task.getId()) {
            case 1610:
                handleResponse(response);
                break;
        }
    }

    @Override
    public void onNetUnavailable(boolean showTip, OKHttpTask task) {
        super.onNetUnavailable(showTip, task);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 1610:
                if (stateLayout != null) {
                    // The no-network state shows a tip, and its retry goes through the listener
                    // set in onCreate.
                    stateLayout.showNoNetwork(getString(R.string.no_net_tip));
                }
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 1610:
                if (stateLayout != null) {
                    stateLayout.showError();
                }
                break;
        }
    }

    private void initImageOptions() {
        // Shared by the user's avatar and the parent's contact image. The default user icon covers
        // the loading, failure and empty-URI cases.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.icon_user_default)
                .showImageForEmptyUri(R.drawable.icon_user_default)
                .showImageOnLoading(R.drawable.icon_user_default)
                .displayer(new RoundedDisplayer(this, 2, Color.WHITE))
                .build();
    }

    /**
     * Must run after setContentView and after parentItem is read. It binds views, registers click
     * targets, hides the cost row, and fills the parent's details.
     */
    private void initViews() {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getString(R.string.my_team));
        }

        shareholderView = findViewById(R.id.v_shareholder);
        openShopView = findViewById(R.id.v_open_shop);
        openShopTextView = (TextView) findViewById(R.id.tv_open_shop);
        openShopTextView.setOnClickListener(this);

        statusView = findViewById(R.id.v_my_team_status);
        rankImageView = (ImageView) findViewById(R.id.iv_team_rank);
        statusTextView = (TextView) findViewById(R.id.tv_status);
        nextInfoTextView = (TextView) findViewById(R.id.tv_next_info);
        costView = findViewById(R.id.v_cost_money);
        costTextView = (TextView) findViewById(R.id.tv_cost_money);
        intervalView = findViewById(R.id.v_money_interval);
        // Kept hidden until showTeamData finds a shareholder grade.
        costView.setVisibility(View.GONE);
        intervalView.setVisibility(View.GONE);
        currentMonthValue = (TextView) findViewById(R.id.tv_current_month_value);
        currentMonthLabel = (TextView) findViewById(R.id.tv_current_month);
        firstTeamValue = (TextView) findViewById(R.id.tv_team_first_value);
        firstTeamLabel = (TextView) findViewById(R.id.tv_team_first);
        secondTeamValue = (TextView) findViewById(R.id.tv_team_second_value);
        secondTeamLabel = (TextView) findViewById(R.id.tv_team_second);
        teamCountView = (TextView) findViewById(R.id.tv_team_count);
        flagCountView = (TextView) findViewById(R.id.tv_flag_count);
        oneView = findViewById(R.id.v_one);
        oneCountView = (TextView) findViewById(R.id.tv_one_count);
        twoCountView = (TextView) findViewById(R.id.tv_two_count);
        oneView.setOnClickListener(this);

        headImageView = (ImageView) findViewById(R.id.iv_user_head_image);
        contactImageView = (ImageView) findViewById(R.id.iv_contact);
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        callView = (TextView) findViewById(R.id.tv_call);
        wechatCodeView = (TextView) findViewById(R.id.tv_wechat_code);
        copyView = (TextView) findViewById(R.id.tv_copy);
        callView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        fillBossInfo();
    }

    /**
     * With no parent, the contact views keep their layout contents. Empty fields are shown as
     * empty text.
     */
    private void fillBossInfo() {
        if (parentItem == null) {
            return;
        }
        LogUtil.d("test", "initBossData headPic ==== " + parentItem.getHeadPic());
        ImageLoader.getInstance().displayImage(parentItem.getHeadPic(), contactImageView, imageOptions);
        nameView.setText(TextUtils.isEmpty(parentItem.getUserName()) ? "" : parentItem.getUserName());
        phoneView.setText(TextUtils.isEmpty(parentItem.getMobilePhone()) ? "" : parentItem.getMobilePhone());
        wechatCodeView.setText(TextUtils.isEmpty(parentItem.getWechat()) ? "" : parentItem.getWechat());
    }

    /**
     * Sends an empty first argument and the logged-in user's id. Results arrive through the base
     * class's httpCallback into the onSuccess, onFailure and onNetUnavailable overrides.
     */
    private void loadTeamData() {
        if (myTeamPresenter == null) {
            myTeamPresenter = new MyTeamListRequest(this, requestTag);
        }
        myTeamPresenter.getMyTeamList("", LoginManager.getInstance().getUserId(), httpCallback);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_one:
                startActivity(new Intent(this, MyTeamDetailActivity.class));
                break;
            case R.id.tv_open_shop:
                startActivity(new Intent(this, OpenShopActivity.class));
                break;
            case R.id.tv_call:
                // A missing phone shows a toast. A number of digits only, such as "12345", starts
                // ACTION_CALL, which dials directly and needs the CALL_PHONE permission. Anything
                // else, such as "+1 234", does nothing.
                if (parentItem != null) {
                    if (TextUtils.isEmpty(parentItem.getMobilePhone())) {
                        showToast(R.string.mobile_is_null);
                        return;
                    }
                    if (parentItem.getMobilePhone().matches("^[0-9]*$")) {
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + parentItem.getMobilePhone()));
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_copy:
                // Copies the trimmed text shown on screen rather than the parent's field, so blank
                // or whitespace-only text copies nothing and shows no toast.
                if (!TextUtils.isEmpty(wechatCodeView.getText().toString().trim())) {
                    CommonUtils.copyToClipboard(JXSGApplication.getAppContext(), wechatCodeView.getText().toString().trim());
                    showToast(R.string.copy_success);
                }
                break;
            default:
                break;
        }
    }
}
