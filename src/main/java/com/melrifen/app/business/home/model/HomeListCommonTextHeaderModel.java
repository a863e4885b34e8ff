/*
 * Home-floor text header that fills AbstractTitleTextModel's text, English text, background color
 * and padding fields, and uses its own layout. Each setter calls onMutation before writing and
 * returns this so calls can chain. setBottomSpace writes the same field as setPaddingBottom.
 * equals and hashCode cover all five fields, so a change in any of them makes Epoxy rebind the
 * header.
 */
package com.melrifen.app.business.home.model;

import android.view.ViewParent;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.melrifen.app.R;

import java.util.Objects;

/**
 * 首页楼层文字标题（中文名+英文名）
 */
public class HomeListCommonTextHeaderModel extends AbstractTitleTextModel {

    @Override
    protected TitleTextHolder createNewHolder(ViewParent parent) {
        return new TitleTextHolder();
    }

    @Override
    protected int getDefaultLayout() {
        // Layout inflated for this model.
        return R.layout.layout_home_common_text_header;
    }

    public HomeListCommonTextHeaderModel superId(long id) {
        super.id(id);
        return this;
    }

    public HomeListCommonTextHeaderModel setShowName(@Nullable String showName) {
        onMutation();
        // The shown (Chinese) name goes into the base text field.
        this.text = showName;
        return this;
    }

    public HomeListCommonTextHeaderModel setEnglishName(@Nullable String englishName) {
        onMutation();
        this.englishText = englishName;
        return this;
    }

    public HomeListCommonTextHeaderModel setBgColorResId(@ColorRes int bgColorResId) {
        onMutation();
        // Stores a color resource id, not a resolved color value.
        this.backgroundColorRes = bgColorResId;
        return this;
    }

    public HomeListCommonTextHeaderModel setPaddingTop(@Px int paddingTop) {
        onMutation();
        this.paddingTop = paddingTop;
        return this;
    }

    public HomeListCommonTextHeaderModel setPaddingBottom(@Px int paddingBottom) {
        onMutation();
        this.paddingBottom = paddingBottom;
        return this;
    }

    /**
     * 标题下方留白，即底部内边距
     */
    public HomeListCommonTextHeaderModel setBottomSpace(@Px int bottomSpace) {
        // Both methods write paddingBottom, so whichever is called last wins.
        return setPaddingBottom(bottomSpace);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HomeListCommonTextHeaderModel)) return false;
        if (!super.equals(o)) return false;
        HomeListCommonTextHeaderModel that = (HomeListCommonTextHeaderModel) o;
        // The background is compared by resource id, so two ids that resolve to the same color
        // still count as different.
        return backgroundColorRes == that.backgroundColorRes && paddingTop == that.paddingTop
                && paddingBottom == that.paddingBottom && Objects.equals(text, that.text)
                && Objects.equals(englishText, that.englishText);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes exactly the fields that equals compares.
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (englishText != null ? englishText.hashCode() : 0);
        result = 31 * result + backgroundColorRes;
        result = 31 * result + paddingTop;
        result = 31 * result + paddingBottom;
        return result;
    }
}
