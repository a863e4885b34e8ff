/*
 * Lets a user choose an official recommended shop for their region and bind to it. onCreate wraps
 * the layout in a LoadingHelp that shows a loading state, then initData subscribes to location
 * updates. A location with province and city requests a region code, and a code of at least six
 * characters requests the shop list. The user can instead pick a region from a popup, and
 * onRegionSelected reloads the list. Tapping a row stores the selected shop, and the OK button
 * binds the user to that shop's domain. Responses arrive in onSuccess, onFailure and onFinish,
 * which route by task id to the bind, shop-list and region-code handlers.
 */
package com.melrifen.app.business.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.adapter.OfficialRecommendShopAdapter;
import com.melrifen.app.business.login.api.LoginApi;
import com.melrifen.app.business.shipping_address.region.RegionPickerPopup;
import com.melrifen.app.common.location.LocationManager;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.OfficialRecommendData;
import com.melrifen.app.model.login.OfficialRecommendResult;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.event2.LogoutTrigger;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 官方推荐商家
 */
public class RecommendShopActivity extends BaseActivity implements View.OnClickListener {
    private TextView regionView;
    private TextView okButton;
    private RecyclerView shopList;
    private View selectEmptyView;
    private View shopEmptyView;

    /**
     * Read from the intent or saved state. It decides whether the registration jump URL opens
     * after a successful bind.
     */
    private boolean needJumpUrl = false;

    private RegionPickerPopup regionPicker;
    private View anchorView;

    /**
     * Blocks a second bind request while one is in flight. It is set in commitSelectedShop and
     * cleared in onFinish for the bind task only.
     */
    private boolean loading = false;
    /**
     * Set only by onShopItemClick, from a row tag whose data has a non-empty user id.
     */
    private OfficialRecommendData selectedShop;

    private OfficialRecommendShopAdapter shopAdapter;
    private LoginApi loginApi;

    private String province;
    private String city;
    private String district;
    private String adCode;
    /**
     * Starts as the location's adCode, then is replaced by the server's region code or by the city
     * picked in onRegionSelected. The shop list is always requested with its current value.
     */
    private String cityCode;

