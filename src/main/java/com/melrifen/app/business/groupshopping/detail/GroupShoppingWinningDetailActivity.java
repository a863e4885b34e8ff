/*
 * Shows the winner detail of one group-shopping draw, identified by a pId from either createIntent
 * or the "/pintuan/drawwin/detail" deep link. After binding views, onCreate calls loadData, which
 * starts two requests together: the winning detail through GroupHomeApi with httpCallback, and a
 * recommend list inside GroupHomeListView. Callbacks for task id 2563 drive the LoadingHelp states
 * and fill the goods and winner fields. The recommend list keeps setVisibleWhenLoaded false until
 * the detail succeeds, and onDestroy cancels both request sources.
 */
package com.melrifen.app.business.groupshopping.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.groupshopping.api.GroupHomeApi;
import com.melrifen.app.business.groupshopping.view.GroupHomeListView;
import com.melrifen.app.business.jump.deeplink.LoginFlags;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.net.ApiResult;
import com.melrifen.app.common.net.ApiResults;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.model.groupshopping.WinningDetailData;
import com.melrifen.app.model.groupshopping.WinningDetailResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 中奖详情
 */
public class GroupShoppingWinningDetailActivity extends BaseActivity implements View.OnClickListener, LoadingHelp.RetryListener {

    private ImageView goodsImage;
    private TextView goodsName, pintuanPrice, marketPrice, groupSize, onlineNum;
    private ImageView winnerImage;
    private TextView winnerName, winnerPhone;

    private LoadingHelp loadingHelp;

    private GroupHomeApi api;

    private GroupHomeListView recommendView;

    private String pId;

    public static Intent createIntent(Context context, String mobile, String pId) {
        Intent intent = new Intent(context, GroupShoppingWinningDetailActivity.class);
        intent.putExtra(".p_id", pId);
        return intent;
    }

