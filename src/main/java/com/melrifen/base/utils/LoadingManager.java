package com.melrifen.base.utils;

import com.melrifen.base.util.LoadingDialogHelper;

/**
 * LoadingDialogHelper 的旧名字
 */
public class LoadingManager extends LoadingDialogHelper {
}
