/*
 * Hosts the order list as three tabs in a ViewPager, each a MyOrderListFragment told its position
 * through the "status" argument. A status string arrives by deep link, by createIntent or from
 * saved state under the key ".status", and initView turns it into the starting tab. onClick
 * handles the back and rule icons, and the rule icon opens a bottom sheet dialog that onDestroy
 * dismisses.
 */
package com.melrifen.app.business.my_order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ParseUtil;
import com.viewpagerindicator.PagerSlidingTabStrip;

/**
 * 我的订单
 */
public class MyOrderListActivity extends BaseActivity implements View.OnClickListener {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private Dialog tipDialog;
    private String status = "0";
    private boolean adapterReady = false;

    /**
     * 底部弹出订单说明提示框
     */
    private void showTipDialog() {
        // Returns early while a dialog is already showing, so repeated taps on the rule icon don't
        // stack dialogs; a dismissed dialog is rebuilt from scratch.
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }
        tipDialog = new Dialog(this, R.style.MyDialog);
        View tipView = getLayoutInflater().inflate(R.layout.dialog_myorder_tip, null);
        TextView tvKnow = tipView.findViewById(R.id.tv_know);
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(tipDialog);
            }
        });
        tipDialog.setContentView(tipView);
        tipDialog.setCanceledOnTouchOutside(true);
        Window window = tipDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the dialog to the full screen width; together with bottom gravity this anchors
        // it as a sheet at the bottom of the screen.
        lp.width = AndroidUtil.getScreenWidth(this);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);
        AndroidUtil.showDialog(tipDialog);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().hideBar();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_rule).setOnClickListener(this);
        tabStrip = findViewById(R.id.tab_indicator);
        viewPager = findViewById(R.id.vp_my_order);
        // adapterReady keeps a second adapter from being attached if initView runs again on this
        // instance.
        if (!adapterReady) {
            final CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.my_orders_array)) {
                @Override
                public Fragment getItem(int position) {
                    MyOrderListFragment instanse = new MyOrderListFragment();
                    Bundle bundle = new Bundle();
                    // Each page gets its zero-based position as its status, so tab 0 gets "0", tab
                    // 1 gets "1" and tab 2 gets "2".
                    bundle.putString("status", position + "");
                    instanse.setArguments(bundle);
                    return instanse;
                }

                @Override
                public int getCount() {
                    // The page count is fixed at 3, whatever number of titles the string array
                    // holds.
                    return 3;
                }
            };
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        }
        if (!adapterReady) {
            adapterReady = true;
        }
        // Only a positive status moves the pager. For example "2" selects the third tab, while "0"
        // or an empty status keeps the first tab.
        if (!TextUtils.isEmpty(status) && ParseUtil.parseInt(status, 0) > 0) {
            viewPager.setCurrentItem(ParseUtil.parseInt(status, 0));
        }
    }

    @AppDeepLink("/shop/rewards")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, MyOrderListActivity.class);
        // The deep link's "selectedIndex" parameter becomes the ".status" extra that onCreate
        // reads, and the intent is marked as needing login.
        intent.putExtra(".status", bundle.getString("selectedIndex"));
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_rule:
                showTipDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // status must be read before initView, which uses it to choose the starting tab;
        // onSaveInstanceState writes the same key.
        status = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".status");
        setContentView(R.layout.activity_my_orders_main);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still open when the activity goes away, so its window isn't
        // leaked.
        AndroidUtil.dismissDialog(tipDialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(".status", status);
    }

    /**
     * Unlike intentForLink, this builds the intent without the login rule; status is the tab index
     * as a string.
     */
    public static Intent createIntent(Context context, String status){
        Intent intent = new Intent(context, MyOrderListActivity.class);
        intent.putExtra(".status", status);
        return intent;
    }
}
