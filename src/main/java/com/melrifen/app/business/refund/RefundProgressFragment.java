/*
 * Shows the progress of one after-sale refund request and lets the user act on it. onCreateView
 * builds the views and calls loadProgress; the base fragment's network callbacks route each
 * finished request by task id, and a successful progress load stores progressInfo, fills the text
 * fields, starts a one-second countdown and picks the visible sections with updateForStatus. The
 * click handlers, the countdown handler and the undo dialog all read progressInfo, so they depend
 * on a progress load having succeeded first. The cancelRequested flag and the undo dialog keep a
 * second cancellation from being sent while one is still running.
 */
package com.melrifen.app.business.refund;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.business.mywallet.MyWalletActivity;
import com.melrifen.app.business.order_detail.OrderDetailActivity;
import com.melrifen.app.business.refund.api.RefundApi;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.refund.OrderRefundProgressData;
import com.melrifen.app.model.refund.OrderRefundProgressInfo;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 售后申请进度
 */

public class RefundProgressFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created lazily by loadProgress, submitApply or the undo dialog, then shared by all three
     * requests; onDestroy cancels its pending calls through cancelAll.
     */
    private RefundApi refundApi;

    /**
     * Read from the "recId" argument; it is sent with the progress and apply requests and passed
     * to the record screen.
     */
    private String recordId = "";
    /**
     * Assigned only in handleProgressResult, and replaced on each successful reload.
     */
    private OrderRefundProgressInfo progressInfo;

    private TextView returnTimeText;
    private View attentionView;
    private View noticeView;
    private TextView attentionDesc;
    private TextView noticeDesc;
    private View shipView;
    private TextView shipCompanyText;
    private TextView shipNumberText;
    private TextView lastTimeText;
    private TextView progress1Text;
    private TextView progress2Text;
    private View contactView;
    private TextView progressDesc;
    private TextView addressText;
    private TextView contactText;
    private TextView copyText;
    private TextView phoneText;
    private TextView progressDate;
    private TextView progressMoney;
    private TextView progressType;
    private TextView progressReason;
    private TextView commitButton;
    private TextView undoButton;

    /**
     * Kept in a field so that handleCancelResult and onDestroy can dismiss it after the dialog
     * method returns.
     */
    private ApplyStartTipDialog undoDialog;
    /**
     * Hidden or shown by the layout at first; only status 6 makes it visible.
     */
    private View walletView;

    // 撤销申请进行中
    private volatile boolean cancelRequested = false;

    /**
     * LoadingHelp wraps the layout so that a failed first load can show an error or no-network
     * page whose retry calls loadProgress again. Views are bound before loadProgress runs, so they
     * exist when the result arrives. getArguments() must be non-null, since "recId" is read
     * without a check.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadingHelp = new LoadingHelp.Builder(getContext()).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadProgress();
            }
        });
        View root = loadingHelp.inflateAndWrapDefault(R.layout.activity_refund_progress);
        recordId = getArguments().getString("recId");
        initViews(root);
        loadProgress();
        return root;
    }

    /**
     * Binds every view into its field and routes the clickable ones to this fragment's onClick,
     * matched there by view id. The title bar part runs only when the base fragment supplies a
     * title bar.
     */
    private void initViews(View root) {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getStringValue(R.string.after_sale_progress));

            // Adds a home icon to the title bar, with padding converted from dp to pixels.
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.ic_appbar_home_black);
            imageView.setPadding(AndroidUtil.dpToPxSystem(11.0F), AndroidUtil.dpToPxSystem(7.0F),
                    AndroidUtil.dpToPxSystem(14.0F), AndroidUtil.dpToPxSystem(7.0F));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast means this fragment must be hosted by ApplyForSaleActivity; with
                    // any other host the click fails the cast.
                    ApplyForSaleActivity activity = (ApplyForSaleActivity) getActivity();
                    if (activity != null) {
                        activity.goHome();
                        activity.finish();
                    }
                }
            });
            getTitleBar().addActionView(imageView);
        }

        returnTimeText = (TextView) root.findViewById(R.id.tv_return_time);
        attentionView = root.findViewById(R.id.v_attention);
        noticeView = root.findViewById(R.id.v_notice);
        attentionDesc = (TextView) root.findViewById(R.id.tv_attention_des);
        noticeDesc = (TextView) root.findViewById(R.id.tv_notice_des);

        shipView = root.findViewById(R.id.v_ship);
        shipCompanyText = (TextView) root.findViewById(R.id.tv_ship_company);
        shipNumberText = (TextView) root.findViewById(R.id.tv_ship_number);
        root.findViewById(R.id.tv_commit_ship).setOnClickListener(this);

        lastTimeText = (TextView) root.findViewById(R.id.tv_last_time);
        progress1Text = (TextView) root.findViewById(R.id.tv_progress1);
        progress2Text = (TextView) root.findViewById(R.id.tv_progress2);
        root.findViewById(R.id.v_see_record).setOnClickListener(this);
        walletView = root.findViewById(R.id.v_see_wallet);
        walletView.setOnClickListener(this);

        contactView = root.findViewById(R.id.v_contact);
        progressDesc = (TextView) root.findViewById(R.id.tv_progress_des);
        addressText = (TextView) root.findViewById(R.id.tv_address);
        contactText = (TextView) root.findViewById(R.id.tv_contact);
        copyText = (TextView) root.findViewById(R.id.tv_copy);
        phoneText = (TextView) root.findViewById(R.id.tv_phone);
        copyText.setOnClickListener(this);
        progressDate = (TextView) root.findViewById(R.id.tv_progress_date);
        progressMoney = (TextView) root.findViewById(R.id.tv_progress_money);
        progressType = (TextView) root.findViewById(R.id.tv_progress_type);
        progressReason = (TextView) root.findViewById(R.id.tv_progress_reason);

        commitButton = (TextView) root.findViewById(R.id.tv_commit);
        undoButton = (TextView) root.findViewById(R.id.tv_undo);
        commitButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
    }

    /**
     * Chooses which sections, buttons and texts are visible for the server status code. Status 1
     * offers order details, status 2 offers to edit the refund, status 3 shows the return address
     * with undo, status 4 shows the shipping block, status 5 hides every action and status 6 also
     * shows the wallet link. Any other code leaves the layout defaults.
     */
    private void updateForStatus(int status) {
        LogUtil.error("test", "-------当前状态" + status);
        switch (status) {
            case 1:
                // The description list may be null or shorter than two entries, so each line is
                // filled only when its index exists; a missing line keeps its previous text.
                if (progressInfo.getDesc() != null && progressInfo.getDesc().size() > 0) {
                    progress1Text.setText(progressInfo.getDesc().get(0));
                }
                if (progressInfo.getDesc() != null && progressInfo.getDesc().size() > 1) {
                    progress2Text.setText(progressInfo.getDesc().get(1));
                }
                contactView.setVisibility(View.GONE);
                shipView.setVisibility(View.GONE);
                commitButton.setText("订单详情");
                // A shipping status of exactly "0" hides undo; any other value, including null,
                // shows it.
                if (TextUtils.equals(progressInfo.getShippingStatus(),"0")) {
                    undoButton.setVisibility(View.GONE);
                } else {
                    undoButton.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                progress2Text.setVisibility(View.GONE);
                if (progressInfo.getDesc() != null && progressInfo.getDesc().size() > 0) {
                    progress1Text.setText(progressInfo.getDesc().get(0));
                }
                lastTimeText.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.GONE);
                shipView.setVisibility(View.GONE);
                commitButton.setText("修改退款申请");
                // 调整第一行的边距
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progress1Text.getLayoutParams();
                layoutParams.setMargins(AndroidUtil.dpToPxSystem(15.0F), AndroidUtil.dpToPxSystem(13.0F),
                        0, AndroidUtil.dpToPxSystem(10.0F));
                progress1Text.setLayoutParams(layoutParams);
                break;
            case 3:
                progress2Text.setVisibility(View.GONE);
                progress1Text.setVisibility(View.GONE);
                shipView.setVisibility(View.GONE);
                contactView.setVisibility(View.VISIBLE);
                commitButton.setVisibility(View.GONE);
                undoButton.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(progressInfo.getPrecautions())) {
                    attentionView.setVisibility(View.VISIBLE);
                    attentionDesc.setText(progressInfo.getPrecautions());
                }
                if (!TextUtils.isEmpty(progressInfo.getReturnNote())) {
                    noticeView.setVisibility(View.VISIBLE);
                    noticeDesc.setText(progressInfo.getReturnNote());
                }
                // The return deadline text appears only if invoiceNoFinishTime is positive, but it
                // shows countdownSeconds, which was taken from whichever of the three times came
                // first.
                if (progressInfo.getInvoiceNoFinishTime() > 0) {
                    returnTimeText.setVisibility(View.VISIBLE);
                    String countdownText = getFormattedString(R.string.after_sale_last_time3, AppTextCreator.formatDayHourMinuteSecond(countdownSeconds));
                    // Colors the text from index 4 up to the first "内" character; the handler
                    // refreshes this text each second while the status stays 3.
                    returnTimeText.setText(colorRange(countdownText, 4, countdownText.indexOf("内")));
                }
                break;
            case 4:
                if (progressInfo.getDesc() != null && progressInfo.getDesc().size() > 0) {
                    progress1Text.setText(progressInfo.getDesc().get(0));
                }
                if (progressInfo.getDesc() != null && progressInfo.getDesc().size() > 1) {
                    progress2Text.setText(progressInfo.getDesc().get(1));
                }
                shipView.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.GONE);
                commitButton.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
                break;
            case 5:
                if (progressInfo.getDesc() != null && progressInfo.getDesc().size() > 0) {
                    progress1Text.setText(progressInfo.getDesc().get(0));
                }
                if (progressInfo.getDesc() != null && progressInfo.getDesc().size() > 1) {
                    progress2Text.setText(progressInfo.getDesc().get(1));
                }
                contactView.setVisibility(View.GONE);
                shipView.setVisibility(View.GONE);
                commitButton.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
                break;
            case 6:
                if (progressInfo.getDesc() != null && progressInfo.getDesc().size() > 0) {
                    progress1Text.setText(progressInfo.getDesc().get(0));
                }
                if (progressInfo.getDesc() != null && progressInfo.getDesc().size() > 1) {
                    progress2Text.setText(progressInfo.getDesc().get(1));
                }
                contactView.setVisibility(View.GONE);
                shipView.setVisibility(View.GONE);
                commitButton.setVisibility(View.GONE);
                undoButton.setVisibility(View.GONE);
                walletView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sends the progress query for the current user and recordId; its result comes back through
     * onSuccess, onFailure or onNetUnavailable as task 2705.
     */
    private void loadProgress() {
        if (refundApi == null) {
            refundApi = new RefundApi(getContext(), tag);
        }
        refundApi.getRefundProgress(UserSession.getInstance().getUserId(), recordId, httpCallback);
    }

    /**
     * Sends a new refund application for the same recordId; onSuccess hands task 2701 to
     * handleRefundResult.
     */
    private void submitApply() {
        if (refundApi == null) {
            refundApi = new RefundApi(getContext(), tag);
        }
        refundApi.applyRefund(UserSession.getInstance().getUserId(), recordId, httpCallback);
    }

    /**
     * Does nothing while a cancellation is running, so repeated taps on undo cannot open a second
     * dialog.
     */
    private void showCancelDialog() {
        if (cancelRequested) {
            return;
        }
        // A fresh dialog is built on each call and replaces the field, so only the latest one is
        // dismissed elsewhere.
        undoDialog = new ApplyStartTipDialog(getContext(), 0);
        undoDialog.setTitleText(getStringValue(R.string.after_sale_cancel_pop));
        undoDialog.setCancelText(getStringValue(R.string.after_sale_close_return));
        undoDialog.setOkText(getStringValue(R.string.cancel));
        // The dialog's cancel button is the one that sends the cancellation, and the OK button
        // only closes the dialog. The flag is checked again here because the dialog may have been
        // opened before an earlier request set it.
        undoDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.dismissDialog(undoDialog);
                if (cancelRequested) {
                    return;
                }
                cancelRequested = true;
                if (refundApi == null) {
                    refundApi = new RefundApi(getActivity(), tag);
                }
                // The cancellation is keyed by backId from the loaded progress, not by recordId.
                refundApi.cancelRefund(UserSession.getInstance().getUserId(), progressInfo.getBackId(), httpCallback);
            }
        });
        undoDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.dismissDialog(undoDialog);
            }
        });
        undoDialog.show();
    }

    /**
     * Colors everything after the first colon in brand pink. For "Type:Return" the colon sits at
     * 4, so the span covers 5 to 11; with no colon, indexOf gives -1 and the whole text is colored
     * from 0.
     */
    private CharSequence highlightAfterColon(String sourceText) {
        SpannableStringBuilder builder = new SpannableStringBuilder(sourceText);
        int index2 = sourceText.indexOf(":");
        builder.setSpan(new ForegroundColorSpan(getColorValue(R.color.brand_pink)), index2 + 1, sourceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Dispatches every click registered in initViews by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_see_record) {
            // 查看售后记录
            startActivity(ReturnRecordActivity.createIntent(getActivity(), recordId));
        } else if (id == R.id.v_see_wallet) {
            // 查看钱包
            startActivity(new Intent(getActivity(), MyWalletActivity.class));
        } else if (id == R.id.tv_commit_ship) {
            // 填写物流信息
            startActivity(ExpressInfoActivity.createIntent(getActivity(), progressInfo.getBackId()));
        } else if (id == R.id.tv_commit) {
            // 提交
            if (progressInfo.getStatus() == 1) {
                // At status 1 the commit button is labeled as order details, so it opens the order
                // instead of applying.
                startActivity(OrderDetailActivity.intentForOrderId(getActivity(), progressInfo.getOrderId()));
            } else {
                // An apply count of 0, 1 or 2 sends a new application; at 3 or more only the limit
                // toast is shown.
                if (progressInfo.getApplyNumber() < 3) {
                    submitApply();
                } else {
                    showShortToast("您已申请过三次，不能再次申请");
                }
            }
        } else if (id == R.id.tv_undo) {
            // 撤销
            showCancelDialog();
        } else if (id == R.id.tv_copy) {
            // 复制
            StringBuilder builder = new StringBuilder();
            // Joins address, contact and phone on separate lines in their displayed form, labels
            // included, before copying them to the clipboard.
            if (addressText != null) {
                builder.append(addressText.getText().toString()).append("\n");
            }
            if (contactText != null) {
                builder.append(contactText.getText().toString()).append("\n");
            }
            if (phoneText != null) {
                builder.append(phoneText.getText().toString());
            }
            AndroidUtil.copyToClipboard(AppGlobal.getApplication(), builder.toString());
            showShortToast(ResourceUtil.getStringRes(R.string.after_sale_progress_copy_info));
        }
    }

    /**
     * Dismisses the loading overlay and dialog and cancels pending requests so that callbacks do
     * not touch views that are being destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissDialog(undoDialog);
        if (refundApi != null) {
            refundApi.cancelAll();
        }
        EventBus.getDefault().unregister(this);
        // Removes the queued countdown tick; otherwise the handler would keep rescheduling itself
        // and updating views after destroy.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Built in onCreateView before the layout is inflated, and null-checked in the callbacks that
     * use it.
     */
    private LoadingHelp loadingHelp;

    /**
     * A failed progress load (task 2705) replaces the page with the error view and its retry;
     * other failed requests only show a toast.
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 2705:
                if (loadingHelp != null) loadingHelp.showDefaultError();
                break;
            default:
                showShortToast(getStringValue(R.string.request_err));
                break;
        }
    }

    /**
     * Clears the cancellation flag when task 2707 finishes, which lets undo open the dialog again.
     */
    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
        LoadingDialog.getInstance().dismissLoading();
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 2707:
                cancelRequested = false;
                break;
        }
    }

    /**
     * Same split as onFailure: the progress load shows the no-network page, and other requests
     * show a toast.
     */
    @Override
    public void onNetUnavailable(boolean isInterruptByUser, OKHttpTask task) {
        super.onNetUnavailable(isInterruptByUser, task);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 2705:
                if (loadingHelp != null) loadingHelp.showDefaultNoNet();
                break;
            default:
                showShortToast(getStringValue(R.string.no_net_tip));
                break;
        }
    }

    /**
     * The loading overlay is dismissed before dispatch, and each task id goes to its own result
     * handler.
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        LoadingDialog.getInstance().dismissLoading();
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 2705:
                handleProgressResult(result);
                break;
            case 2707:
                handleCancelResult(result);
                break;
            case 2701:
                handleRefundResult(result);
                break;
        }
    }

    /**
     * The result object must be a CommonDataResult. A server error shows its message, while
     * success closes the dialog, notifies EventBus subscribers with an ApplyEvent and hides the
     * undo button so it cannot be pressed again.
     */
    private void handleCancelResult(OKResponseResult result) {
        if (result == null) {
            return;
        }
        CommonDataResult dataResult = (CommonDataResult) result.resultObj;
        if (dataResult == null) {
            showShortToast(getStringValue(R.string.request_err));
            return;
        }
        if (!dataResult.isSuccess()) {
            showShortToast(dataResult.getMsg());
            return;
        }
        AndroidUtil.dismissDialog(undoDialog);
        showShortToast(getStringValue(R.string.submit_success));
        // Subscribers to ApplyEvent on the default EventBus receive this post.
        EventBus.getDefault().post(new ApplyForSaleActivity.ApplyEvent());
        ViewUtils.setVisibleOrGone(undoButton, false);
    }

    /**
     * Reads the raw response body as JSON: "error" equal to 0 posts ApplyEvent(true), and any
     * other value toasts "msg". Parse errors are only printed, so the user sees nothing in that
     * case.
     */
    private void handleRefundResult(OKResponseResult result) {
        if (result == null) {
            return;
        }
        try {
            JSONObject jb = new JSONObject(result.result);
            if (jb.getInt("error") == 0) {
                EventBus.getDefault().post(new ApplyForSaleActivity.ApplyEvent(true));
            } else {
                showShortToast(jb.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seconds left on the active deadline; set by handleProgressResult and decremented by
     * countdownHandler.
     */
    private long countdownSeconds;
    /**
     * Each message 0 counts down one second and schedules the next tick only while time remains.
     * Starting from 2, the first tick leaves 1 and reschedules; the second leaves 0, stops and
     * shows zero. The handler is created on the thread that builds the fragment.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {//倒计时
                // The guard keeps the value at 0 instead of going negative.
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                }
                if (countdownSeconds > 0) {
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
                // Only the text for the current status is refreshed: the last-time line at status
                // 2, the return deadline at status 3.
                if (progressInfo.getStatus() == 2) {
                    lastTimeText.setText(Html.fromHtml(getFormattedString(R.string.after_sale_last_time2, AppTextCreator.formatDayHourMinuteSecond(countdownSeconds))));
                }
                if (progressInfo.getStatus() == 3) {
                    String countdownText = getFormattedString(R.string.after_sale_last_time3, AppTextCreator.formatDayHourMinuteSecond(countdownSeconds));
                    returnTimeText.setText(colorRange(countdownText, 4, countdownText.indexOf("内")));
                }
            }
        }
    };

    /**
     * Wraps text with one foreground color span over the range from start to end, with end
     * exclusive.
     */
    private CharSequence colorRange(String text, int start, int end) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.col_fd5e89)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * On a successful response with data, stores progressInfo, fills every detail field, picks the
     * countdown, renders the status and swaps the loading page for the content. A missing body or
     * a failed response only shows a toast.
     */
    private void handleProgressResult(OKResponseResult result) {
        if (result == null) {
            return;
        }
        OrderRefundProgressData dataResult = (OrderRefundProgressData) result.resultObj;
        if (dataResult != null && dataResult.isSuccess()) {
            OrderRefundProgressInfo info = dataResult.getData();
            if (info == null) {
                showShortToast(getStringValue(R.string.load_data_fail));
                return;
            }
            progressInfo = info;
            progressDesc.setText(info.getMsg());
            shipCompanyText.setText(getFormattedString(R.string.after_sale_express_company2, info.getShippingName()));
            shipNumberText.setText(getFormattedString(R.string.after_sale_express_num2, info.getShippingNo()));
            addressText.setText(getFormattedString(R.string.after_sale_progress_address2, info.getBackOrderAddress()));
            contactText.setText(getFormattedString(R.string.after_sale_progress_contact2, info.getBackOrderName()));
            phoneText.setText(getFormattedString(R.string.after_sale_progress_phone2, info.getBackOrderPhone()));
            progressDate.setText(getFormattedString(R.string.after_sale_progress_date2, info.getAddTime()));
            progressMoney.setText(getFormattedString(R.string.after_sale_progress_money2, getFormattedString(R.string.common_price, info.getMoney())));
            String typeText = getFormattedString(R.string.after_sale_progress_type2, info.getTypeDesc());
            progressType.setText(highlightAfterColon(typeText));
            progressReason.setText(getFormattedString(R.string.after_sale_reason, info.getReason()));
            LogUtil.error("test", "------当前售后状态" + info.getStatus());
            // 倒计时秒数依次取 finishTime、undoIceTime、invoiceNoFinishTime 中第一个大于 0 的值
            countdownSeconds = info.getFinishTime();
            if (countdownSeconds < 1) {
                countdownSeconds = info.getUndoIceTime();
            }
            if (countdownSeconds < 1) {
                countdownSeconds = info.getInvoiceNoFinishTime();
            }

            // 倒计时
            if (countdownSeconds > 0) {
                // The first tick is delayed one second, and the current value is drawn straight
                // below.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
            LogUtil.error("test", "----------second" + countdownSeconds);
            // Html.fromHtml renders markup in the formatted string, so the last-time line can
            // style its parts.
            lastTimeText.setText(Html.fromHtml(getFormattedString(R.string.after_sale_last_time2, AppTextCreator.formatDayHourMinuteSecond(countdownSeconds))));
            // Runs after progressInfo is assigned, because updateForStatus reads it.
            updateForStatus(info.getStatus());
            if (loadingHelp != null) {
                loadingHelp.showContent();
            }
        } else {
            showShortToast(getStringValue(R.string.load_data_fail));
        }
    }
}
