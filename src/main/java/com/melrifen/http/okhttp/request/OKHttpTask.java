/*
 * Mutable description of one call: URL, method, parameters, headers, files or raw content for
 * posts, timeouts, callback and cache settings, plus a fixed id and free slots for caller data. It
 * does no network work itself; builders and requests read it through getters, and a request keeps
 * it via setTask. setRequestParams turns any map into string values, and cache extra keys are kept
 * sorted so they can feed a stable cache key.
 */
package com.melrifen.http.okhttp.request;

import com.melrifen.http.okhttp.builder.PostFormBuilder;
import com.melrifen.http.okhttp.cache.CacheController;
import com.melrifen.http.okhttp.cache.CacheMode;
import com.melrifen.http.okhttp.cache.OKHttpCacheFilter;
import com.melrifen.http.okhttp.callback.OKHttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;

/**
 * 一次网络请求的描述：请求地址、参数、回调与缓存配置。
 * id 用来在同一个回调里区分不同的请求，localObj/obj1/obj2/obj3 保存调用方在回调里要用到的数据。
 */
public class OKHttpTask {
    /**
     * Final and set only in the constructor, so it stays the same for the task's whole life.
     */
    private final int id;
    private String url;
    private Object tag;
    private OKHttpCallback callback;
    /**
     * May be the very map passed to setRequestParams, so changes the caller makes to that map
     * afterwards show up here.
     */
    private HashMap<String, String> requestParams;
    private HashMap<String, String> headers;
    private String requestMethod;

    private Object localObj;
    private Object obj1;
    private Object obj2;
    private Object obj3;

    private ArrayList<PostFormBuilder.FileInput> fileParams;
    /** 1 post 字符串，2 post 表单（可带文件），3 post 单个文件 */
    private int postType = 2;
    private String postContent;
    private MediaType mediaType;

    /** 单位毫秒，小于等于0时使用默认值 */
    private int readTimeout;
    private int writeTimeout;
    private int connectTimeout;

    private boolean traceCallbackPostCostEnabled;

    //---------------------------------------------------Cache-----------------------------------------------
    private CacheMode cacheMode;
    private OKHttpCacheFilter cacheFilter;
    /**
     * A TreeMap orders entries by key, so the same extra keys give the same iteration order
     * whatever order they were added in; adding "v" then "data" iterates "data" then "v".
     */
    private final TreeMap<String, String> cacheExtraKeys = new TreeMap<>();
    private CacheController cacheController;
    private CacheMode.Dispatcher cacheDispatcher;

    public OKHttpTask(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public OKHttpCallback getCallback() {
        return callback;
    }

    public void setCallback(OKHttpCallback callback) {
        this.callback = callback;
    }

    public HashMap<String, String> getRequestParams() {
        return requestParams;
    }

    /**
     * A HashMap holding only strings is kept as is; any other map is copied into a new HashMap,
     * with each non-null value stored as its String.valueOf.
     */
    @SuppressWarnings("unchecked")
    public void setRequestParams(Map<String, ?> requestParams) {
        // A null map is stored as null, and a HashMap whose values are all String or null is kept
        // as the same instance without copying.
        if (requestParams == null || (requestParams instanceof HashMap && hasOnlyStringValues(requestParams))) {
            // The unchecked cast holds because every value was just checked to be a String or
            // null.
            this.requestParams = (HashMap<String, String>) requestParams;
            return;
        }
        // Other maps are copied, e.g. a TreeMap, or a HashMap holding {"page": 2}, which gives
        // {"page": "2"}; null values stay null rather than becoming "null".
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, ?> entry : requestParams.entrySet()) {
            Object value = entry.getValue();
            params.put(entry.getKey(), value == null ? null : String.valueOf(value));
        }
        this.requestParams = params;
    }

    /**
     * Null values count as acceptable, so {"a": null} passes, and an empty map returns true.
     */
    private static boolean hasOnlyStringValues(Map<String, ?> map) {
        for (Object value : map.values()) {
            if (value != null && !(value instanceof String)) {
                return false;
            }
        }
        return true;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public Object getLocalObj() {
        return localObj;
    }

    public void setLocalObj(Object localObj) {
        this.localObj = localObj;
    }

    public Object getObj1() {
        return obj1;
    }

    public void setObj1(Object obj1) {
        this.obj1 = obj1;
    }

    public Object getObj2() {
        return obj2;
    }

    public void setObj2(Object obj2) {
        this.obj2 = obj2;
    }

    public Object getObj3() {
        return obj3;
    }

    public void setObj3(Object obj3) {
        this.obj3 = obj3;
    }

    public ArrayList<PostFormBuilder.FileInput> getFileParams() {
        return fileParams;
    }

    public void setFileParams(ArrayList<PostFormBuilder.FileInput> fileParams) {
        this.fileParams = fileParams;
    }

    public int getPostType() {
        return postType;
    }

    public String getPostContent() {
        return postContent;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 是否追踪结果回调从post到执行的耗时
     */
    public boolean isTraceCallbackPostCostEnabled() {
        return traceCallbackPostCostEnabled;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public OKHttpCacheFilter getCacheFilter() {
        return cacheFilter;
    }

    public void setCacheFilter(OKHttpCacheFilter cacheFilter) {
        this.cacheFilter = cacheFilter;
    }

    /**
     * 额外参与缓存 key 计算的键值，例如接口版本、请求的 data 等
     */
    public void addCacheExtraKey(String key, String value) {
        // A null key is ignored because a TreeMap with natural ordering cannot hold one.
        if (key == null) {
            return;
        }
        // Null becomes "", so a key added with null and with "" ends up as the same entry.
        cacheExtraKeys.put(key, value != null ? value : "");
    }

    public TreeMap<String, String> getCacheExtraKeys() {
        // Returns the live map, so callers can change it directly.
        return cacheExtraKeys;
    }

    public CacheController getCacheController() {
        return cacheController;
    }

    public void setCacheController(CacheController cacheController) {
        this.cacheController = cacheController;
    }

    public CacheMode.Dispatcher getCacheDispatcher() {
        return cacheDispatcher;
    }

    public void setCacheDispatcher(CacheMode.Dispatcher cacheDispatcher) {
        this.cacheDispatcher = cacheDispatcher;
    }

    @Override
    public String toString() {
        // Only id, url, tag and params are printed; headers, files and callback are left out.
        return "OKHttpTask [id=" + id + ", url=" + url + ", tag=" + tag + ", requestParams=" + requestParams + "]";
    }
}
