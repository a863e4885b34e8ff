/*
 * Privacy consent screen. Agreeing reports a granted result to MobSDK, records the agreement in
 * AppFirstPrefs, opens StartActivity and finishes; declining reports a refusal and shows a tip
 * dialog whose exit button closes this screen. While that dialog is up, the consent content is
 * hidden and the dim overlay fades out, and dismissing it restores both. The single tracked dialog
 * is dismissed before a new one is built and again in onDestroy.
 */
package com.melrifen.app.business.guide;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.prefs.AppFirstPrefs;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.watchman.CrashReporter;
import com.mob.MobSDK;
import com.mob.OperationCallback;

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {
    private View contentDim;
    private View contentContainer;
    private Dialog policyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        contentDim = findViewById(R.id.v_content_dim);
        contentContainer = findViewById(R.id.v_content_container);

        // The lambda reaches this activity, and passing the activity as lifecycle owner ties the
        // span's callback to this screen's lifetime.
        ClickableSpan clickableSpan = new AutoClearedClickableSpan(this, view -> openPrivacyPolicy());
        initView(clickableSpan);
    }

    @Override
    protected void onDestroy() {
        AndroidUtil.dismissDialog(policyDialog);
        super.onDestroy();
    }

    private void initView(ClickableSpan clickableSpan) {
        ((StatusBarView) findViewById(R.id.v_status_bar)).setLifecycleOwner(this);
        TextView tvContent = findViewById(R.id.tv_content);
        // LinkMovementMethod is what dispatches taps to the ClickableSpan; without it the link
        // text would not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(buildPolicyText(clickableSpan));

        findViewById(R.id.v_disagree).setOnClickListener(this);
        findViewById(R.id.v_agree).setOnClickListener(this);
    }

    private CharSequence buildPolicyText(@NonNull ClickableSpan clickableSpan) {
        SpanBuilder spanBuilder = new SpanBuilder();
        spanBuilder.append(getString(R.string.privacy_policy_content_part1));
        // pushSpan and popSpan bracket only the middle string, the link text between the two plain
        // parts.
        spanBuilder.pushSpan(clickableSpan);
        spanBuilder.append(getString(R.string.privacy_policy_content_span1));
        spanBuilder.popSpan();
        spanBuilder.append(getString(R.string.privacy_policy_content_part2));
        return spanBuilder.build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_agree:
                submitPolicyResult(true);
                AppFirstPrefs.setPrivacyPolicyAgreed(this);
                startActivity(StartActivity.createIntent(this));
                finish();
                break;
            case R.id.v_disagree:
                submitPolicyResult(false);
                showPolicyTipDialog();
                break;
        }
    }

    /**
     * Both callbacks log the same value, so success and failure of the submission look alike in
     * the crash log.
     */
    private void submitPolicyResult(final boolean grandResult) {
        MobSDK.submitPolicyGrantResult(grandResult, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                CrashReporter.log("" + grandResult);
            }
            @Override
            public void onFailure(Throwable t) {
                CrashReporter.log("" + grandResult);
            }
        });
    }

    void openPrivacyPolicy() {
        AppUrlNavigator.openWebViewer(this, UrlConstants.privacyUrl, getString(R.string.privacy_policy_web_title));
    }

    private void showPolicyTipDialog() {
        // Any earlier tip dialog is dismissed first, so at most one tip dialog from this screen is
        // showing.
        AndroidUtil.dismissDialog(policyDialog);

        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        Window window = dialog.getWindow();
        // With no window the dialog is never shown, and policyDialog keeps the old, already
        // dismissed instance.
        if (window == null) {
            return;
        }

        // getDecorView creates the window's decor if it does not exist yet, before the status bar
        // styling below is applied.
        window.getDecorView();
        StatusBarView.setTransparentStatusBar(window);
        StatusBarView.setLightStatusBar(window, false);

        // Width is fixed at 285dp converted to pixels; height wraps the inflated content.
        window.setLayout(AndroidUtil.dpToPxSystem(285.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

        View content = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_policy_tip, null);

        content.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
            }
        });

        content.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
                finish();
            }
        });

        dialog.setContentView(content);
        dialog.setOnShowListener(dialog12 -> onPolicyDialogShown());
        dialog.setOnDismissListener(dialog1 -> onPolicyDialogDismissed());
        dialog.setCanceledOnTouchOutside(false);
        // Stored only after showing, so onDestroy and the next call can dismiss it.
        AndroidUtil.showDialog(dialog);
        policyDialog = dialog;
    }

    private void onPolicyDialogShown() {
        if (isFinishing()) {
            return;
        }

        ViewUtils.setVisibleOrGone(contentContainer, false);

        View v = contentDim;
        if (v != null) {
            v.animate().cancel();
            v.setAlpha(1F);
            // The dim overlay jumps to fully opaque and then fades to transparent over 300 ms on a
            // decelerating curve; cancelling first stops a running fade from overriding it.
            v.animate().alpha(0f)
                    .setInterpolator(new DecelerateInterpolator(1.5f))
                    .setDuration(300L)
                    .start();
        }
    }

    private void onPolicyDialogDismissed() {
        // The exit button dismisses and then finishes, so this callback can arrive while
        // finishing; the content is then left hidden.
        if (isFinishing()) {
            return;
        }

        View v = contentDim;
        if (v != null) {
            v.animate().cancel();
            v.setAlpha(1f);
        }

        ViewUtils.setVisibleOrGone(contentContainer, true);
    }

    /**
     * Clickable span that drops its click listener when the owner is destroyed.
     */
    public static class AutoClearedClickableSpan extends ClickableSpan {
        private View.OnClickListener clickListener;

        public AutoClearedClickableSpan(LifecycleOwner lifecycleOwner, View.OnClickListener listener) {
            this.clickListener = listener;
            lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner owner,
                                           @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        clear();
                    }
                }
            });
        }

        public void clear() {
            // After this, taps on the span do nothing and the span no longer references the
            // listener or anything it captured.
            clickListener = null;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link colouring applied by the superclass but removes its underline.
            ds.setUnderlineText(false);
        }
    }
}
