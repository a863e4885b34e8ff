/*
 * Opens the cart screen. intentForLink builds the launch intent for the cart deep-link path and
 * marks it as requiring login. onCreate calls finishExcess on the activity stack for this class,
 * sets the layout, hides the top bar when there is one, and places one cart fragment with its back
 * flag set into the content container.
 */
package com.melrifen.app.business.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;

public class ShoppingCartActivity extends BaseActivity {

    @AppDeepLink("/mall/cart")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, ShoppingCartActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().finishExcess(ShoppingCartActivity.class, 1);

        setContentView(R.layout.activity_shopping_cart);

        if (getTopBar() != null) {
            getTopBar().hide();
        }

        try {
            // After recreation the fragment manager restores the earlier fragment into this
            // container, so adding another here would stack a second cart fragment over it.
            if (getSupportFragmentManager().findFragmentById(R.id.v_content) != null) {
                return;
            }
            Fragment mFragment = new ShoppingCartFragment();
            Bundle data = new Bundle();
            data.putBoolean(".is_show_back", true);
            mFragment.setArguments(data);
            // commitAllowingStateLoss lets the transaction run even after state has been saved,
            // where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().add(R.id.v_content, mFragment,
                    AndroidUtil.getFragmentTag(R.id.v_content, 0L)).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }
}
