/*
 * Lets the user request a refund for one goods item of an order and submit it to the server.
 * onCreate reads the goods, order number and order id from the intent extras and builds the list
 * of reasons, then initView finds the form views and attaches listeners. The radio group sets
 * refundType, the reason view opens a popup, and the commit button validates the form before
 * calling DrawbackCommitApi with the inherited httpCallback. The overrides at the end handle
 * replies: onSuccess acts on task 613, and onFinish dismisses the loading dialog that
 * commitDrawback opened. onDestroy cancels pending requests and closes the popup.
 */
package com.melrifen.app.business.order_detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.order_detail.api.DrawbackCommitApi;
import com.melrifen.app.business.order_detail.widget.DrawbackReasonPopup;
import com.melrifen.app.event.config.ConfigKey;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.model.order_detail.DrawBackData;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单售后申请
 */

public class DrawbackApplyActivity extends BaseActivity {

    private LinearLayout container;
    private RadioGroup typeGroup;
    /**
     * Public and never assigned anywhere in this class; reasonText starts as an empty string, and
     * commitDrawback will not submit while it is empty.
     */
    public TextView reasonView;
    public String reasonText = "";

    private EditText nameInput;
    private EditText phoneInput;
    private EditText remarkInput;
    private Button commitButton;
    private String orderId;

    private DrawbackReasonPopup reasonPopup;
    private String[] reasons;
    private String orderSn;
    private Goods goods;

    private DrawbackCommitApi commitApi;

    /**
     * Sent to the server as the refund type: "1" when rb_and is checked and "2" for any other
     * button. It stays "1" until the user changes the group.
     */
    private String refundType = "1";

    /**
     * Checks the name, then the phone, then the reason, and stops at the first empty one with that
     * field's message. Because of trim, input made only of spaces counts as empty. The loading
     * dialog is shown only after all three pass, and onFinish dismisses it. The API is created
     * once and reused, so the cancelAll call in onDestroy reaches every request.
     */
    private void commitDrawback() {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String remark = remarkInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast(getString(R.string.msg1));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.msg2));
            return;
        }
        if (TextUtils.isEmpty(reasonText)) {
            toast(getString(R.string.msg3));
            return;
        }
        LoadingDialog.getInstance().showDefaultLoading(this);
        if (commitApi == null) {
            commitApi = new DrawbackCommitApi(this, instanceTag);
        }
        // goods is not null here, because initView attaches the commit button listener only after
        // its goods check passes.
        commitApi.submitDrawback(UserSession.getInstance().getUserId(),
                orderId, goods.getGoodsId(), orderSn, name,
                phone, remark, refundType, reasonText,
                goods.getGoodsAttrId(), httpCallback);
    }

    /**
     * The popup is built once from the reasons array and reused on later taps. It is shown at
     * offset (0,0) of the container with no gravity, and is not shown if the layout has no
     * container.
     */
    private void showReasonPopup() {
        if (reasonPopup == null) {
            reasonPopup = new DrawbackReasonPopup(this, reasons);
        }
        if (container != null) {
            reasonPopup.showAtLocation(container, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog, cancels pending submissions and closes the popup, so none of
        // them outlives the activity.
        LoadingDialog.getInstance().dismissLoading();
        if (commitApi != null) {
            commitApi.cancelAll();
        }
        AndroidUtil.dismissPopup(reasonPopup);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.to_apply_drawback));
        }
        typeGroup = (RadioGroup) findViewById(R.id.rg_type);
        reasonView = (TextView) findViewById(R.id.tv_reason);
        nameInput = (EditText) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        remarkInput = (EditText) findViewById(R.id.et_remark);
        commitButton = (Button) findViewById(R.id.btn_commit);
        container = (LinearLayout) findViewById(R.id.sv_container);

        // With no goods, the views are found but no listeners are attached, so neither the type
        // group, the reason view nor the commit button does anything.
        if (goods == null) {
            return;
        }

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_and) {
                    refundType = "1";
                } else {
                    refundType = "2";
                }
            }
        });

        reasonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard that the text fields may have left open before showing the
                // popup.
                AndroidUtil.hideKeyboard(DrawbackApplyActivity.this);
                showReasonPopup();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitDrawback();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout contentView = (LinearLayout) inflater
                .inflate(R.layout.activity_apply_drawback, null);
        setContentView(contentView);

        // getExtras() is called without a null check, so the activity must be started with extras
        // that hold "goods", "orderSn" and the lower-case "orderid".
        LogUtil.error("intentExtras", getIntent().getExtras().toString());
        goods = (Goods) getIntent().getExtras().getSerializable("goods");
        orderSn = getIntent().getExtras().getString("orderSn");
        orderId = getIntent().getExtras().getString("orderid");
        // The five fixed reasons from string resources are the choices offered by the popup.
        reasons = new String[]{getString(R.string.reason1), getString(R.string.reason2), getString(R.string.reason3),
        getString(R.string.reason4), getString(R.string.reason5)};

        initView();
    }


    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        // Task 613 is the refund submission. Success needs isSuccess() and data equal to "1": then
        // it shows a toast, posts a ConfigKey with the order id on EventBus, and finishes. A
        // successful reply with any other data shows nothing. A failed reply adds the server's
        // message to the generic error when there is one.
        if (task.getId() == 613) {
            DrawBackData drawBackData = (DrawBackData) result.resultObj;
            if (drawBackData != null && drawBackData.isSuccess() && drawBackData.getData() != null) {
                if ("1".equals(drawBackData.getData())) {
                    toast(getString(R.string.submit_success));
                    EventBus.getDefault().post(new ConfigKey(orderId));
                    finish();
                }
            } else if (drawBackData != null && drawBackData.getMsg() != null) {
                toast(getString(R.string.request_err) + "   " + drawBackData.getMsg());
            } else {
                toast(getString(R.string.request_err));
            }

        }
    }

    /**
     * Shows the generic error for any failed task. The loading dialog is left for onFinish to
     * dismiss.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        toast(getString(R.string.request_err));
    }

    @Override
    public void onNetUnavailable(boolean abort, OKHttpTask task) {
        super.onNetUnavailable(abort, task);
        toast(getString(R.string.no_net_tip));
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

}
