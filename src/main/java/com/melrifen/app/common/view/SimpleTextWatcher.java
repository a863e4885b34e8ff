package com.melrifen.app.common.view;

public class SimpleTextWatcher {
}
