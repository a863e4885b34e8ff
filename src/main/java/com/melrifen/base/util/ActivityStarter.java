/*
 * Abstract host that launches an Intent for a result with a request code and an optional options
 * Bundle, and exposes a Context that may be null; subclasses supply both.
 */
package com.melrifen.base.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 可以启动 Activity 并接收结果的宿主（Activity 或 Fragment），见 {@link ActivityLauncher}
 */
public abstract class ActivityStarter {

    public abstract void startForResultWithOptions(@NonNull Intent intent, int requestCode,
                                                   @Nullable Bundle options);

    @Nullable
    public abstract Context getContext();
}
