/*
 * Shows an ad image with a circular countdown before sending the user on to registration. With no
 * ad data it skips the ad and goes straight to the register screen. Tapping skip, tapping register
 * or letting the countdown reach 100 all end in openRegisterOnce, which starts RegisterActivity
 * with the same source and finishes this screen.
 */
package com.melrifen.app.business.login.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.guide.RegisterAdData;
import com.melrifen.base.ui.CircleTextProgressbar;
import com.melrifen.base.util.AndroidUtil;

public class RegisterAdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView adImage;
    private CircleTextProgressbar jumpProgress;

    private RegisterAdData adData;

    private FrameLayout skipLayout;
    private View registerView;

    private String formSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adData = (RegisterAdData) AndroidUtil.getSerializableExtra(savedInstanceState, getIntent(), "item");
        formSource = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".form_source");

        // Without ad data no layout is set, and onCreate returns right after the jump.
        if (adData == null) {
            openRegisterOnce();
            return;
        }
        setContentView(R.layout.activity_register_ad);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jumpProgress != null) {
            jumpProgress.stop();
        }
    }

    /**
     * The countdown finishing and a tap can both request the jump, and this flag makes sure only
     * the first one starts the register screen.
     */
    private boolean jumped = false;

    // 只跳转一次注册页
    private void openRegisterOnce() {
        if (jumped) {
            return;
        }
        jumped = true;
        startActivity(RegisterActivity.createIntent(this, formSource));
        finish();
    }

    private void initView() {
        skipLayout = findViewById(R.id.v_jump);
        registerView = findViewById(R.id.v_register);
        adImage = findViewById(R.id.iv_ad_image);
        jumpProgress = findViewById(R.id.tv_jump);

        skipLayout.setOnClickListener(this);
        registerView.setOnClickListener(this);

        jumpProgress.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        jumpProgress.setProgressLineWidth(AndroidUtil.dpToPx(this, 2.0F));
        final int seconds = adData.getShowTime();
        // The ad's show time is in seconds, so 5 becomes a 5000 ms countdown.
        jumpProgress.setTimeMillis(seconds * 1000);
        jumpProgress.setProgressColor(getResources().getColor(R.color.brand_pink));
        jumpProgress.setOutLineColor(Color.TRANSPARENT);
        jumpProgress.setInCircleColor(getResources().getColor(R.color.gray3));
        jumpProgress.setCountdownProgressListener(1, new CircleTextProgressbar.ProgressListener() {
            @Override
            public void onProgress(int which, int progress) {
                if (which == 1) {
                    // Shows the whole seconds left, truncated. With 5 seconds at progress 40 the
                    // label is 5 - 2.0 = 3, and at 100 it reaches 0 just before the jump.
                    jumpProgress.setText("" + (int)(seconds - seconds*(progress/100f)));
                    if (progress == 100) {
                        openRegisterOnce();
                    }
                }
            }
        });
        jumpProgress.start();

        // The image loads only when the ad supplies a non-empty URL. Otherwise the view keeps
        // whatever the layout shows.
        if (!TextUtils.isEmpty(adData.getImg())) {
            ImageLoaderUtil.getImageLoader().displayImage(adData.getImg(), adImage, ImageLoaderUtil.getDisplayOptions(0));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_jump) {
            openRegisterOnce();
        } else if (id == R.id.v_register) {
            openRegisterOnce();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adData != null) {
            // Keeps the ad data so a recreated instance shows the same ad instead of jumping
            // straight to registration.
            outState.putSerializable("item", adData);
        }
        outState.putString(".form_source", formSource);
    }
}
