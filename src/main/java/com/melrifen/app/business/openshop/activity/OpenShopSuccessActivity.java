/*
 * Confirmation screen that OpenShopPayActivity opens after a non-lucky-draw payment succeeds. It
 * hides the title bar's back button, and its confirm button returns to MainActivity through
 * ActivityNavigator.backTo.
 */
package com.melrifen.app.business.openshop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.base.util.ActivityNavigator;

public class OpenShopSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_shop_success);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getString(R.string.open_shop_success_title));
            getTitleBar().setBackHidden(true);
        }
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.from((Context) OpenShopSuccessActivity.this).backTo(MainActivity.class);
            }
        });
    }
}
