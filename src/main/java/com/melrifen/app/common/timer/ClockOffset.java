/*
 * Pairs a server clock reading with the local time its response arrived, so that deadlines can
 * become time left on the local clock. Instances come from a response's Date header and receive
 * time, or from the current time. When no server time is available, both fields hold the same
 * local value, so the offset is zero. The instance methods read the current time on each call and
 * pass it to the static arithmetic helpers.
 */
package com.melrifen.app.common.timer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.http.okhttp.callback.OKResponseResult;

import java.util.Date;

/**
 * We need to align the local clock with the server clock when doing time correction,
 * so we record the server time and corresponding local time (timestamp)
 * when receive the response.
 */
public class ClockOffset {
    /**
     * The server clock in milliseconds.
     */
    private final long serverTimeMs;

    /**
     * The local timestamp at which the response was received.
     */
    private final long receivedAtMs;

    public ClockOffset(long serverTimeMs, long receivedAtMs) {
        this.serverTimeMs = serverTimeMs;
        this.receivedAtMs = receivedAtMs;
    }

    @NonNull
    public static ClockOffset of(long serverTimeMs, long receivedAtMs) {
        return new ClockOffset(serverTimeMs, receivedAtMs);
    }

    @NonNull
    public static ClockOffset fromResponse(@Nullable OKResponseResult responseResult) {
        // Without a response, both readings are the current local time, which gives a zero offset.
        if (responseResult == null) {
            return ClockOffset.now();
        }
        Date receivedAtDate = responseResult.getResponseReceivedAt();
        // A missing headers object or Date value sets both fields to the receive time, so the two
        // cancel out in correct.
        if (responseResult.headers == null) {
            return ClockOffset.of(receivedAtDate.getTime(), receivedAtDate.getTime());
        }
        Date serverDate = responseResult.headers.getDate("Date");
        if (serverDate == null) {
            return ClockOffset.of(receivedAtDate.getTime(), receivedAtDate.getTime());
        }
        return ClockOffset.of(serverDate.getTime(), receivedAtDate.getTime());
    }

    @NonNull
    public static ClockOffset now() {
        long now = System.currentTimeMillis();
        return new ClockOffset(now, now);
    }

    public static long sumMinus(long a, long b, long c) {
        return a + b - c;
    }

    /**
     * Moves a server-clock deadline onto the local clock: deadline 1500, server 1000, received 900
     * and now 950 give 1500-1000+900-950 = 450 ms left.
     */
    public static long correct(long timeoutTimeMs, long clockOffsetServerMs, long clockOffsetReceivedAtMs, long nowMs) {
        return timeoutTimeMs - clockOffsetServerMs + clockOffsetReceivedAtMs - nowMs;
    }

    /**
     * Treats the argument as a duration counted from receipt: timeout 500, received 900 and now
     * 950 give 450.
     */
    public long remainingMs(long timeoutTimeMs) {
        return sumMinus(timeoutTimeMs, receivedAtMs, System.currentTimeMillis());
    }

    public long remainingMsAdjusted(long timeoutTimeMs) {
        return correct(timeoutTimeMs, serverTimeMs, receivedAtMs, System.currentTimeMillis());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ClockOffset that = (ClockOffset) o;

        if (serverTimeMs != that.serverTimeMs)
            return false;
        return receivedAtMs == that.receivedAtMs;

    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of each long, consistent with equals comparing both
        // fields.
        int result = (int) (serverTimeMs ^ (serverTimeMs >>> 32));
        result = 31 * result + (int) (receivedAtMs ^ (receivedAtMs >>> 32));
        return result;
    }
}
