/*
 * Controls a tip view that fades out when tapped or when a countdown of delaySeconds seconds ends.
 * setCountdownEnabled(true) starts an RxJava timer whose completion triggers the fade on the main
 * thread. setCountdownEnabled(false) hides the view and stops the timer. clear() calls that on the
 * owner's ON_DESTROY and drops the lifecycle owner.
 */
package com.melrifen.app.business.search.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.base.util.ViewUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

public class SearchResultTipViewController implements View.OnClickListener, LifecycleObserver {

    /**此页面的{@link androidx.lifecycle.LifecycleOwner}*/
    private LifecycleOwner lifecycleOwner;

    /**提示文案的View*/
    private View tipView;

    /**提示文案内容*/
    private String tipText;

    /**提示文案显示的时长，秒*/
    private int delaySeconds;

    /**是否正在执行提示的消失动画*/
    private boolean animating;

    /**提示消失的倒计时*/
    private volatile Disposable countdown;

    /**
     * Stopping the countdown here also hides the tip view right away.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().removeObserver(this);
        }
        setCountdownEnabled(false);
        lifecycleOwner = null;
    }

    @Override
    public void onClick(View v) {
        // A tap on the tip text fades it out early; the countdown keeps running, and its later
        // fade is ignored once the view is gone.
        if (v.getId() == R.id.tv_content) {
            fadeOutTip(tipText);
        }
    }

    /**
     * 提示隐藏的动画，并记录当前的隐藏状态，防止重复设置
     */
    private void fadeOutTip(String text) {
        if (tipView == null) { return; }
        // A second call during the 300 ms fade is ignored; the flag is cleared only in
        // onAnimationEnd.
        if (animating) { return; }

        animating = true;
        // The alpha goes from 1 to 0, and the view is then set to gone; it keeps alpha 0, so
        // showing it again also needs its alpha restored.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tipView, "alpha", 1.0f, 0.0f);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                ViewUtils.setVisibleOrGone(tipView, false);
            }
        });
        objectAnimator.start();
    }

    public void setCountdownEnabled(boolean enabled) {
        if (enabled) {
            if (countdown != null) { return; }
            // The first tick comes after 1 s and then one tick per second, with delaySeconds ticks
            // in all; for example, 3 gives ticks at 1, 2 and 3 s and completes after the last,
            // which starts the fade. The existing-timer check above prevents a second timer from
            // running.
            countdown = Flowable.intervalRange(0L, this.delaySeconds, 1L, 1L, TimeUnit.SECONDS).
                    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    doOnComplete(new Action() {
                        @Override
                        public void run() {
                            fadeOutTip("");
                            countdown = null;
                        }
                    }).subscribe();
        } else {
            // Disabling hides the view at once without the fade and disposes a running timer, so
            // its completion never runs.
            ViewUtils.setVisibleOrGone(tipView, false);
            if (countdown != null && !countdown.isDisposed()) {
                countdown.dispose();
            }
            countdown = null;
        }
    }
}
