/*
 * Stand-in for the AMap location SDK's result. This machine has no location service, so the
 * stand-in client only hands out results that carry an error code and no place.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** The device found no fix (no GPS, Wi-Fi or cell data). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;

    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Always empty strings here, where the SDK gives the place of a fix.
     */
    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getAdCode() {
        return "";
    }
}