    /**
     * The link's "pId" parameter goes into the same ".p_id" extra that createIntent uses, and the
     * intent is flagged as needing a logged-in user.
     */
    @AppDeepLink("/pintuan/drawwin/detail")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle params) {
        Intent intent = new Intent(context, GroupShoppingWinningDetailActivity.class);
        intent.putExtra(".p_id", params.getString("pId"));
        LoginFlags.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pId = getIntent().getStringExtra(".p_id");
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setRetryListener(this);
        // Views are bound by initViews before the pId check, so finishing early never leaves them
        // unset.
        setContentView(loadingHelp.inflateContentDefault(R.layout.activity_winning_detail));
        initViews();

        // A missing or empty pId ends the activity before any request is made.
        if (TextUtils.isEmpty(pId)) {
            finish();
            return;
        }
        loadData();
    }

    @Override
    protected void onDestroy() {
        // api is still null when the activity finished before loadData ran, hence the null check;
        // both sources are cancelled before super.onDestroy.
        if (api != null) {
            api.cancelAll();
        }
        if (recommendView != null) {
            recommendView.cancelRequests();
        }
        super.onDestroy();
    }

    @Override
    public void onRetry() {
        // A retry reloads both the winning detail and the recommend list.
        loadData();
    }

    private void initViews() {
        if (getActionBarHelper() != null) {
            getActionBarHelper().setTitle(R.string.my_group_shopping_winning_detail);
        }
        findViewById(R.id.v_goods_detail).setOnClickListener(this);
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        goodsName = (TextView) findViewById(R.id.tv_goods_name);
        pintuanPrice = (TextView) findViewById(R.id.tv_group_shopping_price);
        marketPrice = (TextView) findViewById(R.id.tv_market_price);
        groupSize = (TextView) findViewById(R.id.tv_group_size);
        onlineNum = (TextView) findViewById(R.id.tv_shopping_user_num);

        winnerImage = (ImageView) findViewById(R.id.iv_winner_user_image);
        winnerName = (TextView) findViewById(R.id.tv_winner_user_name);
        winnerPhone = (TextView) findViewById(R.id.tv_winner_user_phone);

        // The market price is shown struck through next to the group price.
        AndroidUtils.setStrikeThrough(marketPrice);
        initRecommendView();
    }

    private void initRecommendView() {
        View v_recommend = findViewById(R.id.v_recommend);
        View v_recommend_des = findViewById(R.id.v_recommend_des);
        RecyclerView rvRecommend = (RecyclerView) findViewById(R.id.rv_recommend);
        recommendView = new GroupHomeListView(this, rvRecommend);
        // The recommend list and its two header views are added as a synced group;
        // handleDetailResult sets this back to true only when the detail request succeeds.
        recommendView.setVisibleWhenLoaded(false);
        recommendView.addSyncView(v_recommend);
        recommendView.addSyncView(v_recommend_des);
    }

    private void loadData() {
        // Loading is shown on every call, including retries from the error page.
        if (loadingHelp != null) {
            loadingHelp.showLoading();
        }
        if (api == null) {
            api = new GroupHomeApi(this, instanceTag);
        }

        // The user id comes from the current session, which the deep link path requires through
        // its login flag.
        api.requestWinningDetail(UserSession.getInstance().getUserId(), pId, httpCallback);

        if (recommendView != null) {
            // The recommend list is requested at the same time, not after the detail arrives.
            recommendView.loadGroupList(null, pId);
        }
    }

    @Override
    public void onStart(OKHttpTask task) {
        super.onStart(task);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        if (task == null) {
            return;
        }
        if (task.getId() == 2563) {
            // The raw response is converted to an ApiResult of WinningDetailResult before any
            // fields are read.
            handleDetailResult(ApiResults.toApiResult(response, false, WinningDetailResult.class));
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        if (task == null) {
            return;
        }
        if (task.getId() == 2563) {
            if (loadingHelp != null) {
                loadingHelp.showErrorDefault();
            }
        }
    }

    @Override
    public void onNetUnavailable(boolean isInit, OKHttpTask task) {
        super.onNetUnavailable(isInit, task);
        if (task == null) {
            return;
        }
        if (task.getId() == 2563) {
            if (loadingHelp != null) {
                loadingHelp.showNoNetDefault();
            }
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
    }

    private void handleDetailResult(ApiResult<WinningDetailResult> response) {
        // Success needs the flag, the wrapper and its inner data all present; otherwise the server
        // message is shown and the error page replaces the content.
        if (response.success && response.data != null && response.data.getData() != null) {
            WinningDetailData data = response.data.getData();
            if (loadingHelp != null) {
                loadingHelp.showContent();
            }
            bindGoodsInfo(data);
            // The winner entry may be null, in which case bindWinnerInfo leaves the winner views
            // as the layout defines them.
            bindWinnerInfo(data.getUserList());

            if (recommendView != null) {
                recommendView.setVisibleWhenLoaded(true);
            }
        } else {
            showMessage(response.message);
            if (loadingHelp != null) {
                loadingHelp.showErrorDefault();
            }
        }
    }

    private void bindGoodsInfo(WinningDetailData data) {
        ImageLoaderHelper.getInstance().displayImage(data.getGoodsImg(),
                goodsImage, ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_big));

        goodsName.setText(data.getGoodsName());
        pintuanPrice.setText(JXSGUtil.addYenSign(data.getPintuanPrice()));
        marketPrice.setText(JXSGUtil.addYenSign(data.getShopPrice()));
        // The open-group count and online count are inserted into formatted string resources.
        groupSize.setText(getString(R.string.group_shopping_number_str, data.getOpenGroupNum()));
        onlineNum.setText(getString(R.string.group_shopping_home_count, data.getOnLineNum()));
    }

    private void bindWinnerInfo(WinningDetailData.WinnerUserInfo winnerInfo) {
        if (winnerInfo == null) {
            return;
        }
        ImageLoaderHelper.getInstance().displayImage(winnerInfo.getAvatar(),
                winnerImage, ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_user_portrait));
        winnerName.setText(winnerInfo.getUserName());
        winnerPhone.setText(winnerInfo.getMobilePhone());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_goods_detail) {
            // The goods area always opens the lottery goods detail for this activity's pId.
            startActivity(LotteryGSGoodsDetailActivity.createIntent(this, pId));
        }
    }
}
