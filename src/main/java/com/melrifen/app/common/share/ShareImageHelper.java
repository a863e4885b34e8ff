package com.melrifen.app.common.share;

public class ShareImageHelper {
}
