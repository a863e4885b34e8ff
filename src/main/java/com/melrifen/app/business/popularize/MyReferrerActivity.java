/*
 * Shows the user's referrer (parent shop) profile: its portrait, shop name, rank badge, phone and
 * WeChat, plus an invite code and a change button when the data marks the binding as new. The flow
 * is onCreate, then initData, which requests the data with this activity as the HTTP callback.
 * onSuccess and handlePopularizeResult then store the item and bind it to the views through
 * bindPopularizeItem. The stored popularizeItem also fills the help dialog opened from the top-bar
 * question icon. Returning from the change-referrer screen with RESULT_OK runs the same load
 * again.
 */
package com.melrifen.app.business.popularize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.RegisterInviteCodeActivity;
import com.melrifen.app.business.popularize.api.MyPopularizeApi;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.personal_info.ParentItem;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.popularize.PopulalizeData;
import com.melrifen.app.model.popularize.PopularizeItem;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyReferrerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header views bound in initView; bindPopularizeItem fills them only when the response carries
     * a parent item.
     */
    private CircleImageView headImage;
    private TextView userNameText;
    private ImageView rankImage;
    private View inviteCodeLayout;
    private TextView inviteCodeText;
    private TextView telephoneText;
    private TextView wechatCodeText;
    private TextView callButton;
    private TextView copyWechatButton;
    private TextView changeReferrerButton;
    private ImageView questionIcon;
    private DisplayImageOptions displayOptions;
    private MyPopularizeApi popularizeApi;
    /**
     * Last item from a successful response; it stays null until then, and showReferrerDialog does
     * nothing while it is null.
     */
    private PopularizeItem popularizeItem;
    /**
     * Created on the first showReferrerDialog call and reused after that; it is dismissed again in
     * onDestroy.
     */
    private BaseDialog referrerDialog;
    private LoadingHelp loadingHelper;

    /**
     * Picks the screen from the "isBindParent" link parameter: "1" opens this activity and "0"
     * opens invite-code registration. Any other value, including a missing one, falls back to the
     * cached PersonalInfo, and a null cache counts as not bound. For example, a link with no
     * parameter while the cached info reports a bound parent opens this activity. Whichever intent
     * is chosen is marked as needing login.
     */
    @AppDeepLink("/mine/superior")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle linkBundle) {
        boolean isBindParent = false;
        String linkParam = linkBundle.getString("isBindParent");
        if ("1".equals(linkParam)) {
            isBindParent = true;
        } else if ("0".equals(linkParam)) {
            isBindParent = false;
        } else {
            PersonalInfo info = PersonalInfoHolder.getInstance().getPersonalInfo();
            isBindParent = info != null && info.isBindParent();
        }
        Intent intent;
        if (isBindParent) {
            intent = new Intent(context, MyReferrerActivity.class);
        } else {
            intent = RegisterInviteCodeActivity.createIntent(context, false, false, false);
        }
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading helper must exist before setContentView, because it wraps the layout and
        // later switches it between the loading, content, empty, error and no-network states.
        loadingHelper = new LoadingHelp.Builder(this).build();
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        displayOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_user_portrait);
        // initView runs before initData so the views are already found when the response is bound
        // to them.
        setContentView(loadingHelper.inflateAndWrapDefault(R.layout.activity_invite_code));
        initView();
        initData();
    }

    private void initView() {
        // The question icon is only created and wired when the base class supplies a top bar;
        // otherwise questionIcon stays null.
        TopBarHelper topBarHelper = getTopBar();
        if (topBarHelper != null) {
            topBarHelper.setTitleRes(R.string.my_cloud_shop);
            View popularizeLayout = LayoutInflater.from(this).inflate(R.layout.layout_question_menu, null);
            questionIcon = popularizeLayout.findViewById(R.id.iv_question);
            questionIcon.setOnClickListener(this);
            topBarHelper.setRightView(popularizeLayout);
        }
        headImage = findViewById(R.id.iv_head_image);
        userNameText = findViewById(R.id.tv_user_name);
        rankImage = findViewById(R.id.iv_user_rank);
        inviteCodeLayout = findViewById(R.id.v_shop_info_invite_code);
        inviteCodeText = findViewById(R.id.tv_invite_code);
        telephoneText = findViewById(R.id.tv_telephone);
        wechatCodeText = findViewById(R.id.tv_wechat_code);
        callButton = findViewById(R.id.tv_call);
        callButton.setOnClickListener(this);
        copyWechatButton = findViewById(R.id.tv_copy_wechat);
        copyWechatButton.setOnClickListener(this);
        changeReferrerButton = findViewById(R.id.tv_change_referrer);
        changeReferrerButton.setOnClickListener(this);
    }

    /**
     * Shared by first load, retry and the change-referrer result. It shows the loading state, then
     * requests the data for the current session's user id. The reply comes back through onSuccess,
     * onFailure or onNetUnavailable.
     */
    private void initData() {
        if (loadingHelper != null) {
            loadingHelper.showLoading();
        }
        // The API object is created once and reused on reload; onDestroy cancels it and clears it.
        if (popularizeApi == null) {
            popularizeApi = new MyPopularizeApi(this, instanceTag);
        }
        popularizeApi.getPopularizeData(UserSession.getInstance().getUserId(), httpCallback);
    }

    /**
     * Builds the help dialog from the title and content of the stored item and shows it as a
     * bottom sheet. It returns without showing anything if the activity is finishing or no data
     * has loaded yet.
     */
    private void showReferrerDialog() {
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        if (popularizeItem == null) {
            return;
        }
        AndroidUtil.dismissDialog(referrerDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_referrer, null);
        if (referrerDialog == null) {
            referrerDialog = new BaseDialog(this, R.style.MyDialog);
            referrerDialog.setContentView(dialogView);
            referrerDialog.setCanceledOnTouchOutside(true);
        }
        TextView titleText = dialogView.findViewById(R.id.tv_title);
        TextView contentText = dialogView.findViewById(R.id.tv_content);
        if (popularizeItem != null) {
            titleText.setText(popularizeItem.getTitle());
            contentText.setText(popularizeItem.getContent());
        }
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(this);
        showBottomDialog(referrerDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code passed with the ChangeReferrerActivity intent in onClick. A
        // successful change reloads the referrer data so the screen shows the new parent.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so their callbacks do not bind data into a destroyed
        // activity.
        if (popularizeApi != null) {
            popularizeApi.cancelAll();
            popularizeApi = null;
        }
        AndroidUtil.dismissDialog(referrerDialog);
    }

    /**
     * The isNew flag drives two things: the change-referrer button and the invite-code row, which
     * shows the parent's domain. If parents is null the header views keep whatever they showed
     * before.
     */
    private void bindPopularizeItem(PopularizeItem data) {
        if(data.isNew()){
            changeReferrerButton.setVisibility(View.VISIBLE);
        }else{
            changeReferrerButton.setVisibility(View.GONE);
        }
        ParentItem parents = data.getParents();
        if (parents != null) {
            ImageLoaderUtil.getInitializedLoader().displayImage(parents.getHeadPic(), headImage, displayOptions);
            userNameText.setText(parents.getShopName());
            if (data.isNew()) {
                inviteCodeText.setText(parents.getDomain());
                inviteCodeLayout.setVisibility(View.VISIBLE);
            } else {
                inviteCodeLayout.setVisibility(View.GONE);
            }
            // The server can send a placeholder string for a missing phone or WeChat. When the
            // value equals that string resource, the matching action button is hidden, but the
            // placeholder text itself is still displayed.
            if (TextUtils.equals(parents.getMobilePhone(), ResourceUtil.getStringRes(R.string.shop_info_phone_empty))) {
                callButton.setVisibility(View.GONE);
            }
            telephoneText.setText(parents.getMobilePhone());
            if (TextUtils.equals(parents.getWechat(), ResourceUtil.getStringRes(R.string.shop_info_wechat_empty))) {
                copyWechatButton.setVisibility(View.GONE);
            }
            wechatCodeText.setText(parents.getWechat());
            // The rank badge is loaded without the portrait's fade-in options.
            ImageLoaderUtil.getInitializedLoader().displayImage(parents.getRankImgTwo(), rankImage);
        }
    }

    /**
     * Stretches the dialog to the full screen width, pins it to the bottom and sets its slide
     * animations. Null dialogs and dialogs without a window are skipped.
     */
    private void showBottomDialog(BaseDialog baseDialog) {
        if (baseDialog == null) {
            return;
        }
        Window window = baseDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AndroidUtil.getScreenWidth(baseDialog.getContext());
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        baseDialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtil.showDialog(baseDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_question:
                showReferrerDialog();
                break;
            case R.id.tv_call:
                // The number is read back from the displayed text, so it is whatever
                // bindPopularizeItem set. A value with other characters, such as "010-1234" with
                // its hyphen, is not dialled.
                String phone = telephoneText.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (phone.matches("^[0-9]*$")) { // 判断是否全是数字
                        AndroidUtil.dialPhone(this, phone);
                    } else {
                        return;
                    }
                }
                break;
            case R.id.tv_copy_wechat:
                if (!TextUtils.isEmpty(wechatCodeText.getText().toString().trim())) {
                    // The application context is used for the clipboard. The success toast only
                    // appears when there was non-blank text to copy.
                    AndroidUtil.copyToClipboard(AppGlobal.getApplication(), wechatCodeText.getText().toString().trim());
                    toastById(R.string.copy_success);
                }
                break;
            case R.id.tv_change_referrer:
                Intent intent = ChangeReferrerActivity.createIntent(this);
                startActivityForResult(intent, 100);
                break;
            // tv_ok sits in the help dialog's view, which showReferrerDialog wires to this same
            // listener.
            case R.id.tv_ok:
                AndroidUtil.dismissDialog(referrerDialog);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        final int id = task.getId();
        if (id == 510) {
            handlePopularizeResult(result);
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        // A failed request or a missing network switches the loading helper to its error or
        // no-network page, whose retry runs initData again.
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        final int id = task.getId();
        if (id == 510) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
        }
    }

    @Override
    public void onNetUnavailable(boolean isConnected, OKHttpTask task) {
        super.onNetUnavailable(isConnected, task);
        if (task == null) {
            return;
        }
        final int id = task.getId();
        if (id == 510) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultNoNet();
            }
        }
    }

    /**
     * Outcomes: a null result or an unsuccessful response shows the error page. A successful
     * response with no item shows the empty page. A successful response with an item is stored and
     * bound, then shown as content. The cast assumes the request parsed its body into
     * PopulalizeData.
     */
    private void handlePopularizeResult(OKResponseResult result) {
        if (result == null) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
            return;
        }
        PopulalizeData resultData = (PopulalizeData) result.resultObj;
        if (resultData != null && resultData.isSuccess()) {
            popularizeItem = resultData.getData();
            if (popularizeItem != null) {
                bindPopularizeItem(popularizeItem);
                if (loadingHelper != null) {
                    loadingHelper.showContent();
                }
            } else {
                if (loadingHelper != null) {
                    loadingHelper.showDefaultEmpty();
                }
            }
            return;
        }
        if (loadingHelper != null) {
            loadingHelper.showDefaultError();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
    }
}
