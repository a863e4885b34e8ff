/*
 * Holds one app-wide AMap location client and publishes each result through a LiveData that
 * callers observe. requestLocation clears the last value and asks for location permission. From
 * the permission callback, startLocation builds the client, options, listener and, on Android O
 * and later, the background helper on first use, and then restarts a single high-accuracy fix.
 * Every listener callback goes through checkRequestCount, and destroyLocation tears the client
 * down while the LiveData and its observers survive.
 */
package com.melrifen.app.common.location;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.melrifen.app.R;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.watchman.CrashReporter;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>Description:定位管理类 </p>
 *
 */

public class LocationManager {
    private AMapLocationClient locationClient;

    /**
     * Created lazily by getInstance under a class lock and never cleared, so destroyLocation
     * releases resources but not the instance.
     */
    private static LocationManager instance;
    private AMapLocationListener locationListener;
    /**
     * Public and only built when null, so options set here before the first startLocation replace
     * the defaults; destroyLocation discards them.
     */
    public AMapLocationClientOption locationOption = null;
    /**
     * Null here means cleared, not yet located, or a null result from the client. destroyLocation
     * clears the value but keeps this instance, so registered observers stay attached.
     */
    private MutableLiveData<AMapLocation> locationLiveData = new MutableLiveData<>();
    /**
     * Counts listener callbacks since the last resetCount; checkRequestCount increments it and
     * reports once it passes 2.
     */
    private final AtomicInteger requestCount = new AtomicInteger();

    /** 用于在后台启动时service开启，而在前台时service取消的功能类 */
    private AMapBackgroundLocation backgroundLocation;

    private LocationManager() {
    }

    /**
     * setValue is only allowed on the main thread, so other threads use postValue, which delivers
     * null later on the main thread.
     */
    private void clearLiveData() {
        if (locationLiveData != null) {
            if (AndroidUtil.isMainThread()) {
                locationLiveData.setValue(null);
            } else {
                locationLiveData.postValue(null);
            }
        }
    }

    public static LocationManager getInstance() {
        if (null == instance) {
            synchronized (LocationManager.class) {
                if (null == instance) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    private void startLocation() {
        if (locationClient == null) {
            // Everything in this block runs only when no client exists, that is on the first call
            // or after destroyLocation.
            locationClient = new AMapLocationClient(AppGlobal.getApplication());
            if (AMapBackgroundLocation.isOreoOrLater()) {
                backgroundLocation = new AMapBackgroundLocation(locationClient);
            }
            //定位参数设置
            if (locationOption == null) {
                locationOption = new AMapLocationClientOption();
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // 设置是否开启缓存
                locationOption.setLocationCacheEnable(false);
                // One-shot mode delivers a single fix per start, which is why every call stops the
                // client and starts it again.
                locationOption.setOnceLocation(true);
                // 设置是否返回最新的定位位置
                locationOption.setOnceLocationLatest(true);
            }
            locationClient.setLocationOption(locationOption);

            if (locationListener == null) {
                locationListener = new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        checkRequestCount(aMapLocation, requestCount);
                        if (locationLiveData == null) {
                            locationLiveData = new MutableLiveData<>();
                        }
                        LogUtil.error("test", "AMapLocation onLocationChanged data=", aMapLocation);
                        if (null == aMapLocation) {
                            LogUtil.error("test", "AMapLocation onLocationChanged aMapLocation is null!!!");
                            locationLiveData.postValue(null);
                        } else {
                            // 定位权限失败回调
                            if (12 == aMapLocation.getErrorCode()) {
                                LogUtil.error("test", "AMapLocation no location permission!!!!");
                                locationLiveData.postValue(aMapLocation);
                                PermissionUtil.getInstance().showPermissionSettingDialog(ResourceUtil.getStringRes(R.string.register_invite_code_permission_location_tip));
                            } else {
                                locationLiveData.postValue(aMapLocation);
                            }
                        }

                    }
                };
            }
        }
        if (null != locationListener) {
            locationClient.setLocationListener(locationListener);
        }
        // Called before startLocation, so in a backgrounded app background mode is already on when
        // the client starts.
        if (null != backgroundLocation) {
            backgroundLocation.startBackgroundLocation();
        }
        // Stopping first lets a repeated request restart a client that is still running, so each
        // call yields a new fix.
        locationClient.stopLocation();
        // 停止后重新开启定位
        locationClient.startLocation();
    }

    /**
     * resetCount. 重置requestCount计数器
     */
    public void resetCount() {
        this.requestCount.set(0);
    }

    public void release() {
        destroyLocation();
    }

    /**
     * Observers first see null and then the result posted by the listener; startLocation runs only
     * from the callback handed to requestPermissions, not directly here.
     */
    public void requestLocation(Context context) {
        clearLiveData();
        PermissionUtil.getInstance().requestPermissions(context, new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                startLocation();
            }
        }, ResourceUtil.getStringRes(R.string.register_invite_code_permission_location_tip), Permission.Group.LOCATION);
    }

    /**
     * Called first in every listener callback, null results included. Example: from 0, the first
     * two callbacks raise the count to 1 and 2 silently; the third makes it 3, logs the location,
     * error code, whether that code differs from 12, login state and region, then reports an
     * error, as does each later one until resetCount. A null location is logged with -1024, and an
     * exception while logging is reported instead of thrown.
     */
    public void checkRequestCount(AMapLocation aMapLocation, AtomicInteger requestCount) {
        if (null == requestCount) {
            return;
        }
        try {
            if (requestCount.addAndGet(1) > 2) {
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                CrashReporter.log("aMapLocation:" + aMapLocation);
                CrashReporter.log("LocationManager startLocation() count:" + requestCount.get()
                        + ", errorCode:" + (null == aMapLocation ? -1024 : aMapLocation.getErrorCode())
                        + ", hasLocationPermission:" + ((aMapLocation != null ? aMapLocation.getErrorCode() : -1024) != 12)
                        + ", isLogin:" + UserSession.getInstance().isLoggedIn()
                        + ", user regionId:" + (null == userInfo ? "null" : userInfo.getRegionId())
                );
                ErrorReporter.reportWrappedError(new RuntimeException("LocationManager startLocation() count too many?"));
            }
        } catch (Throwable throwable) {
            ErrorReporter.reportThrowable(throwable);
        }
    }

    /**
     * observeLocation.
     * @param lifecycleOwner 为null时使用observeForever注册观察者
     */
    public void observeLocation(LifecycleOwner lifecycleOwner, Observer<AMapLocation> observer) {
        if (null != observer) {
            if (locationLiveData == null) {
                locationLiveData = new MutableLiveData<>();
            }

            if (lifecycleOwner != null) {
                locationLiveData.observe(lifecycleOwner, observer);
            } else {
                // A forever observer is never removed automatically; the caller must pass it to
                // removeLocationObserver.
                locationLiveData.observeForever(observer);
            }
        }
    }

    public void removeLocationObserver(Observer<AMapLocation> observer) {
        if (null != observer && null != locationLiveData) {
            locationLiveData.removeObserver(observer);
        }
    }

    /**
     * Drops the client and options and clears the LiveData value, so the next requestLocation
     * builds the client anew.
     * The background helper is released even when no client exists.
     */
    public void destroyLocation() {
        if (null != locationClient) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
            clearLiveData();
        }
        if (null != backgroundLocation) {
            backgroundLocation.release();
            backgroundLocation = null;
        }
    }
}
