/*
 * Serializable event carrying a public int position, zero unless the sender assigns it.
 */
package com.melrifen.app.model.eventbus.login;

import java.io.Serializable;

/**
 * 切换Tab
 */

public class SwitchTabEvent implements Serializable{

    public int position;
}
