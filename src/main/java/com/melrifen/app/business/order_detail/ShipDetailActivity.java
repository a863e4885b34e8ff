/*
 * Shows shipment tracking for one order as swipeable pages, one for each shipment. onCreate
 * finishes at once if the intent carries no order id. Otherwise it wraps the layout in LoadingHelp
 * and requests the shipment list for the current user and order through ShipDetailApi. A
 * successful task 630 builds the tab titles and a fragment adapter that creates one
 * ShipDetailFragment per entry; the tab strip and divider become visible only when there is more
 * than one shipment. AppPageTracingHelper records each setup step and is enabled only when
 * DebugConfig.enabled is set.
 */
package com.melrifen.app.business.order_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.order_detail.api.ShipDetailApi;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.model.order_detail.ShipDetail;
import com.melrifen.app.model.order_detail.ShipListResult;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.config.DebugConfig;
import com.viewpagerindicator.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ShipDetailActivity extends BaseActivity {
    private LoadingHelp loadingHelp;
    private ViewPager viewPager;
    private String orderId;
    private ShipDetailApi shipDetailApi;
    private View divider;
    private PagerSlidingTabStrip tabStrip;
    private String[] tabTitles;
    private CommonFragmentAdapter adapter;
    /**
     * Built with the class's simple name; its capture and log calls run on every launch, but
     * enable() is called only in debug config.
     */
    private final AppPageTracingHelper pageTracingHelper = new AppPageTracingHelper(ShipDetailActivity.class.getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DebugConfig.enabled) {
            pageTracingHelper.enable();
        }
        // 订单id为空时直接关闭页面
        orderId = getIntent().getStringExtra(".order_id");
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }
        // The tracing calls sit around intent capture, inflation and view setup so the helper can
        // log each phase of creation.
        pageTracingHelper.captureIntentTimes(getIntent());
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry passes false, so the loading view is not shown again before the new
                // request.
                loadShipDetail(false);
            }
        });
        pageTracingHelper.attachLoadingHelp(loadingHelp);
        setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_to_see_ship));
        pageTracingHelper.onViewInflated();
        initView();
        pageTracingHelper.logCreateTimes();
        // The first load passes true and shows the loading view while the request runs.
        loadShipDetail(true);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        // Unlike the success path, a failure of any task shows the error view.
        super.onFailure(task, result);
        if (loadingHelp != null) {
            loadingHelp.showDefaultError();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
    }

    @Override
    public void onNetUnavailable(boolean isNetEnable, OKHttpTask task) {
        super.onNetUnavailable(isNetEnable, task);
        if (loadingHelp != null) {
            loadingHelp.showDefaultNoNet();
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        int id = task.getId();
        // Only task 630 is handled; successes of other tasks are ignored.
        if (id == 630) {
            handleShipList(result);
        }
    }

    private void loadShipDetail(boolean isShowLoading) {
        if (isShowLoading && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        if (shipDetailApi == null) {
            shipDetailApi = new ShipDetailApi(this, instanceTag);
        }
        shipDetailApi.getShipList(UserSession.getInstance().getUserId(),
                orderId,
                httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.to_see_ship));
        }
        viewPager = findViewById(R.id.vp_ship_detail);
        divider = findViewById(R.id.v_line);
        tabStrip = findViewById(R.id.tab_indicator);
    }

    private void handleShipList(OKResponseResult result) {
        if (result == null) {
            // loadingHelp is used without a null check here; it is set in onCreate before any
            // request is started.
            loadingHelp.showDefaultError();
            return;
        }
        ShipListResult resultObj = (ShipListResult) result.resultObj;
        if (resultObj == null || !resultObj.isSuccess() || resultObj.getData() == null) {
            loadingHelp.showDefaultError();
            return;
        }
        // The tracing helper is told that data arrived before the list is checked for emptiness.
        pageTracingHelper.onGotData(null, result);
        ArrayList<ShipDetail> shipDetails = resultObj.getData();
        if (shipDetails.isEmpty()) {
            loadingHelp.showDefaultEmpty();
            return;
        }
        // One title slot per entry; a null entry leaves its slot null.
        int size = shipDetails.size();
        tabTitles = new String[size];
        for (int i = 0; i < size; i++) {
            final ShipDetail shipDetail = shipDetails.get(i);
            if (shipDetail == null) {
                continue;
            }
            tabTitles[i] = shipDetail.getTabName();
        }
        // With a single shipment, the tab strip and divider keep whatever visibility the layout
        // gives them.
        if (size > 1) {
            divider.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.VISIBLE);
        }

        // getCount returns the captured size, and getItem builds a new fragment for each position,
        // passing the entry under "data", the key that ShipDetailFragment.onCreate reads.
        adapter = new CommonFragmentAdapter(getSupportFragmentManager(), tabTitles){
            @Override
            public int getCount() {
                return size;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new ShipDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", CollectionUtil.get(shipDetails, position));
                fragment.setArguments(bundle);
                return fragment;
            }
        };
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * Handles the "/mine/logistics" link: the link's "orderId" is stored under ".order_id" and
     * JumpLoginRules marks the intent as needing login.
     */
    @AppDeepLink("/mine/logistics")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, ShipDetailActivity.class);
        intent.putExtra(".order_id", bundle.getString("orderId"));
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    /**
     * 获取跳转过来的Intent
     */
    public static Intent createIntent(Context context, String orderId) {
        // Uses the same ".order_id" key as the deep link, but no login requirement is attached.
        Intent intent = new Intent(context, ShipDetailActivity.class);
        intent.putExtra(".order_id", orderId);
        return intent;
    }
}
