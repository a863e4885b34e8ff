/*
 * Builds a horizontal LinearLayout in code from two TextViews, a label and a dots label. start
 * launches a background thread. Every during milliseconds that thread sends dotCount as a message
 * code to the shared handler, which draws one, two or three dots for codes 0, 1 and 2 and resets
 * the count after three. stop clears running so the thread leaves its loop, drops pending messages
 * and blanks the dots.
 */
package com.melrifen.app.business.login.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.base.util.AndroidUtil;

import java.lang.ref.WeakReference;

/**
 * 登录中状态
 */

public class LoadingTextView extends LinearLayout {

    /**
     * Shows a text followed by one to three dots that cycle on a timer while start runs. stop
     * clears the dots.
     */
    private TextView contentView;
    private TextView dotsView;
    /**
     * Delay between dot steps, in milliseconds, as passed to Thread.sleep. With the default of
     * 1000, a full cycle of one, two and three dots takes three seconds.
     */
    private long during = 1000;
    /**
     * Checked by the worker loop on each step. start sets it true and stop sets it false.
     */
    private boolean running = true;
    /**
     * Step counter sent as the message code. The handler resets it to 0 after drawing three dots,
     * so the codes cycle 0, 1, 2.
     */
    private int dotCount = 0;
    /**
     * Static, so every instance shares one handler. start points it at the view that called it
     * most recently.
     */
    private static LoadingHandler handler;

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public long getDuring() {
        return during;
    }

    public void setDuring(long during) {
        this.during = during;
    }

    public void setTextColor(int color){
        contentView.setTextColor(color);
        dotsView.setTextColor(color);
    }

    public void setTextContent(String content) {
        contentView.setText(content);
    }

    public void setTextGravity(int gravity) {
        contentView.setGravity(gravity);
        dotsView.setGravity(gravity);
    }

    public void setTextSize(float size){
        contentView.setTextSize(size);
        dotsView.setTextSize(size);
    }

    public void setTextContent(int resId) {
        contentView.setText(resId);
    }

    private void initViews() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView = new TextView(getContext());
        dotsView = new TextView(getContext());
        addView(contentView, 0);
        addView(dotsView, 1);
        // A 30dp minimum width reserves room for the dots, so the view's width changes less as
        // they grow.
        dotsView.setMinWidth(AndroidUtil.dpToPxSystem(30.0F));
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(lp);
    }

    public void stop() {
        running = false;
        // Pending dot messages are removed before the text is cleared. A second clear is then
        // queued on the handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dotsView.setText("");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dotsView.setText("");
                }
            });
        }
    }

    public void start() {
        running = true;
        // The handler is built without a looper argument, so the first start must run on a thread
        // that has a Looper. Later calls only point the handler at this view.
        if (handler == null) {
            handler = new LoadingHandler(this);
        } else {
            handler.setView(this);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        // An interrupt only skips this step. The loop keeps going until running is
                        // false.
                        Thread.sleep(during);
                        handler.sendEmptyMessage(dotCount);
                        dotCount++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Once the loop ends, stop is posted so the final clear runs on the handler's
                // thread.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                        }
                    });
                }
            }
        }).start();
    }

    private static class LoadingHandler extends Handler {

        private WeakReference<LoadingTextView> viewRef;

        public LoadingHandler(LoadingTextView view) {
            viewRef = new WeakReference<>(view);
        }

        public void setView(LoadingTextView view){
            viewRef.clear();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingTextView view = viewRef.get();
            // Codes outside 0 to 2 draw nothing.
            switch (msg.what) {
                case 0:
                    view.dotsView.setText(".");
                    break;
                case 1:
                    view.dotsView.setText("..");
                    break;
                case 2:
                    view.dotsView.setText("...");
                    view.dotCount = 0;
                    break;
            }
        }
    }

    public static class Builder {

        public Builder(Context context) {

        }
    }
}
