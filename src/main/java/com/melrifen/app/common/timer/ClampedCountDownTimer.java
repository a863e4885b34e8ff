/*
 * Countdown timer base whose tick interval is first passed through the shared interval clamp.
 */
package com.melrifen.app.common.timer;

import android.os.CountDownTimer;

public abstract class ClampedCountDownTimer extends CountDownTimer {

    public ClampedCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, IntervalClamp.clampInterval(countDownInterval));
    }
}
