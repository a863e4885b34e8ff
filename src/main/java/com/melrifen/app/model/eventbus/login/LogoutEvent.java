/*
 * Serializable event carrying one boolean flag, false unless the sender sets it.
 */
package com.melrifen.app.model.eventbus.login;

import java.io.Serializable;

public class LogoutEvent implements Serializable {
    public boolean isSetting = false;
}
