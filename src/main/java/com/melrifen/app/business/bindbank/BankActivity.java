/*
 * Shows the user's bound bank card and lets them change or unbind it. onCreate wraps the layout in
 * a LoadingHelp, then loadBankCard requests the card through BankApi. The base activity's
 * callbacks pass a success with task id 33 to handleBankResult, which shows either the card row or
 * the disabled view. Tapping the card row opens a full-screen popup menu. Changing or unbinding
 * starts VerifyWalletPasswordActivity for a result (request codes 10 and 100), and
 * onActivityResult then reloads or closes the page. resultChanged decides whether finish reports
 * RESULT_OK to the caller.
 */
package com.melrifen.app.business.bindbank;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.bindbank.api.BankApi;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.model.bindbank.BankCardInfo;
import com.melrifen.app.model.bindbank.BankCardInfoResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 银行卡信息页面
 */

public class BankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set after a successful change so finish reports RESULT_OK. Cleared on unbind so finish does
     * not overwrite the result that carries the unbind extra.
     */
    private boolean resultChanged = false;
    /**
     * Created on the first load and reused for reloads; onDestroy cancels its pending requests.
     */
    private BankApi bankApi;
    private ImageView bankLogo;
    private TextView bankNameText;
    private TextView cardNumberText;
    private TextView changeBankText;
    private View bankLayout;
    private View disableView;
    /**
     * Anchor for the menu popup in showAtLocation.
     */
    private View cardView;
    private LoadingHelp loadingHelp;

    private PopupWindow menuPopup;// 菜单弹出popup

    /**
     * 显示银行卡操作菜单（解绑 / 取消）
     */
    private void showBankMenu() {
        // The PopupWindow object is reused, but its content is inflated again on every call, so
        // the click listeners are attached to fresh views each time.
        if (menuPopup == null) {
            menuPopup = new PopupWindow();
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the ViewFlipper supplies the MATCH_PARENT size.
        View menuView = inflater.inflate(R.layout.view_bank_menu, null);
        ViewFlipper viewFlipper = new ViewFlipper(this);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View unbindBtn = menuView.findViewById(R.id.ll_unbind_bankcard);
        View cancelBtn = menuView.findViewById(R.id.ll_cancel);
        // The area around the menu buttons; onClick treats a tap here like cancel and dismisses
        // the popup.
        View traParentView = menuView.findViewById(R.id.v_traparent);

        traParentView.setOnClickListener(this);
        unbindBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        viewFlipper.addView(menuView);
        // 6,000,000 ms is 100 minutes between flips.
        viewFlipper.setFlipInterval(6000000);
        menuPopup.setContentView(viewFlipper);
        menuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable plus a background drawable lets the back key and outside touches dismiss the
        // popup.
        menuPopup.setFocusable(true);
        // Colour 0 is fully transparent, so only the inflated menu layout is visible.
        ColorDrawable cd = new ColorDrawable(0);
        menuPopup.setBackgroundDrawable(cd);
        menuPopup.update();
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Popup size is MATCH_PARENT, so it covers the window, with its content aligned to the
        // bottom.
        menuPopup.showAtLocation(cardView, Gravity.BOTTOM, 0, 0);
        viewFlipper.startFlipping();
    }

    /**
     * 加载银行卡信息
     */
    private void loadBankCard(boolean showLoading) {
        // Full-page loading is used only when asked for and loadingHelp exists. Otherwise, as
        // after a card change with false, a modal LoadingDialog appears over the current content
        // and onFinish dismisses it.
        if (loadingHelp != null && showLoading) {
            loadingHelp.showLoading();
        } else {
            LoadingDialog.getInstance().showDefaultLoading(this);
        }
        if (bankApi == null) {
            bankApi = new BankApi(this, instanceTag);
        }
        // The response comes back through httpCallback into onSuccess, onFailure or
        // onNetUnavailable, followed by onFinish.
        bankApi.getBankCardInfo(UserSession.getInstance().getUserId(), httpCallback);
    }

    private void initView() {
        // The layout supplies its own back button (iv_back), so the shared top bar is hidden.
        if (getTopBar() != null) {
            getTopBar().hide();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);

        bankLogo = findViewById(R.id.iv_bank_logo);
        bankNameText = findViewById(R.id.tv_bank_name);
        cardNumberText = findViewById(R.id.tv_bank_card_num);
        changeBankText = findViewById(R.id.tv_change_bank);
        bankLayout = findViewById(R.id.rv_bank);
        disableView = findViewById(R.id.v_bank_disable);
        cardView = findViewById(R.id.v_bank_card);

        changeBankText.setOnClickListener(this);
        bankLayout.setOnClickListener(this);

        // The card row starts visible and the disabled view hidden until handleBankResult picks
        // one.
        disableView.setVisibility(View.GONE);
        bankLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is a successful card change. The page reloads with the dialog spinner
        // and remembers to return RESULT_OK.
        if (requestCode == 10 && resultCode == RESULT_OK) {// 更换银行卡成功
            resultChanged = true;
            loadBankCard(false);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {// 解绑银行卡后
            // Cleared because finish would otherwise call setResult(RESULT_OK) with no data, which
            // drops the intent holding the unbind_card extra.
            resultChanged = false;
            Intent intent = new Intent();
            intent.putExtra("unbind_card", "unbind_card");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_change_bank: // 更换银行卡
                startActivityForResult(VerifyWalletPasswordActivity
                        .createIntent(this, 1), 10);
                break;
            case R.id.rv_bank:
                showBankMenu();
                break;
            // The popup is dismissed before verification starts so it is not still showing when
            // the page returns.
            case R.id.ll_unbind_bankcard:
                if (menuPopup != null) {
                    menuPopup.dismiss();
                }
                startActivityForResult(VerifyWalletPasswordActivity
                        .createIntent(this, 3), 100);
                break;
            case R.id.ll_cancel:
            case R.id.v_traparent:
                if (menuPopup != null) {
                    menuPopup.dismiss();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retry after an error or no-net state reloads with the full-page loading view.
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadBankCard(true);
            }
        });
        // inflateAndWrapDefault returns the layout wrapped by loadingHelp; that wrapper becomes
        // the content view.
        setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_bank));
        // Must follow setContentView, since initView looks up views in the content.
        initView();
        loadBankCard(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bankApi != null) {
            bankApi.cancelAll();
        }
        // Dismisses the dialog and popup so neither stays attached after the activity is
        // destroyed.
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissPopup(menuPopup);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (loadingHelp != null) {
            // Full-page error state; its retry calls loadBankCard(true) through the reload
            // listener.
            loadingHelp.showDefaultError();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Dismisses the LoadingDialog that loadBankCard shows when full-page loading is not used.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean tipNetUnavailable, OKHttpTask task) {
        super.onNetUnavailable(tipNetUnavailable, task);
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
        // Only task id 33 is handled as a bank-card result; other successful tasks are ignored
        // here.
        if (task.getId() == 33) {
            handleBankResult(result);
        }
    }

    /**
     * Every failure path shows the disabled view and hides the card row. A null result, a null
     * body or an unsuccessful body also shows a toast. loadingHelp.showContent is called on
     * every path.
     */
    private void handleBankResult(OKResponseResult result) {
        // Replaces the full-page loading view first, so the failure branches below still reveal
        // the page with the disabled view.
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
        if (result == null) {
            toast(getString(R.string.request_err));
            disableView.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
            return;
        }
        BankCardInfoResult cardInfoResult = (BankCardInfoResult) result.resultObj;
        if (cardInfoResult == null) {
            toast(getString(R.string.request_err));
            disableView.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
            return;
        }
        // request_err2 is formatted with the server's message.
        if (cardInfoResult.isSuccess() == false) {
            toast(getString(R.string.request_err2, cardInfoResult.getMsg()));
            disableView.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
            return;
        }
        BankCardInfo bankCardInfo = cardInfoResult.getData();
        // A successful response without card data shows the disabled view with no toast.
        if (bankCardInfo == null) {
            disableView.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
            return;
        }
        showBankInfo(bankCardInfo);
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    // 显示银行卡信息
    public void showBankInfo(BankCardInfo bankInfo) {
        if (bankInfo == null) {
            disableView.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
            return;
        } else if (bankInfo.isInvalid() || TextUtils.isEmpty(bankInfo.getBankCardNumber())) {
            disableView.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
        } else {
            disableView.setVisibility(View.GONE);
            bankLayout.setVisibility(View.VISIBLE);
        }
        bankNameText.setText(bankInfo.getBankName());
        // The row shows only what AppTextCreator.getLastFourChars returns for the number, not the
        // full number.
        cardNumberText.setText(AppTextCreator.getLastFourChars(bankInfo.getBankCardNumber()));
        ImageLoaderUtil.getInitializedLoader().displayImage(bankInfo.getBankWebLogo(), bankLogo,
                ImageLoaderUtil.createFadeInOptions(0));
    }
}
