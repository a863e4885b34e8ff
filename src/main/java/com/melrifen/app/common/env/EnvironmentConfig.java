/*
 * Holds one shared environment value as LiveData, chosen by comparing fixed build-type strings
 * and, on the release path, the API host passed in. Observers read "test", "rc" or "online" from
 * the environment field.
 */
package com.melrifen.app.common.env;

import androidx.lifecycle.MutableLiveData;
import androidx.core.util.ObjectsCompat;

import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.DebugLog;

public class EnvironmentConfig {

    public static final String TAG = "a";

    private static EnvironmentConfig instance;

    /**
     * 当前环境
     */
    public final MutableLiveData<String> environment = new MutableLiveData<>();

    public EnvironmentConfig() {
        // The constructor passes null, so on the release path the first value posted is "online".
        applyEnvironment(null);
    }

    public static EnvironmentConfig getInstance() {
        // Lazy creation with a second null check inside the lock, so racing callers build only one
        // instance.
        if (instance != null) {
            return instance;
        }
        synchronized (UserSession.class) {
            if (instance == null) {
                instance = new EnvironmentConfig();
            }
        }
        return instance;
    }

    public void applyEnvironment(String apiHost) {
        if (ObjectsCompat.equals("release", "test")) {
            // 测试环境
            environment.postValue("test");
        } else if (ObjectsCompat.equals("release", "release")) {
            // 正式环境
            if (ObjectsCompat.equals("rc", apiHost)) {
                environment.postValue("rc");
            } else {
                environment.postValue("online");
            }
        } else {
            // 其它
            environment.postValue("online");
        }
        if (DebugLog.isDebug) {
            // postValue hands the value to the main thread later, so getValue here can still show
            // the previous value, which is null on first construction.
            DebugLog.w("test", TAG, " current environment info :", environment.getValue());
        }
    }

    /**
     * 是否是测试环境
     */
    public boolean isTest() {
        return ObjectsCompat.equals("release", "test");
    }

    /**
     * 是否rc环境
     */
    public boolean isRc() {
        // Reads the last delivered value, so this turns true only after a posted "rc" has reached
        // the LiveData.
        return ObjectsCompat.equals(environment.getValue(), "rc");
    }

}
