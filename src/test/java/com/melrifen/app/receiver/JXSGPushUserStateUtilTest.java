package com.melrifen.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JXSGPushUserStateUtilTest {

    /**
     * Below API 33 the login and logout receivers take only broadcasts sent with the app's own
     * signature permission, which the app holds, so its own broadcasts still reach them.
     */
    @Test
    public void belowApi33TheLoginAndLogoutReceiversTakeOnlyTheAppsBroadcasts() throws Exception {
        new Screens();
        Application app = Screens.app();
        String permission = app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        // The manifest asks for it, and a device grants the app its own signature permission.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(permission));
        shadowOf(app).grantPermissions(permission);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            JXSGPushUserStateUtil.getInstance().registerStateReceivers();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        int guarded = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof JXSGPushUserStateUtil.LogoutStateReceiver
                    || w.broadcastReceiver instanceof JXSGPushUserStateUtil.LoginStateReceiver) {
                assertEquals(permission, w.broadcastPermission);
                guarded++;
            }
        }
        assertEquals(2, guarded);
    }
}
