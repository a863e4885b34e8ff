/*
 * Serializable event carrying network availability, false by default, and a type code.
 */
package com.melrifen.app.model.eventbus;

import java.io.Serializable;

public class NetworkStateEvent implements Serializable {
    // 是否有网络
    public boolean isNetAvailable = false;
    // 网络类型
    public int netType = -2;
}
