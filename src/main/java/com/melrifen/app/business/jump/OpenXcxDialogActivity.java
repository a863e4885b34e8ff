/*
 * Shows a confirm dialog for the Uri passed in the xcxData extra. Tapping OK forwards the Uri's
 * s_id and path query parameters to ShareUtil.shareWechatMiniProgramDefault and closes the
 * activity. Cancel or a tap on the root view just closes it.
 */
package com.melrifen.app.business.jump;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.util.CommonHelper;

public class OpenXcxDialogActivity extends BaseActivity {
    private Uri xcxUri;

    /**
     * Needs xcxUri to be set, which onCreate ensures before wiring the OK button; a missing s_id
     * or path is passed on as null.
     */
    public void openMiniProgram() {
        String s_id =xcxUri.getQueryParameter("s_id");
        String path =xcxUri.getQueryParameter("path");
        ShareUtil.shareWechatMiniProgramDefault(CommonHelper.getPlatformType(), s_id, path);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the Uri extra, the activity closes before inflating any layout.
        xcxUri = getIntent().getParcelableExtra("xcxData");
        if (xcxUri == null) {
            this.finish();
            return;
        }
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_open_wx_tip, null);
        setContentView(rootView);
        TextView cancel = findViewById(R.id.btn_cancel);
        TextView ok = findViewById(R.id.btn_ok);
        // Taps on the root view outside the buttons dismiss the dialog, the same as cancel.
        rootView.setOnClickListener( v -> {
            this.finish();
        });
        cancel.setOnClickListener(v -> {
            this.finish();
        });
        ok.setOnClickListener(v -> {
            openMiniProgram();
            this.finish();
        });

    }
}
