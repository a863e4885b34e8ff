/*
 * Runs a countdown on a verification-code button. startCountDown disables the button and shows
 * runningTextFormat with the seconds left, and ticker runs on a main-looper Handler, decrementing
 * remainingSeconds about once per second until it reaches zero and re-enabling the button. When
 * persistEnabled is set, the send time is stored in SharedPreferences under countDownKey, and a
 * later startCountDown(false) uses it to resume the remaining time or reset the button; -1 means
 * nothing is pending. The preferences handle is static and shared by all instances, and release
 * clears it.
 */
package com.melrifen.app.business.login.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;

public class SmsCodeCountDown {

    /** 记录用户上次获取验证码的时间 */
    private static SharedPreferences countDownPrefs;

    private Context context;
    private String countDownKey;
    /** 倒计时时长（单位秒） */
    private int duration = 60;
    /** 获取验证码按钮 */
    private TextView button;
    /** 未倒计时时按钮显示的文字 */
    private String finishedText;
    private String against;
    /** 倒计时中按钮文字的格式 */
    private String runningTextFormat;
    /** 倒计时剩余秒数 */
    private int remainingSeconds = 0;
    /**
     * Incremented on each restore from a stored send time; above 1 the finished text is shown
     * instead of the "again" text, and it is reset to 0 when nothing is stored.
     */
    private int finishCount = 0;
    /**
     * False by default, so saveLastSendTime writes nothing and restores see only what was stored
     * earlier.
     */
    private boolean persistEnabled;

    private Handler handler;

    /**
     * Posted without delay, so the first run decrements at once: with duration 60 the button shows
     * 60, then 59, and later ticks follow every 1000 ms until the value reaches 0.
     */
    Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (button == null) {
                return;
            }
            Handler handler = getHandler();

            remainingSeconds--;
            if (remainingSeconds > 0) {
                button.setText(String.format(runningTextFormat, remainingSeconds));
                handler.postDelayed(ticker, 1000);
            } else {
                button.setEnabled(true);
                if (finishCount > 1) {
                    button.setText(finishedText);
                } else {
                    button.setText(getAgainText());
                }
                // Stores -1 so a later restore treats the countdown as finished; this only writes
                // when persistEnabled is true.
                saveLastSendTime(-1);
                handler.removeCallbacksAndMessages(null);
            }
        }
    };

    /**
     * @param button          获取验证码按钮
     * @param duration        获取验证码按钮点击后的锁死时长（即：无约定时，用户无法获取下次验证码的时长间隔，单位：秒）
     * @param finishedText    获取验证码按钮未点击时按钮显示的文字（点击后将会变成锁死时长的文字描述）
     * @param runningTextFormat 获取验证码按钮点击后的锁死时长文字描述（用户不可点击获取验证码按钮状态下的锁死时长文字描述）比如  "%S秒后获取验证码"
     * @param countDownKey    上次获取验证码的时间存储key（防止用户通过重启退出等反复刷新获取验证码按钮状态）
     */
    public SmsCodeCountDown(TextView button, int duration, String finishedText, String runningTextFormat, String countDownKey) {
        this.context = button.getContext();
        this.button = button;
        this.duration = duration;
        this.finishedText = finishedText;
        this.runningTextFormat = runningTextFormat;
        this.countDownKey = countDownKey;
        this.initPrefs();
    }

    @NonNull
    private Handler getHandler() {
        // Lazily created on the main looper so ticker's text updates run on the UI thread.
        if (handler == null) {
            synchronized (SmsCodeCountDown.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    private String getAgainText() {
        return TextUtils.isEmpty(against) ? AppGlobal.getApplication().getResources().getString(R.string.register_get_code_again) : against;
    }

    private void initPrefs() {
        if (context == null) {
            return;
        }
        if (countDownPrefs == null) {
            countDownPrefs = context.getSharedPreferences("jsxg_sms_count_down", Context.MODE_PRIVATE);
            if (!countDownPrefs.contains(countDownKey)) {
                countDownPrefs.edit().putLong(countDownKey, -1L).commit();
            }
        }
    }

    public void setPersistEnabled(boolean enabled) {
        this.persistEnabled = enabled;
    }

    /**
     * 获取上次获取验证码的时间
     *
     * @return -1：可获取验证码状态<br/>
     * 其他为本地保存的上次获取验证码的时间戳
     */
    public long getLastSendTime() {
        initPrefs();
        return countDownPrefs.getLong(countDownKey, -1);
    }

    /**
     * 判断是否是倒计时状态
     */
    public boolean isCounting() {
        return remainingSeconds > 0;
    }

    public void stopCountDown() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * @param time {@link #getLastSendTime()}
     */
    public void saveLastSendTime(long time) {
        initPrefs();
        if (persistEnabled) {
            countDownPrefs.edit().putLong(countDownKey, time).commit();
        }
    }

    /**
     * @param fromInput true：重新开始倒计时；false：按本地保存的上次发送时间恢复按钮状态
     */
    public void startCountDown(boolean fromInput) {
        if (button == null) {
            return;
        }
        // Restore path with nothing stored (-1): the button is enabled with finishedText and the
        // counter is reset.
        if (!fromInput && getLastSendTime() == -1) {
            finishCount = 0;
            button.setEnabled(true);
            button.setText(finishedText);
        }else if(!fromInput && getLastSendTime() != -1){
        	finishCount++;
            // Example: stored at T and now T+25,000 ms gives elapsed 25; with duration 60 this
            // resumes at 35 seconds.
            int elapsed = (int) ((System.currentTimeMillis() - getLastSendTime()) / 1000);
            // 距上次发送已超过倒计时时长，直接更新按钮状态
            if (elapsed >= duration) {
                button.setEnabled(true);
                if (finishCount > 1) {
                    button.setText(finishedText);
                } else {
                    button.setText(context.getString(R.string.register_get_code_again));
                }
                saveLastSendTime(-1);
            } else {
                remainingSeconds = duration - elapsed;
                button.setEnabled(false);
                button.setText(String.format(runningTextFormat, remainingSeconds));
                getHandler().post(ticker);
            }
        } else {
            // A fresh start stores the current time first, so a restore within duration seconds
            // can resume from it.
            saveLastSendTime(System.currentTimeMillis());
            remainingSeconds = duration;
            button.setEnabled(false);
            button.setText(String.format(runningTextFormat, remainingSeconds));
            getHandler().post(ticker);

        }
    }

    public void setAgainText(String text) {
        this.against = text;
    }

    /**
     * Stops pending ticks and drops the button and context. Because countDownPrefs is static, this
     * also clears it for every instance until another initPrefs reopens it.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        button = null;
        context = null;
        countDownPrefs = null;
    }
}
