// Stand-in for Weex's ModuleFactory: builds the module object registered under a name.
package com.taobao.weex.bridge;

import com.taobao.weex.common.WXModule;

public interface ModuleFactory<T extends WXModule> {
    T buildInstance() throws IllegalAccessException, InstantiationException;
}
