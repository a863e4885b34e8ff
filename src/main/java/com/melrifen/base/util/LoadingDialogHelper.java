/*
 * Process-wide singleton that shows at most one loading dialog at a time, held in the dialog
 * field. Every showLoading variant first dismisses the current dialog, then builds a new one on
 * the given context; a null context leaves nothing shown. The message variants use a layout with
 * body text and an animated image, the others a plain loading layout. show and dismiss are
 * aliases, and exceptions from showing and dismissing are swallowed.
 */
package com.melrifen.base.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.annotation.MainThread;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.base.R;

public class LoadingDialogHelper {
  private static LoadingDialogHelper instance;

  public static LoadingDialogHelper getInstance() {
    if (instance == null) {
      synchronized (LoadingDialogHelper.class) {
        if (instance == null) {
          instance = new LoadingDialogHelper();
        }
      }
    }
    return instance;
  }

  /**
   * The only dialog this helper can dismiss; it is replaced on each show and cleared on dismiss.
   */
  private Dialog dialog = null;

  @MainThread
  public void showLoading(Context mContext, String title, String message) {
    // Dismissing first means a repeated call replaces the dialog instead of stacking a second one,
    // and a null context still hides the old one.
    dismissLoading();

    if (mContext == null) {
      return;
    }

    dialog = new Dialog(mContext, R.style.jbf_processdlg_loading);
    dialog.setContentView(R.layout.jbf_processdlg_loading);

    if (!TextUtils.isEmpty(message)) {
      TextView bodyText = (TextView) dialog.findViewById(R.id.jbf_dlg_body);
      bodyText.setText(message);
    }
    final ImageView loadingView = (ImageView) dialog.findViewById(R.id.loading);
    // Started through post so the animation begins once the image view is attached; the drawable
    // must be an AnimationDrawable or the cast throws.
    loadingView.post(new Runnable() {
      @Override
      public void run() {
        ((AnimationDrawable) loadingView.getDrawable()).start();
      }
    });
    // This variant is never cancelable; the title argument is not used here or in the other
    // message variant.
    dialog.setCancelable(false);
    try {
      // If show throws, the dialog stays in the field, so a later dismissLoading still tries to
      // dismiss it and clears the field.
      dialog.show();
    } catch (Exception e) {
    }
  }

  @MainThread
  public void showLoading(Context mContext, String title, String message, boolean isCanceled) {
    dismissLoading();

    if (mContext == null) {
      return;
    }

    dialog = new Dialog(mContext, R.style.jbf_processdlg_loading);
    dialog.setContentView(R.layout.jbf_processdlg_loading);

    if (!TextUtils.isEmpty(message)) {
      TextView bodyText = (TextView) dialog.findViewById(R.id.jbf_dlg_body);
      bodyText.setText(message);
    }
    final ImageView loadingView = (ImageView) dialog.findViewById(R.id.loading);
    loadingView.post(new Runnable() {
      @Override
      public void run() {
        ((AnimationDrawable) loadingView.getDrawable()).start();
      }
    });
    dialog.setCancelable(isCanceled);

    try {
      dialog.show();
    } catch (Exception e) {
    }
  }

  @MainThread
  public void showLoading(Context mContext, boolean isCanceled) {
    dismissLoading();
    if (mContext == null) {
      return;
    }
    dialog = new Dialog(mContext, R.style.jbf_processdlg_loading);
    dialog.setContentView(R.layout.default_loading);
    dialog.setCancelable(isCanceled);
    // Unlike the message variants, this one also sets outside-touch cancelling from the same flag.
    dialog.setCanceledOnTouchOutside(isCanceled);
    try {
      dialog.show();
    } catch (Exception e) {
    }
  }

  @MainThread
  public void showLoading(Context mContext) {
    if (mContext != null) {
      // Defaults to a cancelable dialog.
      showLoading(mContext, true);
    }
  }

  @MainThread
  public void dismissLoading() {
    try {
      if (dialog != null) {
        dialog.dismiss();
        dialog = null;
      }
    } catch (Exception e) {
    }
  }

  public void show(Context mContext) {
    showLoading(mContext);
  }

  public void dismiss() {
    dismissLoading();
  }

  public void show(Context mContext, boolean isCanceled) {
    showLoading(mContext, isCanceled);
  }
}
