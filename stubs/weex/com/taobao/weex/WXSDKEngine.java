// Stand-in for Weex's WXSDKEngine: initialization and module registration. There is no script
// engine here: pages render nothing, but registered modules can be called through
// WXModuleManager.callModuleMethod.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.bridge.ModuleFactory;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

public class WXSDKEngine {
    private static volatile boolean initialized;
    private static InitConfig config;
    private static Application application;

    /**
     * Only records the arguments and flags the engine as initialized at once; Weex's initialize
     * also sets up its script engine.
     */
    public static void initialize(Application app, InitConfig initConfig) {
        application = app;
        config = initConfig;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static InitConfig getInitConfig() {
        return config;
    }

    public static Application getApplication() {
        return application;
    }

    public static <T extends WXModule> boolean registerModule(String moduleName, Class<T> moduleClass, boolean global)
            throws WXException {
        if (moduleClass == null) {
            throw new WXException("module class of " + moduleName + " is null");
        }
        return registerModule(moduleName, new TypeModuleFactory<>(moduleClass), global);
    }

    public static <T extends WXModule> boolean registerModule(String moduleName, Class<T> moduleClass) throws WXException {
        return registerModule(moduleName, moduleClass, false);
    }

    /** global: one module object for all pages; otherwise one per page. */
    public static boolean registerModule(String moduleName, ModuleFactory factory, boolean global) throws WXException {
        if (moduleName == null || factory == null) {
            throw new WXException("invalid module registration: " + moduleName);
        }
        return WXModuleManager.registerModule(moduleName, factory, global);
    }
}
