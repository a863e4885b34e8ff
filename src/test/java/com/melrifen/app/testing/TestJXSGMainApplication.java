package com.melrifen.app.testing;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.JXSGMainApplication;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stub.api.ApiServer;

/**
 * The app's own application as Robolectric creates it for each test and for the start command
 * (robolectric.properties). On a device each start is a new process; here every test shares one
 * JVM, so before the app's onCreate this puts back what a new process would have: the API
 * stand-in is up, as seeded, for the app's first requests; no signed-in user or preferences are
 * held in memory from the last test; JXSGApplication's once-per-process flags are clear (so
 * initApp sets up this application); AppGlobal has its main-thread handler (which the last
 * application's onTerminate dropped). It also does the work of the manifest's androidx.startup
 * provider, which Robolectric never creates: ProcessLifecycleOwner follows this application and
 * WorkManager is started for it.
 */
public class TestJXSGMainApplication extends JXSGMainApplication {

    @Override
    public void onCreate() {
        ApiServer.get().reset();
        Screens.forgetCachedPreferences();
        try {
            set(UserSession.class, "instance", null);
            set(PersonalInfoHolder.class, "instance", null);
            set(JXSGApplication.class, "appInitialized", false);
            set(JXSGApplication.class, "destroyed", false);
            set(AppGlobal.class, "mainHandler", new Handler(Looper.getMainLooper()));
            Method init = ProcessLifecycleOwner.class.getDeclaredMethod("init", android.content.Context.class);
            init.setAccessible(true);
            init.invoke(null, this);
            set(WorkManagerImpl.class, "sDefaultInstance", null);
            WorkManagerImpl.setDelegate(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        WorkManager.initialize(this, new Configuration.Builder().build());
        super.onCreate();
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
