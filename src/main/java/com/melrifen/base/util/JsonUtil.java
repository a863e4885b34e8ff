package com.melrifen.base.util;

/**
 * GsonUtil2 的旧名字
 */
public class JsonUtil extends GsonUtil2 {
}
