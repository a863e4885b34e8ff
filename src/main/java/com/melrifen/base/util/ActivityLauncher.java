/*
 * Wraps either an Activity or a Fragment behind one launcher, so callers can start activities for
 * a result without knowing which host they hold. The two factory methods pick the private
 * subclass, and each subclass supplies the Context and the actual start call. startForResult
 * funnels into startForResultWithOptions with no options bundle, so results return to whichever
 * host was wrapped.
 */
package com.melrifen.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public abstract class ActivityLauncher extends ActivityStarter {
    public static ActivityLauncher ofActivity(@NonNull Activity activity) {
        return new ActivityHostLauncher(activity);
    }
    public static ActivityLauncher ofFragment(@NonNull Fragment fragment) {
        return new FragmentLauncher(fragment);
    }
    private static class ActivityHostLauncher extends ActivityLauncher {
        private final Activity activity;
        private ActivityHostLauncher(@NonNull Activity activity) {
            super();
            this.activity = activity;
        }
        @Nullable
        @Override
        public Context getContext() {
            return activity;
        }
        @Override
        public void startForResultWithOptions(@NonNull Intent intent, int requestCode, @Nullable Bundle options) {
            // Results come back to the wrapped activity's onActivityResult with this requestCode.
            ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
        }
    }
    private static class FragmentLauncher extends ActivityLauncher {
        final private Fragment fragment;
        private FragmentLauncher(@NonNull Fragment fragment) {
            super();
            this.fragment = fragment;
        }
        @Nullable
        @Override
        public Context getContext() {
            // A fragment returns null here while it is not attached to a host, which is why this
            // method is marked Nullable.
            return fragment.getContext();
        }
        @Override
        public void startForResultWithOptions(@NonNull Intent intent, int requestCode, @Nullable Bundle options) {
            // Starting through the fragment routes the result to the fragment's onActivityResult
            // rather than the host activity's.
            fragment.startActivityForResult(intent, requestCode, options);
        }
    }
    public abstract void startForResultWithOptions(@NonNull Intent intent, int requestCode,
                                                   @Nullable Bundle options);
    public final void startForResult(@NonNull Intent intent, int requestCode)
    {
        startForResultWithOptions(intent, requestCode, null);
    }
    @Nullable
    public abstract Context getContext();
}
