/*
 * Activity that shows a business-school category by hosting a BusinessSchoolCategoryFragment. It
 * opens either through the "/college/list" deep link or through createIntent; both store the
 * category id under ".type" and the name under ".title". onCreate reads them back, sets the top
 * bar title and passes both to the fragment as arguments. onShare shares the category through a
 * ShareController created on first use.
 */
package com.melrifen.app.business.business_school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.util.AndroidUtil;

import java.util.HashMap;

public class BusinessSchoolCategoryActivity extends BaseActivity {
    private String title;
    private String categoryId;
    private BusinessSchoolCategoryFragment categoryFragment;
    private ShareController shareController;

    @AppDeepLink("/college/list")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, BusinessSchoolCategoryActivity.class);
        // Maps the deep-link parameters cateId and cateName onto the same extra keys that
        // createIntent uses, so onCreate handles both entry paths the same way.
        intent.putExtra(".type", bundle.getString("cateId"));
        intent.putExtra(".title", bundle.getString("cateName"));
        return intent;
    }

    public static Intent createIntent(Context context, String title, String categoryId) {
        // Returns null for a null context, so callers must check the result before starting the
        // activity.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, BusinessSchoolCategoryActivity.class);
        intent.putExtra(".title", title);
        intent.putExtra(".type", categoryId);
        return intent;
    }

    @Override
    protected void onShare() {
        if (shareController == null) {
            shareController = new ShareController(this, this);
        }
        HashMap<String, String> extendMap = new HashMap<String, String>();
        // Shares with option "13" and the category id as extra data.
        extendMap.put("cateId", categoryId);
        shareController.shareWithOptions("13", extendMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_school_category);
        title = getIntent().getStringExtra(".title");
        categoryId = getIntent().getStringExtra(".type");

        TopBarHelper topBarHelper = getTopBar();
        if (topBarHelper != null) {
            topBarHelper.setTitle(title);
        }

        try {
            categoryFragment = (BusinessSchoolCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.v_content);
            // After recreation the fragment manager already holds the fragment, so returning here
            // avoids adding a second copy.
            if (categoryFragment != null) {
                return;
            }
            categoryFragment = new BusinessSchoolCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString(".title", title);
            bundle.putString(".type", categoryId);
            categoryFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through even after the state was saved, at
            // the cost of possibly losing it.
            getSupportFragmentManager().beginTransaction().add(R.id.v_content, categoryFragment, AndroidUtil.getFragmentTag(R.id.v_content, 0L))
                    .commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }
}
