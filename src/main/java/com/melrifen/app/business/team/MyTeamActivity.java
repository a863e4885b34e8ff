/*
 * Shows the current user's team: the team name, an upgrade tip, a header view and one pager tab
 * per rank list. onCreate wraps the scrollable root in a LoadingHelp and starts loadTeamInfo. Its
 * outcome is handled in onSuccess, onFailure and onNetUnavailable, which react only to task id
 * 1902 and switch the helper between error, no-network, empty and content states. A successful
 * result is kept in teamInfo, which the click handlers, page tracking and the explain dialog read
 * later. The ScrollableLayout asks getScrollableView for the scrolling view of the page at
 * selectedPosition, and renaming the team goes through TeamNameEditActivity with request code 66.
 */
package com.melrifen.app.business.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.mybranch.activity.MyLeaderActivity;
import com.melrifen.app.business.team.adapter.TeamRankPagerAdapter;
import com.melrifen.app.business.team.api.TeamApi;
import com.melrifen.app.business.team.view.TeamHeaderView;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.team.TeamInfo;
import com.melrifen.app.model.team.TeamRank;
import com.melrifen.app.model.team.TeamResult;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.LayoutBar;

import java.util.ArrayList;

public class MyTeamActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        ScrollableHelper.ScrollableViewProvider, TeamHeaderView.HeaderActionListener, View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView editView;// 编辑团队名称按钮
    private ScrollableLayout scrollableLayout;

    /**
     * Hidden in initView until bindTeamInfo finds an upgrade description the user has not closed
     * yet.
     */
    private View teamTipView;// 升级提示tip
    private TextView teamTipText;
    private ImageView closeTipView;// 关闭提示tip

    private TeamHeaderView teamHeaderView;// 团队头部信息
    private ScrollIndicatorView tabIndicator;
    private ViewPager viewPager;
    /**
     * -1 means no page has been selected yet. The first successful load turns it into 0 and
     * reports that page through onPageSelected.
     */
    private int selectedPosition = -1;

    private LoadingHelp loadingHelper;

    private TeamApi teamApi;
    private TeamInfo teamInfo;
    private TeamRankPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Created on the first showExplainDialog and reused after that. onDestroy dismisses and
     * releases it.
     */
    private BaseDialog referrerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        loadingHelper = new LoadingHelp.Builder(this).build();
        // Retry calls loadTeamInfo(false), so it skips the showLoading call made on the first
        // load.
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadTeamInfo(false);
            }
        });
        loadingHelper.wrapViewDefault(findViewById(R.id.v_sl_root));
        initView();
        loadTeamInfo(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // teamApi is set to null, so any later loadTeamInfo would create a new instance.
        if (teamApi != null) {
            teamApi.cancelAll();
            teamApi = null;
        }
        if (fragments != null) {
            fragments.clear();
        }
        AndroidUtil.dismissDialog(referrerDialog);
        referrerDialog = null;
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        StatusBarView statusBar = findViewById(R.id.v_status_bar);
        if (statusBar != null) {
            statusBar.setLifecycleOwner(this);
        }
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        editView = findViewById(R.id.tv_edit);
        backButton.setOnClickListener(this);
        editView.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's layout space until bindTeamInfo reveals
        // it.
        editView.setVisibility(View.INVISIBLE);

        scrollableLayout = findViewById(R.id.v_sl_root);
        scrollableLayout.getHelper().setViewProvider(this);

        teamTipView = findViewById(R.id.v_team_header_tip);
        teamTipText = findViewById(R.id.tv_team_tip);
        closeTipView = findViewById(R.id.iv_close_tip);
        closeTipView.setOnClickListener(this);
        teamTipView.setVisibility(View.GONE);

        teamHeaderView = findViewById(R.id.v_team_header_layout);
        teamHeaderView.setListener(this);

        viewPager = findViewById(R.id.vp_pager);
        tabIndicator = findViewById(R.id.tab_indicator);
        // Selected and unselected tabs use two different text colors but the same size of 13, so
        // switching tabs changes only the color.
        com.shizhefei.view.indicator.transition.OnTransitionTextListener colorBar = new com.shizhefei.view.indicator.transition.OnTransitionTextListener();
        colorBar.setColor(ResourceUtil.getColorRes(R.color.col_202020),
                ResourceUtil.getColorRes(R.color.col_cccccc));
        colorBar.setSize(13.0F, 13.0F);
        tabIndicator.setOnTransitionListener(colorBar);

        LayoutBar scrollBar =
                new LayoutBar(this, R.layout.layout_bar_team, com.shizhefei.view.indicator.slidebar.ScrollBar.Gravity.BOTTOM);
        tabIndicator.setScrollBar(scrollBar);
        // The tabs stay hidden until bindRanks receives at least one rank.
        tabIndicator.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Deep link entry for the team page. The intent is marked through JumpLoginRules.setNeedLogin
     * before it is returned.
     */
    @AppDeepLink("/team/team")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, MyTeamActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    /**
     * TeamApi is created lazily with this activity's instanceTag and reused for retries.
     */
    private void loadTeamInfo(boolean showLoading) {
        if (showLoading && loadingHelper != null) {
            loadingHelper.showLoading();
        }
        if (teamApi == null) {
            teamApi = new TeamApi(this, instanceTag);
        }
        teamApi.getTeam(httpCallback);
    }

    /**
     * A null response or an unsuccessful result shows the error view, and a successful result
     * without data shows the empty view. teamInfo is assigned before bindRanks and onPageSelected
     * because page tracking reads rank names from it.
     */
    private void handleTeamResult(OKResponseResult responseResult) {
        if (responseResult == null) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
            return;
        }
        TeamResult result = (TeamResult) responseResult.resultObj;
        if (result == null || !result.isSuccess()) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
            return;
        }
        if (result.getData() == null) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultEmpty();
            }
            return;
        }
        TeamInfo info = result.getData();
        teamInfo = info;
        bindTeamInfo(info);
        bindRanks(info.getRankLists());
        // Only the first successful load selects page 0 and tracks it. Reloads keep whatever page
        // the user is on.
        if (selectedPosition == -1) {
            selectedPosition = 0;
            onPageSelected(selectedPosition);
        }

        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    private void bindTeamInfo(TeamInfo info) {
        // 绑定团队的基本信息到view上
        if (info == null) {
            return;
        }
        if (titleView != null) {
            titleView.setText(info.getTeamName());
        }
        if (editView != null) {
            ViewUtils.setVisibleOrInvisible(editView, true);
        }
        // The tip appears only when the server's upgrade description is non-empty and differs from
        // the one cached for this user when the tip was closed. Example: with "A" cached, a server
        // value of "A" keeps the tip hidden, while "B" shows it with the text "B".
        if (teamTipText != null) {
            String teamUpgradeDesc = info.getUpgradeDesc();
            if (TextUtils.isEmpty(teamUpgradeDesc)) {
                ViewUtils.setVisibleOrGone(teamTipText, false);
            } else {
                String cacheUpgradeDesc = AppDataPrefs.getTeamUpgradeDesc(this, UserSession.getInstance().getUserId());
                if (TextUtils.isEmpty(cacheUpgradeDesc) || !ObjectsCompat.equals(teamUpgradeDesc, cacheUpgradeDesc)) {
                    ViewUtils.setVisibleOrGone(teamTipView, true);
                    teamTipText.setText(teamUpgradeDesc);
                }
            }
        }

        if (teamHeaderView != null) {
            teamHeaderView.setTeamInfo(info);
        }
    }

    /**
     * Null or empty ranks leave the tabs as they are. The IndicatorViewPager and
     * TeamRankPagerAdapter are created only once and link tabIndicator to viewPager. Later loads
     * pass the new ranks to the existing adapter.
     */
    private void bindRanks(ArrayList<TeamRank> ranks) {
        if (ranks == null || ranks.isEmpty()) {
            return;
        }
        // bind fragment
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        if (pagerAdapter == null) {
            if (tabIndicator != null && getSupportFragmentManager() != null) {
                com.shizhefei.view.indicator.IndicatorViewPager indicatorViewPager =
                        new com.shizhefei.view.indicator.IndicatorViewPager(tabIndicator, viewPager);
                pagerAdapter = new TeamRankPagerAdapter(getSupportFragmentManager(), ranks);
                indicatorViewPager.setAdapter(pagerAdapter);
            }
        } else {
            pagerAdapter.setRanks(ranks);
        }
        if (tabIndicator != null) {
            tabIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When team info is loaded, the rank name is tracked in both event systems. TeamRecordActivity
     * opens either way.
     */
    @Override
    public void onShopContainClick() {
        if (teamInfo != null) {
            StatEvents.trackMyTeamLog(teamInfo.getRankName());
            AnalyticsEvents.trackMyTeamLog(teamInfo.getRankName());
        }
        Intent intent = new Intent(MyTeamActivity.this, TeamRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_close_tip) {
            if (teamTipText != null) {
                AppDataPrefs.setTeamUpgradeDesc(AppGlobal.getApplication(),
                        UserSession.getInstance().getUserId(), teamTipText.getText().toString());
            }
            ViewUtils.setVisibleOrGone(teamTipView, false);
        } else if (id == R.id.tv_edit) {
            if (teamInfo != null) {
                StatEvents.trackMyTeamEdit(teamInfo.getRankName());
                AnalyticsEvents.trackMyTeamEdit(teamInfo.getRankName());
            }
            if (titleView == null) {
                return;
            }
            // The trimmed current title seeds the editor, and request code 66 is matched in
            // onActivityResult.
            Intent intent = TeamNameEditActivity.createIntent(this, titleView.getText().toString().trim());
            startActivityForResult(intent, 66);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The title changes only on an OK result for request 66 with a non-empty ".team_name"
        // extra. teamInfo itself is not updated.
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            if (data != null) {
                String name = data.getStringExtra(".team_name");
                if (titleView != null && !TextUtils.isEmpty(name)) {
                    titleView.setText(name);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called by the pager and once by handleTeamResult. It stores the position for
     * getScrollableView and tracks the rank at that index when one is returned.
     */
    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        if (teamInfo != null) {
            TeamRank rank = CollectionUtil.get(teamInfo.getRankLists(), position);
            if (rank != null) {
                StatEvents.trackMyTeamList(rank.getName());
                AnalyticsEvents.trackMyTeamList(rank.getName());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Clamps the unset position -1 to 0, asks the adapter for that page's fragment and returns the
     * fragment's scrollable view. It returns null if there is no adapter, if the lookup throws, or
     * if the fragment is not a ScrollableViewProvider.
     */
    @Override
    public View getScrollableView() {
        LogUtil.error("test", "getScrollableView selectPosition ", selectedPosition);
        Fragment fragment = null;
        try {
            if (pagerAdapter != null) {
                fragment = pagerAdapter.getExitFragment(Math.max(0, selectedPosition));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment instanceof ScrollableHelper.ScrollableViewProvider) {
            return ((ScrollableHelper.ScrollableViewProvider) fragment).getScrollableView();
        }
        return null;
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult responseResult) {
        super.onFinish(task, responseResult);
    }

    /**
     * The base handling runs first. A null task is ignored, and only task id 1902 is passed on to
     * handleTeamResult.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
        super.onSuccess(task, responseResult);
        if (task == null) {
            return;
        }
        int taskId = task.getId();
        if (taskId == 1902) {
            handleTeamResult(responseResult);
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        super.onFailure(task, responseResult);
        int taskId = task.getId();
        if (taskId == 1902) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
        }
    }

    /**
     * A 1902 request made without a network shows the no-network view, whose retry reloads through
     * the listener set in onCreate.
     */
    @Override
    public void onNetUnavailable(boolean showError, OKHttpTask task) {
        super.onNetUnavailable(showError, task);
        int taskId = task.getId();
        if (taskId == 1902) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultNoNet();
            }
        }
    }

    @Override
    public void onMyLeaderClick() {
        if (teamInfo != null) {
            StatEvents.trackMyTeamLeader(teamInfo.getRankName());
            AnalyticsEvents.trackMyTeamLeader(teamInfo.getRankName());
        }
        startActivity(MyLeaderActivity.newIntent(this, "2"));
    }

    @Override
    public void onHelpClick() {
        showExplainDialog();
    }

    /**
     * 显示团队说明弹窗
     */
    private void showExplainDialog() {
        // Does nothing while the activity is finishing or when there is no explain text. A dialog
        // that was already built and is not showing is shown again unchanged, so its title and
        // text stay as they were first built. Otherwise the dialog, which is created only once, is
        // dismissed and its content is rebuilt from teamInfo.
        if (AndroidUtil.isActivityFinishing(this) || teamInfo == null
                || TextUtils.isEmpty(teamInfo.getExplain())) {
            return;
        }
        if (referrerDialog != null && !referrerDialog.isShowing()) {
            showBottomDialog(referrerDialog);
            return;
        }
        String title = teamInfo.getTitle();
        String explain = teamInfo.getExplain();
        AndroidUtil.dismissDialog(referrerDialog);
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.layout_referrer, null);
        if (referrerDialog == null) {
            referrerDialog = new BaseDialog(this, R.style.MyDialog);
            referrerDialog.setCanceledOnTouchOutside(true);
        }
        referrerDialog.setContentView(dialogLayout);
        TextView titleText = dialogLayout.findViewById(R.id.tv_title);
        TextView explainText = dialogLayout.findViewById(R.id.tv_content);
        // Falls back to the team_desc_title string when the server title is empty.
        titleText.setText(TextUtils.isEmpty(title) ? ResourceUtil.getStringRes(R.string.team_desc_title) : title);
        explainText.setText(explain);
        TextView buttonText = dialogLayout.findViewById(R.id.tv_ok);
        buttonText.setText(R.string.know2);
        buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(referrerDialog);
            }
        });
        showBottomDialog(referrerDialog);
    }

    /**
     * Dialog 从底部弹出
     */
    private void showBottomDialog(BaseDialog dialog) {
        // Stretches the dialog window to the full screen width, anchors it to the bottom and
        // applies the dialog_anim_bottom enter and exit animations. It does nothing when there is
        // no dialog or no window.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AndroidUtil.getScreenWidth(dialog.getContext());
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtil.showDialog(dialog);
    }

}
