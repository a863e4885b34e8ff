/*
 * Hosts the update dialogs for the UpdateData carried in its launching intent. onCreate reads the
 * data and builds an UpdateUtil that reports each dialog it shows through onDialogShown, and
 * onStart passes the data to it once. Each reported dialog is tracked and gets this activity as
 * its dismiss listener. A dismissal posts a check that finishes the activity only when no tracked
 * dialog is still showing, and a newly shown dialog cancels any pending check. Tapping the content
 * view finishes at once, and onDestroy dismisses every tracked dialog.
 */
package com.melrifen.app.business.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.model.update.UpdateData;
import com.melrifen.base.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本更新的时候弹框Activity
 */
public class VersionUpdateDialogActivity extends BaseActivity implements DialogInterface.OnDismissListener, UpdateUtil.UpdateDialogListener, View.OnClickListener {
    /**
     * Makes onStart hand the data to UpdateUtil only once per creation. Without it, every return
     * to the foreground would start the update check again.
     */
    private boolean needsStartCheck = true;

    /**
     * UpdateData must implement Parcelable, or the cast throws ClassCastException. NEW_TASK lets
     * callers start this from a non-activity context. CLEAR_TOP with SINGLE_TOP reuses an instance
     * that is already running instead of stacking a second one.
     */
    public static Intent createIntent(Context context, UpdateData updateData){
        Intent intent = new Intent(context, VersionUpdateDialogActivity.class);
        intent.putExtra("updateData", (Parcelable) updateData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Dialog> dialogs = new ArrayList<>();
    /**
     * Kept as one instance so that onDialogShown can cancel a pending check with removeCallbacks.
     */
    private final Runnable finishIfDialogsClosed = new Runnable() {
        @Override public void run() {
            finishIfNoDialogShowing();
        }
    };

    /**
     * Dismissed dialogs stay in the list, but isShowing is false for them, so they never block
     * finishing.
     */
    void finishIfNoDialogShowing() {
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
        }
        finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The check is posted rather than run here. A dialog shown right after this one closes can
        // then register first and cancel the check, so the activity is not finished between two
        // dialogs.
        handler.post(finishIfDialogsClosed);
    }

    @Override
    public void onDialogShown(@NonNull Dialog dialog) {
        handler.removeCallbacks(finishIfDialogsClosed);
        dialog.setOnDismissListener(this);
        // Nothing is ever removed from this list. A dialog reported twice is simply checked twice,
        // which does not change the result.
        dialogs.add(dialog);
    }

    private UpdateData updateData;
    private UpdateUtil updateUtil;

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateData = getIntent().getParcelableExtra("updateData");
        // Without the extra there is nothing to show. updateUtil stays null, and the check in
        // onStart allows for that.
        if (updateData == null) {
            finish();
            return;
        }
        updateUtil = new UpdateUtil(this);
        updateUtil.setDialogListener(this);
        needsStartCheck = true;

        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        for (Dialog dialog : dialogs) {
            AndroidUtil.dismissDialog(dialog);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (needsStartCheck) {
            needsStartCheck = false;
            // A false result from handleUpdateData means no dialog will be shown, so the activity
            // finishes instead of staying open and empty.
            if (updateUtil != null && !updateUtil.handleUpdateData(true, updateData, false, true)) {
                finish();
            }
        }
    }
}
