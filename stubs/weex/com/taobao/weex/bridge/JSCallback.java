// Stand-in for Weex's JSCallback: a page script's callback handed to a module method.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Calls back once; the callback is dropped afterwards. */
    void invoke(Object data);

    /** Calls back and keeps the callback for more calls. */
    void invokeAndKeepAlive(Object data);
}
