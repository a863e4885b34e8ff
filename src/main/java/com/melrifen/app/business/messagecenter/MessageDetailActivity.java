/*
 * Shows one message received as the serializable "item" extra: its title, send time, excerpt and
 * an optional cover image, which is hidden when the cover URL is empty. The message is written
 * back to the saved state under the same "item" key so a recreated activity can show it again.
 */
package com.melrifen.app.business.messagecenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.messagecenter.MessageOAItem;
import com.melrifen.base.util.AndroidUtil;

/**
 * Des: 消息中心-官方消息详情
 */

public class MessageDetailActivity extends BaseActivity {

    /**
     * Read in onCreate from the saved state or the intent under the "item" key, and saved again in
     * onSaveInstanceState.
     */
    private MessageOAItem message;

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private ImageView coverView;

    /**
     * Needs initView to have run and message to be non-null, since it dereferences both without
     * checks.
     */
    private void showMessage() {
        titleView.setText(message.getMailTitle());
        timeView.setText(message.getSendTime());
        contentView.setText(message.getExcerpt());

        // A null or empty cover URL hides the image with GONE so it leaves no blank space;
        // otherwise the image loads with a fade-in and a default placeholder.
        if (TextUtils.isEmpty(message.getCoverImg())) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInitializedLoader().displayImage(
                    message.getCoverImg(),
                    coverView,
                    ImageLoaderUtil.createFadeInOptions(
                            R.drawable.icon_default_image_big));
        }
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.message_center_official_detail));
            getTopBar().setBackVisible(true);
        }

        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_content);
        coverView = (ImageView) findViewById(R.id.iv_image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_detail);

        // The content view must be set before initView looks up the views, and the message must be
        // read before showMessage uses it.
        message = (MessageOAItem) AndroidUtil.getSerializableExtra(savedInstanceState, getIntent(), "item");
        initView();
        showMessage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same "item" key that onCreate reads, with savedInstanceState passed in
        // alongside the intent.
        if (message != null) {
            outState.putSerializable("item", message);
        }
    }
}
