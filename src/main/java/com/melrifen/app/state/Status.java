/*
 * Lifecycle of a load: RUNNING is in progress, SUCCESS is done, and FAILED and NO_NET are errors.
 * isFinished covers SUCCESS and both errors, isStarted covers RUNNING and SUCCESS, and isFailed,
 * hasError and isCompleted are aliases.
 */
package com.melrifen.app.state;

public enum Status {
    // 不需要区分是加载初始列表还是请求更多
    RUNNING,
    SUCCESS,
    FAILED,
    NO_NET;

    public boolean isFinished() {
        return this == SUCCESS || isError();
    }

    public boolean isError() {
        return this == FAILED || this == NO_NET;
    }

    public boolean isStarted() {
        return this == RUNNING || isSuccess();
    }

    public boolean isSuccess() {
        return this == SUCCESS;
    }

    public boolean isRunning() {
        return this == RUNNING;
    }

    public boolean isFailed() {
        return isError();
    }

    public boolean hasError() {
        return isError();
    }

    public boolean isCompleted() {
        return isFinished();
    }
}
