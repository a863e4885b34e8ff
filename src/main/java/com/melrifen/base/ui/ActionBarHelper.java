/*
 * Declares the title-bar calls: a title from a resource id, a custom view, and right-side views
 * that are set or added.
 */
package com.melrifen.base.ui;

import android.view.View;

/**
 * 顶部标题栏，由 TopBarHelper 实现
 */
public interface ActionBarHelper {

    void setTitle(int resID);

    void setCustomView(View view);

    void setRightView(View view);

    void addRightView(View view);
}
