package com.melrifen.base.util;

/**
 * LoadingDialogHelper 的旧名字
 */
public class DialogManager extends LoadingDialogHelper {
}
