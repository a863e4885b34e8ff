// Stand-in for Weex's TypeModuleFactory: builds a module by creating an instance of its class.
package com.taobao.weex.common;

import com.taobao.weex.bridge.ModuleFactory;

public class TypeModuleFactory<T extends WXModule> implements ModuleFactory<T> {
    private final Class<T> clazz;

    public TypeModuleFactory(Class<T> clazz) {
        this.clazz = clazz;
    }

    public Class<T> getModuleClass() {
        return clazz;
    }

    @Override
    public T buildInstance() throws IllegalAccessException, InstantiationException {
        return clazz.newInstance();
    }
}
