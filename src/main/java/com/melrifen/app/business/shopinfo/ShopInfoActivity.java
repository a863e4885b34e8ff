/*
 * Shows the signed-in user's shop details (shop name, invite code and shop address) from the
 * PersonalInfo cached in PersonalInfoHolder, and routes taps to copy, edit, poster and certificate
 * screens. The screen closes at once if no cached info exists. A ShopInfoUpdateEvent triggers a
 * new user-info request through UserInfoApi. Its reply arrives through the BaseActivity callbacks,
 * which act only on task id 115. A good reply replaces personalInfo, is saved through
 * UserHomeRepository, and redraws the fields.
 */
package com.melrifen.app.business.shopinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.popularize.InvitePosterActivity;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.eventbus.ShopInfoUpdateEvent;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.personal_info.PersonalInfoData;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.greenrobot.eventbus.Subscribe;

/**
 * Des:店铺信息
 */
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as the cached copy, then is replaced by each good server reply in
     * handleUserInfoResult.
     */
    private PersonalInfo personalInfo;

    private TextView shopNameView;
    private View certificateView;
    private TextView inviteCodeView;
    private TextView addressView;
    private TextView copyAddressView;

    private UserInfoApi userInfoApi;

    private void showShopInfo() {
        if (personalInfo == null) {
            return;
        }

        // The shop name shown here is the consignee field, and an empty value shows the "not set"
        // text.
        String shopName = personalInfo.getConsignee();
        shopNameView.setText(TextUtils.isEmpty(shopName) ? getString(R.string.shop_info_shop_no_set) : shopName);
        // The invite code view shows the domain field, and the address view shows domainAll.
        setTextOrEmpty(inviteCodeView, personalInfo.getDomain());
        setTextOrEmpty(addressView, personalInfo.getDomainAll());
    }

    private void setTextOrEmpty(TextView textView, String content) {
        if (textView == null) {
            return;
        }

        // Empty values show a placeholder hint instead of a blank field.
        textView.setText(TextUtils.isEmpty(content) ? getString(R.string.shop_info_empty_tip) : content);
    }

    private void initData() {
        // Created on first use and tagged with instanceTag, so onDestroy can cancel its pending
        // requests.
        if (userInfoApi == null) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }

        userInfoApi.getUserInfo(UserSession.getInstance().getUserId(), httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            // The layout brings its own back button, iv_back, so the shared top bar is hidden.
            getTopBar().hide();
        }

        findViewById(R.id.iv_back).setOnClickListener(this);

        inviteCodeView = (TextView) findViewById(R.id.tv_invite_code);
        findViewById(R.id.tv_copy_invite_code).setOnClickListener(this);
        shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        certificateView = findViewById(R.id.v_certificate);
        addressView = (TextView) findViewById(R.id.tv_shop_address);
        copyAddressView = (TextView) findViewById(R.id.tv_copy_address);
        findViewById(R.id.v_qrcode).setOnClickListener(this);
        findViewById(R.id.v_shop_name).setOnClickListener(this);

        certificateView.setOnClickListener(this);
        shopNameView.setOnClickListener(this);
        copyAddressView.setOnClickListener(this);
    }

    @AppDeepLink({"/shop/info", "/myshop/shopIndex"})
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, ShopInfoActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_certificate) {
            if (personalInfo == null) {
                return;
            }
            // The certificate opens only after a shop name has been set; otherwise a hint toast is
            // shown.
            if (TextUtils.isEmpty(personalInfo.getConsignee())) {
                toastById(R.string.shop_info_consignee_empty_tip);
                return;
            }
            Intent intent = CertificateActivity.createIntent(this, personalInfo.getCertificate());
            startActivity(intent);
        } else if (id == R.id.tv_copy_invite_code) {
            if (personalInfo == null) {
                return;
            }
            toastById(R.string.copy_success);
            // Copies the displayed text, so when the invite code is empty the placeholder hint is
            // what goes to the clipboard.
            AndroidUtil.copyToClipboard(AppGlobal.getApplication(), inviteCodeView.getText().toString());
        } else if (id == R.id.tv_copy_address) {
            // Unlike the invite code, this copy has no personalInfo check and copies whatever the
            // address view shows.
            toastById(R.string.copy_success);
            AndroidUtil.copyToClipboard(AppGlobal.getApplication(), addressView.getText().toString());
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.v_qrcode) {
            // The poster-open event is tracked before the invite poster screen starts.
            AnalyticsEvents.trackSpreadPoster();
            startActivity(new Intent(this, InvitePosterActivity.class));
        } else if (id == R.id.v_shop_name || id == R.id.tv_shop_name) {
            //店铺名称
            startActivity(ShopInfoEditActivity.createIntent(this, getString(R.string.shop_info_shop_name),
                    personalInfo.getConsignee(), 1));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are wired in initView before the null check, so the early finish only skips
        // filling them in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info);

        personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();

        initView();
        if (personalInfo == null) {
            finish();
            return;
        }

        showShopInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userInfoApi != null) {
            // Cancels requests made under this screen's tag, so no reply arrives after the views
            // are gone.
            userInfoApi.cancelAll();
        }
    }

    @Subscribe
    public void onEvent(ShopInfoUpdateEvent shopInfoUpdateEvent) {
        // Any non-null ShopInfoUpdateEvent (an edit was saved) reloads user info from the server.
        if (shopInfoUpdateEvent != null) {
            initData();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }

        // Only task 115 gets a toast here; other task ids are left to the base class.
        if (task.getId() == 115) {
            toast(getString(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
    }

    @Override
    public void onNetUnavailable(boolean netAvailable, OKHttpTask task) {
        super.onNetUnavailable(netAvailable, task);
        if (task == null) {
            return;
        }

        // Task 115 gets the no-network hint, and other task ids are left to the base class.
        if (task.getId() == 115) {
            toast(getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        if (task.getId() == 115) {
            handleUserInfoResult(result);
        }
    }

    /**
     * The result object is cast to PersonalInfoData. A missing object, a failure flag or null data
     * each show the generic error toast and keep the old info on screen.
     */
    private void handleUserInfoResult(OKResponseResult result) {
        if (result == null) {
            return;
        }
        PersonalInfoData pd = (PersonalInfoData) result.resultObj;
        if (pd == null || !pd.isSuccess()) {
            toast(getString(R.string.request_err));
            return;
        }
        PersonalInfo info = pd.getData();
        if (info == null) {
            toast(getString(R.string.request_err));
            return;
        }
        personalInfo = info;
        // The new info is saved through UserHomeRepository before the fields are redrawn.
        UserHomeRepository.getInstance().savePersonalInfo(personalInfo);

        showShopInfo();
    }

    /**
     * Unlike intentForLink, this intent carries no login marking.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ShopInfoActivity.class);
    }
}
