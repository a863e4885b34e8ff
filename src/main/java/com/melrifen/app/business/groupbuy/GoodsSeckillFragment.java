/*
 * Hosts the daily flash-sale screen: a title bar with back and share buttons, and a tab strip of
 * time sessions that pages through one child fragment per session. onCreate reads the session id
 * argument and asks the activity-scoped SecKillUiModel to select it. onCreateView builds the
 * views, then observes the model's LiveData with the visible-lifecycle owner. Session data flows
 * into showSeckillTimes, which hides the tabs and share button when there are no sessions, picks
 * the first tab from the selected session id on the first load, and jumps to the last running
 * session on later loads. An expiry event calls refreshTabs, which starts this cycle again.
 */
package com.melrifen.app.business.groupbuy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.groupbuy.adapter.SeckillTimeTabAdapter;
import com.melrifen.app.common.calendar.SecKillCalendarsController;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.app.model.groupbuy.SeckillTimeData;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.HashMap;
import java.util.List;

/**
 * Description: 每日秒杀
 */
public class GoodsSeckillFragment extends BaseFragment {

    private ScrollIndicatorView tabIndicator;
    private IndicatorViewPager tabHelper;
    private ViewPager viewPager;
    private SeckillTimeTabAdapter pagerAdapter;
    private LoadingHelp loadingHelp;

    /**
     * Obtained with ViewModelProviders.of(activity), the same scope GroupBuyActivity uses, so both
     * work on one model instance.
     */
    private SecKillUiModel uiModel;
    private String sessionId;
    private View shareView;
    private ShareController shareController;

    private void initTitleBar(@NonNull View v) {
        // Back is handed to the host activity rather than handled inside the fragment.
        v.findViewById(R.id.iv_back).setOnClickListener(view -> activity.onBackPressed());

        shareView = v.findViewById(R.id.iv_share);
        shareView.setOnClickListener(view -> share());
    }

    private void initViews(View v) {
        StatusBarView statusBarView = v.findViewById(R.id.v_status_bar);
        statusBarView.setLifecycleOwner(getVisibleOwner());

        initTitleBar(v);

        tabIndicator = v.findViewById(R.id.tab_indicator);
        tabIndicator.setSplitAuto(false);

        viewPager = v.findViewById(R.id.vp_pages);

        // The adapter starts empty; setTimes fills it later from the observed session data.
        pagerAdapter = new SeckillTimeTabAdapter(activity, getChildFragmentManager(), tabIndicator);

        tabHelper = new IndicatorViewPager(tabIndicator, viewPager);
        tabHelper.setAdapter(pagerAdapter);
        // 获取场次数据后再显示indicator
        tabIndicator.setVisibility(View.GONE);

        // On each page change, user visibility moves from the fragment being left to the current
        // one, and then the selected session is tracked.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 切换页面时更新Fragment的用户可见性
                FragmentUserVisibleLifecycleOwner.switchUserVisibleFragment(pagerAdapter.getExitFragment(position), pagerAdapter.getCurrentFragment());
                // 埋点
                EventTracker.trackDaySeckillList(pagerAdapter.getTime(position));
            }
        });
    }

    private void setShareVisible(boolean visible) {
        ViewUtils.setVisibleOrGone(shareView, visible);
    }

    /**
     * The session id is stored in the arguments bundle and read back in onCreate.
     */
    public static GoodsSeckillFragment newInstance(String sessionId) {
        GoodsSeckillFragment goodsSeckillFragment = new GoodsSeckillFragment();
        Bundle bundle = new Bundle();
        bundle.putString("", sessionId);
        goodsSeckillFragment.setArguments(bundle);
        return goodsSeckillFragment;
    }

    /**
     * The share map carries the current tab's session id when one exists; with no sessions it is
     * sent empty.
     */
    protected void share() {
        if (shareController == null) {
            shareController = new ShareController(activity, this);
        }
        HashMap<String, String> map = new HashMap<>();
        if (viewPager != null && pagerAdapter != null) {
            SeckillTime seckillTime = pagerAdapter.getTime(viewPager.getCurrentItem());
            if (seckillTime != null) {
                map.put("", seckillTime.getsId());
            }
        }
        shareController.shareWithOptions("80", map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sessionId = getArguments().getString("");
        }
        // If there were no arguments, sessionId stays null and that null is what selectTab
        // receives.
        uiModel = ViewModelProviders.of(activity).get(SecKillUiModel.class);
        uiModel.selectTab(sessionId);
        SecKillCalendarsController.getInstance().updateResumeObserver(getVisibleOwner(), false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_goods_seckill, container, false);
        loadingHelp = new LoadingHelp.Builder(getActivity()).buildWithEmptyLayout(R.layout.layout_seckill_goods_empty);
        // Retry calls selectTab again with the original session id, so a failed load is requested
        // again through the model.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                uiModel.selectTab(sessionId);
            }
        });
        // Only the page-content view gets the loading states; onCreateView still returns the whole
        // layout, v.
        loadingHelp.wrapViewDefault(v.findViewById(R.id.v_page_content));
        initViews(v);
        // Observation starts after initViews, because the observers use pagerAdapter, viewPager
        // and tabIndicator.
        observeData(getVisibleOwner());
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        ViewStateBinder.bindMessages(owner, uiModel.getMessages());
        ViewStateBinder.bindRefreshing(owner, uiModel.getRefreshing(), activity);

        uiModel.getSeckillTimeData().observe(owner, this::showSeckillTimes);
        // The view state is bound together with whether sessions are already held, so the binder
        // can tell an empty result from a failed reload over existing data.
        uiModel.getState().observe(owner, viewState -> {
            boolean hasData = uiModel.hasSeckillTimes();
            ViewStateBinder.bindLoadingState(loadingHelp, viewState, hasData);
        });

        // Null events and null contents are ignored; any non-null content, true or false, reloads
        // the session tabs.
        uiModel.getExpiredStatus().observe(owner, event -> {
            if (event == null) {
                return;
            }

            Boolean isExpired = event.getContent();
            if (isExpired == null) {
                return;
            }
            uiModel.refreshTabs();// 更新秒杀场次列表
        });
    }

    /**
     * Null data or an empty list hides both the share button and the tab strip, leaving the
     * loading states to the state observer.
     */
    private void showSeckillTimes(@Nullable SeckillTimeData data) {
        if (data == null) {
            setShareVisible(false);
            ViewUtils.setVisibleOrGone(tabIndicator, false);
            return;
        }

        List<SeckillTime> list = data.getList();
        if (CollectionUtil.isEmpty(list)) {
            setShareVisible(false);
            ViewUtils.setVisibleOrGone(tabIndicator, false);
            return;
        }

        setShareVisible(true);
        ViewUtils.setVisibleOrGone(tabIndicator, true);

        // The count is read before setTimes so that an empty adapter (first load) can be told
        // apart from a reload.
        int count = pagerAdapter.getCount();
        pagerAdapter.setTimes(list);
        if (count <= 0) {
            // 首次加载
            int position = SecKillUiModel.indexOfSId(list, uiModel.getSelectedSId());
            if (position >= 0) {
                LogUtil.error("GoodsSeckillFragment", "primary position: ", position);
                viewPager.setCurrentItem(position);
            }
        } else {
            // 重新加载后切换到最近开始的场次
            int position = SecKillUiModel.findLastRunningIndex(list);
            if (position >= 0 && position != viewPager.getCurrentItem()) {
                LogUtil.error("GoodsSeckillFragment", "lastStartedItem: ",position);
                viewPager.setCurrentItem(position);
            }
        }
    }

}
