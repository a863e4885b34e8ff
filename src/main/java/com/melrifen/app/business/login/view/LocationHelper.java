/*
 * Process-wide singleton that requests location permission and then runs an AMap location fix. The
 * result goes either to a caller-supplied listener or to LiveData that observers subscribe to.
 * requestLocation goes through PermissionUtil, and its action calls startClient. startClient
 * creates the client, option and internal listener if absent, picks which listener gets the
 * result, and starts locating. stopAndReset discards the client, listeners, option and LiveData,
 * so the next request rebuilds them and observers must subscribe again.
 */
package com.melrifen.app.business.login.view;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.base.util.DebugLog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Permission;

import java.util.List;

public class LocationHelper {
    private AMapLocationClient locationClient;
    /**
     * A caller may assign this before the first start to replace the default options, because
     * defaults are built only when it is null.
     */
    public AMapLocationClientOption clientOption = null;
    private AMapLocationListener internalListener;
    /**
     * Kept between calls. A later call with a null listener leaves the stored one in place.
     */
    private AMapLocationListener externalListener;

    /**
     * Filled by the internal listener through postValue, which delivers to observers on the main
     * thread whatever thread the callback uses.
     */
    private MutableLiveData<AMapLocation> locationData = new MutableLiveData<AMapLocation>();

    private static LocationHelper instance;

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (LocationHelper.class) {
            if (instance == null) {
                instance = new LocationHelper();
            }
        }

        return instance;
    }

    public void requestLocation(Context context) {
        // Uses the internal listener, so the result arrives only through observeLocation
        // subscribers.
        requestLocation(context, false, null);
    }

    /**
     * With useExternalListener true and no listener ever stored, no listener is set on this start,
     * and the client keeps whichever it had.
     */
    public void requestLocation(Context context, final boolean useExternalListener, AMapLocationListener listener) {
        if (listener != null) {
            externalListener = listener;
        }
        PermissionUtil.getInstance().requestPermissions(context, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permission) {
                        startClient(useExternalListener);
                    }
                }, ResourceUtils.getString(R.string.register_invite_code_permission_location_tip),
                Permission.Group.LOCATION);
    }

    private void startClient(boolean useExternalListener) {
        // Setup runs only on the first start or after stopAndReset. Later calls reuse the client
        // and only switch the listener and restart.
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(JXSGApplication.getAppContext());

            if (clientOption == null) {
                //初始化定位参数
                clientOption = new AMapLocationClientOption();

                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

                // Requests high accuracy and a single fix, with the interval set to 10000 ms.
                clientOption.setInterval(1000 * 10);
                clientOption.setOnceLocation(true);
                clientOption.setOnceLocationLatest(true);
            }

            locationClient.setLocationOption(clientOption);

            if (internalListener == null) {
                internalListener = new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        if (locationData == null) {
                            locationData = new MutableLiveData<AMapLocation>();
                        }
                        DebugLog.logError("test","AMapLocation onLocationChanged data=", aMapLocation);
                        if (aMapLocation == null) {
                            DebugLog.logError("test","AMapLocation onLocationChanged aMapLocation is null!!!");

                            locationData.postValue(null);
                        } else if (12 == aMapLocation.getErrorCode()) {
                            locationData.postValue(aMapLocation);
                            DebugLog.logError("test","AMapLocation no location permission!!!!");

                            PermissionUtil.getInstance().showPermissionSettingDialog(
                                    ResourceUtils.getString(R.string.register_invite_code_permission_location_tip));
                        } else {
                            locationData.postValue(aMapLocation);
                        }
                    }
                };
            }
        }

        if (useExternalListener) {
            if (externalListener != null)
                locationClient.setLocationListener(externalListener);
        } else {
            if (internalListener != null) {
                locationClient.setLocationListener(internalListener);
            }
        }
        // Runs on every call, so each request starts a new fix.
        locationClient.startLocation();
    }

    /**
     * A null observer is ignored. With a null owner the observer is registered forever and stays
     * attached until removed.
     */
    public void observeLocation(LifecycleOwner owner, Observer<AMapLocation> observer) {
        if (observer != null) {
            if (locationData == null) {
                locationData = new MutableLiveData<AMapLocation>();
            }
            if (owner != null) {
                locationData.observe(owner, observer);
            } else {
                locationData.observeForever(observer);
            }
        }
    }

    public void release() {
        stopAndReset();
    }

    /**
     * Acts only when a client exists. Listeners are unregistered before the client is destroyed,
     * and the LiveData is set to null too, so observeLocation or the next fix creates a fresh
     * instance.
     */
    public void stopAndReset() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(internalListener);
            locationClient.unRegisterLocationListener(externalListener);
            internalListener = null;
            externalListener = null;

            locationClient.onDestroy();

            locationClient = null;
            clientOption = null;
            locationData = null;
        }
    }


}