    LoadingHelp loadingHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needJumpUrl = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(), ".is_need_jump_url", false);

        loadingHelper = new LoadingHelp.Builder(this).build();
        // Retry reruns initData, which subscribes to location again.
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_register_recommend_shop, null);
        View retryView = loadingHelper.wrapViewDefault(view);
        setContentView(retryView);

        // The loading state stays until showContent is called by the location, region-code,
        // shop-list or failure paths.
        loadingHelper.showLoading();

        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginApi != null) {
            loginApi.cancelAll();
        }
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissPopup(regionPicker);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(".is_need_jump_url", needJumpUrl);
    }

    /**
     * 根据定位到的省市区请求地区码
     */
    private void requestCityCode() {
        if (loginApi == null) {
            // Created lazily, here and before the other two requests, with instanceTag. onDestroy
            // cancels its requests through cancelAll.
            loginApi = new LoginApi(this, instanceTag);
        }
        loginApi.getGbCode(province, city, district, adCode, httpCallback);
    }

    private void observeLocation() {
        LocationManager.getInstance().observeLocation(this, new Observer<AMapLocation>() {
            @Override
            public void onChanged(@Nullable AMapLocation aMapLocation) {
                LogUtil.error("test", "AMapLocation onLocationChanged");
                // Without a location the page is shown with no region, and the user has to pick
                // one.
                if (null == aMapLocation) {
                    LogUtil.error("test", "AMapLocation onLocationChanged aMapLocation is null!!!");
                    if (loadingHelper != null) {
                        loadingHelper.showContent();
                    }
                    return;
                }

                // AMap reports success as error code 0. Any other code also falls back to the bare
                // page.
                if (aMapLocation.getErrorCode() != 0) {
                    LogUtil.error("test", "AMapLocation.LOCATION_SUCCESS != aMapLocation.getErrorCode()" + aMapLocation.getErrorCode());
                    if (loadingHelper != null) {
                        loadingHelper.showContent();
                    }
                    return;
                }

                province = aMapLocation.getProvince();
                city = aMapLocation.getCity();
                district = aMapLocation.getDistrict();
                adCode = aMapLocation.getAdCode();

                // cityCode is seeded with adCode so the region picker has a code to start from
                // before the server's code arrives.
                cityCode = adCode;
                // Province and city must both be present. An empty district is still passed to the
                // format string.
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                    regionView.setText(ResourceUtil.getFormattedString(R.string.register_recommend_shop_region_tip, province, city, district));

                    LogUtil.error("test", "address " + city);
                    LogUtil.error("test", "distric " + district);
                    // 获取区域定位信息成功
                    requestCityCode();
                    return;
                }

                // 定位信息不完整，直接展示页面
                if (loadingHelper != null) {
                    loadingHelper.showContent();
                }
            }
        });
    }

    /**
     * 显示选择区域对话框
     */
    private void showRegionPicker() {
        if (regionPicker == null) {
            // Built once, with whatever cityCode is known the first time it opens.
            regionPicker = new RegionPickerPopup(this, cityCode);
        }
        // anchorView is set in initView, and the popup is not shown before that.
        if (anchorView == null) {
            return;
        }

        regionPicker.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 提交选择的官方推荐店铺
     */
    private void commitSelectedShop() {
        // Taps on OK are ignored while a bind request is in flight.
        if (loading) {
            return;
        }

        // A blank region label stops the bind with the city-empty toast.
        if (regionView != null && TextUtils.isEmpty(regionView.getText().toString().trim())) {
            showToast(getString(R.string.register_recommend_shop_city_empty));
            return;
        }

        // With no shop selected, or a selected shop without a domain, the bind is refused with the
        // commit-failure toast.
        final String domain = selectedShop != null ? selectedShop.getDomain() : "";
        if (TextUtils.isEmpty(domain)) {
            showToast(getString(R.string.register_recommend_shop_commit_failure));
            return;
        }

        // The flag is set before the request so repeated OK taps are dropped until onFinish clears
        // it.
        setLoading(true);
        LoadingDialog.getInstance().showDefaultLoading(this);
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        loginApi.bindSuperiors(
                UserSession.getInstance().getUserId(),
                domain,
                "1",
                httpCallback);
    }

    /**
     * 显示空状态布局
     */
    private void showEmptyState() {
        // Exactly one of three panels is visible at a time: the initial select prompt, the no-shop
        // panel or the list. This path shows the no-shop panel and reveals the page.
        shopEmptyView.setVisibility(View.VISIBLE);
        selectEmptyView.setVisibility(View.GONE);
        shopList.setVisibility(View.GONE);

        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    private void initData() {
        observeLocation();
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        anchorView = findViewById(R.id.v_layout);

        regionView = (TextView) findViewById(R.id.tv_region);
        okButton = (TextView) findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
        regionView.setOnClickListener(this);

        shopList = (RecyclerView) findViewById(R.id.rv_shops);
        selectEmptyView = findViewById(R.id.v_select_empty);
        shopEmptyView = findViewById(R.id.v_shop_empty);
        // The select prompt stays visible until a shop-list response arrives.
        selectEmptyView.setVisibility( View.VISIBLE );
        shopEmptyView.setVisibility(View.GONE);
        shopList.setVisibility(View.GONE);

        // The adapter starts with no data, and onShopListResult fills it through setData.
        shopAdapter = new OfficialRecommendShopAdapter(this, this, null);
        shopList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        shopList.setAdapter(shopAdapter);

        setLoading(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_ok) {
            AnalyticsEvents.trackLoginSubArea();
            StatEvents.trackLoginSubArea();
            commitSelectedShop();
        } else if (id == R.id.tv_region) {
            AnalyticsEvents.trackLoginArea();
            StatEvents.trackLoginArea();
            showRegionPicker();
        } else if (id == R.id.ll_view) {
            // Clicks on ll_view views are treated as shop selections, read from the view's tag.
            onShopItemClick(view);
        }
    }

    /**
     * 设置是否是加载状态
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Only the city code and name are used. The label shows the bare city name, unlike the
     * province-city-district text set from location, and the list reloads with the loading dialog.
     */
    public void onRegionSelected(String provinceCode, String provinceName, String cityCode, String cityName) {
        this.cityCode = cityCode;
        regionView.setText(cityName);
        // 请求对应的店铺列表
        requestShopsByCity(true);
    }

    public void showToast(String message) {
        ToastUtil.showSimpleToast(message, false);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        int id = task.getId();
        // Task ids are routed as 1728 to the bind result, 1727 to the shop list and 1726 to the
        // region code.
        if (id == 1728) {
            onCommitResult(response);
        } else if (id == 1727) {
            onShopListResult(response);
        } else if (id == 1726) {
            onCityCodeResult(response);
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult error) {
        super.onFailure(task, error);
        // Only a failed bind shows a toast here. Any failed request reveals the page so the
        // loading state does not remain.
        if (task.getId() == 1728) {
            showToast(getString(R.string.request_err));
        }
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    @Override
    public void onNetUnavailable(boolean showToast, OKHttpTask task) {
        super.onNetUnavailable(showToast, task);
        if (task.getId() == 1728) {
            showToast(getString(R.string.no_net_tip));
        }
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
        int id = task.getId();
        // The shared loading dialog is dismissed after every task, including a list request
        // started without it. Only the bind task clears the loading flag.
        LoadingDialog.getInstance().dismissLoading();
        if (id == 1728) {
            setLoading(false);
        }
    }

    private void onShopListResult(OKResponseResult response) {
        if (response == null) {
            showToast(getString(R.string.request_err));
            showEmptyState();
        } else {
            OfficialRecommendResult result = (OfficialRecommendResult) response.resultObj;
            // A null response, a missing result or an unsuccessful result each show the no-shop
            // panel with a toast.
            if (result == null) {
                showEmptyState();
                showToast(getString(R.string.request_err));
                return;
            }

            if (!result.isSuccess()) {
                showEmptyState();
                showToast(result.getMsg());
                return;
            }

            ArrayList<OfficialRecommendData> list = result.getData();
            // An empty or null list shows the no-shop panel, but the adapter still receives the
            // list either way.
            if (list == null || list.size() < 1) {
                selectEmptyView.setVisibility(View.GONE);
                shopList.setVisibility(View.GONE);
                shopEmptyView.setVisibility(View.VISIBLE);
            } else {
                shopEmptyView.setVisibility(View.GONE);
                selectEmptyView.setVisibility(View.GONE);
                shopList.setVisibility(View.VISIBLE);
            }

            if (shopAdapter != null) {
                shopAdapter.setData(list);
            }
            if (loadingHelper != null) {
                loadingHelper.showContent();
            }
        }
    }

    private void requestShopsByCity(boolean showLoading) {
        if (loginApi == null) {
            loginApi = new LoginApi(this, instanceTag);
        }
        if (showLoading) {
            LoadingDialog.getInstance().showDefaultLoading(this);
        }
        loginApi.getOfficialRecommendList(UserSession.getInstance().getUserId(), cityCode, httpCallback);
    }

    /**
     * 点击店铺信息
     */
    private void onShopItemClick(View view) {
        // Only a tag holding a SpreadResultViewHolder whose data has a user id changes the
        // selection. Other taps keep the previous choice.
        if (view.getTag() == null) {
            return;
        }

        Object object = view.getTag();
        if (object instanceof OfficialRecommendShopAdapter.SpreadResultViewHolder) {
            OfficialRecommendShopAdapter.SpreadResultViewHolder holder =
                    (OfficialRecommendShopAdapter.SpreadResultViewHolder) object;
            if (holder.data == null || TextUtils.isEmpty(holder.data.getUserId())) {
                return;
            }

            selectedShop = holder.data;
            if (shopAdapter != null) {
                // The adapter is given the selected shop's user id.
                shopAdapter.setUserId(selectedShop.getUserId());
            }
        }
    }

    /**
     * 绑定推荐商家接口返回结果
     */
    private void onCommitResult(OKResponseResult response) {
        if (response == null) {
            showToast(getString(R.string.register_fail_hint));
            return;
        }

        // The bind response is read as a CommonDataResult. A null or unsuccessful result leaves
        // the page open with a toast.
        BaseResult result = (CommonDataResult) response.resultObj;
        if (result == null) {
            showToast(getString(R.string.register_fail_hint));
            return;
        }

        if (!result.isSuccess()) {
            showToast(result.getMsg());
            return;
        }

        // A successful bind posts LogoutTrigger to EventBus subscribers and then leaves the page.
        // It goes to the main screen when more than one login screen is stacked. Otherwise it
        // finishes the invite-code screens and this one.
        EventBus.getDefault().post(new LogoutTrigger());
        if (ActivityStack.getInstance().countActivities(LoginActivity.class) > 1) {
            CommonHelper.launchMainActivity();
        } else {
            ActivityStack.getInstance().finishAllOf(RegisterInviteCodeActivity.class);
            finish();
        }

        // The registration jump URL opens only when needJumpUrl was passed and the session has
        // one.
        String regJump = UserSession.getInstance().getRegJump();
        if (needJumpUrl && !TextUtils.isEmpty(regJump)) {
            AppUrlNavigator.openUrl(this, regJump);
        }
    }

    /**
     * 地区码接口请求返回
     */
    private void onCityCodeResult(OKResponseResult response) {
        // Every failure path reveals the page and shows a toast, leaving the region for the user
        // to pick.
        if (response == null) {
            if (loadingHelper != null) {
                loadingHelper.showContent();
            }
            showToast(getString(R.string.request_err));
            return;
        }

        CommonDataResult result = (CommonDataResult) response.resultObj;
        if (result == null) {
            if (loadingHelper != null) {
                loadingHelper.showContent();
            }
            showToast(getString(R.string.request_err));
            return;
        }

        if (!result.isSuccess()) {
            if (loadingHelper != null) {
                loadingHelper.showContent();
            }
            showToast(result.getMsg());
            return;
        }

        if (result == null) {
            if (loadingHelper != null) {
                loadingHelper.showContent();
            }
            showToast(getString(R.string.request_err));
            return;
        }

        cityCode = result.getData();
        // Codes shorter than six characters are not used. For example, "12345" shows the region
        // hint and the bare page. A six-character code requests the list without the loading
        // dialog, because the page's own loading state is still showing.
        if (TextUtils.isEmpty(cityCode) || cityCode.length() < 6) {
            if (regionView != null) {
                regionView.setText(ResourceUtil.getStringRes(R.string.register_recommend_shop_hint));
            }
            if (loadingHelper != null) {
                loadingHelper.showContent();
            }
        } else {
            // 请求对应的店铺列表
            requestShopsByCity(false);
        }
    }

    /**
     * The flag is stored under the key that onCreate reads.
     */
    public static Intent newIntent(Context context, boolean needJumpUrl) {
        Intent intent = new Intent(context, RecommendShopActivity.class);
        intent.putExtra(".is_need_jump_url", needJumpUrl);
        return intent;
    }
}
