/*
 * Pairs a server timestamp with the device time at which it was captured, so that server-side
 * deadlines can be measured against the device clock. fromResponse looks for a server time in the
 * parsed body first, then in the Date header, and otherwise pairs the receive time with itself.
 * The instance methods read the device clock and hand every value to the static compute methods.
 */
package com.melrifen.app.common.timer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.model.BaseResult;
import com.melrifen.http.okhttp.callback.OKResponseResult;

import java.util.Date;

public class ServerTimeSync {

    private final long serverTimeMs;
    private final long deviceTimeMs;

    public ServerTimeSync(long serverTime, long deviceTime) {
        serverTimeMs = serverTime;
        deviceTimeMs = deviceTime;
    }

    @NonNull
    public static ServerTimeSync fromResponse(@Nullable OKResponseResult responseResult) {

        if (responseResult == null) {
            return now();
        }

        // The receive time is the device side of every pair built below. It is also the server
        // side when no server time is found.
        final Date responseReceivedAt = responseResult.getResponseReceivedAt();
        if (responseResult.headers == null) {
            return of(responseReceivedAt.getTime(), responseReceivedAt.getTime());
        }

        long serverTimeMs = serverTimeOf(responseResult);
        if (serverTimeMs <= 0) {
            // can't get server time, use device time instead.
            return of(responseReceivedAt.getTime(), responseReceivedAt.getTime());
        }

        return of(serverTimeMs, responseReceivedAt.getTime());
    }

    /**
     * Returns 0 when neither source gives a time. A body time of 0 or below counts as missing and
     * falls through to the header.
     */
    private static long serverTimeOf(@NonNull OKResponseResult responseResult) {
        // try to get server time by json body.
        final Object o = responseResult.resultObj;
        if (o instanceof BaseResult) {
            long serverTime = ((BaseResult) o).getTime();
            if(serverTime > 0) {
                return serverTime;
            }
        }

        // try to get server time by http header Date.
        final Date date = responseResult.headers.getDate("Date");
        if (date != null) {
            return date.getTime();
        }
        return 0;
    }

    @NonNull
    public static ServerTimeSync now() {
        long deviceTimeMs = System.currentTimeMillis();
        return new ServerTimeSync(deviceTimeMs, deviceTimeMs);
    }

    @NonNull
    public static ServerTimeSync of(long serverTimeMs, long deviceTimeMs){
        return new ServerTimeSync(serverTimeMs, deviceTimeMs);
    }

    public long timeLeftUntil(long serverTimeMs) {
        return computeTimeLeft(serverTimeMs, this.serverTimeMs, deviceTimeMs, System.currentTimeMillis());
    }

    public long toServerTime(long deviceTimeMs) {
        return computeServerTime(deviceTimeMs, this.deviceTimeMs, System.currentTimeMillis());
    }

    /**
     * Moves the given time back by the device time elapsed since the sync. For example, 20000 with
     * sync device 1000 and now 3000 gives 20000 + 1000 - 3000 = 18000.
     */
    public static long computeServerTime(long toConvertDeviceTimeMs, long deviceTimeMs, long currentTimeMillis) {
        return toConvertDeviceTimeMs + deviceTimeMs - currentTimeMillis;
    }

    /**
     * Shifts the target by the server-to-device gap at sync, then subtracts the device's current
     * time. For example, target 15000, sync server 10000, sync device 9000 and now 12000 give
     * 15000 - 10000 + 9000 - 12000 = 2000 ms left; a negative result means the target is already
     * past.
     */
    public static long computeTimeLeft(long serverTimeMs, long syncServerTimeMs, long syncDeviceTimeMs, long currentTimeMillis) {
        return serverTimeMs - syncServerTimeMs + syncDeviceTimeMs - currentTimeMillis;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || ServerTimeSync.class != object.getClass()) {
            return false;
        }
        ServerTimeSync that = (ServerTimeSync) object;
        if (serverTimeMs != that.serverTimeMs) {
            return false;
        }
        if (deviceTimeMs != that.deviceTimeMs) {
            return false;
        }
        return true;
    }

    /**
     * Folds each long's high half into its low half, matching equals, which compares both fields.
     */
    @Override
    public int hashCode() {
        return (int) (serverTimeMs ^ (serverTimeMs >>> 32)) * 31
                + (int) (deviceTimeMs ^ (deviceTimeMs >>> 32));
    }
}
