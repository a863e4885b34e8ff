/*
 * Value type for the outcome of a command: a Status plus an optional message. RUNNING and SUCCESS
 * are shared instances, LOADING is the same object as RUNNING, and failed, error and noNet build
 * states carrying a message. Equality compares the exact class, the status and the message.
 */
package com.melrifen.app.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CommandState {
    public static final CommandState RUNNING = new CommandState(Status.RUNNING, null);
    public static final CommandState SUCCESS = new CommandState(Status.SUCCESS, null);
    public static final CommandState LOADING = RUNNING;

    @NonNull
    public final Status status;
    @Nullable
    public final CharSequence message;

    protected CommandState(@NonNull Status status,
                        @Nullable CharSequence message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Always returns a plain CommandState, so passing a ResourceState drops its data;
     * PagedListLoader uses this to publish load states without the page list.
     */
    public static CommandState copyOf(@NonNull CommandState from) {
        return new CommandState(from.status, from.message);
    }

    public static CommandState failed(@Nullable CharSequence message) {
        return new CommandState(Status.FAILED, message);
    }

    public static CommandState error(@Nullable CharSequence message) {
        return failed(message);
    }

    public static CommandState noNet(@Nullable CharSequence message) {
        return new CommandState(Status.NO_NET,message);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of getClass(), a ResourceState never equals a CommandState with the same status
        // and message.
        if (o == null || getClass() != o.getClass()) return false;

        CommandState that = (CommandState) o;

        if (status != that.status) return false;
        return message != null ? message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CommandState{" +
                "status=" + status +
                ", msg=" + message +
                '}';
    }
}
