/*
 * Plain mutable holder for one generated bottom tab bar setup: a version, an image item per tab, a
 * background, a selected/normal text color and the ordered tag names. HomeTabGenerator fills a
 * fresh instance and posts it, then compares the posted version and tagNames before building
 * again.
 */
package com.melrifen.app.homeresource;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.melrifen.app.model.home.HomeTabImageItem;

import java.util.HashMap;

public class HomeTabConfig {
    private String version;
    /**
     * Keyed by tag name, so duplicate names leave a single entry.
     */
    private HashMap<String, HomeTabImageItem> items = new HashMap<>();
    private Drawable background;
    private ColorStateList textColor = null;
    private String[] tagNames = null;

    public void setVersion(String version) {
        this.version = version;
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public HashMap<String, HomeTabImageItem> getItems() {
        return items;
    }

    public String[] getTagNames() {
        return tagNames;
    }

    public String getVersion() {
        return version;
    }

    public void setItems(HashMap<String, HomeTabImageItem> items) {
        this.items = items;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public void setTagNames(String[] tagNames) {
        this.tagNames = tagNames;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }
}
