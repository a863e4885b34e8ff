/*
 * Concrete home-floor image header built on BaseCommonImageHeaderModel. Its chained setters fill
 * the base fields, each calling onMutation first. equals and hashCode cover those same fields on
 * top of the base model's, so Epoxy's diffing rebinds the header whenever any of them changes.
 */
package com.melrifen.app.business.home.model;

import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.annotation.Px;

import java.util.Objects;

/**
 * 首页楼层图片标题
 */
public class HomeListCommonImageHeaderModel extends BaseCommonImageHeaderModel {

    @Override
    protected ImageHeaderHolder createNewHolder(ViewParent parent) {
        return new ImageHeaderHolder();
    }

    public HomeListCommonImageHeaderModel superId(long id) {
        // Returns this type so a setter chain can continue after the id is set.
        super.id(id);
        return this;
    }

    public HomeListCommonImageHeaderModel setImageUrl(@Nullable String imageUrl) {
        // Calling onMutation before the write lets Epoxy check that the model is not changed after
        // it has been added.
        onMutation();
        this.imageUrl = imageUrl;
        return this;
    }

    public HomeListCommonImageHeaderModel setWidth(int width) {
        onMutation();
        this.width = width;
        return this;
    }

    public HomeListCommonImageHeaderModel setHeight(int height) {
        onMutation();
        this.height = height;
        return this;
    }

    public HomeListCommonImageHeaderModel setBottomSpace(@Px int bottomSpace) {
        onMutation();
        this.bottomSpace = bottomSpace;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HomeListCommonImageHeaderModel)) return false;
        // Base-model equality is checked first, then the image fields.
        if (!super.equals(o)) return false;
        HomeListCommonImageHeaderModel that = (HomeListCommonImageHeaderModel) o;
        return width == that.width && height == that.height && bottomSpace == that.bottomSpace
                && Objects.equals(imageUrl, that.imageUrl);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes the same fields that equals compares, so equal models always have equal hashes.
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + bottomSpace;
        return result;
    }
}
