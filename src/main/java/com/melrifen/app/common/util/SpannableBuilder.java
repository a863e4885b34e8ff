package com.melrifen.app.common.util;

public class SpannableBuilder {
}
