/*
 * Instances hold no fields, so each carries only its type.
 */
package com.melrifen.app.event.state;

public class StateCode {
    public StateCode(int code) {
    }
}
