/*
 * Clickable view showing a user's avatar, name and a line of text; a click anywhere on it goes to
 * an optional listener. Child views and the click handler are wired in onFinishInflate, so the
 * view must be inflated from a layout before the setters are called. Avatars load by URL through
 * the shared image loader with options built from a default avatar drawable.
 */
package com.melrifen.app.business.openshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class GiftGoodsDetailParentShowView extends ConstraintLayout
        implements View.OnClickListener {
    private ImageView avatarView;
    private TextView userNameView;
    private TextView textView;

    @Nullable
    OnParentClickListener clickListener;
    /**
     * Final, so each constructor builds it from the same default avatar drawable.
     */
    private final DisplayImageOptions avatarOptions;

    public GiftGoodsDetailParentShowView(Context context) {
        super(context);
        avatarOptions = ImageLoaderUtil.buildDisplayImageOptions(R.drawable.ic_default_user_avatar_brand);
    }

    public GiftGoodsDetailParentShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarOptions = ImageLoaderUtil.buildDisplayImageOptions(R.drawable.ic_default_user_avatar_brand);
    }

    public GiftGoodsDetailParentShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        avatarOptions = ImageLoaderUtil.buildDisplayImageOptions(R.drawable.ic_default_user_avatar_brand);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the lookups and the click handler are skipped, so the fields stay
        // null there.
        if (isInEditMode()) {
            return;
        }

        this.avatarView = findViewById(R.id.iv_avatar);
        this.userNameView = findViewById(R.id.tv_user_name);
        this.textView = findViewById(R.id.tv_text);
        // The handler is on the whole view, not a child, so a tap on any part reaches onClick.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a click does nothing.
        if (clickListener != null) {
            clickListener.onParentClick();
        }
    }

    public void setUserName(@Nullable CharSequence name) {
        userNameView.setText(name);
    }

    public void setAvatarUrl(@Nullable String url) {
        // Each call starts a load into the avatar view using the options built in the constructor.
        ImageLoaderUtil.getImageLoader().displayImage(url, avatarView, avatarOptions);
    }

    public void setText(@Nullable CharSequence text) {
        textView.setText(text);
    }

    public interface OnParentClickListener {
        void onParentClick();
    }
}
