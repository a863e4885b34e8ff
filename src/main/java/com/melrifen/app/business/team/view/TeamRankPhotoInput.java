/*
 * Photo field for a rank form that switches between an empty input state and a photo state.
 * setPhoto chooses the state from whether the path is null, and each state changes which views are
 * visible and the height of the section. A click on the photo goes to photoClickListener; every
 * other registered click, from the replace icon or the input icon, goes to replaceClickListener.
 * The replace icon depends on showingPhoto and inputEnabled, but it is only updated when
 * updateReplaceVisibility is called.
 */
package com.melrifen.app.business.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class TeamRankPhotoInput extends ConstraintLayout implements View.OnClickListener {

    /**
     * Package-private and set from outside; a null listener ignores its clicks.
     */
    @Nullable
    View.OnClickListener photoClickListener;
    @Nullable
    View.OnClickListener replaceClickListener;

    private TextView titleView;

    private TextView inputHintView;
    private ImageView inputView;

    private View photoBg;
    private ImageView photoView;
    /**
     * 更换图片
     */
    private ImageView replaceView;

    /**
     * inputEnabled is set only by setInputEnabled, and showingPhoto only by the two state methods;
     * updateReplaceVisibility combines them.
     */
    private boolean inputEnabled;
    private boolean showingPhoto;

    public TeamRankPhotoInput(Context context) {
        super(context);
    }

    public TeamRankPhotoInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamRankPhotoInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showInputState() {
        showingPhoto = false;
        ViewUtils.setVisibilityAll(View.GONE, photoBg, photoView);
        ViewUtils.setVisibilityAll(View.VISIBLE, inputView, inputHintView);
        // Both heights come from dimension resources, so the input state and the photo state take
        // different amounts of vertical space.
        setHeight(getResources().getDimensionPixelSize(R.dimen.team_rank_photo_input_section_height));
    }

    private void showPhotoState() {
        showingPhoto = true;
        ViewUtils.setVisibilityAll(View.VISIBLE, photoBg, photoView);
        ViewUtils.setVisibilityAll(View.GONE, inputView, inputHintView);
        setHeight(getResources().getDimensionPixelSize(R.dimen.team_rank_photo_show_section_height));
    }

    private void setHeight(@Px int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // setLayoutParams, which asks for a new layout, runs only when the height really changes;
        // for example, two non-null setPhoto calls in a row trigger no second layout pass.
        if (params.height == height) {
            return;
        }
        params.height = height;
        setLayoutParams(params);
    }

    public void updateReplaceVisibility() {
        // Shown only when a photo is displayed and input is enabled; a photo with input disabled
        // hides it.
        ViewUtils.setVisibleOrGone(replaceView, showingPhoto && inputEnabled);
    }

    @Override
    public void onClick(View v) {
        // Compared by reference against the photo view, which tells its clicks apart from the two
        // other registered views.
        if (photoView == v) {
            if (photoClickListener != null) {
                photoClickListener.onClick(v);
            }
        } else {
            // Reached by the replace icon and by the input icon alike.
            if (replaceClickListener != null) {
                replaceClickListener.onClick(v);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        titleView = findViewById(R.id.tv_title);

        photoBg = findViewById(R.id.iv_photo_bg);
        photoView = findViewById(R.id.iv_photo);
        photoView.setOnClickListener(this);
        replaceView = findViewById(R.id.iv_photo_replace);
        replaceView.setOnClickListener(this);

        inputView = findViewById(R.id.iv_photo_input);
        inputView.setOnClickListener(this);
        inputHintView = findViewById(R.id.tv_input_hint);
    }

    /**
     * This does not change the replace icon; call updateReplaceVisibility after it for that.
     */
    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
        inputView.setEnabled(enabled);
    }

    public void setInputHint(@Nullable CharSequence hint) {
        inputHintView.setText(hint);
    }

    public void setPhoto(@Nullable String photo) {
        if (photo != null) {
            // Only null counts as no photo; any other string, including an empty one, switches to
            // the photo state.
            showPhotoState();
        } else {
            showInputState();
        }
        // Options are created on each call, and the loader still runs for a null photo while
        // photoView is hidden.
        DisplayImageOptions options =
                ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);
        ImageLoaderUtil.getInitializedLoader().displayImage(photo, photoView, options);
    }

    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }
}
