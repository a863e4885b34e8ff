/*
 * Shows the user's avatar, nickname, level, invite code, copy and QR buttons and a superior link,
 * and animates them as the header collapses into a sticky strip minHeight pixels tall.
 * applyScrollOffset takes a scroll offset and uses it to shrink the avatar, fade the invite-code
 * row and slide the nickname and level into the strip. setStickyOffset pulls the whole header up
 * with a negative top margin. Dimensions and child views are loaded in onFinishInflate, bindUser
 * and bindPersonalInfo fill in data, and taps go to OnHeaderActionListener.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.math.MathUtils;

import com.melrifen.app.R;
import com.melrifen.app.business.user_home.view.UserHomeHeaderView;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.my_store.MyStoreUser;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.util.ViewUtils;

/**
 * 我的店铺顶端的headerView，用于将个人信息展示，同时也是一个吸顶的headerView
 */
public class MyShopHeaderView extends ConstraintLayout implements View.OnClickListener {

    private CircleImageView headImageView;
    private TextView nickNameView;
    private TextView inviteCodeView;
    private TextView copyView;
    private ImageView qrCodeImageView;
    private TextView superiorView;
    private View levelLayout;                 // 用户等级的布局，用于整体下移
    private ImageView levelImageView;//用户等级
    private TextView levelTextView;//用户等级

    private OnHeaderActionListener actionListener;
    /**
     * Last clamped progress, from 0 to 1; applyScrollOffset returns early when the new value
     * equals it, so repeated offsets change nothing.
     */
    private volatile float scrollProgress = 0f;         // 滚动比例

    /**
     * Saved by bindUser and passed to onInviteCodeCopy when the invite code or the copy button is
     * tapped.
     */
    private String domain;  //用户编码

    /**
     * Pixel sizes read in loadDimens; headImageSize plus headImageLeftMargin is how far the
     * nickname and level slide left when collapsed.
     */
    private int headImageSize;
    private int headImageLeftMargin;
    private int inviteCodeMarginTop;
    /**
     * Height of the collapsed sticky strip in pixels; the header's height minus this value is the
     * range over which it collapses.
     */
    private int minHeight;

    public MyShopHeaderView(Context context) {
        super(context);
    }

    public MyShopHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyShopHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定用户信息
     *
     * @param myStoreUser 用户实体数据
     */
    public void bindUser(MyStoreUser myStoreUser) {
        // A null user leaves every view and domain unchanged.
        if (myStoreUser == null) {
            return;
        }

        domain = myStoreUser.getDomain();

        if (headImageView != null) {
            GlideImageLoader.loadImage(headImageView, 0, 0, myStoreUser.getHeadPic(), R.drawable.icon_default_user_portrait);
        }

        if (this.levelTextView != null) {
            levelTextView.setText(myStoreUser.getRankImgName());
        }
        if (this.levelImageView != null){
            GlideImageLoader.loadImage(this.levelImageView,0,0,myStoreUser.getRankImg(),0);
        }

        if (inviteCodeView != null) {
            inviteCodeView.setText(ResourceUtil.getFormattedString(R.string.my_shop_invite_code, myStoreUser.getDomain()));
        }
    }

