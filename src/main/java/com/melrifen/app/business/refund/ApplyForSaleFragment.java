/*
 * Runs an after-sale (refund or return) request screen for one order item, identified by the recId
 * and orderId arguments. Loading starts with requestOrderDetail, whose reply (task 2701) fills the
 * goods rows and sets selectedMode and refundType from the shipping status. Each refundType change
 * goes through refundTypeLiveData, whose observer fetches that type's reason list once (task 2709)
 * and clears any chosen reason. On commit, onClick checks the form, then uploadVoucherAndSubmit
 * either submits directly or first uploads the picked pictures (task 6101) and submits with the
 * returned list (task 2702). The submitting flag, cleared in onFinish, keeps a single submit in
 * flight.
 */
package com.melrifen.app.business.refund;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.refund.api.RefundApi;
import com.melrifen.app.business.refund.api.UploadImageApi;
import com.melrifen.app.business.refund.base.SelectPicturesViewController;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.config.ConfigCount;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.app.model.refund.OrderInfo;
import com.melrifen.app.model.refund.OrderRefundData;
import com.melrifen.app.model.refund.OrderRefundInfo;
import com.melrifen.app.model.refund.RefundReasonData;
import com.melrifen.app.model.refund.RefundReasonResult;
import com.melrifen.app.model.refund.ReturnStatu;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.debug.DebugConfig;
import com.luck.picture.lib.PictureSelector;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请售后
 */

public class ApplyForSaleFragment extends BaseFragment2 implements View.OnClickListener {

    private TextView tagView;
    private TextView goodsName;
    private TextView goodsAttr;
    private TextView goodsPrice;
    private TextView goodsNum;
    private TextView goodsStatusView;
    private TextView reasonView;
    private TextView saleMoneyView;
    private TextView dealTypeView;
    private TextView wordCountView;
    private TextView commitView;

    private EditText reasonEdit;
    private EditText goodsCountEdit;

    private View line1View;
    private View line2View;
    private View line3View;

    private ImageView goodsImage;
    private ImageView dealArrow;
    private ImageView reduceView;
    private ImageView addView;

    private View statusView;
    private View dealView;
    private View countView;

    private RefundApi refundApi;
    private UploadImageApi uploadImageApi;

    private RefundReasonDialog reasonPicker;
    private StringPickerDialog receivePicker;
    private StringPickerDialog dealTypePicker;

    private Dialog explainDialog;
    /**
     * True once the receipt status is known: set when the order is unshipped or a receipt option
     * is picked. The commit tap is refused while it is false.
     */
    private boolean typeSelected;
    private DisplayImageOptions displayOptions;
    private LoadingHelp loadingHelper;

    /**
     * Trimmed free-text description read in onClick just before submitting; empty text blocks the
     * commit.
     */
    private String reasonDes;
    /**
     * Refund type code sent to the server and used as the reason-cache key. Codes "4", "1", "5"
     * and "6" pair with selectedMode 0, 1, 2 and 3; every place that sets one sets the other.
     */
    private String refundType = "";
    /**
     * Type seen by the previous observer call; a different new type clears the chosen reason.
     */
    private String lastRefundType;
    private String recId = "";
    private String orderId = "";
    /**
     * Guard against overlapping submits; set in submitRefund and cleared in onFinish for task 2702
     * or on the early return.
     */
    private volatile boolean submitting = false;

    /**
     * Each setValue runs the observer added in createView, which loads reasons for the new type.
     */
    private MutableLiveData<String> refundTypeLiveData = new MutableLiveData<>();

    private ReturnStatu returnStatus;
    private OrderInfo orderInfo;
    private String refundExplain;
    /**
     * 0 = not shipped, 1 = received, 2 = not received, 3 = second deal type. currentReasons uses
     * it to choose a cached list.
     */
    private int selectedMode = 0;

