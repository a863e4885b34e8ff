/*
 * Hosts either the daily flash-sale fragment or the brand flash-sale fragment in one container,
 * chosen by the ".position" extra. Position 0 gives GoodsSeckillFragment with an optional session
 * id, and any other value gives BrandRobFragment. The intent factory and the deep-link handlers
 * set that extra. onCreate reads it, selects the session on the shared SecKillUiModel before
 * super.onCreate, and then adds the fragment once.
 */
package com.melrifen.app.business.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;

/**
 * 拼购&品牌抢购
 */
public class GroupBuyActivity extends BaseActivity {

    public int position = 0;
    private String sessionId;

    private void addContentFragment() {
        // A fragment restored into the container after recreation is kept, so a second copy is
        // never added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.v_content) != null) {
            return;
        }
        Fragment fragment = position == 0 ? GoodsSeckillFragment.newInstance(sessionId) : new BrandRobFragment();

        // commitAllowingStateLoss lets the add go ahead even after state has been saved, and any
        // exception is reported instead of thrown.
        try {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.v_content, fragment, AndroidUtil.getFragmentTag(R.id.v_content, 0L))
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    public static Intent newIntent(@NonNull Context context, @Nullable String sessionId) {
        Intent intent = new Intent(context, GroupBuyActivity.class);
        intent.putExtra(".position", 0);
        intent.putExtra("", sessionId);
        return intent;
    }

    @AppDeepLink({"/seckill/brand"})
    public static Intent intentForBrandLink(@NonNull Context context, @NonNull Bundle extra) {
        Intent intent = new Intent(context, GroupBuyActivity.class);
        // The brand link sets position 1 and carries no session id.
        intent.putExtra(".position", 1);
        return intent;
    }

    @AppDeepLink({"/seckill/daily"})
    public static Intent intentForSeckillLink(@NonNull Context context, @NonNull Bundle extra) {
        Intent intent = new Intent(context, GroupBuyActivity.class);
        intent.putExtra(".position", 0);
        intent.putExtra("", extra.getString(""));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        position = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), ".position");
        sessionId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "");
        // Only the daily view selects a session here; GoodsSeckillFragment.onCreate selects it
        // again on the same activity-scoped model.
        if (position == 0) {
            SecKillUiModel uiModel = ViewModelProviders.of(this).get(SecKillUiModel.class);
            uiModel.selectTab(sessionId);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy);
        LogUtil.error("test", "----" + position);
        addContentFragment();
    }
}
