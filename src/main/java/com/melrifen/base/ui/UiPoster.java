/*
 * Runs Runnables later on one shared handler's thread by wrapping each in a delayed message.
 */
package com.melrifen.base.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 延迟 16ms 后在 Handler 所在线程执行 Runnable
 */
public class UiPoster {

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class.
     */
    private static final Handler handler = new RunnableHandler();

    public static void post(Runnable r) {
        Message message = new Message();
        message.what = 1000;
        message.obj = r;
        handler.sendMessageDelayed(message, 16);
    }

    private static class RunnableHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Messages tagged with any other code, or carrying no object, are ignored.
            if (msg.what == 1000) {
                if (msg.obj != null) {
                    ((Runnable) msg.obj).run();
                }
            }
        }
    }
}
