/*
 * Runs a per-second countdown on a TextView after an SMS code request: start disables the view,
 * shows remainingSeconds through countingFormat and schedules a Timer whose task posts each
 * decrement to the view's thread, re-enabling the view at zero. A long read from SharedPreferences
 * under prefKey, with -1 meaning none, lets start resume a partial countdown or restore the idle
 * text. stop cancels the timer; release also drops the view, the context and the shared
 * preferences handle.
 */
package com.melrifen.app.business.login.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取短信验证码后TextView倒数计时
 */

public class SmsCountDown {

    private TextView textView;
    private TimerTask countDownTask = null;

    // 倒计时总时间(s)
    private int intervalSeconds = 60;

    private Context context;
    private Timer timer;
    private int remainingSeconds = 0;
    // 发送次数
    private int sendCount = 0;

    // 正常显示及重新获取状态的TextView显示文本
    private String normalText;
    // 倒计时TextView显示文本格式
    private String countingFormat;

    /**
     * Static, so every instance shares one handle, and release nulls it for all of them.
     */
    private static SharedPreferences prefs;
    // 上次验证码获取时间 SP中存储Key 每个不同的文本框页面应有不同的Key
    private String prefKey;

    public SmsCountDown(TextView textView, int intervalSeconds, String normalText, String countingFormat, String prefName) {
        context = textView.getContext();
        this.textView = textView;
        this.intervalSeconds = intervalSeconds;
        this.normalText = normalText;
        this.countingFormat = countingFormat;
        this.prefKey = prefName;
        initPrefs();
    }

    private void initPrefs() {
        if (context == null) {
            return;
        }

        // Only the instance that first opens the file seeds its key with -1; later instances rely
        // on the -1 default in getLastSentTime.
        if (prefs == null) {
            prefs = context.getSharedPreferences("jsxg_sms_count_down", Context.MODE_PRIVATE);
            if (!prefs.contains(prefKey)) {
                prefs.edit().putLong(prefKey, -1).commit();
            }
        }
    }

    public long getLastSentTime() {
        initPrefs();
        return prefs.getLong(prefKey, -1);
    }

    public void setLastSentTime(long time) {
        initPrefs();
    }

    public boolean isCounting() {
        return remainingSeconds > 0;
    }

    /**
     * With fromCheckState true the full interval starts; with false the stored time decides
     * whether to resume, reset or show the idle text.
     */
    public void start(boolean fromCheckState) {
        if (textView == null) {
            return;
        }

        if (!fromCheckState && getLastSentTime() == -1) {
            sendCount = 0;
            textView.setEnabled(true);
            textView.setText(normalText);
            return;
        } else if (!fromCheckState && getLastSentTime() != -1) {
            // Each resume with a stored time increments sendCount; above 1 the idle text is
            // normalText, otherwise it is the register_get_code_again string.
            sendCount++;
            // 判断上次验证码发送时间，若超过发送间隔，则直接不显示倒计时
            int tmp = (int)((System.currentTimeMillis() - getLastSentTime()) / 1000);
            if (tmp >= intervalSeconds) {
                textView.setEnabled(true);
                if (sendCount > 1) {
                    textView.setText(normalText);
                } else {
                    textView.setText(context.getString(R.string.register_get_code_again));
                }
                setLastSentTime(-1);
                return;
            }

            remainingSeconds = intervalSeconds - tmp;
        } else {
            setLastSentTime(System.currentTimeMillis());
            remainingSeconds = intervalSeconds;
        }

        timer = new Timer();
        textView.setEnabled(false);
        // Shown before the first tick; the task runs with delay 0, so the view shows e.g. 60 and
        // then almost at once 59.
        textView.setText(String.format(countingFormat, remainingSeconds));
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                if (textView == null) {
                    return;
                }

                // TimerTask runs on the Timer's background thread, so text and counter changes are
                // posted to the view's UI thread, which also serialises the decrements.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against release having cleared the view after this post was
                        // queued.
                        if (textView == null) {
                            return;
                        }

                        remainingSeconds--;
                        if (remainingSeconds > 0) {
                            textView.setText(String.format(countingFormat, remainingSeconds));
                        } else {
                            textView.setEnabled(true);
                            // The task and timer are cancelled from inside the tick so no further
                            // posts arrive.
                            if (countDownTask != null) {
                                countDownTask.cancel();
                                countDownTask = null;
                            }

                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                            if (sendCount > 1) {
                                textView.setText(normalText);
                            } else {
                                textView.setText(JXSGApplication.getInstance().getResources().getString(R.string.register_get_code_again));
                            }
                            setLastSentTime(-1);
                        }
                    }
                });

            }
        };
        timer.schedule(countDownTask, 0, 1000);
    }

    /**
     * Leaves remainingSeconds and the view's text and enabled state as they are.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
    }

    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }

        textView = null;
        context = null;
        prefs = null;
    }
}