    /**
     * 根据偏移量计算动画效果
     *
     * @param offset 偏移量
     */
    public void applyScrollOffset(int offset) {
        // Offset as a fraction of the collapsible range, with its sign dropped: a height of 300, a
        // minHeight of 100 and an offset of -50 give 50 / 200 = 0.25.
        float progress = Math.abs(offset) * 1f / (getHeight() - minHeight);
        if (progress <= 0f) {
            progress = 0f;
        }

        if (progress >= 1f) {
            progress = 1f;
        }

        if (progress == scrollProgress){
            return;
        }

        scrollProgress = progress;

        // 设置缩小比例
        float scaleProgress = Math.abs(offset) * 1f / ((inviteCodeMarginTop + (inviteCodeView != null ? inviteCodeView.getHeight() : 0)) * 0.8f);
        // The avatar shrinks faster than the header collapses: scale reaches 1 at 80% of the
        // invite-code top margin plus its height. With a margin of 20 and a height of 30, the
        // avatar is gone at an offset of 40.
        if (scaleProgress <= 0) {
            scaleProgress = 0;
        }
        if (scaleProgress >= 1) {
            scaleProgress = 1;
        }

        if (headImageView != null) {
            // Pivot at the left edge and at about 37% of the height (height / 2.7), so the avatar
            // shrinks toward its left side, a little above centre, and fades by the same factor.
            headImageView.setPivotX(0);
            headImageView.setPivotY(headImageView.getHeight() / 2.7f);
            headImageView.setScaleX(1f - scaleProgress);
            headImageView.setScaleY(1f - scaleProgress);
            headImageView.setAlpha(1f - scaleProgress);
        }

        // 设置透明度变化
        float inviteCodeAlpha = 1 - Math.abs(offset) * 1f / ((inviteCodeMarginTop + (inviteCodeView != null ? inviteCodeView.getHeight() : 0)));
        // Invite code, copy, QR and superior views share one alpha that falls linearly over the
        // margin plus the invite-code height: 25 px of 50 gives 0.5. onClick relies on this alpha
        // to ignore taps on views that have faded out.
        if (inviteCodeAlpha <= 0f) {
            inviteCodeAlpha = 0f;
        }
        if (inviteCodeAlpha >= 1f) {
            inviteCodeAlpha = 1f;
        }
        if (inviteCodeView != null) {
            inviteCodeView.setAlpha(inviteCodeAlpha);
        }

        if (copyView != null) {
            copyView.setAlpha(inviteCodeAlpha);
        }

        if (qrCodeImageView != null) {
            qrCodeImageView.setAlpha(inviteCodeAlpha);
        }

        if (superiorView != null) {
            superiorView.setAlpha(inviteCodeAlpha);
        }

        // 昵称的横向位移比例是整体滚动比例的两倍，滚动到一半时横向位移即完成
        float nickNameProgress = scrollProgress * 2f;
        // For example, a scrollProgress of 0.3 gives 0.6, and anything from 0.5 up stays at 1.
        if (nickNameProgress <= 0f) {
            nickNameProgress = 0f;
        }
        if (nickNameProgress >= 1f) {
            nickNameProgress = 1f;
        }

        // Without the nickname view nothing below runs, so the level layout stays in place as
        // well.
        if (nickNameView != null) {
            // 吸顶状态下昵称及等级布局的纵向位移，使昵称在吸顶区域内居中
            float offsetY =  -(minHeight - nickNameView.getHeight()) / 2f + (inviteCodeMarginTop + ResourceUtil.getDimen(R.dimen.my_shop_user_head_image_size)) / 2f;

            // Level layout and nickname get the same shifts: the horizontal one follows the
            // doubled nickNameProgress and the vertical one follows the full scrollProgress.
            if (levelLayout != null) {
                levelLayout.setTranslationX(-nickNameProgress * (headImageSize + headImageLeftMargin));
                levelLayout.setTranslationY(scrollProgress * offsetY);
            }

            nickNameView.setTranslationX(-nickNameProgress * (headImageSize + headImageLeftMargin));
            nickNameView.setTranslationY(scrollProgress * offsetY);
        }
    }

    /**
     * Collapsed height in pixels, read from resources in loadDimens.
     */
    public int getStickyHeight(){
        return minHeight;
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }

