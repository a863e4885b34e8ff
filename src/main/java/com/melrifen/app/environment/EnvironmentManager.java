/*
 * Keeps the app's current environment name in a LiveData, shared through one lazily created
 * instance. The constructor calls setEnvironment with null, which posts a value chosen by
 * comparing fixed build-type literals. isTest repeats that comparison, and isRc reads the posted
 * value.
 */
package com.melrifen.app.environment;

import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.LogUtil;

/**
 * 记录当前环境和是否debug信息
 */
public class EnvironmentManager {

    public static final String TAG = "a";

    private static EnvironmentManager instance;

    /**
     * Holds "test", "rc" or "online"; values arrive through postValue, so observers get them on
     * the main thread.
     */
    public final MutableLiveData<String> environment;

    /**
     * Double-checked lazy creation: the unsynchronized check skips locking once the instance
     * exists.
     */
    public static EnvironmentManager getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (UserSession.class) {
            if (null == instance) {
                instance = new EnvironmentManager();
            }
        }
        return instance;
    }

    public EnvironmentManager() {
        environment = new MutableLiveData<>();
        setEnvironment(null);
    }

    /**
     * 设置当前环境
     * @param environment   当前环境
     */
    public void setEnvironment(String environment) {
        // With the literals as written the release branch runs, so null or any other argument
        // posts "online", and only "rc" posts "rc".
        if (ObjectsCompat.equals("release", "test")) {        //当前是测试环境
            this.environment.postValue("test");
        } else if (ObjectsCompat.equals("release", "release")) {         //当前是正式环境
            //判断是否是rc
            if (ObjectsCompat.equals("rc", environment)) {
                this.environment.postValue("rc");
            } else {
                this.environment.postValue("online");
            }
        } else {
            //其他情况，都是正式环境
            this.environment.postValue("online");
        }
        if (LogUtil.enabled) {
            LogUtil.error("test", TAG, " current environment info :", this.environment.getValue());
        }
    }

    /**
     * 是否处于debug模式，无论线上还是测试，只要打包类型是测试的类型，都返回true
     * @return  true or false
     */
    public boolean isTest() {
        return ObjectsCompat.equals("release", "test");
    }

    /**
     * 是否是rc环境
     * @return  true or false
     */
    public boolean isRc() {
        // Reads the last delivered value, so a value just posted by setEnvironment shows here only
        // after the main thread has applied it.
        if (ObjectsCompat.equals(environment.getValue(), "rc")) {
            return true;
        }
        return false;
    }
}
