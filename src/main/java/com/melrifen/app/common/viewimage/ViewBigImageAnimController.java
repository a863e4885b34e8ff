/*
 * Moves a view out of its place in the layout into a full-screen dialog, slides it in over a black
 * background, and on close slides it back and reattaches it to the parent it came from.
 * setShowing(true) runs openImageDialog, which records the view's screen top and height, moves the
 * view into the dialog's container and starts playEnterAnimation once the dialog is shown.
 * setShowing(false) or the back key runs playDismissAnimation, which ends in restoreImageView and
 * releaseViews. The animating flag keeps an open and a close from overlapping, and the listener
 * hears each stage. On the activity's ON_DESTROY, clear drops the held references and dismisses
 * the dialog.
 */
package com.melrifen.app.common.viewimage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.util.StatusBarUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;

public class ViewBigImageAnimController implements LifecycleObserver {

    /**
     * One black drawable set on the background view before each animation; the fades change the
     * view's alpha, not the drawable's.
     */
    private Drawable background = new ColorDrawable(Color.BLACK);
    private ViewGroup imageContainer;
    private View bgView;
    private Dialog dialog;

    /**
     * True from the start of an open until its enter slide ends, and from the start of a close
     * until the view is back in its parent; open and close both return early while it is set.
     */
    private volatile boolean animating = false;

    /**
     * Read once from the application context in the constructor and used in both translation
     * formulas.
     */
    private final int screenHeight;
    private final int statusBarHeight;
    /**
     * Captured in openImageDialog before the view is moved, and reused by the close animation to
     * send the image back to the same spot.
     */
    private int imageTopOnScreen;
    private int imageHeight;

    private View imageView;
    private ViewBigImageAnimListener listener;

    /**
     * Set on the first open only, so every later open and close returns the view to this same
     * group.
     */
    private ViewGroup originalParent;

    protected Activity activity;
    protected LifecycleOwner lifecycleOwner;
    /**
     * Chooses the status bar look after close: taken from hasWhiteStatusBar for a BaseActivity,
     * otherwise left true.
     */
    private boolean statusBarTransparent = true;

    /**
     * 是否可通过点击返回键来取消
     */
    private boolean backCancelable = true;

    /**
     * Registers with the activity's lifecycle only when the activity is a LifecycleOwner;
     * otherwise nothing here calls clear on destroy.
     */
    public ViewBigImageAnimController(Activity activity, View imageView, ViewBigImageAnimListener listener) {
        this.activity = activity;
        if (activity instanceof BaseActivity) {
            statusBarTransparent = ((BaseActivity) activity).hasWhiteStatusBar();
        }
        if (activity instanceof LifecycleOwner) {
            this.lifecycleOwner = (LifecycleOwner) activity;
            this.lifecycleOwner.getLifecycle().addObserver(this);
        }
        this.imageView = imageView;
        this.listener = listener;
        this.screenHeight = AndroidUtil.getScreenHeight(AppGlobal.getApplication());
        this.statusBarHeight = StatusBarUtil.getStatusBarHeight(AppGlobal.getApplication());
    }

