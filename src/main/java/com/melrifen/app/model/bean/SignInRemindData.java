package com.melrifen.app.model.bean;

public class SignInRemindData {
}
