/*
 * Registers this app's Weex modules with WXSDKEngine under the names scripts call them by. The
 * router module is registered on its own with the global flag set. The JXSGApp and image picker
 * modules use TypeModuleFactory subclasses that hand the same ModuleCallback to each instance they
 * build. A WXException is logged and reported, which stops any modules after the failing one in
 * that method from being registered.
 */
package com.melrifen.app.business.weex.common;

import android.app.Application;

import com.melrifen.app.business.weex.WXSDKManager;
import com.melrifen.app.business.weex.module.ImagePickerModule;
import com.melrifen.app.business.weex.module.JXSGModule;
import com.melrifen.app.business.weex.module.ModuleCallback;
import com.melrifen.app.business.weex.module.RouterModule;
import com.melrifen.app.business.weex.module.ShareModule;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.DebugLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

/**
 * Weex module 注册器.
 */

public class WeexModuleRegistry {

    public static void registerRouterModule(Application application) {
        try {
            // The true flag registers the router as a global module, unlike the modules registered
            // below.
            WXSDKEngine.registerModule("YTRouter", RouterModule.class, true);
            registerExtraModules();
        } catch (WXException e) {
            DebugLog.logError(WXSDKManager.TAG, WXSDKManager.TAG, " WXException:" , e);
            ErrorReporter.reportError(e);
        }
    }


    public static void registerJXSGModules(final ModuleCallback callback) {
        try {
            // buildInstance is overridden so every JXSGModule Weex creates gets the callback
            // before use; a plain class registration could not pass it in.
            WXSDKEngine.registerModule("JXSGApp", new TypeModuleFactory(JXSGModule.class) {
                @Override
                public WXModule buildInstance() throws IllegalAccessException, InstantiationException {
                    return createModule();
                }

                public JXSGModule createModule() throws IllegalAccessException, InstantiationException {
                    JXSGModule module = (JXSGModule) super.buildInstance();
                    module.setCallback(callback);
                    return module;
                }
            }, false);

            // The share module needs no callback, so it is registered by class.
            WXSDKEngine.registerModule("share", ShareModule.class, false);

            // Any WXException from here propagates to the catch below and is reported there.
            registerImagePicker(callback);
        } catch (WXException e) {
            DebugLog.logError(WXSDKManager.TAG, WXSDKManager.TAG, " WXException:" , e);
            ErrorReporter.reportError(e);
        }
    }

    /**
     * Throws instead of catching so the caller's handler reports the failure.
     */
    private static void registerImagePicker(final ModuleCallback callback) throws WXException {
        WXSDKEngine.registerModule("YTImagePicker", new TypeModuleFactory(ImagePickerModule.class) {
            @Override
            public WXModule buildInstance() throws IllegalAccessException, InstantiationException {
                return createModule();
            }

            public ImagePickerModule createModule() throws IllegalAccessException, InstantiationException {
                ImagePickerModule module = (ImagePickerModule) super.buildInstance();
                module.setCallback(callback);
                return module;
            }
        }, false);
    }

    private static void registerExtraModules() {
        // No extra modules are registered at present.
    }
}
