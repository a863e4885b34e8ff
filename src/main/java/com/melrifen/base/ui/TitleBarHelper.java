/*
 * Declares a single operation, hide, and nothing else.
 */
package com.melrifen.base.ui;

/**
 * 顶部标题栏，由 TopBarHelper 实现
 */
public interface TitleBarHelper {

    void hide();
}
