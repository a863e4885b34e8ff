/*
 * Shows either a web page or a MyGradeFragment in R.id.v_content, chosen by whether the launching
 * intent carries a non-empty "url" extra. Intent extras are read once in onCreate and decide both
 * the action bar title and which fragment is created. A custom action bar icon opens an
 * explanation page, and it prefers the value held by the grade fragment over the "explain" extra.
 * Static factories build launch intents, one of them bound to the "/shop/level" deep link with a
 * login flag.
 */
package com.melrifen.app.business.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.deeplink.LoginFlags;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.base.ui.ActionBarHelper;
import com.melrifen.base.util.AndroidUtils;

public class MyGradeActivity extends BaseActivity {

    private WebViewFragment webFragment;
    private MyGradeFragment gradeFragment;
    private String webUrl;
    private String explainUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_grade);
        webUrl = getIntent().getStringExtra("url");
        explainUrl = getIntent().getStringExtra("explain");
        initView();
    }

    private void initView() {
        ActionBarHelper actionBarHelper = getActionBarHelper();
        // A null url and an empty url both select the grade view.
        boolean isWebTitle = !TextUtils.isEmpty(webUrl);

        if (actionBarHelper != null) {
            if (isWebTitle) {
                actionBarHelper.setTitle(R.string.web_title_loading);
            } else {
                actionBarHelper.setTitle(R.string.grade_title);
            }
            ImageView iv = new ImageView(this);
            // The 8dp padding on every side enlarges the touch area around the icon.
            iv.setPadding(AndroidUtils.dp2px(8.0F), AndroidUtils.dp2px(8.0F), AndroidUtils.dp2px(8.0F), AndroidUtils.dp2px(8.0F));
            iv.setImageResource(R.drawable.icon_total_save_tip);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gradeFragment != null) {
                        // When the grade fragment exists its value replaces explainUrl, even if it
                        // is empty, so the "explain" extra only matters while the web fragment is
                        // shown.
                        explainUrl = gradeFragment.getExplain();
                    }
                    // With no explanation URL the tap does nothing.
                    if (TextUtils.isEmpty(explainUrl)) {
                        return;
                    }
                    AppUrlNavigator.openWebViewer(MyGradeActivity.this, explainUrl, null);
                }
            });
            actionBarHelper.setCustomView(iv);
        }

        try {
            // After recreation the fragment manager has already restored the old fragment, so it
            // is reused instead of stacking a second one; this keeps the fields pointing at the
            // fragment that is actually visible.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.v_content);
            if (restored instanceof WebViewFragment) {
                webFragment = (WebViewFragment) restored;
            } else if (restored instanceof MyGradeFragment) {
                gradeFragment = (MyGradeFragment) restored;
            } else if (isWebTitle) {
                webFragment = new WebViewFragment();
                Bundle arguments = new Bundle();
                arguments.putString(".web_url", webUrl);
                arguments.putBoolean(".is_show_web_title", true);
                webFragment.setArguments(arguments);
                addFragment(webFragment);
            } else {
                gradeFragment = new MyGradeFragment();
                Bundle arguments = new Bundle();
                gradeFragment.setArguments(arguments);
                addFragment(gradeFragment);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    private void addFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the add run even after state has been saved, accepting that
        // it may be lost on restoration.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.v_content, fragment, AndroidUtils.makeFragmentTag(R.id.v_content, 0))
                .commitAllowingStateLoss();
    }

    /**
     * Without an "explain" extra, the icon only works when the grade fragment supplies a value.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, MyGradeActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    public static Intent createIntent(Context context, String url, String explain) {
        Intent intent = new Intent(context, MyGradeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("explain", explain);
        return intent;
    }

    @AppDeepLink("/shop/level")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, MyGradeActivity.class);
        // No "url" extra is set, so a deep link always opens the grade view.
        LoginFlags.setNeedLogin(context, intent);
        return intent;
    }
}
