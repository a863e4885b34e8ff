/*
 * Lists the shop items the signed-in user can join and starts a free or paid join. onCreate wraps
 * the layout in a loading-status helper and requests shop info, which handleShopInfoResult turns
 * into the inviter block or invite-code input, the banner, tip messages and the item grid. Item
 * buttons reach onClick, joinShop picks the invite code and the free or paid request, and
 * onSuccess routes replies by task id; an order id opens OpenShopPayActivity for request code 100.
 * FilterShopActivity, opened for request code 10, fills the invite-code input, and
 * inviteCodeRequired and parentDomain, set from the info reply, decide which code is sent.
 */
package com.melrifen.app.business.openshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.AppConfig;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.activity.WebViewerActivity;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.business.openshop.adapter.OpenShopAdapter;
import com.melrifen.app.business.openshop.adapter.TipMessageAdapter;
import com.melrifen.app.business.openshop.request.OpenShopRequest;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.common.dialog.SimpleDialog;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.eventbus.login.SwitchTabEvent;
import com.melrifen.app.model.openshop.OpenShopData;
import com.melrifen.app.model.openshop.OpenShopItem;
import com.melrifen.app.model.openshop.OpenShopOrderResultData;
import com.melrifen.app.model.openshop.OpenShopResultData;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.image.loader.ImageLoaderHelper;
import com.melrifen.base.utils.ActivityNavigator;
import com.melrifen.base.utils.CommonUtils;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.ui.NoScrollGridView;
import com.melrifen.base.ui.NoScrollListView;
import com.melrifen.base.ui.loading.LoadingStatusHelper;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 开店页面
 */
