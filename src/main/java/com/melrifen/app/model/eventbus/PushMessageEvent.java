package com.melrifen.app.model.eventbus;

import java.io.Serializable;

/**
 * 推送消息事件
 */
public class PushMessageEvent implements Serializable {
}
