package com.melrifen.app.model.eventbus.login;

import java.io.Serializable;

// 登陆成功
public class LoginEvent implements Serializable {
}
