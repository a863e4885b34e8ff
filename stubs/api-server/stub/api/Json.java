/*
 * Stand-in for the app's API server (not the real service): JSON helpers for routes.
 */
package stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Json {
    private static final Gson GSON = new Gson();

    private Json() {
    }

    public static JsonElement tree(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }

    /** An object from alternating keys and values: obj("id", 1, "name", "x"). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add(String.valueOf(kv[i]), tree(kv[i + 1]));
        }
        return o;
    }

    /** A deep copy, so a reply can be shaped without changing the state. */
    public static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    public static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(tree(item));
        }
        return a;
    }
}
