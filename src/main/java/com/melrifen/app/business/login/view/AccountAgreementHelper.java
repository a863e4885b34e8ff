/*
 * Turns one TextView inside a given layout into an agreement line whose selected flag stands for
 * the user's consent. bind builds the text from a formatted tip: the part before the agreement
 * title toggles the flag, and the coloured title opens the user agreement page in the in-app web
 * viewer. Each toggle goes to an optional listener, isChecked reads the same flag, and unbind
 * drops the view and the listener.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;

import java.lang.ref.WeakReference;

/**
 * 账号登陆协议，包括
 * 1、协议的选中状态的展示。
 * 2、点击协议跳转。
 * 3、点击其他区域切换选中状态
 */
public class AccountAgreementHelper {

    /**
     * Found by id inside the layout passed to bind. Its selected flag is the only place the
     * checked state is kept, so while it is null the state reads as unchecked.
     */
    private TextView agreementView;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    static void showRegisterAgreement() {
        openRegisterAgreement();
    }

    private static void openRegisterAgreement() {
        AppUrlNavigator.openWebViewer(AppGlobal.getApplication(), UrlConstants.userAgreementUrl,
                ResourceUtil.getStringRes(R.string.register_agreement));
    }

    /**
     * Flips the flag first and then reports the new value. The listener always gets null for the
     * button argument, so it can rely only on the boolean.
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

    public boolean isChecked() {
        return agreementView != null ? agreementView.isSelected() : false;
    }

    /**
     * @param agreementView  需要可以点击
     * @param checked        默认是否选中
     * @param checkedListener 状态改变监听
     */
    public void bind(View agreementView, boolean checked, CompoundButton.OnCheckedChangeListener checkedListener) {
        if (agreementView == null) {
            return;
        }
        // Only the cb_agreement child is used. If it is missing, the helper stays unbound and
        // isChecked returns false.
        this.agreementView = (TextView) agreementView.findViewById(R.id.cb_agreement);
        if (this.agreementView == null) {
            return;
        }
        this.checkedListener = checkedListener;
        this.agreementView.setSelected(checked);
        // The title is placed by a format argument and then found by a text search. If it is
        // absent, indexOf gives -1 and setSpan throws. The catch then leaves the view's text as it
        // was, but the flag and the listener are already set.
        try {
            String userAgreementTip = ResourceUtil.getStringRes(R.string.register_agreement2);
            String tip = ResourceUtil.getFormattedString(R.string.account_agreement_tip, userAgreementTip);
            if (TextUtils.isEmpty(tip)) {
                return;
            }
            int tipColor = ResourceUtil.getColorRes(R.color.col_202020);
            SpannableString string = new SpannableString(tip);
            int start = tip.indexOf(userAgreementTip);
            int end = start + userAgreementTip.length();
            string.setSpan(new ForegroundColorSpan(tipColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Covers everything before the title. For example, with a 10-character tip and a
            // 4-character title at index 6, chars 0 to 5 toggle and 6 to 9 open the page.
            string.setSpan(new ToggleSpan(this), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new AgreementLinkSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (this.agreementView != null) {
                // A zero highlight colour hides the tint on tapped text. LinkMovementMethod is
                // what routes taps to the clickable spans.
                this.agreementView.setHighlightColor(0);
                this.agreementView.setText(string);
                this.agreementView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unbind() {
        if (agreementView != null) {
            agreementView.setOnClickListener(null);
            agreementView = null;
        }
        checkedListener = null;
    }

    private static final class AgreementLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            showRegisterAgreement();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    private static final class ToggleSpan extends ClickableSpan {

        /**
         * Weak, so the span held in the view's text does not keep the helper alive. Once the
         * helper is collected, taps here do nothing.
         */
        private final WeakReference<AccountAgreementHelper> helperRef;

        private ToggleSpan(AccountAgreementHelper helper) {
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void onClick(View widget) {
            AccountAgreementHelper helper = helperRef.get();
            if (helper == null) {
                return;
            }
            helper.toggleChecked();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
