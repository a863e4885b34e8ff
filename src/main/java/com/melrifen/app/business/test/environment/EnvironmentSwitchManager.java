/*
 * Logs the current environment value and a fixed config flag, both when observed LiveData changes
 * and on every ON_RESUME of the lifecycle it observes. One lazily created instance is shared
 * through getInstance, and logging goes through a lock so each pair of lines stays together.
 */
package com.melrifen.app.business.test.environment;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.base.util.LogUtil;

/**
 * 切换环境的管理类
 */
public class EnvironmentSwitchManager implements Observer<String>, LifecycleObserver {
    private static final String logTag = "EnvironmentSwitchManager";
    private MutableLiveData<String> environmentLiveData = new MutableLiveData<>();
    /**
     * Created on first use by getInstance.
     */
    private static EnvironmentSwitchManager instance;


    /**
     * Held by logEnvironment so its two log lines from different threads are not interleaved.
     */
    private static final Object lock = new Object();

    private EnvironmentSwitchManager(){

    }

    @Override
    public void onChanged(@Nullable String o) {
        logEnvironment(o);
    }

    private void logEnvironment(String environment) {
        synchronized (lock){
            LogUtil.error("test",logTag," environment:",environment);
            LogUtil.error("test",logTag," app config IS_SHOW_NET_ENV:",false);
        }
    }

    /**
     * Returns an existing instance without locking. Otherwise it creates one under the class lock,
     * checking again so two racing callers end up with a single instance.
     */
    public static EnvironmentSwitchManager getInstance(){
        if (instance != null){
            return instance;
        }
        synchronized (EnvironmentSwitchManager.class){
            if (instance == null){
                instance = new EnvironmentSwitchManager();
            }
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Logs null when no value has been set on the LiveData.
        String data = environmentLiveData != null?environmentLiveData.getValue():null;
        logEnvironment(data);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    public void clearConfigLog(){
        LogUtil.error("test",logTag," clear() app config IS_SHOW_NET_ENV:",false);
    }

    public static void logConfig(){
        LogUtil.error("test",logTag," app config IS_SHOW_NET_ENV:",false);
    }
}
