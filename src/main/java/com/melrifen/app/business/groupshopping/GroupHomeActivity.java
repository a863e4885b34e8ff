/*
 * Hosts GroupHomeFragment as the group-buy home screen with the action bar hidden, passing on an
 * optional type value. The type is read from saved state or the launching intent under ".type" and
 * is given to the fragment under the same key when it is not empty. The "/pintuan/index" deep link
 * builds this intent from the link's "type" parameter.
 */
package com.melrifen.app.business.groupshopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.base.util.AndroidUtils;

/**
 * <p/>
 * 拼团首页activity
 */
public class GroupHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_home);

        String type = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), ".type");

        if (getActionBarHelper() != null) {
            getActionBarHelper().hide();
        }

        try {
            GroupHomeFragment fragment = new GroupHomeFragment();
            if (!TextUtils.isEmpty(type)) {
                Bundle b = new Bundle();
                b.putString(".type", type);
                fragment.setArguments(b);
            }
            // After recreation the fragment manager restores the earlier fragment, so a new one is
            // added only on first creation.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.v_content, fragment, AndroidUtils.makeFragmentTag(R.id.v_content, 0)).commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

    @AppDeepLink("/pintuan/index")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, GroupHomeActivity.class);
        // A missing "type" parameter stores null, which onCreate treats as no type.
        intent.putExtra(".type", bundle.getString("type"));
        return intent;
    }
}
