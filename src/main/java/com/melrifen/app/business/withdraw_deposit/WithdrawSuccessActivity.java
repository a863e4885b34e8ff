/*
 * Shows the withdrawal-success screen. Its button closes the activity, and its tip text has one
 * fixed range of characters recolored dark grey.
 */
package com.melrifen.app.business.withdraw_deposit;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;

public class WithdrawSuccessActivity extends BaseActivity {

    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_sucess);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_to_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tipView = (TextView) findViewById(R.id.tv_small_tip);
        SpannableString spann = new SpannableString(getString(R.string.withdraw_tip7));
        // Recolors characters 33 through 41 (the end index 42 is exclusive) to RGB 51,51,51. The
        // withdraw_tip7 string must be at least 42 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        spann.setSpan(new ForegroundColorSpan(Color.rgb(51, 51, 51)), 33, 42, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(spann);
    }

}
