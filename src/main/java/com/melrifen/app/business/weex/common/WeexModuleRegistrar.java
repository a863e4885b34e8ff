/*
 * Registers custom weex modules with WXSDKEngine in two groups. registerBaseModules adds the
 * router module. registerModules adds the app, share and image-picker modules, and the app and
 * image-picker factories give the shared WeexModuleCallback to each instance they build. A
 * WXException is logged and reported rather than thrown.
 */
package com.melrifen.app.business.weex.common;

import android.app.Application;

import com.melrifen.app.business.weex.WXSDKManager;
import com.melrifen.app.business.weex.module.ImagePickerModule;
import com.melrifen.app.business.weex.module.JXSGModule;
import com.melrifen.app.business.weex.module.RouterModule;
import com.melrifen.app.business.weex.module.ShareModule;
import com.melrifen.app.business.weex.module.WeexModuleCallback;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.LogUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXException;

/**
 * Registers the app's custom weex modules.
 */
public class WeexModuleRegistrar {
    public static void registerBaseModules(final Application application) {
        try {
            // The third argument true registers this as a global module, unlike the false used for
            // the other modules.
            WXSDKEngine.registerModule("YTRouter", RouterModule.class, true);
            noOpInit();
        } catch (WXException e) {
            LogUtil.error(WXSDKManager.TAG, WXSDKManager.TAG, " WXException:", e);
            ErrorReporter.reportThrowable(e);
        }
    }

    private static void noOpInit() {

    }

    private static void registerImagePicker(final WeexModuleCallback callback) throws WXException {
        // The TypeModuleFactory subclass hands the callback to each instance the engine builds
        // before returning it.
        WXSDKEngine.registerModule("YTImagePicker", new TypeModuleFactory<ImagePickerModule>(
                ImagePickerModule.class) {
            @Override
            public ImagePickerModule buildInstance() throws IllegalAccessException, InstantiationException {
                ImagePickerModule m = super.buildInstance();
                m.setCallback(callback);
                return m;
            }
        }, false);
    }

    public static void registerModules(final WeexModuleCallback callback) {
        // All three registrations share one try, so a WXException from an earlier one skips the
        // ones after it.
        try {
            WXSDKEngine.registerModule("JXSGApp", new TypeModuleFactory<JXSGModule>(
                    JXSGModule.class) {
                @Override
                public JXSGModule buildInstance() throws IllegalAccessException, InstantiationException {
                    JXSGModule m = super.buildInstance();
                    m.setCallback(callback);
                    return m;
                }
            }, false);
            WXSDKEngine.registerModule("share", ShareModule.class, false);
            registerImagePicker(callback);
        } catch (WXException e) {
            LogUtil.error(WXSDKManager.TAG, WXSDKManager.TAG, " WXException:", e);
            ErrorReporter.reportThrowable(e);
        }
    }
}