    /**
     * Deal-type labels from R.array.refund_type_array, added in bindViews. Index 0 maps to type
     * "1" and index 1 to type "6".
     */
    private List<String> dealTypes = new ArrayList<>();
    /**
     * Reason caches, one per refund type, filled by handleReasonsResult. A null list means not yet
     * fetched, so loadReasonsForType requests it.
     */
    private List<RefundReasonData> reasonsNotShipped;
    private List<RefundReasonData> reasonsReceived;
    private List<RefundReasonData> reasonsNotReceived;
    private List<RefundReasonData> reasons6;

    /**
     * Reason picked in the dialog; its isNeedVoucher decides whether pictures are required. Reset
     * whenever the type or order data changes.
     */
    private RefundReasonData selectedReason;
    /**
     * Kept across view re-creation and added to each new reasonEdit in bindViews; removed in
     * onDestroyView.
     */
    private TextWatcher textWatcher;

    private SelectPicturesViewController picturesController;

    /**
     * With no pictures, submits at once unless the selected reason needs a voucher, in which case
     * it shows a toast and stops. Otherwise it uploads the compressed files and lets
     * handleUploadResult submit with the returned list.
     */
    private void uploadVoucherAndSubmit() {
        if (activity == null) {
            return;
        }
        ArrayList<File> files = getPicturesController().getCompressedFiles();
        if (CollectionUtil.isEmpty(files)) {
            if (selectedReason != null && selectedReason.isNeedVoucher()) {
                showToastRes(R.string.refund_reason_image_empty);
                return;
            }
            submitRefund((ArrayList<String>) null);
            return;
        }
        if (uploadImageApi == null) {
            uploadImageApi = new UploadImageApi(activity, tag);
        }
        uploadImageApi.uploadImages(UserSession.getInstance().getUserId(), "voucher", files, httpCallback);
    }