    /**
     * Runs on the owner's ON_DESTROY. After it, open returns at once because activity and
     * imageView are null, and the view is not put back into its parent.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        this.activity = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        this.imageView = null;
        this.originalParent = null;
        this.listener = null;
        releaseViews();
    }


    /**
     * Returns while another animation runs or after the dialog views are released. The background
     * starts at 0.8 alpha and fades out over 200 ms; only then does the container slide for 500 ms
     * toward where the view sat. After the slide the status bar is restored, the view goes back to
     * its parent and the flag clears.
     */
    private synchronized void playDismissAnimation() {
        if (imageContainer == null || bgView == null || animating) {
            return;
        }
        animating = true;
        if (listener != null) {
            listener.onCloseStart();
        }

        // 背景动画
        ViewCompat.setBackground(bgView, background);
        bgView.setAlpha(0.8f);
        bgView.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (imageContainer != null) {
                    // 图片动画
                    int trsY = (int) -((screenHeight - imageHeight) * .5f - imageTopOnScreen + statusBarHeight * .5f);

                    imageContainer.animate().translationY(trsY).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            applyStatusBar(false);
                            restoreImageView();
                            animating = false;
                            if (listener != null) {
                                listener.onCloseEnd();
                            }
                        }
                    }).start();
                }
            }
        }).start();

    }

    /**
     * Called from the dialog's show listener. The background starts transparent, the status bar
     * turns black, and the container is offset by the gap between the view's old top and a centred
     * position. It then slides to translation 0 over 400 ms, and the background fades in over a
     * further 500 ms.
     */
    private synchronized void playEnterAnimation() {
        if (imageContainer == null || bgView == null) {
            return;
        }
        // 背景动画
        ViewCompat.setBackground(bgView, background);
        bgView.setAlpha(0.f);

        applyStatusBar(true);

        // 图片动画
        int trsY = -((screenHeight - imageHeight) / 2 - imageTopOnScreen);
        imageContainer.setTranslationY(trsY);
        imageContainer.animate().translationY(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (bgView != null) {
                    bgView.animate().alpha(1f).setDuration(500).start();
                }

                // The flag clears when the slide ends, not when the background fade ends, so a
                // close can begin while the background is still fading in.
                animating = false;
                if (listener != null) {
                    listener.onOpenEnd();
                }
            }
        }).start();
    }


    /**
     * Does nothing unless the view and original parent are known and the view still has a
     * ViewGroup parent. Otherwise it detaches the view from the dialog container and dismisses the
     * dialog. It then adds the view at index 0 of the original parent at MATCH_PARENT size and
     * fades it in from 0 over 1500 ms.
     */
    private synchronized void restoreImageView() {
        if (imageView == null || originalParent == null) {
            return;
        }
        ViewParent parent = imageView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(imageView);

            releaseViews();

            imageView.setAlpha(0f);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            originalParent.addView(imageView, 0, params);
            imageView.animate().alpha(1f).setDuration(1500).start();
        }
    }

    /**
     * True opens and false closes; each direction ignores the call while an animation is already
     * running.
     */
    public void setShowing(boolean isShowing) {
        if (isShowing) {
            openImageDialog();
        } else {
            playDismissAnimation();
        }
    }

    /**
     * Returns after clear or while animating. The flag is set before any view work, so a second
     * open or close is refused during this call and the enter slide.
     */
    private synchronized void openImageDialog() {
        if (activity == null || imageView == null) {
            return;
        }
        if (animating) {
            return;
        }
        animating = true;

        if (originalParent == null) {
            // The parent must be a ViewGroup here or the cast throws; a view with no parent leaves
            // this null, and restoreImageView then does nothing.
            originalParent = (ViewGroup) imageView.getParent();
        }

        int[] viewLoc = new int[2];
        imageView.getLocationOnScreen(viewLoc);
        // Position and height are read while the view is still laid out in its parent.
        imageTopOnScreen = viewLoc[1];
        imageHeight = imageView.getHeight();

        if (originalParent != null) {
            // Holds the parent at the image's height so the layout around it does not collapse
            // while the view sits in the dialog.
            originalParent.setMinimumHeight(imageHeight);
        }

        ViewParent parent = imageView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(imageView);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // With backCancelable true, the back key plays the close animation instead of dismissing.
        // With it false, the default handling runs, and because configureDialog then makes the
        // dialog not cancelable, back does nothing.
        Dialog dialog = new Dialog(activity, R.style.Dialog_NoTheme) {
            @Override
            public void onBackPressed() {
                if (backCancelable) {
                    playDismissAnimation();
                } else {
                    super.onBackPressed();
                }
            }
        };
        View containerView = LayoutInflater.from(activity).inflate(R.layout.dialog_view_big_image, null);
        imageContainer = containerView.findViewById(R.id.v_image_contain_parent);
        bgView = containerView.findViewById(R.id.v_image_bg);
        dialog.setContentView(containerView, params);
        // The same MATCH_PARENT params fill both the dialog content and the container.
        imageContainer.addView(imageView, params);

        // Runs before show, so the window background, animations and cancel rules are in place
        // when the dialog appears.
        configureDialog(dialog);

        // 初始时不显示，等dialog show的时候再显示
        ViewUtils.setVisibleOrInvisible(imageContainer, false);
        dialog.setOnShowListener(di -> {
            ViewUtils.setVisibleOrInvisible(imageContainer, true);
            playEnterAnimation();
        });
        AndroidUtil.showDialog(dialog);
        // applyStatusBar and releaseViews both read this field.
        this.dialog = dialog;

        if (listener != null) {
            listener.onOpenStart();
        }

    }

    /**
     * Nulling the container and background view makes later animation calls return early; the
     * dialog is dismissed only if one is held.
     */
    private void releaseViews() {
        this.imageContainer = null;
        this.bgView = null;
        if (dialog != null) {
            AndroidUtil.dismissDialog(dialog);
            this.dialog = null;
        }
    }

    /**
     * 配置Dialog的一些属性，子类如果想做其他配置，需要复写此方法
     */
    protected void configureDialog(@NonNull Dialog dialog) {
        // Clears the window background and window animations so only this class's animations show.
        // It ties back-key cancel to backCancelable and keeps outside touches from closing the
        // dialog. An override that does not call this method loses these settings.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(0);
        dialog.setCancelable(backCancelable);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing below API 21 or before the dialog exists. Opening sets a black status bar.
     * Closing sets a transparent bar with dark icons when statusBarTransparent is true, otherwise
     * black.
     */
    protected void applyStatusBar(boolean isShowing) {
        if (dialog == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            if (isShowing) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            } else {
                if (statusBarTransparent) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    StatusBarUtil.setDarkStatusBar(window);
                } else {
                    window.setStatusBarColor(Color.BLACK);
                }
            }
        }
    }
}
