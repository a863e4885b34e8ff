/*
 * Extends the home top bar with a user header whose avatar, mall name and level icon are bound
 * from the personal-info LiveData. Its maximum height exceeds its minimum, and onScrolled maps the
 * offset within that range to a 0–100 blend. The blend shrinks and moves the avatar, slides the
 * search box margins and fades the name and level icon, while the side controls move down by the
 * scroll delta. applyProgress also blends the mall name color.
 */
package com.melrifen.app.business.home.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;

import com.melrifen.app.R;
import com.melrifen.app.business.main.MainPageViewModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class HomeUserHolder extends HomeTopBarHolder {
    @ColorInt
    private final int nameColor = ResourceUtil.getColorRes(R.color.col_202020);
    @NonNull
    private final ImageView avatar;
    @NonNull
    private final View mallNameContainer;
    @NonNull
    private final TextView mallName;
    @NonNull
    private final ImageView levelIcon;
    /**
     * Last applied offset, kept between 0 and the height range; margins move by differences from
     * it.
     */
    @Px
    private int scrollOffset;

    public HomeUserHolder(@NonNull final View container) {
        super(container);
        avatar = ViewCompat.requireViewById(container, R.id.iv_user_avatar);
        mallNameContainer = ViewCompat.requireViewById(container, R.id.v_mall_name_container);
        mallName = ViewCompat.requireViewById(container, R.id.tv_mall_name);
        levelIcon = ViewCompat.requireViewById(container, R.id.iv_user_level);

        // Avatar clicks pass through the base onClick, which matches none of its ids, and then
        // reach the avatar branch here.
        avatar.setOnClickListener(this);
    }

    @Override
    public void bindLifecycle(@NonNull LifecycleOwner owner, @NonNull MainPageViewModel viewModel) {
        super.bindLifecycle(owner, viewModel);
        // Personal info is observed for the owner's lifecycle alongside the base observers.
        UserHomeRepository.getInstance().getPersonalInfo()
                .observe(owner, this::bindUserInfo);
    }

    @Override
    public int getMinHeight() {
        return ResourceUtil.getDimen(R.dimen.home_appbar_height_normal);
    }

    @Override
    public int getMaxHeight() {
        return ResourceUtil.getDimen(R.dimen.home_appbar_height_cloud_shop);
    }

    @Override
    protected void applyProgress(@IntRange(from = 0, to = 100) int progress) {
        super.applyProgress(progress);
        final int mallNameColor = HomeTopBarHolder.evaluateColor(progress, Color.WHITE, nameColor);
        mallName.setTextColor(mallNameColor);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the message, search and share ids first.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_user_avatar) {
            if (listener != null) {
                listener.onAvatarClick();
            }
        }
    }

    @Override
    public void onScrolled(@Px int scrollOffset) {
        super.onScrolled(scrollOffset);
        final int range = getMaxHeight() - getMinHeight();
        // For example, range 60 and offset 90 clamp to 60. With equal heights the range is 0, the
        // offset clamps to 0 and matches the stored 0, so the division below is never reached.
        scrollOffset = MathUtils.clamp(scrollOffset, 0, range);
        if (this.scrollOffset == scrollOffset) {
            return;
        }
        // Only the change is applied: moving from 20 to 50 adds 30 to each top margin below, so
        // these margins stay correct only if every change passes through here.
        int topMarginAddend = scrollOffset - this.scrollOffset;
        this.scrollOffset = scrollOffset;
        addTopMargin(messageContainer, topMarginAddend);
        if (null != shareButton) {
            addTopMargin(shareButton, topMarginAddend);
        }
        //设置滚动距离和最大可滚动距离的百分比
        //列表最大可滚动距离 = （最大高度-最小高度）
        //从0~100
        int seamBlend = scrollOffset * 100 / range;
        // blend runs twice as fast as seamBlend. Offset 15 of range 60 gives seamBlend 25 and
        // blend 50, so the name and level icon are half faded, and from the halfway point on they
        // are fully gone.
        int blend = Math.min(100, seamBlend * 2);
        int searchBlend = interpolate(seamBlend,
                ResourceUtil.getDimen(R.dimen.home_search_layout_expanded_margin_left),
                ResourceUtil.getDimen(R.dimen.home_search_layout_collapsed_margin_left));
        int mallRightMargin = interpolate(seamBlend,
                ResourceUtil.getDimen(R.dimen.home_search_layout_expanded_margin_right),
                ResourceUtil.getDimen(R.dimen.home_search_layout_collapsed_margin_right));
        // Both search margins move linearly from their expanded to their collapsed dimensions; the
        // call skips layout when neither changed.
        setHorizontalMargins(searchView, searchBlend, mallRightMargin);
        addTopMargin(mallNameContainer, topMarginAddend);
        mallName.setAlpha((100 - blend) / 100f);
        levelIcon.setAlpha((100 - blend) / 100f);
        updateAvatarLayout(seamBlend);
    }

    private void updateAvatarLayout(int blend) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) avatar.getLayoutParams();
        lp.leftMargin = interpolate(blend,
                ResourceUtil.getDimen(R.dimen.home_user_avatar_expanded_margin_left),
                ResourceUtil.getDimen(R.dimen.home_user_avatar_collapsed_margin_left));
        // The top margin tracks the full scroll offset plus an interpolated offset, so the avatar
        // moves with the header while shifting within it.
        lp.topMargin = scrollOffset + interpolate(blend,
                ResourceUtil.getDimen(R.dimen.home_user_avatar_expanded_margin_top),
                ResourceUtil.getDimen(R.dimen.home_user_avatar_collapsed_margin_top));

        // Width and height share one value, keeping the avatar square.
        lp.width = lp.height = interpolate(blend,
                ResourceUtil.getDimen(R.dimen.home_user_avatar_expanded_size),
                ResourceUtil.getDimen(R.dimen.home_user_avatar_collapsed_size));
        avatar.setLayoutParams(lp);
    }

    private void bindUserInfo(@Nullable PersonalInfo info) {
        //用户头像
        String headPic = info == null ? null : info.getHeadPic();
        // A null info passes a null image address together with the default-avatar placeholder
        // options.
        ImageLoaderUtil.getInitializedLoader().displayImage(headPic, avatar,
                ImageLoaderUtil.createRgb565Options(R.drawable.ic_default_user_avatar_brand));
        String userNikeName = info != null ? info.getConsignee() : null;
        setMallName(userNikeName);
        if (info == null) {
            // Without info the level icon is hidden; otherwise it is shown and loaded from
            // getRankImgTwo.
            ViewUtils.setVisibleOrGone(levelIcon, false);
        } else {
            ViewUtils.setVisibleOrGone(levelIcon, true);
            DisplayImageOptions options = ImageLoaderUtil.createRgb565Options(0);
            ImageLoaderUtil.getInitializedLoader().displayImage(info.getRankImgTwo(),
                    levelIcon, options);

        }
    }

    private void setMallName(@Nullable String userName) {
        // An empty name shows the shop_info string alone; otherwise the name is followed by the
        // shop_info_mall string.
        String mallName = TextUtils.isEmpty(userName) ? ResourceUtil.getStringRes(R.string.shop_info)
                : userName + ResourceUtil.getStringRes(R.string.shop_info_mall);
        this.mallName.setText(mallName);
    }

    private static void addTopMargin(@NonNull View view, @Px int topMargin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Adds to the current margin instead of setting it, and setLayoutParams requests a new
        // layout.
        lp.topMargin += topMargin;
        view.setLayoutParams(lp);
    }

    private static void setHorizontalMargins(@NonNull View view, @Px int leftMargin, @Px int rightMargin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Skipping unchanged margins avoids a needless layout pass on each scroll step.
        if (lp.leftMargin == leftMargin && lp.rightMargin == rightMargin) {
            return;
        }
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        view.setLayoutParams(lp);
    }
}
