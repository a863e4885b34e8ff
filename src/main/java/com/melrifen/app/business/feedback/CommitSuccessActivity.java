/*
 * Shows the confirmation screen after feedback is sent. It sets the layout, titles the top bar
 * when the base activity provides one, and closes itself when the done button is tapped.
 */
package com.melrifen.app.business.feedback;

import android.os.Bundle;
import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;

/**
 * 意见反馈提交成功
 */
public class CommitSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_commit_success);
        // getTopBar() may return null, in which case the screen shows without a title.
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.feedback_commit_success_title));
        }
        findViewById(R.id.tv_feedback_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen; no result is passed back to the screen that opened it.
                finish();
            }
        });
    }
}
