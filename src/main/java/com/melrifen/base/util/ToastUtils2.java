/*
 * Adapter overloads that forward toast requests to ToastUtils.show. The context and showTime
 * arguments are ignored, except in showToastRes, which needs the context to resolve the string
 * resource and does nothing when it is null.
 */
package com.melrifen.base.util;

import android.content.Context;

public final class ToastUtils2 {
  public static void showToast(Context context, String msg, int showTime) {
    ToastUtils.show(msg);
  }

  public static void showToast(Context content, CharSequence msg) {
    ToastUtils.show(msg);
  }

  public static void showToastRes(Context content, int resId) {
    if (content == null) {
      return;
    }
    ToastUtils.show(content.getResources().getString(resId));
  }

  public static void showResourceToast(Context context, int msg) {
    showToastRes(context, msg);
  }
}