        // Clicks are dispatched by view id. Taps on the invite code, copy and QR views are dropped
        // while their alpha is 0, that is, once the header has collapsed far enough to fade them
        // out.
        switch (v.getId()) {
            case R.id.iv_user_head_image:
            case R.id.tv_nick_name:
                actionListener.onHeadClick();
                break;
            case R.id.tv_invite_code:
            case R.id.tv_copy:
                if (isViewVisible(v)) {
                    actionListener.onInviteCodeCopy(domain);
                }
                break;
            case R.id.iv_qrcode:
                if (isViewVisible(v)) {
                    actionListener.onQrCodeClick();
                }
                break;
            case R.id.tv_my_superior: // 查看我的上级
                actionListener.onSuperiorClick();
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Offset 0 gives progress 0, which restores full scale, alpha and translation; the call
        // does nothing if scrollProgress is already 0.
        applyScrollOffset(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // Dimensions are loaded first so applyScrollOffset and setStickyOffset have them before
        // any scrolling.
        loadDimens();

        headImageView = findViewById(R.id.iv_user_head_image);
        nickNameView = findViewById(R.id.tv_nick_name);
        levelLayout = findViewById(R.id.v_user_level);
        levelImageView = findViewById(R.id.iv_user_level);
        levelTextView = findViewById(R.id.tv_user_level);
        nickNameView.setOnClickListener(this);
        headImageView.setOnClickListener(this);
        inviteCodeView = findViewById(R.id.tv_invite_code);
        copyView = findViewById(R.id.tv_copy);
        qrCodeImageView = findViewById(R.id.iv_qrcode);
        copyView.setOnClickListener(this);
        qrCodeImageView.setOnClickListener(this);
        inviteCodeView.setOnClickListener(this);
        superiorView = findViewById(R.id.tv_my_superior);
        superiorView.setOnClickListener(this);
    }

    public void setListener(OnHeaderActionListener listener) {
        actionListener = listener;
    }

    /**
     * Hidden uses GONE, so the QR icon also stops taking up layout space.
     */
    public void setQrCodeVisible(boolean visible) { ViewUtils.setVisibleOrGone(qrCodeImageView, visible); }

    public interface OnHeaderActionListener {
        void onInviteCodeCopy(String inviteCode);
        void onHeadClick();
        void onQrCodeClick();
        void onSuperiorClick();  // 查看我的上级
    }

    /**
     * Only alpha decides; visibility flags are not checked, so a faded-out but present view counts
     * as not visible.
     */
    private boolean isViewVisible(View view) {
        return view != null && view.getAlpha() > 0;
    }

    /**
     * 绑定个人信息
     *
     * @param info 个人信息
     */
    public void bindPersonalInfo(@Nullable PersonalInfo info) {
        // A null info is handed to getDisplayName unchanged.
        if (nickNameView != null) {
            nickNameView.setText(UserHomeHeaderView.getDisplayName(info));
        }
    }

    /**
     * 加载外部尺寸
     */
    private void loadDimens() {
        headImageSize = ResourceUtil.getDimen(R.dimen.my_shop_user_head_image_size);
        headImageLeftMargin = ResourceUtil.getDimen(R.dimen.my_shop_user_head_image_left_margin);
        inviteCodeMarginTop = ResourceUtil.getDimen(R.dimen.my_shop_invite_code_margin_top);
        minHeight = ResourceUtil.getDimen(R.dimen.my_shop_header_view_min_height);
    }

    /**
     * Pulls the header up by a negative top margin clamped to the collapsible range: with a height
     * of 300 and a minHeight of 100, an offset of 250 becomes a margin of -200, leaving a 100 px
     * strip showing.
     */
    public void setStickyOffset(@IntRange(from = 0) @Px int offset) {
        setTopMargin(this, -MathUtils.clamp(offset, 0, getHeight() - minHeight));
    }

    private static void setTopMargin(@NonNull View view, @Px int topMargin) {
        // The cast requires the parent to supply margin params; setLayoutParams runs only when the
        // value changes, so identical offsets cause no relayout.
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        if (lp.topMargin != topMargin) {
            lp.topMargin = topMargin;
            view.setLayoutParams(lp);
        }
    }
}
