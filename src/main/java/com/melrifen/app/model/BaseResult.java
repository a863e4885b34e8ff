/*
 * Response fields shared by result types: an error code, message, time value and optional
 * ErrorData details. Success is judged by the error code alone, compared with SUCCESS (0), so msg
 * or errorData may still be set on a successful result.
 */
package com.melrifen.app.model;

import java.io.Serializable;

public class BaseResult implements Serializable
{
    /**
     * 成功时
     */
    public static final int SUCCESS = 0;

    private int error;
    private String msg;
    private long time;
    private ErrorData errorData;

    public int getError() {
        return error;
    }

    public ErrorData getErrorData() {
        return errorData;
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    public boolean isSuccess() { return error == SUCCESS; }

    public void setError(int error) {
        this.error = error;
    }

    public void setErrorData(ErrorData errorData) {
        this.errorData = errorData;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
