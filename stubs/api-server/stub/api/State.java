/*
 * Stand-in for the app's API server (not the real service): its state, in memory, seeded from
 * data.json beside this class and the data-<part>.json files of the app's parts (their lists are
 * appended, their other fields added). Lists are JSON arrays under the root ("users", "goods", ...);
 * routes read and change them. Sessions map a sessionId to a user id; SMS codes are issued here
 * and printed to the console, as a real server would text them.
 */
package stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class State {
    public final JsonObject root;
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 100000;

    public State(JsonObject root) {
        this.root = root;
    }

    private static final String[] PARTS = {"home", "goods", "account", "trade", "groupbuy", "content", "store", "money"};

    public static State seeded() {
        JsonObject root = read("data.json");
        for (String part : PARTS) {
            if (State.class.getResource("/stub/api/data-" + part + ".json") == null) {
                continue;
            }
            for (Map.Entry<String, JsonElement> e : read("data-" + part + ".json").entrySet()) {
                if (e.getValue().isJsonArray() && root.has(e.getKey()) && root.get(e.getKey()).isJsonArray()) {
                    root.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                } else {
                    root.add(e.getKey(), e.getValue());
                }
            }
        }
        return new State(root);
    }

    private static JsonObject read(String name) {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("/stub/api/" + name),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** The list under name, made empty if the seed has none. */
    public JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The first object of the list whose field equals value (compared as strings), or null. */
    public JsonObject find(String list, String field, Object value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    public synchronized int nextId() {
        return nextId++;
    }

    /** Opens a session for the user and returns its id (the app's access token). */
    public String login(JsonObject user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.get("id").getAsString());
        return session;
    }

    public JsonObject userOf(String session) {
        String id = session == null ? null : sessions.get(session);
        return id == null ? null : find("users", "id", id);
    }

    /** Issues a 4-digit code (the app's code field takes 4) and prints it (the stand-in's "SMS"). */
    public String issueSmsCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[api stand-in] SMS code for " + phone + ": " + code);
        return code;
    }
}
