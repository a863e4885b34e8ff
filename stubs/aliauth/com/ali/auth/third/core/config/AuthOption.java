// Stand-in for Ali auth's AuthOption: authorize through the Taobao app (NORMAL) or a web page only.
package com.ali.auth.third.core.config;

public enum AuthOption {
    NORMAL, H5ONLY
}
