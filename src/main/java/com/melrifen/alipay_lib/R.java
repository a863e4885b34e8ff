package com.melrifen.alipay_lib;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755281;

        private string() {
        }
    }
}
