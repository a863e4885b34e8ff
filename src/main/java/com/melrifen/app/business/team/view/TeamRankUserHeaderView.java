/*
 * Header showing one user's avatar, name, shop domain, rank icon and rank name. Child views are
 * looked up once in onFinishInflate, and each setter then writes to one of them. Images load
 * through the app's shared image loader.
 */
package com.melrifen.app.business.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class TeamRankUserHeaderView extends LinearLayout {
    private ImageView avatarView;
    private TextView usernameView;
    private TextView shopDomainView;
    private ImageView userRankIconView;
    private TextView userRankNameView;

    public TeamRankUserHeaderView(Context context) {
        super(context);
    }

    public TeamRankUserHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamRankUserHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview the lookups are skipped and every child field stays null,
        // so the setters must not run there.
        if (isInEditMode()) {
            return;
        }

        avatarView = findViewById(R.id.iv_avatar);
        usernameView = findViewById(R.id.tv_name);
        shopDomainView = findViewById(R.id.tv_domain);
        userRankIconView = findViewById(R.id.iv_user_level);
        userRankNameView = findViewById(R.id.tv_user_level);
    }

    public void setAvatarUrl(@Nullable String avatarUrl) {
        // New options are built on every call, passing the default portrait drawable.
        DisplayImageOptions imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_user_portrait);
        ImageLoaderUtil.getInitializedLoader().displayImage(
                avatarUrl,
                avatarView,
                imageOptions);
    }

    public void setUsername(@Nullable String username) {
        // TextView shows a null text as empty.
        usernameView.setText(username);
    }

    public void setShopDomain(@Nullable String shopDomain) {
        shopDomainView.setText(shopDomain);
    }

    public void setUserRankIconUrl(@Nullable String rankUrl) {
        // Unlike the avatar, this passes 0 instead of a drawable resource.
        DisplayImageOptions imageOptions = ImageLoaderUtil.createRgb565Options(0);
        ImageLoaderUtil.getInitializedLoader().displayImage(
                rankUrl,
                userRankIconView,
                imageOptions);
    }

    public void setUserRankName(@Nullable String userRankName) {
        userRankNameView.setText(userRankName);
    }
}
