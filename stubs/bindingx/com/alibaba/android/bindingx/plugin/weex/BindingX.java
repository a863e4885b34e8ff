// Stand-in for BindingX's Weex plugin: BindingX drives animations from page scripts, which do not
// run here (see the Weex stand-in), so there is nothing for it to register.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.common.WXException;

public class BindingX {

    public static void register() throws WXException {
    }
}
