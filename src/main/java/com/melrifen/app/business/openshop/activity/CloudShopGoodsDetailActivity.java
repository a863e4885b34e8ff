/*
 * Shows a gift goods detail page and drives its buy flow. onCreate reads the goods id and the
 * invite flag, builds the views and requests the detail. Every network reply comes back through
 * the shared onSuccess, onFailure, onNetUnavailable and onFinish callbacks, which route by task
 * id. The detail reply fills goodsDetail, detailGoodsId and skuId, and binds the name, prices,
 * banner and web description. Tapping buy shares in invite mode; otherwise it checks stock and
 * login, fetches SKUs, may show a SKU dialog, runs a quota check with the chosen quantity and SKU,
 * and on success opens order confirmation.
 */
package com.melrifen.app.business.openshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.business.goodsdetail.api.GoodsApi;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.openshop.adapter.PictureAdapter;
import com.melrifen.app.business.openshop.dialog.GiftGoodsSkuDialog;
import com.melrifen.app.business.order_confirm.OrderConfirmActivity;
import com.melrifen.app.business.shoppingcart.api.ShoppingCartApi;
import com.melrifen.app.business.shoppingcart.BaseSkuDialog;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.sku.GoodsSkuHelper;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.base.util.ToastUtils;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.eventbus.shoppingcart.ShoppingCartSuccessEvent;
import com.melrifen.app.model.goodsdetail.GoodsAttrListBean;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.model.goodsdetail.GoodsDetailPictures;
import com.melrifen.app.model.goodsdetail.GoodsDetailResultData;
import com.melrifen.app.model.goodsdetail.GoodsSku;
import com.melrifen.app.model.shoppingcart.GoodsItemSkuData;
import com.melrifen.app.model.shoppingcart.GoodsItemSkuResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.InnerScrollView;
import com.melrifen.base.ui.ListenedScrollView;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.base.widget.viewflow.ViewFlow;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CloudShopGoodsDetailActivity extends BaseActivity implements View.OnClickListener, BaseFragment.TitleResProvider {
    /**
     * Goods id from the launching intent, used for the detail and SKU requests.
     */
    private String goodsId = "";
    /**
     * When true, the buy button reads as an invite and opens sharing instead of buying; it is the
     * only value written in onSaveInstanceState.
     */
    private boolean isInvite = false;

    private LoadingHelp loadingHelper;
    private GoodsApi goodsApi;
    private ShoppingCartApi shoppingCartApi;

    private ShareController shareController;

    private InnerScrollView scrollView;
    private ViewFlow adViewFlow;
    private TextView adIndicator;
    private View adContainer;
    private TextView buyButton;
    private TextView goodsNameView;
    private TextView shopPriceView;
    private TextView marketPriceView;

    private WebViewFragment detailFragment;
    private GoodsDetailData goodsDetail;
    private GiftGoodsSkuDialog skuDialog;
    private GoodsSkuHelper skuSelector;

    /**
     * Goods id as returned by the detail reply; the quota check and order confirmation use this
     * rather than goodsId.
     */
    private String detailGoodsId;
    /**
     * Id of the first SKU from the latest detail or SKU reply, used as the fallback when the
     * dialog submits no SKU.
     */
    private String skuId;
    /**
     * Quantity and SKU chosen in the dialog, held between the quota request and its reply; every
     * quota outcome resets them to 1 and the empty string.
     */
    private long quantity = 1L;
    private String skuAttrs = "";

    private PictureAdapter adAdapter;
    /**
     * Number of gallery pictures; it stays zero until the banner is set up, and the indicator code
     * guards against that zero.
     */
    private int adSize = 0;

    /**
     * SKU data from the latest SKU reply; showSkuDialog reads it, so it must be set before the
     * dialog opens.
     */
    private GoodsItemSkuData skuData;

    /**
     * Deep-link entry that copies only the goodsId parameter into the extra onCreate reads; the
     * invite extra is not set, so the flag falls back to false.
     */
    @AppDeepLink("/shop/giftgoods")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle parameters) {
        Intent intent = new Intent(context, CloudShopGoodsDetailActivity.class);
        intent.putExtra(".goodsId", parameters.getString("goodsId"));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read through a helper that is given the saved state and the intent; the
        // invite flag defaults to false.
        isInvite = AndroidUtils.getBooleanExtra(savedInstanceState, this.getIntent(), ".is_invite", false);
        goodsId = AndroidUtils.getStringExtra(savedInstanceState, this.getIntent(), ".goodsId");

        loadingHelper = new LoadingHelp.Builder(this).build();
        // Retrying from the error or no-network page repeats the whole detail request.
        loadingHelper.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                loadGoodsDetail();
            }
        });
        // The loading wrapper must inflate the layout before initViews looks up its children, and
        // the request starts only after the views exist because its reply binds to them.
        setContentView(loadingHelper.inflateContentDefault(R.layout.activity_cloud_goods_detail));
        initViews();
        loadGoodsDetail();
    }

    private void loadGoodsDetail() {
        requestGoodsDetail(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(".is_invite", isInvite);
    }

    /**
     * Shows the full-page loading state when asked, creates the goods API lazily with this
     * activity's tag, and posts the detail request with this activity as the callback.
     */
    private void requestGoodsDetail(boolean showLoading) {
        if (showLoading && loadingHelper != null) {
            loadingHelper.showLoading();
        }
        if (goodsApi == null) {
            goodsApi = new GoodsApi(this, instanceTag);
        }

        // Guests are sent as user id "0".
        String uid = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserId() : "0";
        goodsApi.getGiftDetail(uid, goodsId, httpCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops banner auto-scroll and cancels pending requests on both APIs; the fields are
        // cleared, so a later call would create new API objects.
        stopAdAutoScroll();
        if (shoppingCartApi != null) {
            shoppingCartApi.cancelAll();
            shoppingCartApi = null;
        }
        if (goodsApi != null) {
            goodsApi.cancelAll();
            goodsApi = null;
        }
    }

    private void initViews() {
        if (getActionBarHelper() != null) {
            getActionBarHelper().setTitle(getString(R.string.goods_detail_cloud_card_title));
        }

        scrollView = (InnerScrollView) findViewById(R.id.sv_container);
        // The inner scroll view is given the outer ListenedScrollView as its parent scroll view.
        scrollView.parentScrollView = ((ListenedScrollView) findViewById(R.id.sv_container1));
        adContainer = findViewById(R.id.v_ad_container);
        ViewGroup.LayoutParams adlp = adContainer.getLayoutParams();
        // The banner area is fixed at 338dp and stays hidden until setupAdBanner receives a
        // non-empty gallery.
        adlp.height = AndroidUtils.dp2px(338.0F);
        adContainer.setLayoutParams(adlp);
        adContainer.setVisibility(View.GONE);

        adViewFlow = (ViewFlow) findViewById(R.id.vf_ad);
        adViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                // adIndicator is assigned only after this listener is set, hence the null check.
                // Banner positions grow without bound, so each is reduced modulo the picture count
                // and shown one-based; e.g. with 3 pictures, position 31 shows 2 of 3. A zero
                // count shows 0 instead of dividing by zero.
                if (adIndicator != null) {
                    adIndicator.setText(ResourceUtils.getFormattedString(R.string.goods_detail_cloud_indicator,
                            getAdSize() == 0 ? 0 : position % getAdSize() + 1, getAdSize()));
                }
            }
        });
        adIndicator = (TextView) findViewById(R.id.tv_ad_indicator);
        // Reads 0 of 0 until pictures arrive.
        adIndicator.setText(ResourceUtils.getFormattedString(R.string.goods_detail_cloud_indicator, 0, 0));

        goodsNameView = (TextView) findViewById(R.id.tv_good_name);
        shopPriceView = (TextView) findViewById(R.id.tv_normal_shop_price);
        marketPriceView = (TextView) findViewById(R.id.tv_normal_market_price);

        buyButton = (TextView) findViewById(R.id.tv_buy);
        // Initial label from the invite flag; bindGoodsDetail sets the final label once the detail
        // has loaded.
        buyButton.setText(isInvite ? R.string.invite_register : R.string.goods_detail_buy_now);
        buyButton.setOnClickListener(this);
    }

    private int getAdSize() {
        return this.adSize;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy:
                if (isInvite) {
                    this.onShare();
                } else {
                    addToCart(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onShare() {
        if (shareController == null) {
            shareController = new ShareController(this, this);
        }
        shareController.share("1");
    }

    /**
     * Start of the buy flow. It does nothing until the detail has loaded and stops with a message
     * when stock is below 1. Guests go to login; signed-in users get a SKU request while the
     * blocking loading dialog is shown.
     */
    private void addToCart(boolean isBuyNow) {
        if (goodsDetail == null) {
            return;
        }

        // 库存为0时点击提示用户
        if (goodsDetail.getGoodsStock() < 1) {
            showMessage(getString(R.string.goods_detail_no_stock));
            return;
        }

        if (UserSession.getInstance().isLoggedIn()) {
            if (shoppingCartApi == null) {
                shoppingCartApi = new ShoppingCartApi(this, instanceTag);
            }
            LoadingDialogHelper.getInstance().showLoading(this);
            shoppingCartApi.fetchGoodsSku(goodsId, UserSession.getInstance().getUserId(), httpCallback);
        } else {
            startActivity(LoginActivity.createIntentWithFormSource(this, "3"));
        }
    }

    /**
     * Runs the quota check for the dialog's quantity using detailGoodsId. The caller must already
     * have stored quantity and skuAttrs, because handleOrderResult reads them when the reply
     * arrives.
     */
    private void addToCartWithQuantity(long quantity) {
        if (shoppingCartApi == null) {
            shoppingCartApi = new ShoppingCartApi(this, instanceTag);
        }
        LoadingDialogHelper.getInstance().showLoading(this);
        shoppingCartApi.checkQuota(UserSession.getInstance().getUserId(), detailGoodsId, String.valueOf(quantity), httpCallback);
    }

    /**
     * Routes failures by task id: 52 drops the pending quantity and SKU, 1915 switches the page to
     * its error state, and 61 shows a request-error message.
     */
    @Override
    public void onFailure(OKHttpTask requestTask, OKResponseResult responseResult) {
        super.onFailure(requestTask, responseResult);
        if (requestTask == null) {
            return;
        }
        switch (requestTask.getId()) {
            case 52:
                this.quantity = 1L;
                this.skuAttrs = "";
                break;
            case 1915:
                if (loadingHelper != null) {
                    loadingHelper.showErrorDefault();
                }
                break;
            case 61:
                showMessage(ResourceUtils.getString(R.string.request_err));
            default:
                break;
        }
    }

    @Override
    public void onNetUnavailable(boolean showToast, OKHttpTask task) {
        super.onNetUnavailable(showToast, task);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 52:
                this.quantity = 1L;
                this.skuAttrs = "";
                break;
            case 1915:
                if (loadingHelper != null) {
                    loadingHelper.showNoNetDefault();
                }
                break;
            case 61:
                showMessage(ResourceUtils.getString(R.string.no_net_tip));
            default:
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask requestTask, OKResponseResult responseResult) {
        // Runs after every task, so the blocking dialog opened for SKU or quota requests is
        // dismissed here.
        super.onFinish(requestTask, responseResult);
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void onSuccess(OKHttpTask requestTask, OKResponseResult responseResult) {
        super.onSuccess(requestTask, responseResult);
        if (requestTask == null) {
            return;
        }

        // Each task id goes to its own handler; ids not listed are ignored.
        switch (requestTask.getId()) {
            case 55:
                handleCartResult(responseResult);
                break;
            case 52:
                handleOrderResult(requestTask, responseResult);
                break;
            case 1915:
                handleDetailResult(responseResult);
                break;
            case 61:
                handleSkuResult(responseResult);
                break;
        }
    }

    /**
     * Handles the SKU reply. It stores skuData and the first SKU id, and shows a tip when the
     * goods cannot be bought here. With no attributes to pick it goes straight to order
     * confirmation with quantity 1 and the first SKU; otherwise it opens the SKU dialog.
     */
    private void handleSkuResult(OKResponseResult responseResult) {
        LoadingDialogHelper.getInstance().dismissLoading();
        if (responseResult == null) {
            return;
        }
        // resultObj is cast to GoodsItemSkuResult, so this handler relies on the SKU request
        // producing that type.
        GoodsItemSkuResult result = (GoodsItemSkuResult) responseResult.resultObj;
        if (result == null) {
            showMessage(R.string.request_err);
            return;
        }
        if (result.isSuccess() && result.getData() != null) {
            this.skuData = result.getData();
            ArrayList<GoodsSku> skuList = skuData.getGoodsSku();
            if (skuList != null && skuList.size() > 0) {
                GoodsSku tempSku = skuList.get(0);
                if (tempSku != null) {
                    skuId = tempSku.getId();
                }
            }

            // skuId is updated before this check, so even a refused reply changes the fallback
            // SKU.
            if (!skuData.isYkCanBuy()) {
                showMessage(R.string.cloud_shop_tip);
                return;
            }

            ArrayList<GoodsAttrListBean> skuAttrList = skuData.getAttrList();
            // With no attribute list there is nothing to choose, so the first SKU is ordered
            // directly and the quota check is skipped; if there is no SKU, nothing happens.
            if (skuAttrList == null || skuAttrList.isEmpty()) {
                ArrayList<GoodsSku> goodsSku = skuData.getGoodsSku();
                if (goodsSku != null && goodsSku.size() > 0) {
                    GoodsSku sku = goodsSku.get(0);
                    if (sku != null) {
                        startActivity(OrderConfirmActivity.createIntent(this, detailGoodsId, "1", sku.getId(), "1", ""));
                    }
                }
                return;
            } else {
                showSkuDialog(true);
            }
            return;
        }

        // Any other reply shows the server message, or a generic error when that message is empty.
        String msg = TextUtils.isEmpty(result.getMsg()) ? ResourceUtils.getString(R.string.request_err) : result.getMsg();
        showMessage(msg);
    }

    /**
     * Parses the raw response text itself instead of using resultObj. A missing or failed reply
     * shows the error page, and a missing data object shows the empty page.
     */
    private void handleDetailResult(OKResponseResult responseResult) {
        if (responseResult == null) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
            return;
        }
        GoodsDetailResultData result = GsonUtil2.parseJson(responseResult.result, GoodsDetailResultData.class);
        if (result == null || !result.isSuccess()) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
            return;
        }

        GoodsDetailData data = result.getData();
        if (data == null) {
            if (loadingHelper != null) {
                loadingHelper.showEmptyDefault();
            }
            return;
        }

        // goodsDetail is set before binding because later buy actions check it; skuId takes the
        // first SKU so the dialog has a fallback.
        goodsDetail = data;
        detailGoodsId = data.getGoodsId();
        bindGoodsDetail(data);
        if (data != null) {
            List<GoodsSku> skuList = data.getGoodsSku();
            if (skuList != null && skuList.size() > 0) {
                GoodsSku tempSku = skuList.get(0);
                if (tempSku != null) {
                    skuId = tempSku.getId();
                }
            }
        }

        // The content is revealed only after everything is bound.
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    /**
     * Handles the quota reply. On success it opens order confirmation with the held quantity, and
     * with skuAttrs in the slot where the direct path passes the SKU id, then resets both. Every
     * failure path also resets them, so a later attempt starts from 1.
     */
    private void handleOrderResult(OKHttpTask requestTask, OKResponseResult responseResult) {
        if (responseResult == null) {
            quantity = 1L;
            skuAttrs = "";
            return;
        }

        CommonDataResult result = (CommonDataResult) responseResult.resultObj;
        if (result == null) {
            quantity = 1L;
            skuAttrs = "";
            showMessage(getString(R.string.request_err));
            return;
        }
        if (!result.isSuccess()) {
            quantity = 1L;
            skuAttrs = "";
            showMessage(result.getMsg());
            return;
        }

        startActivity(OrderConfirmActivity.createIntent(this, detailGoodsId, quantity + "", skuAttrs, "1", ""));
        quantity = 1L;
        skuAttrs = "";
    }

    /**
     * Handles an add-to-cart reply. A server failure shows its message, and a request that
     * succeeded but whose action failed shows a failure toast. Full success posts
     * ShoppingCartSuccessEvent on the default EventBus and shows a success toast.
     */
    private void handleCartResult(OKResponseResult responseResult) {
        if (responseResult == null) {
            return;
        }
        CommonDataResult result = (CommonDataResult) responseResult.resultObj;
        if (result == null) {
            showMessage(getString(R.string.request_err));
            return;
        }
        if (!result.isSuccess()) {
            showMessage(result.getMsg());
            return;
        }
        if (!result.isActionSuccess()) {
            ToastUtils.showToast(JXSGApplication.getAppContext(),
                    getString(R.string.goods_detail_add_shopping_cart_fail));
            return;
        }

        EventBus.getDefault().post(new ShoppingCartSuccessEvent());
        ToastUtils.showToast(JXSGApplication.getAppContext(),
                getString(R.string.goods_detail_add_shopping_cart_success));
    }

    /**
     * Fills the page from the detail: it starts the web description, sets the name and prices,
     * picks the buy label and builds the banner.
     */
    private void bindGoodsDetail(GoodsDetailData data) {
        if (data == null) {
            return;
        }

        loadWebDetail(data);
        goodsNameView.setText(data.getGoodsName());
        shopPriceView.setText(data.getShopPrice());
        marketPriceView.setText(getString(R.string.goods_detail_cloud_market_price, data.getMarketPrice()));

        // Label priority: invite mode comes first, then no stock disables the button, then expired
        // goods show continue-buy, and otherwise buy-now. E.g. an expired item with 0 units shows
        // the disabled no-stock label.
        if (isInvite) {
            buyButton.setEnabled(true);
            buyButton.setText(R.string.invite_register);
        } else if (data.getGoodsNumber() < 1) {
            buyButton.setEnabled(false);
            buyButton.setText(R.string.open_shop_gift_goods_no_stock_tip);
        } else if (data.isExpire()) {
            buyButton.setEnabled(true);
            buyButton.setText(R.string.goods_detail_continue_buy);
        } else {
            buyButton.setEnabled(true);
            buyButton.setText(R.string.goods_detail_buy_now);
        }

        setupAdBanner(data.getGallery());
    }

    /**
     * Builds the looping banner; an empty gallery or missing views leave it hidden.
     */
    private void setupAdBanner(ArrayList<GoodsDetailPictures> pictureList) {
        if (pictureList == null || pictureList.isEmpty()) {
            return;
        }
        if (adViewFlow == null || adIndicator == null) {
            return;
        }

        adContainer.setVisibility(View.VISIBLE);
        // Auto-scroll is stopped before the adapter is replaced and restarted at the end, so a
        // repeated detail reply rebuilds the banner from its first picture.
        adViewFlow.stopAutoScroll();
        this.adSize = pictureList.size();
        adViewFlow.setSideBuffer(adSize);
        // The adapter reports an almost endless count, so the start is a multiple of adSize that
        // maps to the first picture and leaves room to scroll backwards; e.g. 4 pictures start at
        // position 40, which is index 0. The switch interval is set to 4500.
        adViewFlow.setSelection(adSize * 10);
        adViewFlow.setTimeSpan(4500L);
        adViewFlow.setSyncScroll(true);
        adAdapter = new PictureAdapter(this, this, pictureList);
        adViewFlow.setAdapter(adAdapter);

        adIndicator.setText(ResourceUtils.getFormattedString(R.string.goods_detail_cloud_indicator,
                1, adSize));
        adViewFlow.startAutoScroll();
    }

    /**
     * Called from onDestroy; any exception from the banner view is swallowed so teardown
     * continues.
     */
    public void stopAdAutoScroll() {
        if (adViewFlow == null) {
            return;
        }
        try {
            adViewFlow.stopAutoScroll();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Attaches the web description fragment once. An existing instance is reused, found by field
     * or by tag, so repeated calls only show it, and a reused fragment keeps the URL it was
     * created with.
     */
    private void loadWebDetail(GoodsDetailData data) {
        if (data == null) {
            return;
        }

        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (detailFragment == null) {
                detailFragment = (WebViewFragment) fm.findFragmentByTag("cloud_goods_detail_fragment");
            }
            if (detailFragment == null) {
                Bundle bundle = new Bundle();
                bundle.putString(".web_url", data.getAppView());
                detailFragment = new WebViewFragment();
                detailFragment.setArguments(bundle);
            }

            if (detailFragment.isAdded()) {
                ft.show(detailFragment);
            } else {
                ft.add(R.id.fl_content, detailFragment, "cloud_goods_detail_fragment");
            }
            // The commit allows state loss, so a reply arriving after state is saved does not
            // throw. Pending transactions run at once so that isAdded is current on the next call,
            // and any error is swallowed.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Toggles the SKU dialog: a showing dialog is dismissed; otherwise a new helper and dialog are
     * built from skuData with quantity 1 and a preselected SKU. A missing detail or restricted
     * goods show a tip instead.
     */
    private void showSkuDialog(final boolean cart) {
        if (goodsDetail == null) {
            showMessage(ResourceUtils.getString(R.string.goods_detail_no_info_tip));
            return;
        }
        if (goodsDetail.isRestriction()) {
            showMessage(ResourceUtils.getString(R.string.goods_detail_normal_user_tip));
            return;
        }

        if (skuDialog != null && skuDialog.isShowing()) {
            AndroidUtils.dismissDialogSafely(skuDialog);
        } else {
            // The helper is created before bindGoodsItem because getSelectedSkuId reads it.
            skuSelector = new GoodsSkuHelper(skuData.getGoodsSku(), skuData.getAttrList());
            skuDialog = new GiftGoodsSkuDialog(this, 0);
            skuDialog.bindGoodsItem(skuData, 1L, getSelectedSkuId());
            skuDialog.setSkuSelectListener(new BaseSkuDialog.SkuSelectListener() {
                @Override
                public void onSkuSubmitted(long quantity, ArrayList<String> list, String skuId2) {
                    // With no SKU id and no selected attributes, the first SKU id from the last
                    // reply is used.
                    if (TextUtils.isEmpty(skuId2) && (list == null || list.size() < 1)) {
                        skuId2 = skuId;
                    }
                    // Only the cart path stores the choice and runs the quota check; the one
                    // caller passes true.
                    if (cart) {
                        CloudShopGoodsDetailActivity.this.quantity = quantity;
                        CloudShopGoodsDetailActivity.this.skuAttrs = skuId2;
                        addToCartWithQuantity(quantity);
                    }
                }
            });
            AndroidUtils.showDialogSafely(skuDialog);
        }
    }

    /**
     * Preselects a SKU only when the helper holds exactly one; otherwise it returns the empty
     * string.
     */
    private String getSelectedSkuId() {
        String skuId = "";
        if (skuSelector != null && skuSelector.getSkuCount() == 1) {
            GoodsSku firstSku = skuSelector.getFirstSku();
            if (firstSku != null) {
                skuId = firstSku.getId();
            }
        }
        return skuId;
    }

    @Override
    public int provideTitleResId() {
        if (scrollView == null) {
            return 0;
        }
        return scrollView.getHeight();
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }
}
