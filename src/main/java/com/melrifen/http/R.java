package com.melrifen.http;

public final class R {
    private R() {
    }
}
