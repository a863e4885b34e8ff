/*
 * Makes a TextView show a login tip in which two titles, the user agreement and the privacy
 * policy, are coloured and tappable. bind formats the tip from both titles. setClickSpan then
 * finds each title and attaches a colour span plus an AgreementSpan, and a tap opens the matching
 * URL in the in-app web viewer. Any exception while building the text goes to ErrorReporter.
 */
package com.melrifen.app.business.login.view;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;

/**
 * 用户协议和隐私相关展示/点击处理
 */
public class AgreementTextHelper {

    private TextView textView;

    static void showRegisterAgreement() {
        openRegisterAgreement();
    }

    static void showPrivacyPolicy() {
        openPrivacyPolicy();
    }

    private static void openPrivacyPolicy() {
        AppUrlNavigator.openWebViewer(AppGlobal.getApplication(), UrlConstants.privacyUrl,
                ResourceUtil.getStringRes(R.string.login_agreement_privacy_title));
    }

    private static void openRegisterAgreement() {
        AppUrlNavigator.openWebViewer(AppGlobal.getApplication(), UrlConstants.userAgreementUrl,
                ResourceUtil.getStringRes(R.string.register_agreement));
    }

    public void bind(TextView textView) {
        if (textView == null) {
            return;
        }
        this.textView = textView;
        try {
            String userAgreementTip = ResourceUtil.getStringRes(R.string.login_agreement_user);
            String privacyTip = ResourceUtil.getStringRes(R.string.login_agreement_privacy);
            String tip = ResourceUtil.getFormattedString(R.string.login_agreement_tip, userAgreementTip, privacyTip);
            if (TextUtils.isEmpty(tip)) {
                return;
            }
            int tipColor = ResourceUtil.getColorRes(R.color.brand_blue);
            SpannableString string = new SpannableString(tip);
            // Each title gets its own pair of spans. The boolean picks the page: true for the user
            // agreement, false for privacy.
            setClickSpan(string, tip, userAgreementTip, tipColor, true);
            setClickSpan(string, tip, privacyTip, tipColor, false);
            // A zero highlight colour hides the tap tint, and the movement method is what delivers
            // taps to the spans.
            textView.setHighlightColor(0);
            textView.setText(string);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * Only the first occurrence of clickText is marked. If it is absent, start is -1 and setSpan
     * throws; bind catches and reports this, so the view keeps its old text.
     */
    private void setClickSpan(@NonNull SpannableString string, @NonNull String fullTip,
                              String clickText, int clickColor, boolean userAgreement) {
        int start = fullTip.indexOf(clickText);
        int end = start + clickText.length();
        string.setSpan(new ForegroundColorSpan(clickColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AgreementSpan(userAgreement), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Holds only which page to open, so no helper reference is needed. Underlines are turned off,
     * so the colour span is the only link cue.
     */
    private static final class AgreementSpan extends ClickableSpan {

        private final boolean userAgreement;

        private AgreementSpan(boolean userAgreement) {
            this.userAgreement = userAgreement;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (userAgreement) {
                showRegisterAgreement();
            } else {
                showPrivacyPolicy();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
