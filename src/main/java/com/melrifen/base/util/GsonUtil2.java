/*
 * Wraps a lazily created shared Gson for serialising and parsing, and turns failures into logged
 * null results. toJson and both fromJson variants also report empty collections and maps as null.
 * parseJsonWithRepair runs a retry loop around parseOnce. When a parse fails because an empty
 * string or empty array sits on the first line where a number, object or array was wanted,
 * parseOnce writes patched text into newJson[0], and the loop parses that text instead.
 * lastErrorColumn is kept across rounds, so each patch must lie further right than the one before.
 */
package com.melrifen.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GsonUtil2 {

    private static Gson gson;
    /**
     * Matches the reader's location text, capturing line, column and path.
     */
    private static final Pattern LINE_PATTERN = Pattern.compile("at line (\\d+) column (\\d+) path (.+)");
    /**
     * Matches a type mismatch message, capturing the token named as expected, the token found,
     * then line, column and path.
     */
    private static final Pattern DETAIL_PATTERN = Pattern.compile("Expected (\\w+) but was (\\w+) at line (\\d+) column (\\d+) path (.+)");

    /**
     * Created on first use and then reused; parseJsonWithRepair may replace it with a new
     * instance.
     */
    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Returns null for null input, for an empty collection or map, and when Gson throws; otherwise
     * it returns the JSON text.
     */
    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }

        if (object instanceof Collection && ((Collection) object).isEmpty()) {
            return null;
        }

        if (object instanceof Map && ((Map<?, ?>) object).isEmpty()) {
            return null;
        }

        try {
            return getGson().toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("GsonUtil", e.toString());
        }
        return null;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return getGson().fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            LogUtil.error("GsonUtil", e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("GsonUtil", e.toString());
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            Object object = getGson().fromJson(json, typeOfT);
            // An empty collection or map is reported as null, so callers see null both for a
            // missing result and for an empty one.
            if (object instanceof Collection &&
                    ((Collection<?>) object).isEmpty()) {
                return null;
            }

            if (object instanceof Map &&
                    ((Map<?, ?>) object).isEmpty()) {
                return null;
            }

            return (T) object;
        } catch (JsonSyntaxException e) {
            LogUtil.error("GsonUtil", e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("GsonUtil", e.toString());
        }
        return null;
    }

    /**
     * 容错json解析，使用正规表达式捕获数据错误位置
     * <p>
     * 修复时将出错位置的空值替换为 null 或 []
     */
    public static <T> T parseJsonWithRepair(String json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        // One-element arrays let parseOnce hand back the last repaired column and the patched text
        // through its parameters.
        final int[] lastErrorColumn = {-1};
        final String[] newJson = new String[1];
        int retryTimes = 0;
        // Allows one retry after a StackOverflowError, using a fresh Gson that also replaces the
        // shared one.
        boolean run = true;
        Gson newGson = getGson();
        try {
            while (true) {
                // Cleared each round, so a patch from the previous round is not taken for a new
                // one.
                newJson[0] = null;
                T object;
                try {
                    object = parseOnce(newGson, json, classOfT, lastErrorColumn, newJson);
                } catch (StackOverflowError error) {
                    if (run) {
                        run = false;
                        newGson = new Gson();
                        gson = newGson;
                        newJson[0] = null;
                        continue;
                    } else {
                        return null;
                    }
                }
                // Stops on a parsed value, on a failure with no patch, or after 500 patched
                // rounds; otherwise the patched text becomes the next input.
                if (object != null || newJson[0] == null || ++retryTimes >= 500) {
                    return object;
                }
                json = newJson[0];
            }
        } catch (Exception e) {
            LogUtil.error("GsonUtil", e.toString());
            return null;
        }
    }

    /**
     * 解析一次；能修复时把修复后的json写入 newJson[0] 并返回 null
     */
    private static <T> T parseOnce(Gson newGson, String json, Class<T> classOfT, final int[] lastErrorColumn, final String[] newJson) {
        // Uses its own reader, so the location text and the trailing-content check refer to this
        // parse.
        JsonReader jsonReader = newGson.newJsonReader(new StringReader(json));
        T t = null;
        try {
            Object object = newGson.fromJson(jsonReader, classOfT);
            // Wrapping maps a primitive class such as int.class to its boxed class, so the cast
            // succeeds.
            t = Primitives.wrap(classOfT).cast(object);
            checkFullyConsumed(t, jsonReader);
        } catch (JsonSyntaxException e) {
            // A number field met an empty string, and the reported column lies just past the
            // closing quote, so the two characters before it are checked. For {"a":""} at column
            // 8, indexes 5 and 6 hold the quotes and the text becomes {"a":null}.
            if (e.getCause() instanceof NumberFormatException) {
                Matcher matcher = LINE_PATTERN.matcher(jsonReader.toString());
                if (matcher.find()) {
                    int lineStr = Integer.parseInt(matcher.group(1));
                    int columnStr = Integer.parseInt(matcher.group(2));
                    matcher.group(3);
                    // Only single-line JSON is patched, and only at a column beyond the last
                    // patch, which keeps the loop from patching the same place twice.
                    if (lineStr == 1 && lastErrorColumn[0] < columnStr) {
                        String targetStr = json.substring(columnStr - 3, columnStr - 1);
                        if ("\"\"".equals(targetStr)) {
                            lastErrorColumn[0] = columnStr;
                            newJson[0] = json.substring(0, columnStr - 3) + "null" + json.substring(columnStr - 1);
                            return null;
                        }
                    }
                }
            }
            if (e.getCause() instanceof IllegalStateException) {
                IllegalStateException causeE = (IllegalStateException) e.getCause();
                // The two characters ending at the reported column are the suspect value.
                Matcher matcher = DETAIL_PATTERN.matcher(causeE.getMessage());
                if (matcher.find()) {
                    String expect = matcher.group(1);
                    String want = matcher.group(2);
                    int lineStr = Integer.parseInt(matcher.group(3));
                    int columnStr = Integer.parseInt(matcher.group(4));
                    matcher.group(5);
                    if (lineStr == 1 && lastErrorColumn[0] < columnStr) {
                        if ("BEGIN_OBJECT".equals(expect)) {
                            if ("BEGIN_ARRAY".equals(want)) {
                                // An empty array where an object was wanted becomes null. For
                                // example, {"a":[]} reported at column 7 checks indexes 5 and 6
                                // and gives {"a":null}.
                                String targetStr = json.substring(columnStr - 2, columnStr);
                                if ("[]".equals(targetStr)) {
                                    lastErrorColumn[0] = columnStr;
                                    newJson[0] = json.substring(0, columnStr - 2) + "null" + json.substring(columnStr);
                                    return null;
                                }
                            }
                            // An empty string where an object was wanted also becomes null.
                            if ("STRING".equals(want)) {
                                String targetStr = json.substring(columnStr - 2, columnStr);
                                if ("\"\"".equals(targetStr)) {
                                    lastErrorColumn[0] = columnStr;
                                    newJson[0] = json.substring(0, columnStr - 2) + "null" + json.substring(columnStr);
                                    return null;
                                }
                            }
                        }

                        // An empty string where an array was wanted becomes an empty array instead
                        // of null.
                        if ("BEGIN_ARRAY".equals(expect)) {
                            if ("STRING".equals(want)) {
                                String targetStr = json.substring(columnStr - 2, columnStr);
                                if ("\"\"".equals(targetStr)) {
                                    lastErrorColumn[0] = columnStr;
                                    newJson[0] = json.substring(0, columnStr - 2) + "[]" + json.substring(columnStr);
                                    return null;
                                }
                            }
                        }
                    }
                }
            }
            // No patch was written, so newJson[0] stays null and the outer loop ends with this
            // round's result.
            LogUtil.error("GsonUtil", e.toString());
        } catch (NumberFormatException e) {
            Matcher matcher = LINE_PATTERN.matcher(jsonReader.toString());
            if (matcher.find()) {
                int lineStr = Integer.parseInt(matcher.group(1));
                int columnStr = Integer.parseInt(matcher.group(2));
                matcher.group(3);
                if (lineStr == 1 && lastErrorColumn[0] < columnStr) {
                    String targetStr = json.substring(columnStr - 3, columnStr - 1);
                    if ("\"\"".equals(targetStr)) {
                        lastErrorColumn[0] = columnStr;
                        newJson[0] = json.substring(0, columnStr - 3) + "null" + json.substring(columnStr - 1);
                        return null;
                    }
                } else {
                    LogUtil.error("GsonUtil", e.toString());
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("GsonUtil", e.toString());
        }
        return t;
    }

    /**
     * 解析出结果后若仍有未读取的内容则抛出异常
     */
    private static void checkFullyConsumed(Object object, JsonReader jsonReader) {
        try {
            if (object != null && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    /**
     * 同 {@link #parseJsonWithRepair(String, Class)}
     */
    public static <T> T fromJsonWithRetry(String json, Class<T> classOfT) {
        return parseJsonWithRepair(json, classOfT);
    }

    public static <T> T parseJson(String json, Class<T> classOfT) {
        return parseJsonWithRepair(json, classOfT);
    }

    public static <T> T parseJsonObject(String json, Class<T> classOfT) {
        return parseJsonWithRepair(json, classOfT);
    }
}
