/*
 * Returns a device sid string from native code in the "CPS" library, which is loaded once when the
 * class initializes; if that load fails, every fetchSid call returns an empty string and the
 * native method is never called.
 */
package com.jd.sec.startId;

import android.content.Context;

public class LoadDoor {
    private static boolean loaded;

    // 加载native库，失败时fetchSid返回空字符串
    static {
        try {
            System.loadLibrary("CPS");
            loaded = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            loaded = false;
        }
    }

    public static LoadDoor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LoadDoor() {
    }

    public String fetchSid(Context context) {
        if (!loaded) {
            return "";
        }
        return getSid(context);
    }

    /**
     * 获取sid.
     * @return sid.
     */
    private static native String getSid(Object context);

    private static class InstanceHolder {
        static LoadDoor INSTANCE = new LoadDoor();
    }
}
