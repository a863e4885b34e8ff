/*
 * Shows a paged goods list under a header that can hold an ad image, a video cover and one or more
 * coupons that a logged-in user can claim. initView2 builds the loading wrapper, reads the user
 * id, inflates the layout and header, and starts the first request. Refresh, load-more and retry
 * each set the shared page field and then call loadData, which sends the list request with
 * httpCallback. Results come back through onSuccess, onFailure, onNetUnavailable and onFinish,
 * which dispatch on the task id and read the requested page from the task's local object. A page-1
 * response also fills the header, while later pages only append goods; coupon claims show a
 * loading dialog that is dismissed in onFinish.
 */
package com.melrifen.app.business.recruitgoods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.coupon.api.CouponApi;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.recruitgoods.adapter.RecruitCouponAdapter;
import com.melrifen.app.business.recruitgoods.adapter.RecruitGoodsListAdapter;
import com.melrifen.app.business.recruitgoods.api.RecruitGoodsApi;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.view.xrefreshview.XRefreshHelper;
import com.melrifen.app.model.coupon.ObtainData;
import com.melrifen.app.model.coupon.ObtainDataResult;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.model.recruitgoods.RecruitCoupon;
import com.melrifen.app.model.recruitgoods.RecruitGoodsData;
import com.melrifen.app.model.recruitgoods.RecruitGoodsResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class RecruitGoodsActivity extends BaseRefreshActivity implements View.OnClickListener {

    /**
     * One-based page number sent by loadData. It is written only before a request (retry, refresh,
     * load-more), never by a response; the handlers read the page from the task instead.
     */
    private int page = 1;
    private DisplayImageOptions imageOptions;
    private LoadingHelp loadingHelp;
    private ShareController shareController;

    private RecruitGoodsApi recruitGoodsApi;
    private CouponApi couponApi;
    private RecyclerView goodsRecyclerView;
    private RecruitGoodsListAdapter goodsAdapter;
    private View headView;
    private ImageView adImage;
    private View adLine;
    private View videoLayout;
    private ImageView videoImage;
    private ImageView videoPlayImage;
    /**
     * Set only when a first-page response carries a video cover; until then a click on the video
     * views passes null to the web viewer.
     */
    private String aboutUsUrl;
    private View singleCouponView;
    /**
     * Set only when a first page carries exactly one coupon, and read when the single coupon row
     * or its button is tapped.
     */
    private String singleCouponId;
    private TextView couponDesc;
    private TextView singleObtainButton;
    private RecyclerView couponRecyclerView;
    private RecruitCouponAdapter couponAdapter;

    /**
     * Starts as "0" and is replaced by the intent or saved-state extra in initView2, then by the
     * session user id in loadData whenever a user is logged in.
     */
    private String userId = "0";

    /**
     * Builds an intent with no extras, so the ".user_id" extra read in initView2 is absent on this
     * path.
     */
    @AppDeepLink("/coupon/newexclusive")
    public static Intent intentForLink(@NonNull Context context) {
        return new Intent(context, RecruitGoodsActivity.class);
    }

    @Override
    protected void onShare() {
        if (shareController == null) {
            shareController = new ShareController(this, this);
        }
        shareController.share("23");
    }

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        return goodsAdapter;
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void setupRefreshListener() {
        XRefreshHelper.attachItemView(goodsRecyclerView, goodsAdapter, headView);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView2(Bundle savedInstanceState) {
        loadingHelp = new LoadingHelp.Builder(this)
                .build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // A retry starts over from page 1 without the loading screen, because loadData is
                // called with false.
                page = 1;
                loadData(false);
            }
        });
        // Uses the same ".user_id" key that onSaveInstanceState writes, so a recreated activity
        // keeps the id it was started with.
        userId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".user_id");
        imageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_banner);
        View contentView = loadingHelp.inflateAndWrapDefault(R.layout.activity_recruit_goods);
        setContentView(contentView);
        initViews(contentView);
        loadData(true);
    }

    @Override
    protected void onLoadMore(boolean pullDown) {
        if (goodsAdapter != null) {
            // onLoadMore continues from the adapter's page count, while onRefresh below resets to
            // page 1. loadData reads page, so it must be set before the call.
            page = goodsAdapter.getPageCount(20);
            loadData(false);
        }
    }

    @Override
    protected void onRefresh(boolean isSilence) {
        page = 1;
        loadData(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_item:
                openGoodsDetail(v);
                break;
            case R.id.tv_single_obtain:
            case R.id.v_single_coupon:
                if (checkLoginAndRedirect()) {
                    return;
                }

                // Claims the coupon whose id was stored from a first page that carried exactly one
                // coupon.
                obtainSingleCoupon(singleCouponId);
                break;
            case R.id.iv_video:
            case R.id.iv_video_play:
                // Opens aboutUsUrl under the about-us title; the URL comes from the last
                // first-page response that had a video cover.
                Intent intent = WebViewerActivity.createShareIntent(this, getString(R.string.about_us), aboutUsUrl,
                        "26", true, true);
                startActivity(intent);
                break;
            case R.id.tv_obtain_coupon:
            case R.id.v_coupon_item:
                if (checkLoginAndRedirect()) {
                    return;
                }

                obtainCouponFromTag(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.getInstance().dismissLoading();
        if (recruitGoodsApi != null) {
            recruitGoodsApi.cancelAll();
        }
        if (couponApi != null) {
            couponApi.cancelAll();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult errResult) {
        super.onFailure(task, errResult);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 4020:
                int currentPage = (int) task.getLocalObj();
                if (goodsAdapter != null) {
                    // A failed request adds no goods, so the adapter's current hasMore flag
                    // decides whether loading stays enabled.
                    finishLoadAndDisablePullRefresh(!goodsAdapter.isHasMore());
                }
                // The full-screen error replaces the content only for a failed first page when the
                // adapter is also empty. Every other failure shows a toast.
                if (currentPage == 1 && goodsAdapter != null && goodsAdapter.isEmpty()) {
                    loadingHelp.showDefaultError();
                } else {
                    toast(getString(R.string.request_err));
                }
                break;
            // A failed claim only shows a toast; its loading dialog is dismissed in onFinish.
            case 903:
                toast(getString(R.string.request_err));
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 903:
                LoadingDialog.getInstance().dismissLoading();
                break;
        }
    }

    @Override
    public void onNetUnavailable(boolean isAvaiable, OKHttpTask task) {
        super.onNetUnavailable(isAvaiable, task);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 4020:
                int currentPage = (int) task.getLocalObj();
                if (goodsAdapter != null) {
                    finishLoadAndDisablePullRefresh(!goodsAdapter.isHasMore());
                }
                if (currentPage == 1 && goodsAdapter != null && goodsAdapter.isEmpty()) {
                    loadingHelp.showDefaultNoNet();
                } else {
                    toast(getString(R.string.no_net_tip));
                }
                break;
            case 903:
                toast(getString(R.string.no_net_tip));
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(".user_id", userId);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult successResult) {
        super.onSuccess(task, successResult);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 4020:
                int currentPage = (int) task.getLocalObj();
                handleRecruitGoodsResult(successResult, currentPage);
                break;
            case 903:
                handleObtainResult(successResult);
                break;
        }
    }

    /**
     * Returns true when the caller must stop because the login screen was started instead.
     */
    private boolean checkLoginAndRedirect(){
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(this);
            return true;
        }

        return false;
    }

    /**
     * Coupon item views carry their RecruitCouponAdapter.ViewHolder as the tag. Any other tag, a
     * null coupon or an empty id is ignored without feedback.
     */
    private void obtainCouponFromTag(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof RecruitCouponAdapter.ViewHolder)) {
            return;
        }

        RecruitCouponAdapter.ViewHolder holder = (RecruitCouponAdapter.ViewHolder) tag;
        if (holder.coupon != null && !TextUtils.isEmpty(holder.coupon.getCiId())) {
            obtainSingleCoupon(holder.coupon.getCiId());
        }
    }

    /**
     * The coupon API is created once and reused. The claim sends the session user id, not the
     * userId field used for the goods list.
     */
    private void obtainSingleCoupon(String ciId) {
        if (couponApi == null) {
            couponApi = new CouponApi(this, instanceTag);
        }

        LoadingDialog.getInstance().showDefaultLoading(this, false);
        couponApi.obtainCoupon(UserSession.getInstance().getUserId(), ciId, httpCallback);
    }

    /**
     * A claim counts as successful only when the outer result and its data both report success.
     * For example, if the result succeeds but data.isSuccess() is false, the generic failure toast
     * is shown and any server message is ignored; in the earlier failure cases the server message
     * is shown when it is present.
     */
    private void handleObtainResult(OKResponseResult successResult) {
        if (successResult == null) {
            return;
        }

        ObtainDataResult result = (ObtainDataResult) successResult.resultObj;
        if (result == null) {
            toast(getString(R.string.coupon_obtain_failure));
            return;
        }

        if (!result.isSuccess()) {
            toast(TextUtils.isEmpty(result.getMsg()) ? getString(R.string.coupon_obtain_failure) : result.getMsg());
            return;
        }

        ObtainData data = result.getData();
        if (data == null) {
            toast(TextUtils.isEmpty(result.getMsg()) ? getString(R.string.coupon_obtain_failure) : result.getMsg());
            return;
        }

        if (result.isSuccess()) {
            if (data.isSuccess()) {
                toastById(R.string.obtain_success);
            } else {
                toastById(R.string.coupon_obtain_failure);
            }
        } else {
            toast(TextUtils.isEmpty(result.getMsg()) ? getString(R.string.coupon_obtain_failure) : result.getMsg());
        }
    }

    /**
     * Adds a share button to the top bar when there is one, then sets up the vertical goods list
     * and the header view.
     */
    private void initViews(View contentView) {
        TopBarHelper topBar = getTopBar();
        if (topBar != null) {
            topBar.setTitleRes(R.string.recruit_exclusive);
            ImageView shareButton = new ImageView(this);
            shareButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            shareButton.setImageResource(R.drawable.ic_appbar_share_black);
            // The padding is given in dp and converted to pixels: 11 left, 7 top, 14 right, 7
            // bottom.
            shareButton.setPadding(
                    AndroidUtil.dpToPxSystem(11),
                    AndroidUtil.dpToPxSystem(7),
                    AndroidUtil.dpToPxSystem(14),
                    AndroidUtil.dpToPxSystem(7));
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShare();
                }
            });
            topBar.setRightView(shareButton);
        }

        // refreshView belongs to the base class and is assigned here from the layout.
        refreshView = (XRefreshView) contentView.findViewById(R.id.v_refresh_view);
        goodsRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_list);

        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        goodsAdapter = new RecruitGoodsListAdapter(this, this);
        goodsRecyclerView.setAdapter(goodsAdapter);

        // The list is passed only so the header gets suitable layout params; with attachToRoot
        // false the header is added later by setupRefreshListener.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_recruit_goods_head, goodsRecyclerView, false);
        bindHeadView(headView);
    }

    /**
     * Every clickable header view reports to this activity's onClick. The header sections are only
     * made visible later, in handleRecruitGoodsResult.
     */
    private void bindHeadView(View headView) {
        adImage = (ImageView) headView.findViewById(R.id.iv_ad);
        adLine = headView.findViewById(R.id.v_ad_line);
        videoLayout = headView.findViewById(R.id.v_video);
        videoImage = (ImageView) headView.findViewById(R.id.iv_video);
        videoImage.setOnClickListener(this);
        videoPlayImage = (ImageView) headView.findViewById(R.id.iv_video_play);
        videoPlayImage.setOnClickListener(this);
        singleCouponView = headView.findViewById(R.id.v_single_coupon);
        singleCouponView.setOnClickListener(this);
        couponDesc = (TextView) headView.findViewById(R.id.tv_coupon_des);
        singleObtainButton = (TextView) headView.findViewById(R.id.tv_single_obtain);
        singleObtainButton.setOnClickListener(this);
        couponRecyclerView = (RecyclerView) headView.findViewById(R.id.rv_recruit_coupon);
        // A horizontal list for two or more coupons; the override only calls super, so it behaves
        // like a plain LinearLayoutManager.
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void onScrollStateChanged(int state) {
                super.onScrollStateChanged(state);
            }
        });

        couponAdapter = new RecruitCouponAdapter(this, this);
        couponRecyclerView.setAdapter(couponAdapter);
    }

    /**
     * Each of the four early failures ends the load with the adapter's current hasMore flag and
     * shows the full-screen error only for a first page with an empty adapter. Only a null
     * successResult skips the toast. On success, page 1 fills the header and replaces the goods,
     * and later pages append.
     */
    private void handleRecruitGoodsResult(OKResponseResult successResult, int currentPage) {
        if (successResult == null) {
            if (goodsAdapter != null) {
                finishLoadAndDisablePullRefresh(!goodsAdapter.isHasMore());
            }
            if (currentPage == 1 && goodsAdapter != null && goodsAdapter.isEmpty()) {
                loadingHelp.showDefaultError();
            }
            return;
        }

        RecruitGoodsResult result = (RecruitGoodsResult) successResult.resultObj;
        if (result == null) {
            toastById(R.string.request_err);
            if (goodsAdapter != null) {
                finishLoadAndDisablePullRefresh(!goodsAdapter.isHasMore());
            }
            if (currentPage == 1 && goodsAdapter != null && goodsAdapter.isEmpty()) {
                loadingHelp.showDefaultError();
            }
            return;
        }

        if (!result.isSuccess()) {
            toast(TextUtils.isEmpty(result.getMsg()) ? getString(R.string.request_err) : result.getMsg());
            if (goodsAdapter != null) {
                finishLoadAndDisablePullRefresh(!goodsAdapter.isHasMore());
            }
            if (currentPage == 1 && goodsAdapter != null && goodsAdapter.isEmpty()) {
                loadingHelp.showDefaultError();
            }
            return;
        }

        RecruitGoodsData data = result.getData();
        if (data == null) {
            toast(TextUtils.isEmpty(result.getMsg()) ? getString(R.string.request_err) : result.getMsg());
            if (goodsAdapter != null) {
                finishLoadAndDisablePullRefresh(!goodsAdapter.isHasMore());
            }
            if (currentPage == 1 && goodsAdapter != null && goodsAdapter.isEmpty()) {
                loadingHelp.showDefaultError();
            }
            return;
        }

        ArrayList<GoodsInfo> goods = data.getGoodsLists();

        // Header sections are only ever switched to visible here. A later page-1 response without
        // an image, cover or coupons leaves the earlier ones on screen.
        if (currentPage == 1) {
            String newExclusiveImg = data.getNewExclusiveImg();
            if (!TextUtils.isEmpty(newExclusiveImg)) {
                adImage.setVisibility(View.VISIBLE);
                adLine.setVisibility(View.VISIBLE);
                ImageLoaderUtil.getInitializedLoader().displayImage(newExclusiveImg, adImage, imageOptions);
            }

            String aboutUsVideoCover = data.getAboutUsVideoCover();
            if (!TextUtils.isEmpty(aboutUsVideoCover)) {
                videoLayout.setVisibility(View.VISIBLE);
                ImageLoaderUtil.getInitializedLoader().displayImage(aboutUsVideoCover, videoImage, imageOptions);
                // The URL is stored only together with a cover, so a cover-less response keeps the
                // earlier URL.
                aboutUsUrl = data.getAboutUsUrl();
            }

            ArrayList<RecruitCoupon> coupons = data.getCouponInfo();
            if (coupons != null && !coupons.isEmpty()) {
                // Exactly one coupon fills the single coupon row and stores its id. With three
                // coupons, for example, all three go to the horizontal adapter and the single row
                // is left as it was; a null single coupon shows nothing.
                if (coupons.size() == 1) {
                    RecruitCoupon coupon = coupons.get(0);
                    if (coupon != null) {
                        singleCouponView.setVisibility(View.VISIBLE);
                        singleCouponId = coupon.getCiId();
                        couponDesc.setText(coupon.getCouponDesc());
                    }
                } else {
                    couponRecyclerView.setVisibility(View.VISIBLE);
                    couponAdapter.setCoupons(coupons);
                }
            }

            // An empty or null first page is still handed to setGoods with hasMore false.
            // finishLoad gets true because no further page exists.
            if (goods == null || goods.isEmpty()) {
                hideLoading();
                if (goodsAdapter != null) {
                    goodsAdapter.setGoods(goods, false);
                }
                finishLoad(true);
                return;
            }

            if (goodsAdapter != null) {
                // With a page size of 20, a full page of 20 items marks more pages as available
                // and a page of 13 marks the end. This 20 has to match the 20 passed to
                // getPageCount in onLoadMore.
                goodsAdapter.setGoods(goods, goods.size() >= 20);
                finishLoad(!goodsAdapter.isHasMore());
            }
        } else {
            // A later page with no items appends nothing and sets hasMore to false.
            if (goods == null || goods.size() < 1) {
                // Only this empty-later-page path also stops the refresh indicator before hiding
                // the loading state.
                stopRefresh();
                hideLoading();
                if (goodsAdapter != null) {
                    goodsAdapter.appendGoods(goods, false);
                }
                finishLoad(true);
                return;
            }

            if (goodsAdapter != null) {
                goodsAdapter.appendGoods(goods, goods.size() >= 20);
                finishLoad(!goodsAdapter.isHasMore());
            }
        }

        // Reached only after a non-empty page has been applied; it switches the wrapper from the
        // loading or error layer to the content.
        hideLoading();
    }

    /**
     * When no user is logged in, the existing userId is kept, which is the intent value or "0".
     * The API is created once and then sends whatever page the caller set.
     */
    private void loadData(boolean needShowLoading) {
        if (UserSession.getInstance().isLoggedIn()) {
            userId = UserSession.getInstance().getUserId();
        }
        if (needShowLoading && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        if (recruitGoodsApi == null) {
            recruitGoodsApi = new RecruitGoodsApi(this, instanceTag);
        }
        recruitGoodsApi.fetchNewExclusiveGoods(userId, page, httpCallback);
    }

    /**
     * Goods item views carry their RecruitGoodsListAdapter.ViewHolder as the tag. A view with
     * another tag or no goods info opens nothing.
     */
    private void openGoodsDetail(View view) {
        Object tag = view.getTag();
        if (!(tag instanceof RecruitGoodsListAdapter.ViewHolder)) {
            return;
        }

        GoodsInfo goodsInfo = ((RecruitGoodsListAdapter.ViewHolder) tag).goodsInfo;
        if (goodsInfo == null) {
            return;
        }

        startActivity(GoodsDetailActivity.createIntent(this, goodsInfo.getGoodsId()));
    }

    /**
     * Guarded because loadingHelp is built only in initView2.
     */
    private void hideLoading() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }
}