public class OpenShopActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Wraps the inflated layout and switches it between loading, error, empty, no-network and
     * content; retry repeats the shop info request.
     */
    private LoadingStatusHelper statusView;
    private NoScrollGridView rankGridView;
    private NoScrollListView msgListView;
    private ImageView bannerImage;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private View bottomBar;
    private View inviteInfoLayout;
    private CircleImageView inviteHeadImage;
    private TextView inviteCodeText;
    private TextView invitePeopleText;
    private View inviteInputLayout;
    private ClearEditText inviteCodeInput;
    private TextView filterShopButton;

    private OpenShopAdapter rankAdapter;
    private TipMessageAdapter msgAdapter;
    private OpenShopRequest openShopRequest;
    /**
     * Set to true when the info reply has no parent domain; joinShop then insists on a typed
     * invite code.
     */
    private boolean inviteCodeRequired = false;
    /**
     * Domain from the info reply; joinShop sends it as the invite code when none has to be typed.
     */
    private String parentDomain;
    /**
     * Built on first use by showTipDialog and kept for later calls; onDestroy dismisses it.
     */
    private SimpleDialog tipDialog;

    /**
     * Created lazily and filled with the messages of items flagged isSusPendJoin.
     */
    private ArrayList<String> tipMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statusView = new LoadingStatusHelper.Builder(this).build();
        statusView.setRetryListener(new LoadingStatusHelper.RetryListener() {
            @Override
            public void onRetry() {
                requestShopInfo();
            }
        });
        // statusView.inflate returns the layout already wrapped, so the status views can take the
        // place of its content.
        View view = statusView.inflate(R.layout.activity_open_shop);
        setContentView(view);
        initViews();

        statusView.showLoading();
        requestShopInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (openShopRequest != null) {
            openShopRequest.cancel();
        }
        CommonUtils.dismissDialog(tipDialog);
    }

    private void initViews() {
        if (getTitleBar() != null) {
            getTitleBar().setTitleText(getString(R.string.open_shop));
        }

        bottomBar = findViewById(R.id.v_bottom);
        bottomBar.setVisibility(View.VISIBLE);
        inviteInfoLayout = findViewById(R.id.v_invite_code);
        inviteHeadImage = (CircleImageView)findViewById(R.id.iv_invite_head_image);
        inviteCodeText = (TextView)findViewById(R.id.tv_invite_code);
        invitePeopleText = (TextView)findViewById(R.id.tv_invite_people);
        inviteInputLayout = findViewById(R.id.v_invite);
        inviteCodeInput = (ClearEditText)findViewById(R.id.et_invite_code);
        filterShopButton = (TextView)findViewById(R.id.tv_filter_shop);
        filterShopButton.setOnClickListener(this);

        bannerImage = (ImageView)findViewById(R.id.iv_bg);
        rankGridView = (NoScrollGridView)findViewById(R.id.gv_open_shop);
        msgListView = (NoScrollListView)findViewById(R.id.lv_msg);
        rankAdapter = new OpenShopAdapter(this, this, null);
        rankGridView.setAdapter(rankAdapter);

        msgAdapter = new TipMessageAdapter(this, null);
        msgListView.setAdapter(msgAdapter);

        agreeCheckBox = (CheckBox)findViewById(R.id.cb_enter_agreement);
        agreementText = (TextView)findViewById(R.id.tv_enter_agreement);
        // Both the checkbox and the agreement text go through onClick: one toggles the grid's
        // agree flag, the other opens the agreement page.
        agreeCheckBox.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    private void requestShopInfo() {
        if (openShopRequest == null) {
            openShopRequest = new OpenShopRequest(this, instanceTag);
        }
        // Sends the user id from LoginManager and reuses the request object when it exists; this
        // is also the status view's retry.
        openShopRequest.queryShopInfo("", LoginManager.getInstance().getUserId(), httpCallback);
    }

    /**
     * Checks run in order: a null or failed reply shows the error state, missing data or an empty
     * item list shows the empty state, and only a non-empty list reaches the grid and the content
     * state. The invite block is filled before the list check, so it is set even when the empty
     * state ends up on screen.
     */
    private void handleShopInfoResult(OKResponseResult responseResult) {
        if (responseResult == null) {
            return;
        }
        OpenShopResultData result = (OpenShopResultData)responseResult.resultObj;
        if (result == null || !result.isSuccess()) {
            if (statusView != null) {
                statusView.showError();
            }
            return;
        }
        if (result.getData() == null) {
            if (statusView != null) {
                statusView.showEmpty();
            }
            return;
        }
        OpenShopData shopData = result.getData();
        parentDomain = shopData.getParentDomain();

        // An empty parent domain means the user must type a code, so the input is shown; otherwise
        // the inviter block is shown and parentDomain itself becomes the code.
        if (TextUtils.isEmpty(parentDomain)) {
            inviteCodeRequired = true;
            inviteInputLayout.setVisibility(View.VISIBLE);
        } else {
            inviteInfoLayout.setVisibility(View.VISIBLE);
            // The head picture comes from the cached PersonalInfo in PersonalInfoHolder, not from
            // the shop reply.
            PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
            if (inviteHeadImage != null && personalInfo != null) {
                ImageLoaderHelper.getInstance(JXSGApplication.getAppContext()).displayImage(personalInfo.getHeadPic(), inviteHeadImage);
            }
            if (inviteCodeText != null && !TextUtils.isEmpty(parentDomain)) {
                inviteCodeText.setText(getString(R.string.open_shop_invite_code, parentDomain));
            }
            if (invitePeopleText != null && !TextUtils.isEmpty(shopData.getParentUserName())){
                String inviterName = getString(R.string.open_shop_invite_people, shopData.getParentUserName());
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(inviterName);
                // The span colors characters from 0 up to the inviter name's length, so it covers
                // the name only when the formatted string starts with it; a 6-character name
                // colors indices 0 to 5. SPAN_EXCLUSIVE_INCLUSIVE also extends the color to text
                // inserted at its end.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(JXSGApplication.getAppResources().getColor(R.color.pink)), 0,
                        shopData.getParentUserName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                invitePeopleText.setText(spannableStringBuilder);
            }
        }

        ArrayList<OpenShopItem> openShopItems = shopData.getRankList();
        if (openShopItems == null || openShopItems.size() < 1) {
            if (statusView != null) {
                statusView.showEmpty();
            }
            return;
        }

        // The banner uses the image of the first item in the list.
        if (bannerImage != null && openShopItems.size() > 0 && openShopItems.get(0) != null) {
            ImageLoaderHelper.getInstance(JXSGApplication.getAppContext()).displayImage(openShopItems.get(0).getImg(), bannerImage);
        }

        if (tipMessages == null) {
            tipMessages = new ArrayList<>();
        }
        // Items flagged isSusPendJoin add their messages; the message list is shown only when at
        // least one such item exists and is hidden otherwise.
        boolean exitSuspendJoin = false;
        for (OpenShopItem item : openShopItems) {
            if (item != null && item.isSusPendJoin()) {
                exitSuspendJoin = true;
                tipMessages.add(item.getMsg());
            }
        }


        if (exitSuspendJoin) {
            if (msgAdapter != null) {
                msgAdapter.setData(tipMessages);
            }
            msgListView.setVisibility(View.VISIBLE);
        } else {
            msgListView.setVisibility(View.GONE);
        }

        // The grid gets the full list, flagged items included, and only then does the content
        // state replace the loading view.
        if (rankAdapter != null) {
            rankAdapter.setData(openShopItems);
        }
        if (statusView != null) {
            statusView.showContent();
        }
    }

    /**
     * The invite code is validated first: when one must be typed, an empty trimmed value shows a
     * hint toast and stops before anything else. The clicked view's OpenShopItemHolder tag gives
     * the item's adapter position, and the item's isFree decides between joinFree and joinPaid,
     * the latter also carrying the item.
     */
    private void joinShop(View view) {
        String inviteCode = "";
        if (inviteCodeRequired && inviteCodeInput != null) {
            inviteCode = inviteCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(inviteCode)) {
                showToast(getString(R.string.open_shop_invite_code_hint2));
                return;
            }
        }
        
        if (view == null || rankAdapter == null) {
            return;
        }

        Object obj = view.getTag();
        if (!(obj instanceof OpenShopAdapter.OpenShopItemHolder)) {
            return;
        }
        OpenShopAdapter.OpenShopItemHolder holder = (OpenShopAdapter.OpenShopItemHolder)obj;
        OpenShopItem item = rankAdapter.getShopItem(holder.position);
        if (item == null) {
            return;
        }
        if (openShopRequest == null) {
            openShopRequest = new OpenShopRequest(this, instanceTag);
        }

        // With a parent domain present, inviteCodeRequired is false and inviteCode becomes
        // parentDomain instead of the empty default.
        if (!inviteCodeRequired) {
            inviteCode = parentDomain;
        }

        if (item.isFree()) {
            openShopRequest.joinFree("", LoginManager.getInstance().getUserId(), inviteCode, httpCallback);
        } else {
            openShopRequest.joinPaid("", LoginManager.getInstance().getUserId(), item, inviteCode, httpCallback);
        }
    }

    /**
     * The first call builds the dialog with the given message; later calls show that same dialog
     * again.
     */
    private void showTipDialog(String msg) {
        if (tipDialog != null) {
            CommonUtils.showDialog(tipDialog);
        } else {
            tipDialog = new SimpleDialog(this, 0);
            tipDialog.setTitleText(getString(R.string.open_shop_tip_title));
            // Html.fromHtml lets markup in the reply's text render; the text is left-aligned and
            // vertically centered.
            tipDialog.setMessage(Html.fromHtml(msg)).setMessageGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            tipDialog.setCancelText(getString(R.string.open_shop_close)).setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.dismissDialog(tipDialog);
                }
            });
            CommonUtils.showDialog(tipDialog);
        }
    }

    /**
     * Sets RESULT_OK, posts a SwitchTabEvent with position 4 on the default EventBus, then
     * navigates to MainActivity.
     */
    private void finishOpenShop() {
        setResult(RESULT_OK);
        SwitchTabEvent tabEvent = new SwitchTabEvent();
        tabEvent.position = 4;
        EventBus.getDefault().post(tabEvent);
        ActivityNavigator.with((Context) this).navigateTo(MainActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Child screens that return anything but RESULT_OK are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request code 100 matches the OpenShopPayActivity launch in onSuccess, and 10 matches the
        // FilterShopActivity launch in onClick.
        if (requestCode == 100) {
            // 购买成功后关闭页面，跳转到主页
            finishOpenShop();
        } else if (requestCode == 10) {
            // 过滤分站
            if (data == null) {
                return;
            }
            String inviteCode = data.getStringExtra("invite_code");
            // A missing or empty invite_code extra leaves the input as it is.
            if (inviteCodeInput != null && !TextUtils.isEmpty(inviteCode)) {
                inviteCodeInput.setText(inviteCode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both item buttons share joinShop, which finds the item through the view's holder tag.
        if (id == R.id.tv_open_shop_left ||
                id == R.id.tv_open_shop_right) {
            joinShop(v);
        } else if (id == R.id.tv_enter_agreement) {
            startActivity(WebViewerActivity.createIntent(this, getString(R.string.open_shop_agreement_title), AppConfig.agreementUrl));
        } else if (id == R.id.cb_enter_agreement) {
            if (rankAdapter != null) {
                // Passes the checkbox's current checked state to the grid adapter on each tap.
                rankAdapter.setAgreeEnabled(agreeCheckBox.isChecked());
            }
        } else if (id == R.id.tv_filter_shop) {
            startActivityForResult(new Intent(this, FilterShopActivity.class), 10);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            // Task 1410 carries the shop info reply; 1411 has an OpenShopItem as its local object
            // and an order id in its reply; 1412 carries a CommonDataResult.
            case 1410:
                handleShopInfoResult(result);
                break;
            case 1411:
                OpenShopItem item = (OpenShopItem)task.getLocalObj();
                if (item == null) {
                    return;
                }
                // payId holds the whole order reply; its data field is the order id passed to the
                // pay screen.
                OpenShopOrderResultData payId = (OpenShopOrderResultData)result.resultObj;
                if (payId == null) {
                    showToast(getString(R.string.request_err));
                    return;
                }
                if (!payId.isSuccess()) {
                    // Error code 30002 puts its message in the tip dialog; any other error shows
                    // it as a toast.
                    if (payId.getError() == 30002) {
                        showTipDialog(payId.getMsg());
                    } else {
                        showToast(payId.getMsg());
                    }
                    return;
                }
                String id = payId.getData();
                if (TextUtils.isEmpty(id)) {
                    showToast(getString(R.string.open_shop_order_id_empty_tip));
                    return;
                }
                // Opened for request code 100 so that a successful return reaches onActivityResult
                // and runs finishOpenShop.
                startActivityForResult(OpenShopPayActivity.createIntent(this, item, id), 100);
                break;
            case 1412:
                CommonDataResult commonData = (CommonDataResult)result.resultObj;
                if (commonData == null) {
                    showToast(getString(R.string.request_err));
                    return;
                }
                if (!commonData.isSuccess()) {
                    // Falls back to the generic error text when the reply has no message.
                    showToast(TextUtils.isEmpty(commonData.getMsg()) ? getString(R.string.request_err) : commonData.getMsg());
                    return;
                }
                showToast(getString(R.string.open_shop_free_join_msg));
                // Success toast first, then the same exit path a finished payment uses.
                finishOpenShop();
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 1410:
                // An info request failure switches to the error state, whose retry requests the
                // info again; a 1411 failure only toasts.
                if (statusView != null) {
                    statusView.showError();
                }
                break;
            case 1411:
                showToast(getString(R.string.request_err));
                break;
        }
    }

    @Override
    public void onNetUnavailable(boolean hasNet, OKHttpTask task) {
        super.onNetUnavailable(hasNet, task);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 1410:
                // With no network the info request shows the no-network state, while 1411 only
                // shows the tip as a message.
                if (statusView != null) {
                    statusView.showNoNet(getString(R.string.no_net_tip));
                }
                break;
            case 1411:
                showMessage((CharSequence) getString(R.string.no_net_tip));
                break;
        }
    }
}
