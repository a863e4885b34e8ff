/*
 * Mutable event with a connected flag, false until set; NetworkChangeReceiver posts it.
 */
package com.melrifen.app.event.network;

public class NetworkStateEvent {
    public boolean connected = false;
}