    /**
     * Requests the reasons for the current refundType; the reply arrives as task 2709. An empty
     * orderId shows a toast and reports recId and user id instead of sending.
     */
    private void loadRefundReasons() {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.orderid_is_empty));
            DebugConfig.report(new Throwable("order id is empty recId=" + recId + " userId=" + UserSession.getInstance().getUserId()));
            return;
        }
        if (refundApi == null) {
            refundApi = new RefundApi(activity, tag);
        }
        refundApi.getRefundReasons(orderId, refundType, httpCallback);
    }

    /**
     * Maps selectedMode to its cached reason list; any mode other than 0, 1 or 2 gives reasons6.
     * The result may be null when that list has not loaded yet.
     */
    private List<RefundReasonData> currentReasons() {
        if (selectedMode == 0) {
            return reasonsNotShipped;
        } else if (selectedMode == 1) {
            return reasonsReceived;
        } else if (selectedMode == 2) {
            return reasonsNotReceived;
        } else {
            return reasons6;
        }
    }

    /**
     * Shows the server-provided explanation text as a full-width dialog sliding from the bottom.
     * It does nothing while one is already showing, and shows a toast when there is no text.
     */
    private void showRefundExplain() {
        if (explainDialog != null && explainDialog.isShowing()) {
            return;
        }
        if (TextUtils.isEmpty(refundExplain)) {
            showToast(ResourceUtil.getStringRes(R.string.refund_reason_error));
            return;
        }
        explainDialog = new Dialog(getActivity(), R.style.MyDialog);
        View view = View.inflate(getActivity(), R.layout.dialog_return_explain, null);
        // The close button routes through onClick, which dismisses explainDialog.
        view.findViewById(R.id.tv_close).setOnClickListener(this);
        TextView explainView = (TextView) view.findViewById(R.id.tv_return_explain);
        explainView.setText(refundExplain);
        explainDialog.setContentView(view);
        explainDialog.setCanceledOnTouchOutside(true);
        Window window = explainDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = AndroidUtil.getScreenWidth(getActivity());
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);

        AndroidUtil.showDialog(explainDialog);
    }

    /**
     * Offers the two receipt options (arrival and not-arrival text from the order data). The
     * choice sets the mode, the type and which rows are visible.
     */
    private void showReceiverDialog() {
        AndroidUtil.dismissDialog(receivePicker);

        // Both labels must be present, since the listener compares the picked text against
        // getArrival.
        if (returnStatus == null || TextUtils.isEmpty(returnStatus.getArrival()) || TextUtils.isEmpty(returnStatus.getNotarrival())) {
            showToast(ResourceUtil.getStringRes(R.string.refund_reason_error));
            return;
        }

        List<String> data = new ArrayList<>();
        data.add(returnStatus.getArrival());
        data.add(returnStatus.getNotarrival());
        if (CollectionUtil.isEmpty(data)) {
            showToast(ResourceUtil.getStringRes(R.string.refund_reason_error));
            return;
        }

        if (receivePicker == null) {
            receivePicker = new StringPickerDialog(getActivity(), 0);
        }

        receivePicker.updateItems(data);
        receivePicker.setListener(new StringPickerDialog.OnStringSelectedListener() {
            @Override
            public void onSelected(String text) {
                goodsStatusView.setText(text);

                // Received: type "1", count row shown and started at the ordered quantity, and the
                // deal row defaults to the first deal type.
                if (returnStatus.getArrival().equals(text)) {
                    selectedMode = 1;
                    dealView.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.VISIBLE);
                    dealTypeView.setText(CollectionUtil.get(dealTypes, 0));
                    int count = orderInfo.getGoodsNumber();
                    goodsCountEdit.setText(count + "");
                    addView.setEnabled(orderInfo.getGoodsNumber() > count);
                    // With one item the minus button stays off; for example a quantity of 1 gives
                    // count > 1 false.
                    reduceView.setEnabled(count > 1);
                    line1View.setVisibility(View.VISIBLE);
                    line2View.setVisibility(View.VISIBLE);
                    line3View.setVisibility(View.VISIBLE);
                    refundType = "1";
                    refundTypeLiveData.setValue(refundType);
                    if (dealArrow.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dealView.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        dealView.setLayoutParams(params);
                    }
                    typeSelected = true;
                    dealArrow.setVisibility(View.VISIBLE);
                } else {
                    // Not received: type "5", count row hidden, and the deal row shows a fixed
                    // label with its arrow hidden so it cannot be changed.
                    selectedMode = 2;
                    dealView.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);

                    dealArrow.setVisibility(View.VISIBLE);
                    line1View.setVisibility(View.VISIBLE);
                    line2View.setVisibility(View.GONE);
                    line3View.setVisibility(View.VISIBLE);

                    dealTypeView.setText(getStringValue(R.string.return_reason_des));
                    dealArrow.setVisibility(View.GONE);
                    typeSelected = true;
                    refundType = "5";
                    refundTypeLiveData.setValue(refundType);
                }
            }
        });

        AndroidUtil.showDialog(receivePicker);
    }

    /**
     * If the current type's list is not cached yet, this only starts loading it and returns, so
     * the user has to tap again once it arrives.
     */
    private void showReasonDialog() {
        AndroidUtil.dismissDialog(reasonPicker);

        if (CollectionUtil.isEmpty(currentReasons())) {
            loadReasonsForType(refundType);
            return;
        }
        List<RefundReasonData> datas = currentReasons();
        if (CollectionUtil.isEmpty(datas)) {
            showToast(ResourceUtil.getStringRes(R.string.refund_reason_error));
            return;
        }

        if (reasonPicker == null) {
            reasonPicker = new RefundReasonDialog(getActivity(), 0);
        }

        // The listener is reset on every open, so a pick always updates selectedReason and the
        // shown name.
        reasonPicker.updateItems(datas);
        reasonPicker.setListener(new RefundReasonDialog.OnReasonSelectedListener() {
            @Override
            public void onSelected(RefundReasonData text) {
                selectedReason = text;
                if (text != null) {
                    reasonView.setText(text.getName());
                }
            }
        });

        AndroidUtil.showDialog(reasonPicker);
    }

    /**
     * Lets the user switch a received order between the two deal types; onClick opens it only in
     * modes 1 and 3.
     */
    private void showDealTypeDialog() {
        AndroidUtil.dismissDialog(dealTypePicker);
        if (CollectionUtil.isEmpty(dealTypes)) {
            showToast(ResourceUtil.getStringRes(R.string.refund_reason_error));
            return;
        }

        if (dealTypePicker == null) {
            dealTypePicker = new StringPickerDialog(getActivity(), 0);
        }
        dealTypePicker.updateItems(dealTypes);
        dealTypePicker.setListener(new StringPickerDialog.OnStringSelectedListener() {
            @Override
            public void onSelected(String text) {
                dealTypeView.setText(text);
                // dealTypes needs at least two entries here. Picking the second entry gives mode 3
                // and type "6"; any other pick gives mode 1 and type "1".
                if (dealTypes.get(1).equals(text)) {
                    selectedMode = 3;
                    refundType = "6";
                    refundTypeLiveData.setValue(refundType);
                } else {
                    refundType = "1";
                    refundTypeLiveData.setValue(refundType);
                    selectedMode = 1;
                }
            }
        });

        AndroidUtil.showDialog(dealTypePicker);
    }

    /**
     * Treats an empty reason text, or text equal to the hint string, as unfilled and shows that
     * hint as the toast.
     */
    private boolean isReasonFilled() {
        String message = reasonView.getText().toString().trim();
        String def = ResourceUtil.getStringRes(R.string.after_sale_hint);

        if (TextUtils.isEmpty(message) || TextUtils.equals(def, message)) {
            showToast(def);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void loadData() {
        requestOrderDetail(true);
    }

    /**
     * Created lazily on first use, because createView, onActivityResult and onSaveInstanceState
     * may each be the first to need it.
     */
    public synchronized SelectPicturesViewController getPicturesController() {
        if (picturesController != null) {
            return picturesController;
        }

        picturesController = new SelectPicturesViewController(activity, PictureSelector.create(this), getLifecycleOwner());
        return picturesController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands picker results to the controller so the chosen pictures reach the grid.
        getPicturesController().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Commit checks run in order: reason, receipt status, then description. The button is then
        // disabled for 3000 ms to absorb repeated taps.
        if (id == R.id.tv_commit) {

            if (!isReasonFilled()) return;

            if (!typeSelected) {
                showToast("\u8bf7\u9009\u62e9\u662f\u5426\u63a5\u6536\u5230\u8d27\u7269");
                return;
            }

            reasonDes = reasonEdit.getText().toString().trim();
            if (TextUtils.isEmpty(reasonDes)) {
                showToastRes(R.string.reason_des_tip);
                return;
            }
            AndroidUtil.setEnabledDelayed(commitView, 3000L);
            uploadVoucherAndSubmit();
        } else if (id == R.id.v_select_reason) {
            showReasonDialog();
        } else if (id == R.id.v_sale_des) {
            showRefundExplain();
        } else if (id == R.id.tv_close) {
            explainDialog.dismiss();
        } else if (id == R.id.v_select_receive) {
            showReceiverDialog();
        } else if (id == R.id.iv_goods_add) {
            // The count field is disabled for typing, so it holds the integer last written by this
            // class. For example, 2 becomes 3, and changeGoodsCount updates the buttons and the
            // amount.
            int count = Integer.parseInt(goodsCountEdit.getText().toString());
            count++;
            changeGoodsCount(count);
        } else if (id == R.id.iv_goods_reduce) {
            int count = Integer.parseInt(goodsCountEdit.getText().toString());
            count--;
            changeGoodsCount(count);
        } else if (id == R.id.v_deal_return) {
            // The deal row does nothing for unshipped orders (mode 0) or for not received (mode 2,
            // fixed label).
            if (selectedMode == 0) {
                return;
            }
            if (selectedMode != 2) {
                showDealTypeDialog();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recId = getArguments().getString("recId");
            orderId = getArguments().getString("orderId");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadingDialog.getInstance().dismissLoading();
        if (refundApi != null) {
            refundApi.cancelAll();
        }
        if (uploadImageApi != null) {
            uploadImageApi.cancelAll();
        }
        AndroidUtil.dismissDialog(explainDialog);
        AndroidUtil.dismissDialog(receivePicker);
        AndroidUtil.dismissDialog(reasonPicker);
    }

    @Override
    public void onDestroyView() {
        // Detaches the retained watcher from the old EditText before its view goes away; bindViews
        // adds it to the next one.
        if (reasonEdit != null && textWatcher != null) {
            reasonEdit.removeTextChangedListener(textWatcher);
        }
        super.onDestroyView();
    }

    /**
     * Task ids: 2701 order detail, 2702 submit, 6101 picture upload. Only the detail load switches
     * the page to its error state; the others just show a toast.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        if (task == null) {
            return;
        }
        int callId = task.getId();
        if (callId == 2701) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
        } else if (callId == 2702) {
            LoadingDialog.getInstance().dismissLoading();
            showToast(ResourceUtil.getStringRes(R.string.submit_failure));
        } else if (callId == 6101) {
            showToast(getString(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        // Runs after success or failure, so the loading dialog always closes and a finished submit
        // allows the next one.
        LoadingDialog.getInstance().dismissLoading();
        if (task == null) {
            return;
        }
        if (task.getId() == 2702) {
            submitting = false;
        }
    }

    @Override
    public void onNetUnavailable(boolean isNetwork, OKHttpTask task) {
        if (task == null) {
            return;
        }
        int callId = task.getId();
        if (callId == 2701) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultNoNet();
            }
        } else if (callId == 2702) {
            LoadingDialog.getInstance().dismissLoading();
            showToast(ResourceUtil.getStringRes(R.string.network_err));
        } else if (callId == 6101) {
            showToast(getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the picked pictures so restoreState in createView can bring them back after
        // re-creation.
        getPicturesController().saveState(outState);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        int callId = task.getId();
        if (callId == 6101) {///上传凭证图片
            handleUploadResult(result);
        } else if (callId == 2701) {
            handleOrderDetail(result);
        } else if (callId == 2702) {
            LoadingDialog.getInstance().dismissLoading();
            handleSubmitResult(result);
        } else if (callId == 2709) {
            // The task's local object is taken as the refund type the reasons belong to, which
            // selects the cache to fill.
            handleReasonsResult(result, (String) task.getLocalObj());
        }
    }

    /**
     * Each failure (no result, no object, server error, no data, no order) shows the loader error
     * page; all but the missing-order case also show a toast. On success it stores the order,
     * status and explanation and fills the goods rows.
     */
    private void handleOrderDetail(OKResponseResult result) {
        if (result == null) {
            showToast(getStringValue(R.string.load_data_fail));
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
            return;
        }
        OrderRefundData refundResult = (OrderRefundData) result.resultObj;
        if (refundResult == null) {
            showToast(getStringValue(R.string.load_data_fail));
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
        } else if (!refundResult.isSuccess()) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
            if (TextUtils.isEmpty(refundResult.getMsg())) {
                showToast(getStringValue(R.string.load_data_fail));
            } else {
                showToast(refundResult.getMsg());
            }
        } else {
            OrderRefundInfo data = refundResult.getData();
            if (data == null) {
                if (loadingHelper != null) {
                    loadingHelper.showDefaultError();
                }
                showToast(getStringValue(R.string.load_data_fail));
                return;
            }
            if (data.getOrder() == null) {
                if (loadingHelper != null) {
                    loadingHelper.showDefaultError();
                }
                return;
            }
            returnStatus = data.getCargoStatus();
            orderInfo = data.getOrder();
            refundExplain = data.getRefundExplain();
            if (!TextUtils.isEmpty(orderInfo.getGoodsImg())) {
                ImageLoaderUtil.getInitializedLoader().displayImage(orderInfo.getGoodsImg(), goodsImage, displayOptions);
            }
            if (!TextUtils.isEmpty(orderInfo.getTag())) {
                tagView.setText(orderInfo.getTag());
                tagView.setVisibility(View.VISIBLE);
                int goodsTag = orderInfo.getGoodsType();
                tagView.setBackgroundDrawable(CommonHelper.getTagBackground(goodsTag));
            } else {
                tagView.setVisibility(View.GONE);
            }
            goodsName.setText(orderInfo.getGoodsName());
            goodsAttr.setText(orderInfo.getGoodsAttr());
            // The price is formatted with R.string.common_price, for example a goods price of 12.5
            // fills that template with 12.5.
            goodsPrice.setText(getFormattedString(R.string.common_price, new Object[]{orderInfo.getGoodsPrice()}));
            goodsNum.setText("x" + orderInfo.getGoodsNumber());
            goodsCountEdit.setText(orderInfo.getGoodsNumber() + "");
            saleMoneyView.setText(AppGlobal.getResources().getString(R.string.common_price, orderInfo.getMoney()));
            // Shipping status 0 (not shipped) fixes the type to "4" and hides the receipt and
            // count rows. typeSelected becomes true because there is no receipt question to
            // answer.
            if (orderInfo.getShippingStatus() == 0) {
                selectedMode = 0;
                dealTypeView.setText(getStringValue(R.string.return_reason_des2));
                refundType = "4";
                refundTypeLiveData.setValue(refundType);

                dealView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);

                line1View.setVisibility(View.GONE);
                line2View.setVisibility(View.GONE);
                dealArrow.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dealView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                dealView.setLayoutParams(params);
                typeSelected = true;
            } else {
                selectedMode = 1;
                dealTypeView.setText(CollectionUtil.get(dealTypes, 0));
                goodsStatusView.setHint(ResourceUtil.getStringRes(R.string.after_sale_isreceive_hint));
                statusView.setVisibility(View.VISIBLE);
                dealView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                line1View.setVisibility(View.VISIBLE);
                line2View.setVisibility(View.GONE);
                line3View.setVisibility(View.GONE);
            }
            // Clears any earlier reason, since a reload may change the type and the reason lists.
            reasonView.setText("");
            reasonView.setHint(ResourceUtil.getStringRes(R.string.after_sale_hint));
            selectedReason = null;

            if (loadingHelper != null) {
                loadingHelper.showContent();
            }
        }
    }

    private void requestOrderDetail(boolean showLoading) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (showLoading && loadingHelper != null) {
            loadingHelper.showLoading();
        }
        if (refundApi == null) {
            refundApi = new RefundApi(activity, tag);
        }
        refundApi.applyRefund(UserSession.getInstance().getUserId(), recId, httpCallback);
    }

    /**
     * Enables plus while count is below the ordered quantity and minus while count is above 1. It
     * then shows discount price × count; for example, an order of 3 with count 3 disables plus,
     * and a price of 10.5 gives 31.5.
     */
    private void changeGoodsCount(int count) {
        addView.setEnabled((orderInfo.getGoodsNumber() > count));
        reduceView.setEnabled((count > 1));
        goodsCountEdit.setText(count + "");
        saleMoneyView.setText(AppGlobal.getResources().getString(R.string.common_price, AppTextCreator.formatDecimal(orderInfo.getGoodsDiscountPrice() * count)));
    }

    /**
     * Looks up the views, wires the click targets to onClick and loads the deal-type labels. The
     * minus button starts disabled and the count field is not typeable.
     */
    private void bindViews(View root) {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getStringValue(R.string.after_sale_title));
        }

        for (String text : getResources().getStringArray(R.array.refund_type_array)) {
            dealTypes.add(text);
        }

        line1View = root.findViewById(R.id.v_line1);
        line2View = root.findViewById(R.id.v_line2);
        line3View = root.findViewById(R.id.v_line3);

        statusView = root.findViewById(R.id.v_statu);
        dealView = root.findViewById(R.id.v_deal);
        countView = root.findViewById(R.id.v_count);
        goodsImage = (ImageView) root.findViewById(R.id.iv_goods_image);
        tagView = (TextView) root.findViewById(R.id.tv_tag);
        goodsName = (TextView) root.findViewById(R.id.tv_goods_name);
        goodsAttr = (TextView) root.findViewById(R.id.tv_goods_attr);
        goodsPrice = (TextView) root.findViewById(R.id.tv_goods_price);
        goodsNum = (TextView) root.findViewById(R.id.tv_goods_num);
        goodsStatusView = (TextView) root.findViewById(R.id.tv_goods_statu);

        dealArrow = (ImageView) root.findViewById(R.id.iv_deal_arrow);
        root.findViewById(R.id.v_deal_return).setOnClickListener(this);
        root.findViewById(R.id.v_sale_des).setOnClickListener(this);
        root.findViewById(R.id.v_select_receive).setOnClickListener(this);

        reduceView = (ImageView) root.findViewById(R.id.iv_goods_reduce);
        addView = (ImageView) root.findViewById(R.id.iv_goods_add);
        goodsCountEdit = (EditText) root.findViewById(R.id.et_goods_count);
        addView.setOnClickListener(this);
        reduceView.setEnabled(false);
        reduceView.setOnClickListener(this);
        reasonView = (TextView) root.findViewById(R.id.tv_reason_content);
        saleMoneyView = (TextView) root.findViewById(R.id.tv_sale_money);
        dealTypeView = (TextView) root.findViewById(R.id.tv_deal_type);
        root.findViewById(R.id.v_select_reason).setOnClickListener(this);
        reasonEdit = (EditText) root.findViewById(R.id.et_reason_des);
        wordCountView = (TextView) root.findViewById(R.id.tv_word_count);
        commitView = (TextView) root.findViewById(R.id.tv_commit);
        commitView.setOnClickListener(this);
        // shows the typed length of the description
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    LogUtil.error("test", "---------------------------" + count + "***" + s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shows the current length against 200; for example 12 characters gives
                    // "12/200".
                    wordCountView.setText("" + s.length() + "/200");
                }
            };
        }
        reasonEdit.addTextChangedListener(textWatcher);
        goodsCountEdit.setEnabled(false);
        // The picture grid allows up to 5 images.
        getPicturesController().setupView(root, 5);
    }

    @Override
    @Nullable
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getPicturesController().restoreState(savedInstanceState);
        loadingHelper = new LoadingHelp.Builder(getContext()).build();
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                requestOrderDetail(true);
            }
        });
        View root = View.inflate(getContext(), R.layout.activity_applyfor_sale, null);
        View finalView = loadingHelper.wrapViewDefault(root);

        displayOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small);
        bindViews(finalView);
        // loads the reasons for the new refund type and clears the chosen reason when the type changes
        refundTypeLiveData.observe(getLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String refundType) {
                // Called on every value, even a repeated one, but loadReasonsForType requests only
                // when that type's cache is still null.
                loadReasonsForType(refundType);
                if (!TextUtils.equals(lastRefundType, refundType)) {
                    reasonView.setText("");
                    reasonView.setHint(ResourceUtil.getStringRes(R.string.after_sale_hint));
                    selectedReason = null;
                }
                lastRefundType = refundType;
            }
        });
        return finalView;
    }

    /**
     * Sends the submit request (task 2702) with type, recId, reason text, count, description and
     * uploaded image list, or null when there are no pictures. It shows a non-cancelable loading
     * dialog while the request runs.
     */
    private void submitRefund(ArrayList<String> images) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        // Set here and cleared in onFinish for task 2702 (or below when no request is sent), so a
        // second submit cannot start while one is in flight, whether it came from a tap or a
        // finished upload.
        if (submitting) {
            return;
        }
        submitting = true;
        if (refundApi == null) {
            refundApi = new RefundApi(activity, tag);
        }
        String num = goodsCountEdit.getText().toString().trim();
        LoadingDialog.getInstance().showDefaultLoading(this.getContext(), false);
        String reason = reasonView.getText().toString().trim();
        // Checked again because the submit may follow a picture upload; on failure the flag and
        // dialog are reset, since no request will reach onFinish.
        if (!isReasonFilled()) {
            submitting = false;
            LoadingDialog.getInstance().dismissLoading();
            return;
        }

        refundApi.submitRefund(UserSession.getInstance().getUserId(), refundType,
                recId, reason, num, reasonDes, images, httpCallback);
    }

    /**
     * A null type is ignored, and an empty type shows a toast without sending a request. Otherwise
     * it fetches only when the matching cache is null, so each type loads at most once while a
     * previous load succeeded.
     */
    private void loadReasonsForType(String refundType) {
        if (refundType == null) {
            return;
        }
        if (TextUtils.isEmpty(refundType)) {
            showToastRes(R.string.refund_reason_type_empty);
            return;
        }
        switch (refundType) {
            case "4": {
                if (reasonsNotShipped == null) {
                    loadRefundReasons();
                }
            }
            break;
            case "1": {
                if (reasonsReceived == null) {
                    loadRefundReasons();
                }
            }
            break;
            case "6": {
                if (reasons6 == null) {
                    loadRefundReasons();
                }
            }
            break;
            case "5": {
                if (reasonsNotReceived == null) {
                    loadRefundReasons();
                }
            }
            break;
        }
    }

    /**
     * Only a successful reply fills a cache. On failure the list stays null, so the next reason
     * tap or type change asks again.
     */
    private void handleReasonsResult(OKResponseResult result, String refundType) {
        if (result == null) {
            showToastRes(R.string.request_err);
            return;
        }
        RefundReasonResult refundResult = (RefundReasonResult) result.resultObj;
        if (refundResult == null) {
            showToastRes(R.string.request_err);
        } else if (!refundResult.isSuccess()) {
            showToast(TextUtils.isEmpty(refundResult.getMsg()) ?
                    ResourceUtil.getStringRes(R.string.request_err) : refundResult.getMsg());
        } else {
            List<RefundReasonData> reasons = refundResult.getData();
            switch (refundType) {
                case "4": {
                    reasonsNotShipped = reasons;
                }
                break;
                case "1": {
                    reasonsReceived = reasons;
                }
                break;
                case "6": {
                    reasons6 = reasons;
                }
                break;
                case "5": {
                    reasonsNotReceived = reasons;
                }
                break;
            }
        }
    }

    /**
     * Success needs both isSuccess and isActionSuccess. On success it posts ApplyEvent and a
     * ConfigCount with recId and 3 for listeners elsewhere.
     */
    private void handleSubmitResult(OKResponseResult result) {
        if (result == null) return;
        CommonDataResult submitResult = (CommonDataResult) result.resultObj;
        if (submitResult == null) {
            showToast(getStringValue(R.string.submit_failure));
        } else if (!submitResult.isSuccess() || !submitResult.isActionSuccess()) {
            showToast(!TextUtils.isEmpty(submitResult.getMsg()) ?
                    submitResult.getMsg() : getStringValue(R.string.submit_failure));
        } else {
            showToast(getStringValue(R.string.submit_success));
            EventBus.getDefault().post(new ApplyForSaleActivity.ApplyEvent());
            EventBus.getDefault().post(new ConfigCount(recId, 3));
        }
    }

    /**
     * Submits only when strict parsing succeeds and returns a non-empty list. Otherwise it shows a
     * toast, and reports the error code and message when parsing gave a failure result.
     */
    private void handleUploadResult(OKResponseResult result) {
        NetResult parseResult = NetResultHelper.parseResultStrict(result,
                true, UploadResultData.class);
        if (parseResult != null && parseResult.success &&
                parseResult.data != null && !CollectionUtil.isEmpty(((UploadResultData) parseResult.data).getData())) {
            submitRefund(((UploadResultData) parseResult.data).getData());
        } else {
            showToastRes(R.string.upload_image_fail);
            if (parseResult != null && !parseResult.success) {
                ErrorReporter.reportUploadImageFailure("voucher", String.valueOf(parseResult.error), parseResult.message);
            }
        }
    }

}
