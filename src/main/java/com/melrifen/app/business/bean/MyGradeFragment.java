/*
 * Shows the user's grade ladder as a horizontally snapping list, a label with the current bean
 * count that moves with that list, and a grid of welfare items for the grade in view; it also lets
 * the user claim a welfare item. loadData calls loadGradeList, and every BeanApi request shares
 * one httpCallback, so each result comes back through onSuccess, onFailure or onNetUnavailable and
 * is routed by the task id: 2236 to handleGradeResult, 2239 to handleWelfareResult and 2238 to
 * handleReceiveResult. handleGradeResult lays out the header, positions the list and the label,
 * then requests the welfare for the current rank; scrolling the list to a different rank requests
 * that rank's welfare again. A welfare click stores the item's id, type and holder in fields, may
 * go through the address picker (request code 888), and then receiveWelfare sends the claim; the
 * receive handlers read those fields back, so they always describe the most recently clicked item.
 */
package com.melrifen.app.business.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrifen.app.ApiUrls;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.bean.adapter.GradeAdapter;
import com.melrifen.app.business.bean.adapter.WelfareAdapter;
import com.melrifen.app.business.bean.api.BeanApi;
import com.melrifen.app.business.coupon.ShoppingRedPacketActivity;
import com.melrifen.app.business.openshop.activity.UpdateCloudPrefectureActivity;
import com.melrifen.app.business.order_detail.OrderDetailActivity;
import com.melrifen.app.business.shipping_address.ShipAddressListActivity;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.app.model.bean.GradeData;
import com.melrifen.app.model.bean.GradeResult;
import com.melrifen.app.model.bean.ReceiveWelfareData;
import com.melrifen.app.model.bean.ReceiveWelfareResult;
import com.melrifen.app.model.bean.WelfareData;
import com.melrifen.app.model.bean.WelfareResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MyGradeFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Wraps the fragment layout and switches the whole page among loading, error, no-network and
     * content states.
     */
    private LoadingHelp loadingHelper;
    private DisplayImageOptions imageOptions;

    private RecyclerView gradeRecycler;
    private GradeAdapter gradeAdapter;
    private LinearLayoutManager layoutManager;
    private TextView gradeText;
    private TextView expireTimeText;
    private TextView upgradeTipText;
    private View upgradeView;
    private TextView curBeanText;
    private TextView titleText;
    private RecyclerView welfareRecycler;
    private WelfareAdapter welfareAdapter;
    private View emptyView;
    private BeanApi beanApi;

    /**
     * Set from the grade response when getUserRank() equals "8"; the scroll listener reads it to
     * keep the bean label hidden, and handleWelfareResult reads it before filling the grid.
     */
    private boolean isMaxRank;
    /**
     * Taken from the grade response; this class only hands it out through getExplain.
     */
    private String explain;
    /**
     * welfareType and welfareId are captured in handleWelfareClick and read later by
     * receiveWelfare and showReceiveFailure.
     */
    private String welfareType;
    private String welfareId;
    /**
     * Filled from the address picker result in onActivityResult and sent with every later
     * receiveWelfare call.
     */
    private String addressId;
    /**
     * Order id from the last successful receive; the receive dialog's ok button opens this order.
     */
    private String orderId;
    /**
     * Image of the last type "2" item that went to the address picker; showReceiveDialog displays
     * it.
     */
    private String imageUrl;

    /**
     * One dialog instance is created lazily and reused, with its content view replaced each time
     * it is shown.
     */
    private BaseDialog dialog;

    /**
     * Screen width in pixels; the label and offset maths below all work in pixels from this value.
     */
    private int screenWidth;
    private FrameLayout.LayoutParams beanLabelParams;
    private int beanLabelWidth;
    /**
     * Part of the progress bar width covered by the user's percentage, in pixels.
     */
    private int percentWidth;
    /**
     * Set to half the screen width minus 100 px, for example 1080 gives 440.
     */
    private int progressBarWidth;
    private int beanLabelLeft; // 乐豆标签textview所在位置距离左边的距离

    /**
     * Holder of the last welfare item the user tapped; handleReceiveResult updates its info and
     * redraws its row.
     */
    private WelfareAdapter.WelfareViewHolder selectedWelfareHolder;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retry from the error or no-network view reloads the grade list with isFirst false, so
        // it does not call showLoading.
        loadingHelper = new LoadingHelp.Builder(context).build();
        loadingHelper.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                loadGradeList(false);
            }
        });
        imageOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_small);
        View view = loadingHelper.inflateContentDefault(R.layout.fragment_my_grade);
        // The width and progress bar width must be set before initViews, because the scroll
        // listener and handleGradeResult both read them.
        screenWidth = AndroidUtils.getScreenWidth(JXSGApplication.getApplication());
        progressBarWidth = screenWidth / 2 - 100;
        // One LayoutParams object is reused for the bean label, and only its margins change as the
        // label moves.
        beanLabelParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        initViews(view);
        return view;
    }

    @Override
    protected void loadData() {
        // isFirstLoad decides whether the full-page loading view appears; later reloads refresh
        // without it.
        loadGradeList(isFirstLoad());
    }

    private void initViews(View view) {
        // A horizontal LinearLayoutManager kept in a field so the scroll listener and
        // scrollToGrade can query visible positions.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        gradeText = (TextView) view.findViewById(R.id.tv_grade);
        expireTimeText = (TextView) view.findViewById(R.id.tv_expire_time);
        upgradeTipText = (TextView) view.findViewById(R.id.tv_upgrade_tip);
        upgradeView = view.findViewById(R.id.v_upgrade);
        upgradeView.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        curBeanText = (TextView) view.findViewById(R.id.tv_cur_bean);
        gradeRecycler = (RecyclerView) view.findViewById(R.id.rv_grade);
        gradeRecycler.setLayoutManager(layoutManager);
        // Both adapters take the fragment as their click listener, so item clicks arrive in
        // onClick.
        gradeAdapter = new GradeAdapter(context, MyGradeFragment.this);
        // PagerSnapHelper makes each fling come to rest with one item snapped into place, which
        // the idle-state logic below relies on.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(gradeRecycler);
        gradeRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // scrolled is set only by a real drag in onScrolled, and lastRankId remembers the rank
            // already requested, so each settled scroll loads welfare at most once per rank
            // change.
            boolean scrolled = false;
            int lastRankId;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
                    scrolled = false;
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // The item taken as centred is the one after the first visible item; on
                    // screens narrower than 720 px it is two after. Worked case: at 640 px with
                    // first 0 and last 3, it is 0 + 2 - 1 = 1.
                    int currentPosition = firstPosition + 1;
                    DebugLog.logError("test", "firstPosition == " + firstPosition + "lastPosition == " + lastPosition);
                    if (screenWidth < 720) {
                        currentPosition = firstPosition + 2;
                        if (firstPosition == 0 && lastPosition == 3) {
                            currentPosition = currentPosition - 1;
                        }
                    }
                    // Stays 0 when the adapter has no grade at that position.
                    int rankId = 0;
                    if (gradeAdapter != null) {
                        GradeData.GradeInfo grade = gradeAdapter.getGrade(currentPosition);
                        if (grade != null) {
                            rankId = grade.getRankId();
                        }
                    }
                    // Settling on the same rank again skips the request.
                    if (lastRankId == rankId) {
                        return;
                    }

                    DebugLog.logError("test", "onScrollStateChanged  firstPosition = " + firstPosition + " currentPosition = " + currentPosition + " rankId = " + rankId);

                    loadWelfareByRank(rankId);
                    lastRankId = rankId;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                DebugLog.logError("test", "onScrolled  dx = " + dx + " dy = " + dy);
                // The label moves the opposite way to dx, so it follows the content; for example,
                // scrolling toward the end by 30 moves a label at 710 to 680.
                beanLabelLeft = beanLabelLeft + -dx;
                DebugLog.logError("test", "tempLeft " +beanLabelLeft);
                // Hides the label once its left edge would push it past the right edge; at 1080 px
                // with a 100 px label, any left above 980 hides it.
                if (beanLabelLeft > (screenWidth - beanLabelWidth)) {
                    curBeanText.setVisibility(View.GONE);
                } else {
                    if (isMaxRank) {
                        curBeanText.setVisibility(View.GONE);
                    } else {
                        curBeanText.setVisibility(View.VISIBLE);
                    }
                }
                beanLabelParams.setMargins(beanLabelLeft, AndroidUtils.dp2px(8.0F), 0, 0);
                curBeanText.setLayoutParams(beanLabelParams);
                // Movements of 10 px or less do not count as a scroll, so small jitter does not
                // trigger a welfare reload.
                if (dx != 0 && Math.abs(dx) > 10) {
                    scrolled = true;
                }
            }
        });
        gradeRecycler.setAdapter(gradeAdapter);

        welfareRecycler = (RecyclerView) view.findViewById(R.id.rv_welfare);
        // Welfare items are laid out three per row.
        welfareRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        welfareAdapter = new WelfareAdapter(context, MyGradeFragment.this);
        welfareRecycler.setAdapter(welfareAdapter);

        emptyView = view.findViewById(R.id.v_empty);
    }

    private void loadGradeList(boolean isFirst) {
        // Returns early when the fragment has no context.
        if (context == null) {
            return;
        }
        if (loadingHelper != null && isFirst) {
            loadingHelper.showLoading();
        }
        // The API object is created lazily here and in the other request methods, because
        // onDestroy sets it to null.
        if (beanApi == null) {
            beanApi = new BeanApi(context, tag);
        }
        beanApi.getGrade(UserSession.getInstance().getUserId(), httpCallback);
    }

    private void loadWelfareByRank(int rankId) {
        if (beanApi == null) {
            beanApi = new BeanApi(context, tag);
        }
        // The rank id is sent as a string, built by joining an empty string with the int.
        beanApi.getWelfare(UserSession.getInstance().getUserId(), "" + rankId, httpCallback);
    }

    private void hideLoading() {
        // Dismisses the blocking dialog that receiveWelfare shows.
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean showToast, OKHttpTask basicNetTask) {
        super.onNetUnavailable(showToast, basicNetTask);
        if (basicNetTask == null) {
            return;
        }
        int dataType = basicNetTask.getId();
        // Grade and welfare failures replace the whole page with the no-network view, while a
        // failed claim only closes its loading dialog.
        if (dataType == 2236 || dataType == 2239) {
            if (loadingHelper != null) {
                loadingHelper.showNoNetDefault();
            }
        } else if (dataType == 2238) {
            hideLoading();
        }
    }

    @Override
    public void onFailure(OKHttpTask basicNetTask, OKResponseResult result) {
        super.onFailure(basicNetTask, result);
        if (basicNetTask == null) {
            return;
        }
        int dataType = basicNetTask.getId();
        // Same routing as onNetUnavailable, but showing the generic error view.
        if (dataType == 2236 || dataType == 2239) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
        } else if (dataType == 2238) {
            hideLoading();
        }
    }

    @Override
    public void onSuccess(OKHttpTask basicNetTask, OKResponseResult result) {
        super.onSuccess(basicNetTask, result);
        if (basicNetTask == null) {
            return;
        }
        int dataType = basicNetTask.getId();
        // Routes results by task id to the matching handler.
        if (dataType == 2236) {
            handleGradeResult(result);
        } else if (dataType == 2239) {
            handleWelfareResult(result);
        } else if (dataType == 2238) {
            handleReceiveResult(result);
        }
    }

    private void handleGradeResult(OKResponseResult result) {
        // A missing result or failed response shows a toast and the error page.
        if (result == null) {
            showToast(getResString(R.string.request_err));
            showLoadError();
            return;
        }
        GradeResult gradeResult = (GradeResult) result.resultObj;
        if (gradeResult == null || !gradeResult.isSuccess() || gradeResult.getData() == null) {
            showToast(getResString(R.string.request_err));
            showLoadError();
            return;
        }
        GradeData gradeData = gradeResult.getData();
        ArrayList<GradeData.GradeInfo> list = gradeData.getGrade();
        // An empty grade list returns without changing the page or asking for welfare.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The real grades are wrapped with a leading item whose rank id is -100 and a default
        // trailing item, so the first and last real grades can also be scrolled to the middle. For
        // example, 8 grades give a list of 10 with the grades at indexes 1 to 8.
        ArrayList<GradeData.GradeInfo> tempList = new ArrayList<>();
        GradeData.GradeInfo emptyFirst = new GradeData.GradeInfo();
        emptyFirst.setRankId(-100);
        tempList.add(emptyFirst);
        tempList.addAll(list);
        GradeData.GradeInfo emptyLast = new GradeData.GradeInfo();
        tempList.add(emptyLast);

        int currentRankId = gradeData.getRankId();
        // 未找到当前等级时定位到最后一项
        int position = tempList.size() - 1;
        // Finds the index of the user's rank in the padded list; the padding items match only if
        // the server rank equals their ids.
        for (int i = 0; i < tempList.size(); i++) {
            GradeData.GradeInfo grade = tempList.get(i);
            if (grade != null && gradeData.getRankId() == grade.getRankId()) {
                position = i;
                DebugLog.logError("test", "currentRankId " + gradeData.getRankId());
                break;
            }
        }

        RelativeLayout.LayoutParams gradeParams  = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams upgradeTipParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Three layouts follow: top rank shows the upgrade button and hides the label, a rank
        // without an expiry string uses the plain margins, and one with an expiry string pushes
        // the other text down to make room for the expiry line.
        isMaxRank = TextUtils.equals(gradeData.getUserRank(), "8");
        if (isMaxRank) {
            gradeParams.setMargins(0, AndroidUtils.dpToPx(JXSGApplication.getApplication(), 25.0F), 0, 0);
            gradeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            gradeText.setLayoutParams(gradeParams);

            upgradeTipParams.setMargins(0, AndroidUtils.dpToPx(JXSGApplication.getApplication(), 64.0F), 0, 0);
            upgradeTipParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            upgradeTipText.setLayoutParams(upgradeTipParams);

            FrameLayout.LayoutParams upgradeParams = new FrameLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            upgradeParams.setMargins(0, AndroidUtils.dpToPx(JXSGApplication.getApplication(), 87.0F), 0, 5);
            upgradeParams.gravity = Gravity.CENTER_HORIZONTAL;
            upgradeView.setVisibility(View.VISIBLE);
            // The upgrade view gets the fragment as click listener, which opens the upgrade screen
            // from onClick.
            upgradeView.setPadding(AndroidUtils.dp2px(10.0F), AndroidUtils.dp2px(10.0F), AndroidUtils.dp2px(10.0F), AndroidUtils.dp2px(20.0F));
            upgradeView.setLayoutParams(upgradeParams);
            upgradeView.setOnClickListener(this);
            curBeanText.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (TextUtils.isEmpty(gradeData.getExpireStr())) {
                gradeParams.setMargins(0, AndroidUtils.dpToPx(JXSGApplication.getApplication(), 25.0F), 0, 0);
                gradeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                gradeText.setLayoutParams(gradeParams);

                upgradeTipParams.setMargins(0, AndroidUtils.dpToPx(JXSGApplication.getApplication(), 64.0F), 0, 0);
                upgradeTipParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                upgradeTipText.setLayoutParams(upgradeTipParams);
            } else {
                gradeParams.setMargins(0, AndroidUtils.dpToPx(JXSGApplication.getApplication(), 17.0F), 0, 0);
                gradeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                gradeText.setLayoutParams(gradeParams);

                layoutParams.setMargins(0, AndroidUtils.dpToPx(JXSGApplication.getApplication(), 52.0F), 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                expireTimeText.setVisibility(View.VISIBLE);
                expireTimeText.setLayoutParams(layoutParams);
                expireTimeText.setText(gradeData.getExpireStr());

                upgradeTipParams.setMargins(0, AndroidUtils.dpToPx(JXSGApplication.getApplication(), 71.0F), 0, 0);
                upgradeTipParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                upgradeTipText.setLayoutParams(upgradeTipParams);
            }
            curBeanText.setVisibility(View.VISIBLE);
        }

        explain = gradeData.getExplain();
        gradeText.setText(gradeData.getRankName());
        upgradeTipText.setText(gradeData.getDesc());
        // The adapter receives the padded list with the rank and percentage, so it can draw the
        // progress for the current grade.
        gradeAdapter.setGrades(tempList, isMaxRank, gradeData.getRankId(), gradeData.getPercentage());
        DebugLog.logError("test", "position " + position);
        // The scroll offset is a quarter of the progress bar width, adjusted by screen width band.
        // At 1080 px: (540 - 100) / 4 = 110, then +10 gives 120.
        int offset = (((screenWidth / 2) - 100) / 4);
        DebugLog.logError("test", "screenWidth " + screenWidth);
        if (screenWidth < 720) {
            offset = offset - 60;
        } else if (screenWidth == 720) {
            offset = offset - 40;
        } else if (screenWidth > 720 && screenWidth <= 1080) {
            offset = offset + 10;
        } else if (screenWidth > 1080) {
            offset = offset + 45;
        }
        DebugLog.logError("test", "offset " + offset);
        curBeanText.setText(gradeData.getBean());
        // Measures with UNSPECIFIED specs to get the text's natural width before layout, so the
        // label can be centred on its target point.
        int viewWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int viewHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        curBeanText.measure(viewWidth, viewHeight);
        beanLabelWidth = curBeanText.getMeasuredWidth();
        DebugLog.logError("test", "layoutParams measureWidth " + beanLabelWidth);
        // Integer maths, so the result rounds down: a 440 px bar at 50% gives 220.
        percentWidth = progressBarWidth * gradeData.getPercentage() / 100;
        DebugLog.logError("test", "layoutParams percentWidth " + percentWidth);
        // Centres the label over the progress point: at 1080 px with 220 covered and a 100 px
        // label, left = 540 + 220 - 50 = 710.
        beanLabelLeft = ((screenWidth / 2) + percentWidth) - (beanLabelWidth / 2);
        // On narrow screens the label moves 15 px right when the user is on the last real grade,
        // just before the trailing padding item.
        if (screenWidth < 720 && position == tempList.size() - 2) {
            beanLabelLeft = beanLabelLeft + 15;
        }
        DebugLog.logError("test", "layoutParams left " + beanLabelLeft);
        beanLabelParams.setMargins(beanLabelLeft, AndroidUtils.dp2px(8.0F), 0, 0);
        curBeanText.setLayoutParams(beanLabelParams);

        // Puts the item before the current grade at the start of the list, shifted left by the
        // offset, so the current grade sits near the middle. With the current grade at index 3 and
        // offset 120, index 2 starts at -120 px.
        layoutManager.scrollToPositionWithOffset(position - 1, -offset);

        // The welfare request goes out only after a grade list has been shown, so it uses the
        // server's current rank.
        loadWelfareByRank(currentRankId);
    }

    private void showLoadError() {
        if (loadingHelper != null) {
            loadingHelper.showErrorDefault();
        }
    }


    private void handleWelfareResult(OKResponseResult result) {
        // Unlike the grade handler, a missing result shows no toast here.
        if (result == null) {
            showLoadError();
            return;
        }

        WelfareResult welfareResult = (WelfareResult) result.resultObj;
        if (welfareResult == null || !welfareResult.isSuccess() || welfareResult.getData() == null) {
            showToast(getResString(R.string.request_err));
            showLoadError();
            return;
        }

        WelfareData welfareData = welfareResult.getData();
        // The title is set before the empty check, but an empty list hides it anyway.
        titleText.setText(welfareData.getWelfareTitle());
        ArrayList<WelfareData.WelfareInfo> list = welfareData.getWelfare();
        if (list != null && !list.isEmpty()) {
            titleText.setVisibility(View.VISIBLE);
            welfareRecycler.setVisibility(View.VISIBLE);
            // Brings the grid back to its first item when a new rank's welfare arrives.
            welfareRecycler.smoothScrollToPosition(0);
            emptyView.setVisibility(View.GONE);

            if (isMaxRank) {
                // At top rank the receive flag is replaced with ApiUrls.Defaults.defaultMode
                // before the adapter reads it.
                welfareData.setIsReceive(ApiUrls.Defaults.defaultMode+"");
            }
            welfareAdapter.setItems(list,welfareData.isReceive(),welfareData.getMsg());
            showContent();
        } else {
            titleText.setVisibility(View.GONE);
            welfareRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            showContent();
        }
    }

    private void handleReceiveResult(OKResponseResult result) {
        // The claim's loading dialog closes before any result check, so it closes on every path.
        hideLoading();
        if (result == null) {
            showToastRes(R.string.receive_failed);
            return;
        }
        ReceiveWelfareResult receiveResult = (ReceiveWelfareResult) result.resultObj;
        if (receiveResult == null) {
            showToastRes(R.string.receive_failed);
            return;
        }
        if (!receiveResult.isSuccess()) {
            // A failed claim, or one with no data, goes to showReceiveFailure, which picks a
            // message from the stored welfare type.
            showReceiveFailure(receiveResult);
            return;
        }

        ReceiveWelfareData receiveData = receiveResult.getData();
        if (receiveData == null) {
            showReceiveFailure(receiveResult);
            return;
        }

        orderId = receiveData.getOrderId();
        String receiveType = receiveData.getType();
        // The response type decides the feedback: "1" shows a toast with the description, "2"
        // opens the dialog with the new order id, and any other type shows nothing.
        if (TextUtils.equals(receiveType, "1")) {
            showToast(receiveData.getDesc());
        } else if (TextUtils.equals(receiveType, "2")) {
            showReceiveDialog(orderId, receiveData.getDesc(), "");
        }

        // Marks the tapped item as received with the server's button title and order id, then
        // redraws that one row instead of reloading the list.
        if (selectedWelfareHolder != null && selectedWelfareHolder.info != null) {
            selectedWelfareHolder.info.setButtonTitle(receiveData.getTitle());
            selectedWelfareHolder.info.setOrderId(orderId);
            selectedWelfareHolder.info.setReceiveStatus(String.valueOf(ApiUrls.Defaults.defaultMode));
        }

        if (welfareAdapter != null) {
            welfareAdapter.notifyItemChanged(selectedWelfareHolder.position);
        }
    }

    private void showReceiveFailure(ReceiveWelfareResult receiveResult) {
        // Uses the type stored at click time, not one from the response. Type "2" gets a dialog
        // with an empty order id, so its ok button retries the claim with the same welfare and
        // address ids; type "1" gets a toast with the server message or a default; other types
        // show nothing.
        if (TextUtils.equals("2", welfareType)) {
            showReceiveDialog("", ResourceUtils.getString(R.string.receive_failed), ResourceUtils.getString(R.string.try_again_text));
        } else if (TextUtils.equals("1", welfareType)) {
            showToast(TextUtils.isEmpty(receiveResult.getMsg()) ? ResourceUtils.getString(R.string.receive_failed) : receiveResult.getMsg());
        }
    }

    private void showReceiveDialog(final String orderId, String desc, String buttonText) {
        // Does nothing once the host activity is destroyed.
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }
        // 确保dialog只显示一次
        AndroidUtils.dismissDialogSafely(dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // A new content view is inflated for every call, so the text, image and listeners never
        // carry over from an earlier dialog.
        View dialogView = inflater.inflate(R.layout.layout_receive_welfare_dialog, null);
        if (dialog == null) {
            dialog = new BaseDialog(activity, R.style.MyDialog);
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setContentView(dialogView);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.iv_image);
        TextView descTextView = (TextView) dialogView.findViewById(R.id.tv_desc);
        descTextView.setText(desc);
        DebugLog.logError("test", "imageUrl : " + imageUrl);
        // Shows the image stored from the last type "2" item, which is null when no such item has
        // gone through the address picker.
        ImageLoaderHelper.getImageLoader().displayImage(imageUrl, imageView, imageOptions);

        final TextView okButton = (TextView) dialogView.findViewById(R.id.tv_ok);
        // An empty buttonText keeps the button label from the layout.
        if (!TextUtils.isEmpty(buttonText)) {
            okButton.setText(buttonText);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether the parameter is empty picks the action: empty retries the claim,
                // non-empty opens the order held in the orderId field.
                if (TextUtils.isEmpty(orderId)) {
                    receiveWelfare();
                } else {
                    startActivity(OrderDetailActivity.intentForOrderId(activity, MyGradeFragment.this.orderId));
                }
                AndroidUtils.dismissDialogSafely(dialog);
            }
        });
        View cancelButton = dialogView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtils.dismissDialogSafely(dialog);
            }
        });

        // Returns before sizing or showing the dialog when it has no window.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes 80% of the screen width, for example 864 px on a 1080 px screen.
        double width = AndroidUtils.getScreenWidth(dialog.getContext()) * 0.8;
        lp.width = (int) width;
        //将属性设置给窗口
        dialogWindow.setAttributes(lp);
        AndroidUtils.showDialogSafely(dialog);
    }

    private void showContent() {
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    /**
     * Gives the explanation text from the last grade response, or null before one arrives.
     */
    public String getExplain() {
        return explain;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so no callback reaches this fragment after destroy; setting the
        // field to null makes later loads build a new API object.
        if (beanApi != null) {
            beanApi.cancelAll();
            beanApi = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The dispatch is by the clicked view's id; the grade and welfare rows put their holders
        // in the view tag, and each branch first checks that the activity is still alive.
        switch (v.getId()) {
            case R.id.v_grade:
                if (AndroidUtils.isActivityDestroyed(activity)) {
                    return;
                }
                scrollToGrade(v);
                break;
            case R.id.iv_welfare_image:
                if (AndroidUtils.isActivityDestroyed(activity)) {
                    return;
                }
                previewWelfareImage(v);
                break;
            case R.id.tv_handle:
                if (AndroidUtils.isActivityDestroyed(activity)) {
                    return;
                }
                handleWelfareClick(v);
                break;
            case R.id.v_upgrade:
                if (AndroidUtils.isActivityDestroyed(activity)) {
                    return;
                }
                // Opens the upgrade screen with the fixed arguments 1 and 3.
                startActivity(UpdateCloudPrefectureActivity.createIntent(activity, 1, 3));
                break;
        }
    }

    private void scrollToGrade(View v) {
        // Only a GradeHolder tag with a non-null grade is handled.
        Object tag = v.getTag();
        if (tag instanceof GradeAdapter.GradeHolder) {
            GradeAdapter.GradeHolder gradeHolder = (GradeAdapter.GradeHolder) tag;
            if (gradeHolder.grade == null) {
                return;
            }
            int position = gradeHolder.position;
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();

            // Reads the left edge of the child at index position - firstPosition, then of the
            // child at index lastPosition - position, and scrolls by half their difference. For
            // example, 300 and 100 scroll the list by 100 px to the right.
            int childLeftInScreen = gradeRecycler.getChildAt(position - firstPosition).getLeft();
            int childRightInScreen = gradeRecycler.getChildAt(lastPosition - position).getLeft();
            DebugLog.logError("test", "position = " + gradeHolder.position);
            DebugLog.logError("test", "left = " + childLeftInScreen);
            DebugLog.logError("test", "right = " + childRightInScreen);

            // Equal edges mean no scroll.
            if (childLeftInScreen == childRightInScreen) {
                return;
            }
            gradeRecycler.smoothScrollBy((childLeftInScreen - childRightInScreen) / 2, 0);
        }
    }

    private void previewWelfareImage(View v) {
        Object tag = v.getTag();
        if (tag instanceof WelfareAdapter.WelfareViewHolder) {
            WelfareAdapter.WelfareViewHolder welfareHolder = (WelfareAdapter.WelfareViewHolder) tag;
            WelfareData.WelfareInfo welfare = welfareHolder.info;
            if (welfare == null) {
                return;
            }
            // Items without a large image cannot be previewed.
            String bigImg = welfare.getBigImg();
            if (TextUtils.isEmpty(bigImg)) {
                return;
            }

            // The viewer gets a one-item list that opens at index 0.
            ArrayList<String> urls = new ArrayList<>();
            urls.add(bigImg);
            startActivity(ImageViewerActivity.newIntent(activity, urls, 0, "myGrade"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 888 matches the request code used for the address picker in handleWelfareClick; the
        // chosen address comes back as a Parcelable under the key "data".
        if (requestCode == 888 && resultCode == Activity.RESULT_OK && data != null) {
            AddressItem addressItem = data.getExtras().getParcelable("data");
            if (addressItem != null) {
                // The address is stored before the claim so receiveWelfare sends it; a null
                // address item does nothing.
                addressId = addressItem.getAddressId();
                receiveWelfare();
            }
        }
    }

    private void handleWelfareClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof WelfareAdapter.WelfareViewHolder) {
            // The holder is stored before any checks, so it stays selected even when a check below
            // returns early.
            selectedWelfareHolder = (WelfareAdapter.WelfareViewHolder) tag;
            WelfareData.WelfareInfo welfare = selectedWelfareHolder.info;
            // Items without an item id are ignored.
            if (welfare == null || TextUtils.isEmpty(welfare.getItemId())) {
                return;
            }
            // When the adapter has not marked the item as selectable, the click shows the item's
            // message instead.
            if (!selectedWelfareHolder.handleSelected) {
                showToast(welfare.getMsg());
                return;
            }
            // These fields must be set before receiveWelfare runs here or later from
            // onActivityResult or the retry dialog.
            welfareId = welfare.getWId();
            welfareType = welfare.getType();
            boolean isReceive = welfare.isReceive();
            String _welfareType = welfare.getType();
            if (TextUtils.equals(_welfareType, "2")) {
                if (isReceive) {
                    // 已领取：查看订单
                    String orderId = welfare.getOrderId();
                    if (TextUtils.isEmpty(orderId)) {
                        return;
                    }
                    startActivity(OrderDetailActivity.intentForOrderId(activity, orderId));
                } else {
                    // 未领取：先选择收货地址再领取
                    imageUrl = welfare.getImg();
                    Intent intent;
                    intent = ShipAddressListActivity.intentForType(context, 3);
                    // The claim continues in onActivityResult once an address comes back under
                    // request code 888.
                    startActivityForResult(intent, 888);
                }
            } else if (TextUtils.equals(_welfareType, "1")) {
                if (isReceive) {
                    // 已领取：查看购物红包
                    startActivity(ShoppingRedPacketActivity.createIntent(activity, "1"));
                } else {
                    // 未领取：立即领取
                    receiveWelfare();
                }
            }
        }
    }

    private void receiveWelfare() {
        // Recreated here too, in case onDestroy already cleared it.
        if (beanApi == null) {
            beanApi = new BeanApi(context, tag);
        }
        DebugLog.logError("test", "addressId = " + addressId);
        DebugLog.logError("test", "welfareId = " + welfareId);
        // The blocking loading dialog stays until the 2238 task reaches a success, failure or
        // no-network callback, which calls hideLoading.
        LoadingDialogHelper.getInstance().showLoading(activity);
        // Sends the stored welfareId and addressId; addressId is whatever was last set by the
        // address picker, or null if none was chosen.
        beanApi.receiveWelfare(UserSession.getInstance().getUserId(), welfareId, addressId, httpCallback);
    }
}
