package com.melrifen.app.model.eventbus.login;

import java.io.Serializable;

/**
 * 注册成功Event
 */

public class RegisterSuccessEvent implements Serializable {
}
