/*
 * Lets the user pick a shipping company from a list fetched from the server, type or scan a
 * tracking number, and submit both for one order. onCreate reads the order id, wires the views and
 * requests the company list. The shared HTTP callback routes each response by task id: the list is
 * stored in expressInfos, and a successful submission ends the screen. The picker and the submit
 * button do nothing until that list has arrived, because both read expressInfos.
 */
package com.melrifen.app.business.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.refund.api.RefundApi;
import com.melrifen.app.business.refund.scan.ScanBarCodeActivity;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.refund.OrderExpressData;
import com.melrifen.app.model.refund.OrderExpressInfo;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 快递信息
 */

public class ExpressInfoActivity extends BaseActivity implements View.OnClickListener {
    //选择公司
    private RelativeLayout selectLayout;
    //公司名
    private TextView shipCompanText;
    //单号
    private EditText shipNumberInput;
    //扫描按钮
    private ImageView scanButton;
    //提交按钮
    private TextView commitView;
    //请求类
    private RefundApi refundApi;
    //拾取器
    private StringPickerDialog expressDialog;
    //快递公司数据
    private List<OrderExpressInfo> expressInfos;

    /**
     * Read in onCreate under the "orderId" key that createIntent writes, then passed unchanged to
     * updateShippingNo on submit.
     */
    private String orderId;

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    /**
     * Callers should launch this screen through this method so the extra key matches the one
     * onCreate reads.
     */
    public static Intent createIntent(Context context, String orderId) {
        Intent intent = new Intent(context, ExpressInfoActivity.class);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_info);
        orderId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "orderId");

        // Must exist before initData runs, since that method issues the company-list request
        // through it.
        refundApi = new RefundApi(this, this.instanceTag);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the picker, which may still be null if it was never opened, to
        // AndroidUtil.dismissDialog as the activity is destroyed.
        AndroidUtil.dismissDialog(expressDialog);
    }

    private void initView() {

        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.after_sale_express_title));
        }

        shipCompanText = (TextView) findViewById(R.id.tv_ship_company);
        selectLayout = (RelativeLayout) findViewById(R.id.v_select);
        selectLayout.setOnClickListener(this);

        shipNumberInput = (EditText) findViewById(R.id.tv_ship_number);
        shipNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after every edit, including text set from a scan
                // result.
                shipNumberInput.setSelection(s.length());
            }
        });

        scanButton = (ImageView) findViewById(R.id.iv_scan);
        scanButton.setOnClickListener(this);

        commitView = (TextView) findViewById(R.id.tv_commit);
        commitView.setOnClickListener(this);
    }

    private void initData() {
        if (refundApi == null) {
            refundApi = new RefundApi(this, instanceTag);
        }

        refundApi.getShippingList(this.httpCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one onClick uses for the scanner; the returned "QR_CODE" extra
        // replaces whatever number was typed.
        if (0 == requestCode) {
            if (data != null) {
                String result_code = data.getStringExtra("QR_CODE");
                shipNumberInput.setText(result_code);
            }
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_scan) {
            Intent intent = new Intent();
            intent.setClass(this, ScanBarCodeActivity.class);
            startActivityForResult(intent, 0);
        }
        // 显示下拉框
        else if (id == R.id.v_select) {
            showExpressDialog();
        }
        //点击提交
        else if (id == R.id.tv_commit) {
            commitExpressInfo();
        }
    }


    /**
     * 显示快递公司选择框
     */
    private void showExpressDialog() {
        // The dialog is created once and reused; an open one is closed before being refilled. If
        // the list has not loaded yet, the method returns after creating it, so nothing is shown.
        if (expressDialog != null) {
            expressDialog.dismiss();
        }
        if (expressDialog == null) {
            expressDialog = new StringPickerDialog(this, 0);
        }
        if (expressInfos == null || expressInfos.size() == 0) {
            return;
        }
        // Names are added in the server's list order; the selected name is written into
        // shipCompanText, and commitExpressInfo later maps that text back to an id.
        List<String> names = new ArrayList<>();
        for (OrderExpressInfo info : expressInfos) {
            names.add(info.getShippingName());
        }
        expressDialog.updateItems(names);
        expressDialog.setListener(new StringPickerDialog.OnStringSelectedListener() {
            @Override
            public void onSelected(String value) {
                shipCompanText.setText(value);
            }
        });
        expressDialog.show();
    }

    /**
     * 校验并提交快递信息
     */
    private void commitExpressInfo() {
        // Without a loaded list no name can be matched, so a tap on submit is ignored.
        if (expressInfos == null) {
            return;
        }
        // The first entry whose name equals the shown text supplies the id; for example, a list
        // entry with id "s1" and name "A" plus shown text "A" gives companyId "s1" and names
        // ["A"]. If the text matches no entry, names stays empty and the company prompt appears.
        String selectCompany = shipCompanText.getText().toString().trim();
        List<String> names = new ArrayList<>();
        String companyId = "";
        for (OrderExpressInfo info : expressInfos) {
            if (info != null && TextUtils.equals(info.getShippingName(), selectCompany)) {
                companyId = info.getShippingId();
                names.add(info.getShippingName());
                break;
            }
        }

        String shipNumber = shipNumberInput.getText().toString().trim();
        if (!names.contains(selectCompany)) {
            toast(getString(R.string.after_sale_express_company_des));
            return;
        }

        // The number is checked only after a valid company is confirmed, so at most one prompt
        // shows per tap.
        if (TextUtils.isEmpty(shipNumber)) {
            toast(getString(R.string.after_sale_express_num_des));
            return;
        }

        LogUtil.error("test", "-------order" + orderId);
        // Sends the session user id together with the order, the matched company id and the
        // trimmed number.
        refundApi.updateShippingNo(UserSession.getInstance().getUserId(), orderId, companyId, shipNumber, this.httpCallback);
    }


    @Override
    public void onNetUnavailable(boolean isHttps, OKHttpTask task) {
        super.onNetUnavailable(isHttps, task);
        // Each network callback closes the shared loading dialog, so it never stays open after a
        // request ends.
        LoadingDialog.getInstance().dismissLoading();
        toast(getString(R.string.no_net_tip));
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult errorResult) {
        super.onFailure(task, errorResult);
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * A null task is ignored; otherwise the task id picks the handler, and responses with other
     * ids are dropped.
     */
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        LoadingDialog.getInstance().dismissLoading();
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            // 快递公司列表
            case 2703:
                handleExpressInfo(result);
                break;
            // 提交快递信息
            case 2704:
                handleSubmitResult(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * On a failed response the earlier list is kept. A success with no data sets the list to null,
     * which disables the picker and submit again.
     */
    private void handleExpressInfo(OKResponseResult result) {
        if (result == null) {
            return;
        }

        OrderExpressData bean = (OrderExpressData) result.resultObj;
        if (bean == null || !bean.isSuccess()) {
            toast(getString(R.string.load_data_fail));
            return;
        }
        expressInfos = bean.getData();
        if (expressInfos == null) {
            toast(getString(R.string.load_data_fail));
            return;
        }
    }


    /**
     * A failure shows the server's own message. On success, ApplyForSaleActivity.ApplyEvent is
     * posted on the default EventBus before the screen closes.
     */
    private void handleSubmitResult(OKResponseResult result) {
        if (result == null) {
            return;
        }

        CommonDataResult bean = (CommonDataResult) result.resultObj;
        if (bean == null) {
            toast(getString(R.string.request_err));
            return;
        }

        if (!bean.isSuccess()) {
            toast(bean.getMsg());
            return;
        }

        toast(getString(R.string.submit_success));
        //发送事件通知
        EventBus.getDefault().post(new ApplyForSaleActivity.ApplyEvent());
        finish();
    }
}
