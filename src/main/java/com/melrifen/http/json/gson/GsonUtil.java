/*
 * Converts between JSON text and objects through one lazily created Gson instance, returning null
 * instead of throwing when parsing fails. toJson and the Type-based fromJson also treat an empty
 * collection or map as null, so callers see null for absent, broken or empty data alike; the
 * Class-based fromJson does not apply that empty check.
 */
package com.melrifen.http.json.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

public class GsonUtil {

    private static Gson gson;

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    private static Gson gson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static String toJson(Object src) {
        if (src == null) return null;
        // An empty collection or map yields null rather than "[]" or "{}".
        if (src instanceof Collection<?> && ((Collection<?>) src).isEmpty())
            return null;
        if (src instanceof Map<?, ?> && ((Map<?, ?>) src).isEmpty())
           return null;
        return gson().toJson(src);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            Object object = gson().fromJson(json, type);
            if (object instanceof Collection<?> && ((Collection<?>) object).isEmpty())
                return null;
            if (object instanceof Map<?, ?> && ((Map<?, ?>) object).isEmpty())
                return null;
            // The cast is unchecked, so a result that does not match T fails at the caller,
            // outside this try.
            return (T)object;
        } catch (Exception e) {
            return null;
        }
    }
}
