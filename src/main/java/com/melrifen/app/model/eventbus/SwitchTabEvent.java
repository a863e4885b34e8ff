package com.melrifen.app.model.eventbus;

import java.io.Serializable;

/**
 * Tab切换消息
 */
public class SwitchTabEvent implements Serializable{

    /** 要切換到的位置 */
    public int position;
}
