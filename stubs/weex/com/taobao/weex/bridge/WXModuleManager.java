// Stand-in for Weex's WXModuleManager: keeps the registered modules and calls their @JSMethod
// methods, as a page script would (callModuleMethod), building a module per page or once for
// global ones.
package com.taobao.weex.bridge;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXModuleManager {
    private static final Map<String, ModuleFactory> FACTORIES = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> GLOBAL = new ConcurrentHashMap<>();
    private static final Map<String, WXModule> GLOBAL_MODULES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, WXModule>> INSTANCE_MODULES = new ConcurrentHashMap<>();

    public static boolean registerModule(String moduleName, ModuleFactory factory, boolean global) {
        FACTORIES.put(moduleName, factory);
        GLOBAL.put(moduleName, global);
        GLOBAL_MODULES.remove(moduleName);
        return true;
    }

    public static boolean hasModule(String moduleName) {
        return FACTORIES.containsKey(moduleName);
    }

    /**
     * Calls the module's @JSMethod named methodName (or with that alias) for the page, with the
     * given arguments, and returns its result; null for an unknown module or method.
     */
    public static Object callModuleMethod(WXSDKInstance instance, String moduleName, String methodName, Object... args)
            throws InvocationTargetException, IllegalAccessException, InstantiationException {
        WXModule module = findModule(instance, moduleName);
        if (module == null) {
            return null;
        }
        for (Method method : module.getClass().getMethods()) {
            JSMethod annotation = method.getAnnotation(JSMethod.class);
            if (annotation == null) {
                continue;
            }
            String name = JSMethod.NOT_SET.equals(annotation.alias()) ? method.getName() : annotation.alias();
            // Matches by name and argument count only and passes the arguments unconverted; Weex
            // converts a script's JSON arguments to the method's parameter types.
            if (name.equals(methodName) && method.getParameterTypes().length == args.length) {
                return method.invoke(module, args);
            }
        }
        return null;
    }

    private static WXModule findModule(WXSDKInstance instance, String moduleName)
            throws IllegalAccessException, InstantiationException {
        ModuleFactory factory = FACTORIES.get(moduleName);
        if (factory == null) {
            return null;
        }
        if (Boolean.TRUE.equals(GLOBAL.get(moduleName))) {
            WXModule module = GLOBAL_MODULES.get(moduleName);
            // Built on its first call here; Weex's registerModule builds a global module as soon
            // as it is registered.
            if (module == null) {
                module = factory.buildInstance();
                GLOBAL_MODULES.put(moduleName, module);
            }
            module.mWXSDKInstance = instance;
            return module;
        }
        String id = instance == null ? "" : instance.getInstanceId();
        Map<String, WXModule> modules = INSTANCE_MODULES.get(id);
        if (modules == null) {
            modules = new HashMap<>();
            INSTANCE_MODULES.put(id, modules);
        }
        WXModule module = modules.get(moduleName);
        if (module == null) {
            module = factory.buildInstance();
            module.mWXSDKInstance = instance;
            modules.put(moduleName, module);
        }
        return module;
    }

    /** Drops the modules built for the page. */
    public static void destroyInstanceModules(String instanceId) {
        Map<String, WXModule> modules = instanceId == null ? null : INSTANCE_MODULES.remove(instanceId);
        if (modules == null) {
            return;
        }
        for (WXModule module : modules.values()) {
            module.onActivityDestroy();
        }
    }
}
