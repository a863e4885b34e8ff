/*
 * Turns a TextView into an agreement checkbox whose checked state is the view's selected flag.
 * setup builds a spanned string from a formatted tip. The text before the agreement name toggles
 * the state and notifies the listener, and the agreement name opens the agreement page in a web
 * viewer. isChecked reads the selected flag. After release, isChecked returns false and toggling
 * does nothing.
 */
package com.melrifen.app.business.login.view;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrifen.app.ApiUrls;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.common.util.ResourceUtils;

public class AgreementHelper {

    private TextView agreementView;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * Returns quietly if the root or cb_agreement is missing. The selected state is set before the
     * text is built, so isChecked is correct even if building the text throws.
     */
    public void setup(View rootView, boolean isChecked, final CompoundButton.OnCheckedChangeListener listener) {
        if (rootView == null) {
            return;
        }

        agreementView = (TextView) rootView.findViewById(R.id.cb_agreement);
        if (agreementView == null) {
            return;
        }

        checkedListener = listener;
        agreementView.setSelected(isChecked);

        try {
            String agreement = ResourceUtils.getString(R.string.register_agreement2);
            String content = ResourceUtils.getFormattedString(R.string.account_agreement_tip, agreement);
            if (!TextUtils.isEmpty(content)) {
                int agreementNormalColor = ResourceUtils.getColor(R.color.col_202020);
                SpannableString spanString = new SpannableString(content);
                int start = content.indexOf(agreement);
                int end = start + agreement.length();
                spanString.setSpan(new ForegroundColorSpan(agreementNormalColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ClickableSpan clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        toggleChecked();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // ClickableSpan underlines by default, so this drops the underline while
                        // keeping the color set by the span above.
                        ds.setUnderlineText(false);
                    }
                };
                spanString.setSpan(clickableSpan2, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        openAgreement();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                spanString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (agreementView != null) {
                    // The transparent highlight hides the press highlight. LinkMovementMethod is
                    // what routes taps to the ClickableSpans.
                    agreementView.setHighlightColor(Color.TRANSPARENT);
                    agreementView.setText(spanString);
                    agreementView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the selected flag and reports the new value. The CompoundButton argument is null, so
     * listeners must not use it.
     */
    private void toggleChecked() {
        if (agreementView == null) {
            return;
        }
        agreementView.setSelected(!agreementView.isSelected());
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(null, agreementView.isSelected());
        }
    }

    private void openAgreement() {
        // Uses the application context and the register_agreement string as the viewer's title.
        AppUrlNavigator.openWebViewer(JXSGApplication.getAppContext(), ApiUrls.passportAgreementUrl,
                ResourceUtils.getString(R.string.register_agreement));
    }

    public boolean isChecked() {
        if (agreementView != null) {
            return agreementView.isSelected();
        }
        return false;
    }

    /**
     * Drops the view and listener references so the helper holds no UI object after release.
     */
    public void release() {
        if (agreementView != null) {
            agreementView.setOnClickListener(null);
            agreementView = null;
        }
        checkedListener = null;
    }
}
