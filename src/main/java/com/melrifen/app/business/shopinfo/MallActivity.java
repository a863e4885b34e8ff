/*
 * Shows the user's store screen, where a store-detail request decides between filling the list
 * from that detail and paging through recommended goods, and restyles the title bar to match. HTTP
 * outcomes come back through onSuccess, onFailure and onNetUnavailable, which route by task id to
 * the detail, obtain and set-top handlers. Goods pages go through ListLoadDataManager, whose
 * callbacks set the shared page field right before loadGoodsPage reads it. Row actions remember
 * the tapped holder in selectedItem so the result handlers can update the list. Reloads happen on
 * resume unless shouldRefresh was cleared, on retry, after emptying the list and on
 * RefreshHomeEvent.
 */
package com.melrifen.app.business.shopinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.deeplink.LoginFlags;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.my_store.RankListActivity;
import com.melrifen.app.business.shopinfo.adapter.MallAdapter;
import com.melrifen.app.business.shopinfo.adapter.RankAdapter;
import com.melrifen.app.business.shopinfo.api.MallApi;
import com.melrifen.app.business.shopinfo.mall.BaseGoodsItemModel;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.net.ApiResult;
import com.melrifen.app.common.net.ApiResults;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.paging.callback.PagingHttpCallback;
import com.melrifen.app.common.paging.callback.SimpleListDataCallback;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.eventbus.home.RefreshHomeEvent;
import com.melrifen.app.model.mall.GoodsInfo;
import com.melrifen.app.model.mall.HandleGoodsResult;
import com.melrifen.app.model.mall.MallGoodsEmptyData;
import com.melrifen.app.model.mall.MallGoodsEmptyResult;
import com.melrifen.app.model.mall.MallRecommendGoodsData;
import com.melrifen.app.model.mall.MallRecommendGoodsResult;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MallActivity extends BaseActivity implements View.OnClickListener {
    StatusBarView statusBar;
    View titleBar;
    ImageView backButton;
    TextView titleText;
    ImageView settingButton;
    private PullToRefreshView refreshView;
    private EpoxyRecyclerView goodsList;
    private View bottomBar;

    private LoadingHelp loadingHelper;
    private MallAdapter adapter;

    private BaseDialog shareTipDialog;
    private ShareController shareController;

    private MallApi mallApi;
    private ListLoadDataManager<GoodsInfo> listLoadManager;

    /**
     * These four strings and hasGoods are filled only by onGoodsLoaded, so until the first good
     * detail response the add-goods and rank-list taps have no URLs to use.
     */
    private String addGoodsUrl;
    private String tips;
    private String popUrl;
    private String incomeUrl;
    boolean hasGoods;
    /**
     * Created once on the first detail response with isHas() true and reused for every later one.
     */
    private RankAdapter emptyModel;

    /**
     * Runs after the base class handling, and a null task is ignored. Id 1304 is parsed with
     * toApiResult as a MallGoodsEmptyResult for onGoodsLoaded. Ids 1301 and 1302 are parsed with
     * toSubmitResult as HandleGoodsResult for the obtain and set-top handlers. Other ids get no
     * handling here.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) return;
        int id = task.getId();
        if (id == 1304) {
            ApiResult<MallGoodsEmptyResult> ret = ApiResults.toApiResult(result, true,
                    MallGoodsEmptyResult.class);
            onGoodsLoaded(ret);
        } else if (id == 1301) {
            ApiResult<HandleGoodsResult> ret = ApiResults.toSubmitResult(result, true,
                    HandleGoodsResult.class);
            onObtainedResult(ret);
        } else if (id == 1302) {
            ApiResult<HandleGoodsResult> ret = ApiResults.toSubmitResult(result, true,
                    HandleGoodsResult.class);
            onSetTopResult(ret);
        }
    }

    /**
     * Only a failed 1304 request switches the page to the error state. Any other failure shows a
     * submit-failure toast and leaves the list as it is.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) return;
        if (task.getId() == 1304) {
            showError();
        } else {
            showMessage(R.string.submit_failure);
        }
    }

    /**
     * Same split as onFailure: 1304 gets the full no-network page, while other requests only get a
     * network-error toast.
     */
    @Override
    public void onNetUnavailable(boolean isConnected, OKHttpTask task) {
        super.onNetUnavailable(isConnected, task);
        if (task == null) return;
        if (task.getId() == 1304) {
            if (loadingHelper != null) {
                loadingHelper.showNoNetDefault();
            }
        } else {
            showMessage(R.string.network_err);
        }
    }

    private void onSetTopResult(ApiResult<HandleGoodsResult> ret) {
        // Success needs the transport flag, both data levels non-null and isSuccess on the inner
        // data. Anything else shows the server message and leaves the list untouched.
        if (!ret.success || ret.data == null || ret.data.getData() == null || !ret.data.getData().isSuccess()) {
            showMessage(ret.message);
            return;
        }
        // selectedItem is the holder tapped last in setTopGoods. At position 0 the first page is
        // requested again from page 1 without the loading view, and at any other position the
        // adapter moves the item up locally. With a null holder the list stays as is, but the
        // success toast still shows.
        if (selectedItem != null) {
            if (selectedItem.position == 0) {
                page = 1;
                if (listLoadManager != null) {
                    listLoadManager.loadDefaultFirstPage(false);
                }
            } else if (adapter != null) {
                adapter.setTopItem(selectedItem);
            }
        }
        showMessage(R.string.shop_info_set_top_success);
    }

    private void onObtainedResult(ApiResult<HandleGoodsResult> ret) {
        if (!ret.success || ret.data == null || ret.data.getData() == null || !ret.data.getData().isSuccess()) {
            showMessage(ret.message);
            return;
        }
        if (adapter != null) {
            // Removes the tapped row. When that empties the list, for example count going from 1
            // to 0, the store detail is requested again without the loading view so onGoodsLoaded
            // picks the layout for the new state.
            adapter.removeItem(selectedItem);
            if (adapter.getCount() == 0) {
                loadData(false);
            }
        }
        showMessage(R.string.shop_info_obtained_success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy, so onEvent receives RefreshHomeEvent for the whole life of
        // the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_mall);

        // The loading helper has to exist before initView, which hands it to listLoadManager and
        // sets its retry listener.
        loadingHelper = new LoadingHelp.Builder(this).build();
        // The loading view gets the gray page background, and the refresh container is handed to
        // the helper as its content view.
        View loadingView = loadingHelper.getLoadingView();
        if (loadingView != null) {
            loadingView.setBackgroundResource(R.color.gray_bg);
        }
        loadingHelper.attachContentView(findViewById(R.id.v_refresh_contain));

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening the goods detail, settings or rank screens clears shouldRefresh, so returning
        // from them skips the reload. openAddGoods sets it back to true, so returning from the
        // add-goods page reloads.
        if (!shouldRefresh) {
            return;
        }
        // the loading view is shown only on the first resume
        loadData(resumeCount < 1);
        // Counted only when a reload actually ran, so a resume skipped by shouldRefresh does not
        // use up the loading-view case. For example, the first reload with count 0 calls
        // loadData(true) and every later one calls loadData(false).
        resumeCount++;
    }

    private int resumeCount = 0;

    private void initView() {
        statusBar = findViewById(R.id.v_status_bar);
        statusBar.setLifecycleOwner(this);

        titleBar = findViewById(R.id.v_title_bar);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);
        settingButton = findViewById(R.id.iv_set);
        settingButton.setOnClickListener(this);

        refreshView = findViewById(R.id.pv_goods);
        goodsList = findViewById(R.id.rv_goods);

        bottomBar = findViewById(R.id.v_bottom);
        findViewById(R.id.tv_add_goods).setOnClickListener(this);
        findViewById(R.id.v_share).setOnClickListener(this);

        goodsList.setLayoutManager(new LinearLayoutManager(this));
        // The page size 20 is passed here, to observe, to adapter.getPage and to
        // getRecommendGoods; keep all four in step.
        adapter = new MallAdapter(20, this);

        // Pull-up loading on the view is off, and later pages are requested through the
        // sendRequest callback given to listLoadManager.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Header refresh restarts the goods list from page 1 without the loading view. It
                // does not request the store detail again.
                page = 1;
                if (listLoadManager != null) {
                    listLoadManager.loadDefaultFirstPage(false);
                }
            }
        });

        if (listLoadManager == null) {
            listLoadManager = new ListLoadDataManager<>();
        }
        // observe wires four callbacks. The first-page and next-page requests each set page before
        // calling loadGoodsPage, parseList pulls the list from the response, and onPageLoaded
        // fills the header.
        listLoadManager.observe(this, 20, new
                SimpleListDataCallback() {
                    @Override
                    public void requestFirstPage(PagingHttpCallback callback) {
                        page = 1;
                        loadGoodsPage(callback);
                    }

                    @Override
                    public void sendRequest(PagingHttpCallback callback) {
                        if (adapter != null) {
                            // The adapter works out the next page number from the page size. With
                            // a null adapter no request is sent at all.
                            page = adapter.getPage(20);
                            loadGoodsPage(callback);
                        }
                    }

                    @Override
                    public List<GoodsInfo> parseList(OKResponseResult response, BaseResult result) {
                        // The cast expects the goods response to be a MallRecommendGoodsResult. A
                        // missing result or missing data yields null instead of a list.
                        MallRecommendGoodsResult goodsResult = (MallRecommendGoodsResult) result;
                        if (goodsResult == null || goodsResult.getData() == null) {
                            return null;
                        }
                        MallRecommendGoodsData data = goodsResult.getData();
                        if (data == null) {
                            return null;
                        }
                        return data.getLists();
                    }

                    @Override
                    public void onPageLoaded(OKResponseResult result, BaseResult data, List
                            list, int page, String requestKey) {
                        // Header data is set only from a non-empty first page. Later pages and an
                        // empty first page leave it unchanged.
                        if (page != 1 || list == null || list.isEmpty()) {
                            return;
                        }
                        MallRecommendGoodsResult goodsResult = (MallRecommendGoodsResult) data;
                        if (goodsResult == null || goodsResult.getData() == null) {
                            return;
                        }
                        MallRecommendGoodsData goodsData = goodsResult.getData();
                        if (goodsData == null) {
                            return;
                        }
                        if (adapter != null) {
                            // The head picture and consignee come from the cached personal info,
                            // and the description comes from this response. If no personal info is
                            // cached, the header is not updated.
                            PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
                            if (personalInfo != null) {
                                adapter.setOtherData(personalInfo.getHeadPic(), personalInfo.getConsignee(),
                                        goodsData.getDesc());
                            }
                        }
                    }
                });
        listLoadManager.setLoadingHelp(loadingHelper);
        // Retry resets page but reloads the store detail rather than a goods page, so
        // onGoodsLoaded makes its layout choice again.
        loadingHelper.setRetryListener(new LoadingHelp.OnRetryListener() {
            @Override
            public void onRetry() {
                page = 1;
                loadData(false);
            }
        });
        listLoadManager.setRefreshView(refreshView);
        listLoadManager.setRecyclerView(goodsList);
        listLoadManager.setAdapter(adapter);
    }

    /**
     * hasGoods true gives white bars, the shop title in col_202020 and the icon_back and
     * icon_personal_set images. hasGoods false gives the shape_mall background, an empty white
     * title and the icon_back_light and icon_white_set images. Each view is null-checked before
     * use.
     */
    private void updateTitleBarStyle() {
        if (statusBar != null) {
            statusBar.setBackgroundResource(hasGoods ? R.color.white : R.drawable.shape_mall);
            statusBar.updateStatusBar(this, hasGoods, true);
        }
        if (titleBar != null) {
            titleBar.setBackgroundResource(hasGoods ? R.color.white : R.drawable.shape_mall);
        }
        if (titleText != null) {
            titleText.setText(hasGoods ? getString(R.string.shop_info) : "");
            titleText.setTextColor(hasGoods ? ResourceUtils.getColor(R.color.col_202020) : ResourceUtils.getColor(R
                    .color.white));
        }
        if (backButton != null) {
            backButton.setImageResource(hasGoods ? R.drawable.icon_back : R.drawable.icon_back_light);
        }
        if (settingButton != null) {
            settingButton.setImageResource(hasGoods ? R.drawable.icon_personal_set : R.drawable.icon_white_set);
        }
    }


    /**
     * This value is shared by the first and next page requests, header refresh and retry. loadGoodsPage
     * reads it at call time, so it has to be set right before each goods request.
     */
    private int page = 1;

    /**
     * Both page callbacks end here. mallApi is created with the activity's instanceTag by
     * whichever request runs first; loadData and the row actions do the same lazy creation.
     */
    private void loadGoodsPage(PagingHttpCallback listHttpCallback) {
        if (mallApi == null) {
            mallApi = new MallApi(this, instanceTag);
        }
        mallApi.getRecommendGoods(page, 20, listHttpCallback);
    }

    private boolean shouldRefresh = true;

    /**
     * Requests the store detail, whose result decides the layout in onGoodsLoaded. load only
     * controls whether the loading view is shown first; the request is sent either way.
     */
    private void loadData(boolean load) {
        if (loadingHelper != null && load) {
            loadingHelper.showLoading();
        }
        if (mallApi == null) {
            mallApi = new MallApi(this, instanceTag);
        }
        mallApi.getMyStoreDetail(httpCallback);
    }

    private void onGoodsLoaded(ApiResult<MallGoodsEmptyResult> ret) {
        // A failed or empty detail shows the server message and the error state, and the URL
        // fields keep the values from the last good response.
        if (!ret.success || ret.data == null || ret.data.getData() == null) {
            showMessage(ret.message);
            showError();
            return;
        }
        MallGoodsEmptyResult empty = ret.data;
        MallGoodsEmptyData data = empty.getData();
        // addGoodsUrl and tips feed openAddGoods, and incomeUrl and popUrl feed the rank list
        // opened from tv_see_more.
        addGoodsUrl = data.getAddGoodsUrl();
        tips = data.getTips();
        popUrl = data.getPopUrl();
        incomeUrl = data.getIncomeUrl();
        hasGoods = data.isHas();
        // The bottom bar is visible only when isHas() is false, and the title bar restyles to
        // match.
        ViewUtils.setVisible(bottomBar, !hasGoods);
        updateTitleBarStyle();
        // When isHas() is true, the list is filled from this detail response with the reused
        // RankAdapter model and pull refresh is off. No goods page is requested in this case.
        if (hasGoods) {
            if (emptyModel == null) {
                emptyModel = new RankAdapter();
            }
            // goodsList, adapter and refreshView are used without checks; initView sets them in
            // onCreate before any request can finish.
            goodsList.setController(adapter);
            adapter.setData(empty.getData(), emptyModel);

            refreshView.setEnablePullTorefresh(false);
            if (loadingHelper != null) {
                loadingHelper.showContent();
            }
        } else {
            // Otherwise pull refresh is on, the adapter hides its empty model and the first
            // recommended-goods page loads through listLoadManager without the loading view.
            refreshView.setEnablePullTorefresh(true);
            if (adapter != null) {
                adapter.hideEmptyModel();
            }
            if (listLoadManager != null) {
                listLoadManager.loadDefaultFirstPage(false);
            }
        }
    }

    @Subscribe
    public void onEvent(RefreshHomeEvent event) {
        if (event != null) {
            loadData(false);
        }
    }

    private void showError() {
        if (loadingHelper != null) {
            loadingHelper.showErrorDefault();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mallApi != null) {
            // Cancels what was sent through mallApi; it stays null if no request was ever made.
            mallApi.cancelAll();
        }
        AndroidUtils.dismissDialogSafely(shareTipDialog);
        // Dropping the reference means a later showShareTip call would build a new dialog rather
        // than reuse this one.
        shareTipDialog = null;
    }

    @Override
    public void onClick(View view) {
        // Ids such as v_root, tv_obtained and tv_set_top are not bound in initView. Their handlers
        // expect item views tagged with a GoodsItemHolder.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.v_root:
                openGoodsDetail(view);
                break;
            case R.id.iv_set:
            // The settings icon and iv_question both open the shop info screen. Clearing
            // shouldRefresh keeps the next onResume from reloading.
            case R.id.iv_question:
                shouldRefresh = false;
                startActivity(ShopInfoActivity.createIntent(this));
                break;
            case R.id.tv_add_goods:
            case R.id.v_add_goods:
                openAddGoods();
                break;
            case R.id.v_share:
                if (adapter != null) {
                    // With fewer than 10 items a tip dialog offers adding goods before sharing.
                    // For example, 9 items shows the dialog, while 10 shares at once.
                    if (adapter.getCount() < 10) {
                        showShareTip();
                    } else {
                        shareShop();
                    }
                }
                break;
            case R.id.tv_see_more:
                shouldRefresh = false;
                // The rank list gets incomeUrl and popUrl, which are null until a detail response
                // has set them.
                startActivity(RankListActivity.newIntent(this, incomeUrl, popUrl));
                break;
            case R.id.tv_obtained:
                obtainGoods(view);
                break;
            case R.id.tv_set_top:
                setTopGoods(view);
                break;
        }
    }

    private void openGoodsDetail(View view) {
        // The goods come from the GoodsItemHolder stored as the view's tag. A view without one, a
        // holder without goods or an empty goods id is ignored.
        Object obj = view.getTag();
        if (obj instanceof BaseGoodsItemModel.GoodsItemHolder) {
            BaseGoodsItemModel.GoodsItemHolder holder = (BaseGoodsItemModel.GoodsItemHolder) obj;
            if (holder.goodsInfo == null) {
                return;
            }
            String id = holder.goodsInfo.getGoodsId();
            if (TextUtils.isEmpty(id)) {
                return;
            }
            shouldRefresh = false;
            startActivity(GoodsDetailActivity.createIntent(this, id));
        }
    }

    private void openAddGoods() {
        // Does nothing until onGoodsLoaded has supplied a non-empty addGoodsUrl. The web page
        // opens with the add-goods tip title and the tips text from the detail response.
        if (TextUtils.isEmpty(addGoodsUrl)) {
            return;
        }
        shouldRefresh = true;
        startActivity(WebViewerActivity.createIntentWithTip(this, addGoodsUrl, true,
                ResourceUtils.getString(R.string.shop_info_add_goods_tip_title), tips));
    }

    private void showShareTip() {
        // A dialog already on screen is not shown twice. The content view is inflated again on
        // each call while the dialog object is reused.
        if (shareTipDialog != null && shareTipDialog.isShowing()) {
            return;
        }
        View view = View.inflate(this, R.layout.dialog_mall_share_tip, null);
        if (shareTipDialog == null) {
            shareTipDialog = new BaseDialog(this, R.style.MyDialog);
        }
        // Each button dismisses the dialog first, so openAddGoods and shareShop never run under
        // it.
        view.findViewById(R.id.btn_add_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.dismissDialogSafely(shareTipDialog);
                openAddGoods();
            }
        });
        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.dismissDialogSafely(shareTipDialog);
                shareShop();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.dismissDialogSafely(shareTipDialog);
            }
        });
        // Back and outside taps cannot close the dialog, so its three buttons are the only way
        // out.
        shareTipDialog.setCancelable(false);
        shareTipDialog.setCanceledOnTouchOutside(false);
        shareTipDialog.setContentView(view);
        AndroidUtils.showDialogSafely(shareTipDialog);
    }

    private void shareShop() {
        // The share event is logged on every call. The ShareController is made once and reused,
        // and share receives "43" as it stands.
        AnalyticsEvents.logMallShare();
        if (shareController == null) {
            shareController = new ShareController(this, this, true);
        }
        shareController.share("43");
    }

    /**
     * Holder of the row whose set-top or obtain button was tapped last, read by the result
     * handlers when the response arrives. It is replaced even when the tap then sends nothing
     * because of a missing goods id.
     */
    private BaseGoodsItemModel.GoodsItemHolder selectedItem;

    private void setTopGoods(View view) {
        Object obj = view.getTag();
        if (obj instanceof BaseGoodsItemModel.GoodsItemHolder) {
            // Assigned before the goodsInfo checks, so an ignored tap still changes what
            // onSetTopResult later sees.
            selectedItem = (BaseGoodsItemModel.GoodsItemHolder) obj;
            if (selectedItem.goodsInfo == null) {
                return;
            }
            String id = selectedItem.goodsInfo.getGoodsId();
            if (TextUtils.isEmpty(id)) {
                return;
            }
            setTopGoodsById(id);
        }
    }

    private void obtainGoods(View view) {
        Object obj = view.getTag();
        if (obj instanceof BaseGoodsItemModel.GoodsItemHolder) {
            // onObtainedResult removes this holder from the adapter, so it has to be set before
            // the request goes out.
            selectedItem = (BaseGoodsItemModel.GoodsItemHolder) obj;
            if (selectedItem.goodsInfo == null) {
                return;
            }
            String id = selectedItem.goodsInfo.getGoodsId();
            if (TextUtils.isEmpty(id)) {
                return;
            }
            obtainGoodsById(id);
        }
    }

    private void obtainGoodsById(String id) {
        if (mallApi == null) {
            mallApi = new MallApi(this, instanceTag);
        }
        // The goods id is sent with the action value "2", and the outcome is reported to
        // httpCallback like every other request here.
        mallApi.handleRecGoods(id, "2", httpCallback);
    }

    private void setTopGoodsById(String id) {
        if (mallApi == null) {
            mallApi = new MallApi(this, instanceTag);
        }
        // On success onSetTopResult either reloads the first page or moves selectedItem up,
        // depending on its position.
        mallApi.setRecGoodsTop(id, httpCallback);
    }

    @AppDeepLink("/myshop/shopIndex")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, MallActivity.class);
        LoginFlags.setNeedLogin(context, intent);
        return intent;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, MallActivity.class);
    }
}
