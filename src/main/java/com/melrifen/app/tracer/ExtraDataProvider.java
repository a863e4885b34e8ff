/*
 * Supplies optional string key-value data. The map may be null.
 */
package com.melrifen.app.tracer;

import androidx.annotation.Nullable;

import java.util.Map;

public interface ExtraDataProvider {

    @Nullable Map<String, String> getExtraData();
}
