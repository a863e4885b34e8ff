package com.melrifen.app.common.timer;

public class CountDownHelper {
}
