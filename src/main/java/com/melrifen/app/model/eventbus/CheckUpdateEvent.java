/*
 * Serializable event with no fields, so receivers can tell it apart only by its type.
 */
package com.melrifen.app.model.eventbus;

import java.io.Serializable;

public class CheckUpdateEvent implements Serializable {
    //空事件，不用实现接口
}
