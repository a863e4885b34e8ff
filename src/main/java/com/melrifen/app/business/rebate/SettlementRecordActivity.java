/*
 * Shows the settlement record screen: it gets the view model and starts loading, wraps the layout
 * in a loading helper whose retry reloads, then sets up an Epoxy list controller and observes the
 * view model's LiveData. Income and records go into the controller, and the explanation text is
 * kept in a field. The question icon in the top bar and a record's question action both open a
 * bottom dialog with that explanation, and its OK button closes it. The wallet action opens the
 * financial list screen. Loading starts before the observers are registered, because LiveData
 * gives each new observer the latest value.
 */
package com.melrifen.app.business.rebate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.financial_statement.FinancialListActivity;
import com.melrifen.app.business.rebate.adapter.SettlementRecordController;
import com.melrifen.app.business.rebate.model.SettlementRecordBaseModel;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.model.rebate.SettlementRecord;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.loading.LoadingHelp;

import java.util.ArrayList;

public class SettlementRecordActivity extends BaseActivity implements SettlementRecordBaseModel.SettlementRecordListener,View.OnClickListener {

    private EpoxyRecyclerView recyclerView;
    private SettlementRecordController controller;
    private LoadingHelp loadingHelp;
    private String explanation;
    private BaseDialog tipDialog;
    private SettlementRecordUiModel viewModel;

    public static Intent createIntent(Context context) {
        return new Intent(context, SettlementRecordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this activity, so it keeps its LiveData values and its
        // running requests across configuration changes.
        viewModel = ViewModelProviders.of(this).get(SettlementRecordUiModel.class);
        viewModel.loadData();

        loadingHelp = new LoadingHelp.Builder(this).build();
        // Retry calls the same loadData, so both the index request and the list request are sent
        // again.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                viewModel.loadData();
            }
        });
        // The content view must be set here, before initView, because initView looks up the
        // recycler view by id inside this layout.
        setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_settlement_record));
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The explanation dialog is dismissed here so it does not outlive the activity that owns
        // it.
        AndroidUtil.dismissDialog(tipDialog);
    }

    /**
     * 注册ui回调
     */
    private void observeViewModel(LifecycleOwner owner) {
        ViewStateBinder.bindErrorMessage(owner, viewModel.getErrorMessage());

        viewModel.getStatus().observe(owner, state -> {
            // The page has data if an income value exists or the record list has entries; for
            // example, income set but records still null still counts as having data.
            boolean hasData = viewModel.getIncome().getValue() != null
                    || !CollectionUtil.isEmpty(viewModel.getRecords().getValue());
            ViewStateBinder.bindLoadingState(loadingHelp, state, hasData);
        });

        viewModel.getIncome().observe(owner, income -> {
            // The field is copied to a local and checked, though initView creates the controller
            // before it registers this observer.
            SettlementRecordController recordController = controller;
            if (recordController != null) {
                recordController.setIncome(income);
            }
        });

        // The text is only stored here; showExplanationDialog reads it when the user asks for it.
        viewModel.getExplain().observe(owner, text -> explanation = text);

        viewModel.getRecords().observe(owner, list -> {
            SettlementRecordController recordController = controller;
            if (recordController != null) {
                // The cast requires the emitted list to be an ArrayList, otherwise it throws
                // ClassCastException.
                recordController.setList((ArrayList<SettlementRecord>) list);
            }
        });
    }

    private void initView() {
        TopBarHelper topBarHelper = getTopBar();
        if (topBarHelper != null) {
            topBarHelper.setTitleRes(R.string.settlement_record);
            // The question menu is inflated without a parent; its icon's clicks reach onClick
            // through the iv_question id.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_question_menu,null);
            ImageView questionImg = view.findViewById(R.id.iv_question);
            questionImg.setOnClickListener(this);
            topBarHelper.setRightView(view);
        }
        recyclerView = findViewById(R.id.rv_settlement_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The controller must exist before observeViewModel runs so that the observers find it
        // set.
        controller = new SettlementRecordController(this);
        recyclerView.setController(controller);
        observeViewModel(this);
    }

    @Override
    public void onQuestionClick(@NonNull SettlementRecord record) {
        showExplanationDialog();
   }

    private void showExplanationDialog() {
        // Nothing is shown while the activity is finishing or when no explanation text has arrived
        // yet.
        if (AndroidUtil.isActivityFinishing(this) || TextUtils.isEmpty(explanation)) {
            return;
        }

        // Any open dialog is dismissed first; the same dialog object is then reused with a freshly
        // inflated content view.
        AndroidUtil.dismissDialog(tipDialog);
        View tipView = LayoutInflater.from(this).inflate(R.layout.layout_settlement_record_tip, null);
        if (tipDialog == null) {
            tipDialog = new BaseDialog(this, R.style.MyDialog);
            tipDialog.setCanceledOnTouchOutside(true);
        }
        tipDialog.setContentView(tipView);

        TextView title = tipView.findViewById(R.id.tv_title);
        TextView content = tipView.findViewById(R.id.tv_content);
        title.setText(R.string.settlement_record_explanation);
        content.setText(explanation);

        TextView ok = tipView.findViewById(R.id.tv_ok);

        // Caps the dialog at 400dp, converted to pixels for this device.
        final int maxHeight = AndroidUtil.dpToPxSystem(400.0F);
        ok.setText(R.string.know2);
        ok.setOnClickListener(this);

        CommonHelper.setBottomDialog(tipDialog);
        // After each layout pass, content taller than the cap fixes the dialog at the cap height;
        // otherwise the default bottom placement is applied again.
        tipView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.getHeight() > maxHeight) {
                    CommonHelper.setBottomDialogHeight(tipDialog, maxHeight);
                } else {
                    CommonHelper.setBottomDialog(tipDialog);
                }
            }
        });
    }

    @Override
    public void onToWalletClick(@NonNull SettlementRecord record) {
        Intent intent = new Intent(this, FinancialListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // One handler serves both the top-bar question icon and the dialog's OK button, told apart
        // by view id.
        int id = view.getId();
        if (id == R.id.iv_question) {
            showExplanationDialog();
        } else if (id == R.id.tv_ok) {
            AndroidUtil.dismissDialog(tipDialog);
        }
    }
}
