/*
 * Stand-in for the app's API server (not the real service): one API call as a route sees it.
 */
package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class Call {
    public final State state;
    public final String route;
    /** The "data" field: the call's parameters. */
    public final JsonObject data;
    public final JsonObject verify;
    /** All form fields (uploads show as "fileName:size"). */
    public final Map<String, String> form;

    public Call(State state, String route, JsonObject data, JsonObject verify, Map<String, String> form) {
        this.state = state;
        this.route = route;
        this.data = data;
        this.verify = verify;
        this.form = form;
    }

    /** The signed-in user, or null. */
    public JsonObject user() {
        JsonElement s = verify.get("sessionId");
        return s == null || s.isJsonNull() ? null : state.userOf(s.getAsString());
    }

    /** The signed-in user; without one the app is told to log in again (error 2009). */
    public JsonObject requireUser() throws ApiError {
        JsonObject u = user();
        if (u == null) {
            throw new ApiError(ApiError.NEED_LOGIN, "请重新登录");
        }
        return u;
    }

    public String str(String key) {
        JsonElement e = data.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The parameter, or an error with msg when it is missing or empty. */
    public String need(String key, String msg) throws ApiError {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) {
            throw ApiError.of(msg);
        }
        return v;
    }

    public int num(String key, int def) {
        String v = str(key);
        try {
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Items of page (1-based) of the given size. */
    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** A reply with one field. */
    public static JsonObject reply(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, Json.tree(value));
        return o;
    }
}
