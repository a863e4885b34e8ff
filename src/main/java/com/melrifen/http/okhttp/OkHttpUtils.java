/*
 * Runs GET, POST and file-download requests described by task objects on one shared OkHttp client,
 * and reports each outcome to the task's callback on the Android main thread. Each request path
 * checks the task and the network, builds the request with a builder chosen by method or post
 * type, merges instance-wide common headers and params into the task, applies per-task timeouts to
 * the shared client, and then sends the call. Responses are wrapped in a result object and can be
 * parsed by a result builder. Results go straight to the callback or, when a cache mode has
 * created a dispatcher for the task, to that dispatcher, which also receives any cached entry
 * loaded on a background executor. Configuration methods rebuild the client from its own builder
 * and reassign the field, so later reads through getOkHttpClient see the newest settings.
 */
package com.melrifen.http.okhttp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.melrifen.http.monitor.HttpMonitor;
import com.melrifen.http.okhttp.builder.GetBuilder;
import com.melrifen.http.okhttp.builder.OkHttpRequestBuilder;
import com.melrifen.http.okhttp.builder.PostFileBuilder;
import com.melrifen.http.okhttp.builder.PostFormBuilder;
import com.melrifen.http.okhttp.builder.PostStringBuilder;
import com.melrifen.http.okhttp.cache.CacheController;
import com.melrifen.http.okhttp.cache.CacheMode;
import com.melrifen.http.okhttp.cache.OKCacheResult;
import com.melrifen.http.okhttp.cache.OKHttpCacheFilter;
import com.melrifen.http.okhttp.callback.FileCallBack;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.cookie.CookieJarImpl;
import com.melrifen.http.okhttp.cookie.store.CookieStore;
import com.melrifen.http.okhttp.cookie.store.HasCookieStore;
import com.melrifen.http.okhttp.cookie.store.MemoryCookieStore;
import com.melrifen.http.okhttp.fix.DnsFix;
import com.melrifen.http.okhttp.https.HttpsUtils;
import com.melrifen.http.okhttp.log.LoggerInterceptor;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.http.okhttp.request.RequestCall;
import com.melrifen.http.okhttp.utils.Exceptions;
import com.melrifen.http.util.HttpUtil;
import com.melrifen.watchman.trace.MessageTracer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求sdk
 */
public class OkHttpUtils {
    /**
     * Fallback log tag: when debug logging is on and no tag was given, the first log line stores
     * this into the tag field.
     */
    public static final String LOG_TAG = "OkHttpUtils";
    /** 一般请求默认10000毫秒 */
    public static final long DEFAULT_MILLISECONDS = 10000L;
    /**
     * Header name checked in both header-merge paths; it is the only common header that overrides
     * a value the request or task already carries.
     */
    public static final String KEY_USER_AGENT = "User-Agent";
    /** post默认 MediaType */
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    /** 默认流类型 */
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Set only by getInstance(Context); the public constructor does not assign it, so
     * getInstance() and clearCache see nothing until that method has run.
     */
    private static OkHttpUtils mInstance;
    /**
     * Replaced, never changed in place, by every configuration method and by setTimeout, because
     * an OkHttpClient is immutable; read it through getOkHttpClient to get the last one assigned.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Main-looper handler used by postMainThread and also handed to file callbacks and to cache
     * dispatchers, so all callback delivery goes through the same looper.
     */
    private final Handler mainHandler;
    /**
     * Used for connectivity checks, the cache directory and the version-code lookup; an Activity
     * is swapped for its application context when the singleton is created.
     */
    private Context mContext;
    /**
     * Set only by debug(tag); it makes the request paths log the method and request detail just
     * before sending, and it adds no interceptor.
     */
    private boolean debug;
    /**
     * Shared by every request; if it is empty when the first log is written, it is replaced by
     * LOG_TAG for good.
     */
    private String tag;
    /**
     * 无网络提示暂停时间
     */
    private long mNoNetInterTime = DEFAULT_MILLISECONDS;

    //保存无网络提示时间
    private long mLastNoNetTime;

    /**
     * Created lazily by addCommonParams; setParams copies its entries into each task's params
     * without overriding keys the task already has.
     */
    private HashMap<String, String> commonParams;
    /**
     * Filled only by addCommonHeaders2 and merged per task by setHeaders; separate from the
     * interceptors that addCommonHeaders installs on the client.
     */
    private HashMap<String, String> commonHeaders;

    //---------------------------------------------------Cache-----------------------------------------------
    /** Cache size is 10 MB */
    private static final int MAX_CACHE_SIZE = 10 * 1024 * 1024;
    /** 网络缓存控制器 */
    private final CacheController cacheController;
    /** 缓存的线程池 */
    private final Executor cacheExecutor;
    /** 用于追踪主线程耗时的消息感知器 */
    private final MessageTracer messageTracer;

    //---------------------------------------------------Factory-----------------------------------------------

    public static GetBuilder get() {
        // A new builder on every call, so URL, headers and params from one request cannot leak
        // into the next.
        return new GetBuilder();
    }

    /**
     * Builds a raw string-body POST: a null or empty task content becomes an empty body, and a
     * missing media type falls back to UTF-8 text/plain.
     */
    public static PostStringBuilder postString(OKHttpTask task) {
        PostStringBuilder postStringBuilder = new PostStringBuilder();

        String postContent = task.getPostContent();
        if (!TextUtils.isEmpty(postContent)) {
            postStringBuilder.content(postContent);
        } else {
            postStringBuilder.content("");
        }

        MediaType mediaType = task.getMediaType();
        if (mediaType != null) {
            postStringBuilder.mediaType(mediaType);
        } else {
            postStringBuilder.mediaType(MEDIA_TYPE_PLAIN);
        }

        return postStringBuilder;
    }

    /**
     * Only the first file input of the task becomes the raw body; later entries are not read. If
     * that first entry or its file is null, no file is set on the builder. A missing media type
     * falls back to octet-stream.
     */
    public static PostFileBuilder postFile(OKHttpTask task) {
        PostFileBuilder postFileBuilder = new PostFileBuilder();

        ArrayList<PostFormBuilder.FileInput> fileParams = task.getFileParams();
        if (fileParams != null && fileParams.size() > 0) {
            PostFormBuilder.FileInput fileInput = fileParams.get(0);
            if (fileInput != null && fileInput.file != null) {
                postFileBuilder.file(fileInput.file);
            }
        }

        MediaType mediaType = task.getMediaType();
        if (mediaType != null) {
            postFileBuilder.mediaType(mediaType);
        } else {
            postFileBuilder.mediaType(MEDIA_TYPE_STREAM);
        }
        return postFileBuilder;
    }

    /**
     * Hands the task's whole file list, which may be null, to the form builder unchanged; plain
     * params and headers are added later by setParams and setHeaders.
     */
    public static PostFormBuilder post(OKHttpTask task) {
        PostFormBuilder formBuilder = new PostFormBuilder();

        ArrayList<PostFormBuilder.FileInput> fileParams = task.getFileParams();
        formBuilder.addFiles(fileParams);
        return formBuilder;
    }

    /**
     * Static, so it works without a reference; it does nothing before getInstance(Context) has
     * run, and an I/O failure while evicting is only printed, not rethrown.
     */
    public static void clearCache() {
        OkHttpUtils utils = getInstance();
        if (utils == null) {
            return;
        }
        CacheController cacheController = utils.cacheController;
        if (cacheController == null) {
            return;
        }
        try {
            cacheController.evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never creates the instance; returns null until getInstance(Context) has run.
     */
    public static OkHttpUtils getInstance() {
        return mInstance;
    }

    /**
     * Lazy singleton with double-checked locking: the unlocked read returns at once after
     * creation, and the second check inside the lock keeps two threads that both saw null from
     * each building one. The context is only used on first creation; later contexts are ignored.
     */
    public static OkHttpUtils getInstance(Context context) {
        if (mInstance != null) {
            return mInstance;
        }

        synchronized (OkHttpUtils.class) {
            if (mInstance == null) {
                try {
                    // The singleton outlives any screen, so holding an Activity here would keep it
                    // in memory; the application context is kept instead.
                    if (context instanceof Activity) {
                        context = context.getApplicationContext();
                    }
                } catch (Exception e) {
                    //ignore
                }

                mInstance = new OkHttpUtils(context);
            }

            return mInstance;
        }
    }

    /**
     * Builds the base client with custom DNS, an in-memory cookie jar, redirects followed over
     * plain and TLS, 60-second read and write timeouts and a 30-second connect timeout, then sets
     * up the disk cache. The context must be non-null because its cache directory is read here.
     */
    public OkHttpUtils(Context context) {
        mContext = context;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(DnsFix.INSTANCE);
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

        //支持重定向
        builder.followRedirects(true).followSslRedirects(true);
        mainHandler = new Handler(Looper.getMainLooper());

        messageTracer = new MessageTracer();

        //其他配置
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);

        // The only place a client is built from scratch; every later change starts from this
        // client's newBuilder, so DNS, cookies and redirect settings carry over.
        mOkHttpClient = builder.build();

        File cacheDirectory = new File(mContext.getCacheDir(), "AppHttp");
        // The cache directory, the app version code (or -1 if the lookup fails) and the 10 MB cap
        // are all fixed when the instance is created.
        cacheController = new CacheController(cacheDirectory, getAppVersionCode(mContext), MAX_CACHE_SIZE);
        // Cache loads and saves run on the shared AsyncTask pool, away from both the main thread
        // and OkHttp's callback threads.
        cacheExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
    }

    /**
     * Any failure, such as a missing package entry, returns -1 instead of throwing, so
     * construction never fails on this lookup.
     */
    private static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Maps the task's post type to a builder: 1 gives a string body, 2 a form, 3 a raw file body.
     * Any other value, including an unset type, throws before a request is built.
     */
    private OkHttpRequestBuilder createPostBuilder(OKHttpTask task) {
        int type = task.getPostType();

        OkHttpRequestBuilder okHttpRequestBuilder;
        switch (type) {
            case 1:
                okHttpRequestBuilder = postString(task);
                break;
            case 2:
                okHttpRequestBuilder = post(task);
                break;
            case 3:
                okHttpRequestBuilder = postFile(task);
                break;
            default:
                throw new RuntimeException("has not the post type:" + type + ", please see the class com.yang.http.okhttp.request.OKHttpTask");
        }
        return okHttpRequestBuilder;
    }

    /** 是否记录请求日志 */
    public OkHttpUtils debug(String tag) {
        // Only sets the flag and tag; the request methods check the flag and write one debug line
        // per request.
        debug = true;
        this.tag = tag;
        return this;
    }

    /**
     * Adds to the map across calls, so a later value for the same key replaces an earlier one;
     * null or empty input is ignored and the caller's map is not kept.
     */
    public void addCommonParams(HashMap<String, String> params) {
        if (params != null && !params.isEmpty()) {
            if (commonParams == null) {
                commonParams = new HashMap<>();
            }
            commonParams.putAll(params);
        }
    }

    /** 通过拦截器给每个请求补充公共 header */
    public void addCommonHeaders(final HashMap<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            // Each call adds one more interceptor. It holds the passed map itself, so later
            // changes the caller makes to that map reach later requests. A header the request
            // already carries is not added again, except User-Agent, which replaces it.
            mOkHttpClient = getOkHttpClient().newBuilder()
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    // The interceptor rebuilds the request instead of changing it,
                                    // since OkHttp requests are immutable.
                                    Request request = chain.request();
                                    if (request != null) {
                                        Set<String> headerKeys = null;
                                        Request.Builder builder = request.newBuilder();
                                        Headers headersTemp = request.headers();
                                        if (headersTemp != null) {
                                            headerKeys = headersTemp.names();
                                        }
                                        for (Map.Entry<String, String> item : headers.entrySet()) {
                                            String key = item.getKey();
                                            // Empty keys are skipped; a key the request already
                                            // has is left as it is so per-request headers win.
                                            if (!TextUtils.isEmpty(key) && (headerKeys == null || !headerKeys.contains(key))) {
                                                builder.addHeader(key, item.getValue());
                                            }
                                            // Runs even right after the add above; header()
                                            // replaces every value for that name, so the request
                                            // ends with exactly one User-Agent, the common one.
                                            if (KEY_USER_AGENT.equals(key)) {
                                                builder.header(key, item.getValue());
                                            }
                                        }
                                        request = builder.build();
                                    }
                                    // When chain.request() is null, the chain proceeds with it
                                    // unchanged.
                                    return chain.proceed(request);
                                }
                            })
                            .build();
        }
    }

    /**
     * Unlike addCommonHeaders, this installs no interceptor: entries are copied into commonHeaders
     * and merged per task in setHeaders, where they also become part of the task's own header map.
     */
    public void addCommonHeaders2(HashMap<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            if (commonHeaders == null) {
                commonHeaders = new HashMap<>();
            }
            commonHeaders.putAll(headers);
        }
    }

    /** 是否记录请求日志 */
    public OkHttpUtils debug2(String tag) {
        // Appends a LoggerInterceptor without response logging; each call appends another one, and
        // it does not set the debug flag used by the request methods.
        mOkHttpClient = getOkHttpClient().newBuilder()
                .addInterceptor(new LoggerInterceptor(tag, false))
                .build();
        return this;
    }

    /** 是否记录请求日志 */
    public OkHttpUtils debug2(String tag, boolean showResponse) {
        // Same as the single-argument form, except showResponse is passed to the interceptor.
        mOkHttpClient = getOkHttpClient().newBuilder()
                .addInterceptor(new LoggerInterceptor(tag, showResponse))
                .build();
        return this;
    }

    /**
     * Throttles the no-network notice: true on the first call or when at least interTime ms have
     * passed since the last call. The time is recorded on every call, so repeated calls keep
     * extending the quiet window. With interTime 10000, calls at 0, 4000 and 12000 give true,
     * false, false, because the third is only 8000 after the second.
     */
    public boolean isShowNoNetTip(long interTime) {
        synchronized (this) {
            long now = System.currentTimeMillis();
            boolean show = mLastNoNetTime <= 0 || now - mLastNoNetTime >= interTime;
            mLastNoNetTime = now;
            return show;
        }
    }

    /**
     * Sends an already built call asynchronously. On OkHttp's callback thread the body is read in
     * full as a string and, if a result builder is given, parsed with the parse time recorded. The
     * success result is then sent, and after that the cache save is scheduled. The status code is
     * not checked here, so 4xx and 5xx replies also go down the success path. Any exception inside
     * the try becomes a failure result with the status, headers and whatever body text was read.
     */
    public void execute(final OKHttpTask task, final RequestCall requestCall, final OKHttpCallback callback, final OKHttpResultBuilder<?> builder) {
        if (debug) {
            if (TextUtils.isEmpty(tag)) {
                tag = LOG_TAG;
            }
            Log.d(tag, "{method:" + requestCall.getRequest().method() + ", detail:" + requestCall.getOkHttpRequest().toString() + "}");
        }

        // The default callback stands in for a null one, so the send methods and the cancel path
        // below always get a non-null callback from here.
        final OKHttpCallback finalCallback = callback != null ? callback : OKHttpCallback.CALLBACK_DEFAULT;
        // Taken before enqueueing, so the tracked request time includes time spent waiting in
        // OkHttp's dispatcher queue.
        final long beginTime = System.currentTimeMillis();

        // The main looper is handed to the tracer here, before the call starts;
        // sendSuccessResultCallback checks the same task flag to put beginTrace and endTrace
        // around the posted success callback.
        if (task.isTraceCallbackPostCostEnabled()) {
            // 开启主线程回调消息的耗时追踪
            keepMessageTracing();
        }
        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Sent to the shared failure handler, which treats a cancelled call as a plain
                // finish instead of an error.
                OkHttpUtils.this.onFailure(call, e, task, finalCallback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Starts empty so the catch block can report the body text even when reading the
                // body itself threw.
                String tempResult = "";
                try {
                    // ResponseBody.string() reads the whole body into memory and closes it, so the
                    // body cannot be read a second time.
                    tempResult = response.body().string();
                    OKResponseResult responseResult = new OKResponseResult();
                    responseResult.statusCode = response.code();
                    responseResult.headers = response.headers();
                    responseResult.result = tempResult;
                    responseResult.trackRequestTime(response, beginTime);

                    // Without a result builder, resultObj stays unset, and saveCacheIfNeeded then
                    // skips caching this response.
                    if (builder != null) {
                        long startParseTime = System.currentTimeMillis();
                        Object resultObj = builder.createResultObject(tempResult);
                        long endParseTime = System.currentTimeMillis();
                        responseResult.trackParseResultTime(startParseTime, endParseTime);
                        responseResult.resultObj = resultObj;
                    }

                    // The success result is sent before the cache write is queued, so the caller
                    // is not held up by disk I/O.
                    OkHttpUtils.this.sendSuccessResultCallback(task, responseResult, finalCallback);
                    OkHttpUtils.this.saveCacheIfNeeded(task, response, responseResult);
                } catch (Exception e) {
                    // The failure result is built from the same response, so the caller still gets
                    // the status code and headers when parsing fails.
                    OKResponseResult responseResult = new OKResponseResult();
                    responseResult.error = e;
                    responseResult.statusCode = response.code();
                    responseResult.headers = response.headers();
                    responseResult.result = tempResult;
                    responseResult.trackRequestTime(response, beginTime);
                    OkHttpUtils.this.sendFailResultCallback(task, responseResult, finalCallback);
                }
            }

        });
    }

    /**
     * A cancelled call gets only onFinish, through sendFinishResultCallback, which also skips any
     * cache dispatcher. Any other I/O failure goes through sendFailResultCallback and can reach
     * the dispatcher.
     */
    private void onFailure(Call call, IOException e, OKHttpTask task, OKHttpCallback callback) {
        if (call != null && call.isCanceled()) {
            OKResponseResult responseResult = new OKResponseResult();
            responseResult.error = e;
            sendFinishResultCallback(task, responseResult, callback);
        } else {
            OKResponseResult responseResult = new OKResponseResult();
            responseResult.error = e;
            sendFailResultCallback(task, responseResult, callback);
        }
    }

    /**
     * Runs a GET for the task. It returns null when the task, context or client is missing, when
     * the network is down (after onNetUnavailable and onFinish are posted) or when the URL is
     * empty (after onFinish is posted); otherwise it returns the enqueued call. This path loads no
     * cache and creates no dispatcher.
     */
    public RequestCall get(final OKHttpTask task, OKHttpResultBuilder<?> builder) {
        if (task == null || mContext == null || mOkHttpClient == null) {
            return null;
        }

        final OKHttpCallback callback = task.getCallback();

        // onStart is posted before the network and URL checks, so the early exits below still show
        // onStart followed by onFinish.
        postMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(task);
                }
            }
        });

        if (!HttpUtil.isNetAvailable(mContext)) {
            postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Evaluated when the runnable runs on the main thread, not when get was
                        // called, so the throttle window counts from delivery time.
                        boolean isShow = isShowNoNetTip(mNoNetInterTime);
                        callback.onNetUnavailable(isShow, task);
                        callback.onFinish(task, null);
                    }
                }
            });
            return null;
        }

        RequestCall call = null;
        String url;
        // The URL is read once and kept, so the builder uses the same value that passed the empty
        // check.
        if (!TextUtils.isEmpty(url = task.getUrl())) {
            OkHttpRequestBuilder okHttpRequestBuilder = OkHttpUtils.get();
            okHttpRequestBuilder.url(url).tag(task.getTag());
            // Headers, then params, are merged into the task and the builder; setTimeout may then
            // replace the shared client before the call is built.
            okHttpRequestBuilder = setHeaders(okHttpRequestBuilder, task);
            okHttpRequestBuilder = setParams(okHttpRequestBuilder, task);
            setTimeout(task);
            call = okHttpRequestBuilder.build(task);
            execute(task, call, callback, builder);
        } else {
            postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFinish(task, null);
                    }
                }
            });

        }
        return call;
    }

    /**
     * Gives the tracer the main looper; only called when a task turns on callback-cost tracing.
     */
    public void keepMessageTracing() {
        if (messageTracer != null) {
            // 将主线程 Looper 交给消息追踪器
            messageTracer.keepTracing(mainHandler.getLooper());
        }
    }

    /**
     * Task params come first and common params only fill keys the task lacks. With no task map, a
     * new copy of the common params is used, so commonParams itself is never handed to a task.
     * When the task does have a map, that map is changed in place. For example, task {page=2} with
     * common {page=1, uid=7} gives {page=2, uid=7}.
     */
    private OkHttpRequestBuilder setParams(OkHttpRequestBuilder builder, OKHttpTask task) {
        HashMap<String, String> params;
        //不影响主动设置的值
        if ((params = task.getRequestParams()) == null) {
            if (commonParams != null && !commonParams.isEmpty()) {
                params = new HashMap<>();
                params.putAll(commonParams);
            }
        } else {
            if (commonParams != null && !commonParams.isEmpty()) {
                for (Map.Entry<String, String> item : commonParams.entrySet()) {
                    String key = item.getKey();
                    if (!TextUtils.isEmpty(key) && !params.containsKey(key)) {
                        params.put(key, item.getValue());
                    }
                }
            }
        }

        if (params != null && !params.isEmpty()) {
            // Writing the merged map back means a task sent again already holds the common values.
            task.setRequestParams(params);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParams(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    /**
     * Same merge rule as setParams, except a common User-Agent replaces the task's own. For
     * example, task {User-Agent=a, X=1} with common {User-Agent=b, X=2} gives {User-Agent=b, X=1}.
     * With no task map, a new copy of the common headers is used.
     */
    private OkHttpRequestBuilder setHeaders(OkHttpRequestBuilder builder, OKHttpTask task) {
        HashMap<String, String> headers;
        //不影响主动设置的值
        if ((headers = task.getHeaders()) == null) {
            if (commonHeaders != null && !commonHeaders.isEmpty()) {
                headers = new HashMap<>();
                headers.putAll(commonHeaders);
            }
        } else {
            if (commonHeaders != null && !commonHeaders.isEmpty()) {
                for (Map.Entry<String, String> item : commonHeaders.entrySet()) {
                    String key = item.getKey();
                    if (!TextUtils.isEmpty(key) && !headers.containsKey(key)) {
                        headers.put(key, item.getValue());
                    }
                    // Runs after the containsKey check, so User-Agent is overwritten even when the
                    // task set it, while other keys are not.
                    if (KEY_USER_AGENT.equals(key)) {
                        headers.put(key, item.getValue());
                    }
                }
            }
        }

        if (headers != null && !headers.isEmpty()) {
            task.setHeaders(headers);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        return builder;
    }

    /**
     * Per-task timeouts are applied by replacing the shared client, not the request, so they stay
     * in place for later requests until another task or setter changes them. Zero or negative
     * values leave the current setting as it is, and a value equal to the current one skips the
     * rebuild. For example, read 5000 on a 60000 client gives a new client with read 5000; a later
     * task with read 0 keeps 5000.
     */
    private void setTimeout(OKHttpTask task) {
        int r = task.getReadTimeout();
        int w = task.getWriteTimeout();
        int c = task.getConnectTimeout();
        if (r > 0 && r != getOkHttpClient().readTimeoutMillis()) {
            mOkHttpClient = getOkHttpClient().newBuilder()
                    .readTimeout(r, TimeUnit.MILLISECONDS)
                    .build();
        }
        if (w > 0 && w != getOkHttpClient().writeTimeoutMillis()) {
            mOkHttpClient = getOkHttpClient().newBuilder()
                    .writeTimeout(w, TimeUnit.MILLISECONDS)
                    .build();
        }
        if (c > 0 && c != getOkHttpClient().connectTimeoutMillis()) {
            mOkHttpClient = getOkHttpClient().newBuilder()
                    .connectTimeout(c, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * Blocking download on the calling thread. It posts no onStart or onFinish, does no
     * connectivity check and does not check the status code. A callback that is not a
     * FileCallBack, including null, throws. The file comes from saveFile, and the response is
     * closed in finally whether saving worked or threw; I/O errors from execute or saveFile are
     * passed to the caller.
     */
    public File downloadFileSynGET(OKHttpTask task) throws IOException {
        if (task == null || mContext == null || mOkHttpClient == null) {
            return null;
        }

        final OKHttpCallback callback = task.getCallback();
        if (!(callback instanceof FileCallBack)) {
            throw new RuntimeException("the callback must be a FileCallback instance!");
        }
        final FileCallBack fileCallback = (FileCallBack) callback;

        fileCallback.setTask(task);

        RequestCall call = null;
        OkHttpRequestBuilder okHttpRequestBuilder = OkHttpUtils.get();
        okHttpRequestBuilder.url(task.getUrl()).tag(task.getTag());
        okHttpRequestBuilder = setHeaders(okHttpRequestBuilder, task);
        okHttpRequestBuilder = setParams(okHttpRequestBuilder, task);
        setTimeout(task);
        call = okHttpRequestBuilder.build(task);

        if (debug) {
            if (TextUtils.isEmpty(tag)) {
                tag = LOG_TAG;
            }
            Log.d(tag, "{method:" + call.getRequest().method() + ", detail:" + call.getOkHttpRequest().toString() + "}");
        }
        Response response = null;
        try {
            response = call.getCall().execute();
            return fileCallback.saveFile(response);
        } finally {
            // Closing is best-effort; an error while closing is swallowed so it cannot hide the
            // result or the original exception.
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }

    /**
     * Asynchronous GET download. The callback must be a FileCallBack (null throws before anything
     * is posted); it gets the main handler and the task before the call is built. A status of 400
     * to 599 is reported as a failure whose error is a RuntimeException holding the body text. Any
     * other status has the body written through saveFile on OkHttp's callback thread, and success
     * is then posted with an empty result string.
     */
    public RequestCall downloadFileGET(final OKHttpTask task) {
        if (task == null || mContext == null || mOkHttpClient == null) {
            return null;
        }

        final OKHttpCallback callback = task.getCallback();
        if (!(callback instanceof FileCallBack)) {
            throw new RuntimeException("the callback must be a FileCallback instance!");
        }

        postMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(task);
                }
            }
        });

        final FileCallBack fileCallback = (FileCallBack) callback;

        if (!HttpUtil.isNetAvailable(mContext)) {
            postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (fileCallback != null) {
                        boolean isShow = isShowNoNetTip(mNoNetInterTime);
                        fileCallback.onNetUnavailable(isShow, task);
                        fileCallback.onFinish(task, null);
                    }
                }
            });
            return null;
        }

        RequestCall call = null;
        String url;
        if (!TextUtils.isEmpty(url = task.getUrl())) {
            // The handler and task are given to the file callback before the request is sent, so
            // both are set before saveFile runs.
            fileCallback.setHandler(getDelivery());
            fileCallback.setTask(task);

            OkHttpRequestBuilder okHttpRequestBuilder = OkHttpUtils.get();
            okHttpRequestBuilder.url(url).tag(task.getTag());
            okHttpRequestBuilder = setHeaders(okHttpRequestBuilder, task);
            okHttpRequestBuilder = setParams(okHttpRequestBuilder, task);
            setTimeout(task);
            call = okHttpRequestBuilder.build(task);

            if (debug) {
                if (TextUtils.isEmpty(tag)) {
                    tag = LOG_TAG;
                }
                Log.d(tag, "{method:" + call.getRequest().method() + ", detail:" + call.getOkHttpRequest().toString() + "}");
            }
            // Taken before enqueueing, matching how execute measures request time.
            final long beginTime = System.currentTimeMillis();
            call.getCall().enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    OkHttpUtils.this.onFailure(call, e, task, fileCallback);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String responseResult = "";
                    try {

                        // Only 400 to 599 counts as an HTTP failure; 1xx and 3xx that reach here
                        // go on to be saved as a file.
                        if (response.code() >= 400 && response.code() <= 599) {
                            responseResult = response.body().string();
                            OKResponseResult result = new OKResponseResult();
                            result.error = new RuntimeException(responseResult);
                            result.statusCode = response.code();
                            result.headers = response.headers();
                            result.result = responseResult;
                            result.trackRequestTime(response, beginTime);

                            OkHttpUtils.this.sendFailResultCallback(task, result, fileCallback);
                            return;
                        }

                        OKResponseResult result = new OKResponseResult();
                        result.statusCode = response.code();
                        result.headers = response.headers();
                        // The body goes to the file, not into the result, so the result string is
                        // left empty.
                        result.result = "";
                        result.trackRequestTime(response, beginTime);

                        if (fileCallback != null) {
                            // The file is written before success is reported, so onSuccess only
                            // fires once saveFile has returned; an exception from it becomes a
                            // failure with an empty result string.
                            fileCallback.saveFile(response);
                        }
                        OkHttpUtils.this.sendSuccessResultCallback(task, result, fileCallback);

                    } catch (Exception e) {
                        OKResponseResult result = new OKResponseResult();
                        result.error = e;
                        result.statusCode = response.code();
                        result.headers = response.headers();
                        result.result = responseResult;
                        result.trackRequestTime(response, beginTime);
                        OkHttpUtils.this.sendFailResultCallback(task, result, fileCallback);
                    }
                }

            });
        } else {
            postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (fileCallback != null) {
                        fileCallback.onFinish(task, null);
                    }
                }
            });
        }

        return call;
    }

    /**
     * Same flow as downloadFileGET, except the builder comes from createPostBuilder. The task's
     * post type chooses the body, and an unknown type throws after onStart has already been posted
     * and after the network check.
     */
    public RequestCall downloadFilePOST(final OKHttpTask task) {
        if (task == null || mContext == null || mOkHttpClient == null) {
            return null;
        }

        final OKHttpCallback callback = task.getCallback();
        if (!(callback instanceof FileCallBack)) {
            throw new RuntimeException("the callback must be a FileCallback instance!");
        }

        postMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(task);
                }
            }
        });

        final FileCallBack fileCallback = (FileCallBack) callback;

        if (!HttpUtil.isNetAvailable(mContext)) {
            postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (fileCallback != null) {
                        boolean isShow = isShowNoNetTip(mNoNetInterTime);
                        fileCallback.onNetUnavailable(isShow, task);
                        fileCallback.onFinish(task, null);
                    }
                }
            });
            return null;
        }

        RequestCall call = null;
        String url;
        if (!TextUtils.isEmpty(url = task.getUrl())) {
            fileCallback.setHandler(getDelivery());
            fileCallback.setTask(task);

            // Called after the URL check, so an empty URL posts onFinish without the post type
            // ever being checked.
            OkHttpRequestBuilder okHttpRequestBuilder = createPostBuilder(task);
            okHttpRequestBuilder.url(url).tag(task.getTag());
            okHttpRequestBuilder = setHeaders(okHttpRequestBuilder, task);
            okHttpRequestBuilder = setParams(okHttpRequestBuilder, task);
            setTimeout(task);
            call = okHttpRequestBuilder.build(task);

            if (debug) {
                if (TextUtils.isEmpty(tag)) {
                    tag = LOG_TAG;
                }
                Log.d(tag, "{method:" + call.getRequest().method() + ", detail:" + call.getOkHttpRequest().toString() + "}");
            }
            final long beginTime = System.currentTimeMillis();
            call.getCall().enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    OkHttpUtils.this.onFailure(call, e, task, fileCallback);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String responseResult = "";
                    try {
                        // The same 400 to 599 rule as the GET download; the body text is only read
                        // in this branch.
                        if (response.code() >= 400 && response.code() <= 599) {
                            responseResult = response.body().string();
                            OKResponseResult result = new OKResponseResult();
                            result.error = new RuntimeException(responseResult);
                            result.statusCode = response.code();
                            result.headers = response.headers();
                            result.result = responseResult;
                            result.trackRequestTime(response, beginTime);

                            OkHttpUtils.this.sendFailResultCallback(task, result, fileCallback);
                            return;
                        }

                        OKResponseResult result = new OKResponseResult();
                        result.statusCode = response.code();
                        result.headers = response.headers();
                        result.result = "";
                        result.trackRequestTime(response, beginTime);

                        if (fileCallback != null) {
                            fileCallback.saveFile(response);
                        }
                        OkHttpUtils.this.sendSuccessResultCallback(task, result, fileCallback);

                    } catch (Exception e) {
                        OKResponseResult result = new OKResponseResult();
                        result.error = e;
                        result.statusCode = response.code();
                        result.headers = response.headers();
                        result.result = responseResult;
                        result.trackRequestTime(response, beginTime);
                        OkHttpUtils.this.sendFailResultCallback(task, result, fileCallback);
                    }
                }

            });
        } else {
            postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (fileCallback != null) {
                        fileCallback.onFinish(task, null);
                    }
                }
            });
        }
        return call;
    }

    /**
     * POST with optional caching. The order matters: onStart is posted and the cache load starts
     * before any network check, so a cached result can arrive even when the network is down or the
     * mode forbids network. Results then go to the task's dispatcher if one was created; otherwise
     * they go to the callback as in get.
     */
    public RequestCall post(final OKHttpTask task, final OKHttpResultBuilder<?> builder) {
        if (task == null || mContext == null || mOkHttpClient == null) {
            return null;
        }

        // The URL is passed to the monitor's check only while the monitor reports itself open.
        if (HttpMonitor.isOpen()) {
            HttpMonitor.getInstance().check(task.getUrl());
        }

        final OKHttpCallback callback = task.getCallback();

        postMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(task);
                }
            }
        });

        // Recorded on the task before the cache lookup and the request build, both of which
        // receive the task.
        task.setRequestMethod("POST");
        loadCacheIfNeeded(task, builder);

        CacheMode cacheMode = task.getCacheMode();
        // Cache-only mode: the dispatcher is told the network step finished with no result and no
        // network failure, and nothing is sent.
        if (cacheMode != null && !cacheMode.canLoadNetwork()) {
            setNetworkLoaded(task, null, false);
            return null;
        }

        // Network state is captured once here; the fetcher runnable below uses this snapshot, not
        // a fresh check when it runs.
        final boolean isNetworkInvalid = !HttpUtil.isNetAvailable(mContext);
        // Reaching past this line with no network is only possible when the mode allows cache
        // loading; the dispatcher is then told the network failed.
        if (isNetworkInvalid && (cacheMode == null || !cacheMode.canLoadCache())) {
            postMainThread(new Runnable() {
                @Override
                public void run() {
                    // With a dispatcher, the no-network outcome goes to it and the callback's
                    // no-network handling is skipped.
                    if (setNetworkLoaded(task, null, true)) {
                        return;
                    }
                    if (callback != null) {
                        boolean isShow = isShowNoNetTip(mNoNetInterTime);
                        callback.onNetUnavailable(isShow, task);
                        callback.onFinish(task, null);
                    }
                }
            });
            return null;
        }

        RequestCall call = null;
        String url;
        if (!TextUtils.isEmpty(url = task.getUrl())) {
            OkHttpRequestBuilder okHttpRequestBuilder = createPostBuilder(task);
            okHttpRequestBuilder.url(url).tag(task.getTag());
            okHttpRequestBuilder = setHeaders(okHttpRequestBuilder, task);
            okHttpRequestBuilder = setParams(okHttpRequestBuilder, task);
            setTimeout(task);
            call = okHttpRequestBuilder.build(task);
            final RequestCall requestCall = call;

            // A dispatcher exists only when loadCacheIfNeeded set one up or the task already had
            // one. In that case the network call is not started here; it is wrapped in a runnable
            // and given to the dispatcher.
            CacheMode.Dispatcher dispatcher = task.getCacheDispatcher();
            if (dispatcher != null) {
                dispatcher.setNetworkFetcher(new Runnable() {
                    @Override
                    public void run() {
                        // If the network was down at call time, the fetcher reports a failed
                        // network load to the dispatcher instead of sending the request.
                        if (isNetworkInvalid) {
                            setNetworkLoaded(task, null, true);
                            return;
                        }
                        execute(task, requestCall, callback, builder);
                    }
                });
            } else {
                execute(task, requestCall, callback, builder);
            }
        } else {
            postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFinish(task, null);
                    }
                }
            });
        }
        // When a dispatcher holds the fetcher, the returned call may not have been enqueued yet.
        return call;
    }

    //---------------------------------------------------Cache-----------------------------------------------

    public CacheController getCacheController() {
        return cacheController;
    }

    /** 加载缓存的数据 */
    private void loadCacheIfNeeded(final OKHttpTask task, final OKHttpResultBuilder<?> httpResultBuilder) {
        // Does nothing without a cache mode. It also does nothing if the task already has a
        // controller, which keeps a reused task from getting a second dispatcher or a second cache
        // load. Otherwise it binds the controller, creates a dispatcher with the main handler and
        // tracer, and stores it on the task; from then on that task's network results go to the
        // dispatcher. Cache reading and parsing run on cacheExecutor; a miss or a parse error is
        // reported as null.
        final CacheMode cacheMode = task.getCacheMode();
        if (cacheMode == null || cacheController == null) {
            return;
        }
        if (task.getCacheController() != null) {
            return;
        }
        task.setCacheController(cacheController);
        // The dispatcher gets the main handler and the tracer, so it can deliver cache and network
        // results on the main thread in its own order.
        final CacheMode.Dispatcher dispatcher = cacheMode.createDispatcher(task, mainHandler, messageTracer);
        if (dispatcher == null) {
            return;
        }
        task.setCacheDispatcher(dispatcher);
        if (cacheMode.canLoadCache()) {
            // 在子线程中加载缓存
            cacheExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    OKCacheResult cacheResult = cacheController.loadCache(task);
                    if (cacheResult == null) {
                        dispatcher.setCacheLoaded(null);
                        return;
                    }
                    try {
                        long parseStartTime = System.currentTimeMillis();
                        // The cached body is parsed with the same builder as a network response; a
                        // null builder throws here, and the catch below treats that as a miss.
                        Object object = httpResultBuilder.createResultObject(cacheResult.responseResult.result);
                        cacheResult.responseResult.resultObj = object;
                        long parseFinishTime = System.currentTimeMillis();
                        cacheResult.responseResult.trackParseResultTime(parseStartTime, parseFinishTime);
                    } catch (Exception e) {
                        dispatcher.setCacheLoaded(null);
                        return;
                    }
                    // A hit is reported only after parsing worked, so the dispatcher never
                    // receives an unparsed cache entry.
                    dispatcher.setCacheLoaded(cacheResult);
                }
            });
        } else {
            dispatcher.setCacheLoaded(null);
        }
    }

    /** 保存缓存的数据 */
    private void saveCacheIfNeeded(final OKHttpTask task, final Response response, final OKResponseResult responseResult) {
        // Caches only when the task has a cache mode and a filter, the parsed object is non-null,
        // the filter calls the result successful, and the filter gives a positive age in seconds.
        // The write then runs on cacheExecutor with the response and result captured here. A
        // missing result builder or a parse that gave null means nothing is stored.
        CacheMode cacheMode = task.getCacheMode();
        OKHttpCacheFilter cacheFilter = task.getCacheFilter();
        final Object object = responseResult.resultObj;
        if (cacheMode == null || cacheFilter == null || object == null) {
            return;
        } else if (!cacheFilter.isSuccessful(responseResult)) {
            return;
        }
        final long ageSeconds = cacheFilter.getCacheAgeSeconds(responseResult);
        if (ageSeconds <= 0) {
            return;
        }
        cacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cacheController.saveCache(task, response, responseResult, ageSeconds);
            }
        });
    }

    //---------------------------------------------------mOkHttpClient-----------------------------------------------

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** 获取 cookie 存储 */
    public CookieStore getCookieStore() {
        // Returns the store behind the client's cookie jar when the jar exposes one through
        // HasCookieStore, and null otherwise.
        if (mOkHttpClient != null) {
            CookieJar cookieJar = mOkHttpClient.cookieJar();
            if (cookieJar == null) {
                Exceptions.illegalArgument("you should invoked okHttpClientBuilder.cookieJar() to set a cookieJar.");
            }
            if (cookieJar instanceof HasCookieStore) {
                return ((HasCookieStore) cookieJar).getCookieStore();
            }
        }
        return null;
    }

    /**
     * 添加拦截器
     */
    public void addInterceptor(Interceptor interceptor) {
        // The interceptor is appended after any added earlier, including the common-header
        // interceptors from addCommonHeaders.
        mOkHttpClient = getOkHttpClient().newBuilder().addInterceptor(interceptor).build();
    }

    /**
     * Cancels queued and then running calls on the current client's dispatcher. Clients made
     * through newBuilder share that dispatcher, so calls started before a client rebuild are
     * reached too. Cancelled calls end in onFailure, which only posts onFinish for them.
     */
    public void cancelAll() {
        if (mOkHttpClient == null) {
            return;
        }
        Dispatcher dispatcher = mOkHttpClient.dispatcher();
        if (dispatcher == null) {
            return;
        }
        List<Call> calls = dispatcher.queuedCalls();
        if (calls != null && calls.size() > 0) {
            for (Call call : calls) {
                if (call != null) {
                    call.cancel();
                }
            }
        }

        calls = dispatcher.runningCalls();
        if (calls != null && calls.size() > 0) {
            for (Call call : calls) {
                if (call != null) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Cancels by equals on the request tag, which the request paths set from task.getTag(); a null
     * tag cancels nothing. Queued and running calls are both checked, in that order.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        if (mOkHttpClient == null) {
            return;
        }
        Dispatcher dispatcher = mOkHttpClient.dispatcher();
        if (dispatcher == null) {
            return;
        }
        List<Call> calls = dispatcher.queuedCalls();
        if (calls != null && calls.size() > 0) {
            for (Call call : calls) {
                if (call != null) {
                    Request request;
                    if ((request = call.request()) != null && tag.equals(request.tag())) {
                        call.cancel();
                    }
                }
            }
        }

        calls = dispatcher.runningCalls();
        if (calls != null && calls.size() > 0) {
            for (Call call : calls) {
                if (call != null) {
                    Request request;
                    if ((request = call.request()) != null && tag.equals(request.tag())) {
                        call.cancel();
                    }
                }
            }
        }
    }

    //---------------------------------------------------mHandler-----------------------------------------------

    public void postMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline, which keeps it in order with the caller and
        // queues no message; on any other thread it is posted to the main handler. Null runnables
        // are dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        if (mainHandler != null && runnable != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * Exposes the main handler; the download methods hand it to file callbacks.
     */
    public Handler getDelivery() {
        return mainHandler;
    }

    /**
     * For I/O errors only, connectivity is checked again so the dispatcher learns whether the
     * failure came with the network down; other errors count as network available. With a
     * dispatcher, the result goes to it and the callback is not called here. Otherwise onFailure
     * and then onFinish run on the main thread with the same result.
     */
    public void sendFailResultCallback(final OKHttpTask task, final OKResponseResult responseResult, final OKHttpCallback callback) {
        if (callback == null) {
            return;
        }

        boolean isNoNet = false;
        if (responseResult != null && responseResult.error instanceof IOException) {
            // A failure of the connectivity check is ignored, and the error is then reported as
            // not a no-network case.
            try {
                isNoNet = !HttpUtil.isNetAvailable(mContext);
            } catch (Exception e) {
                //ignore
            }
        }

        // 有缓存调度器时由其处理结果
        if (setNetworkLoaded(task, responseResult, isNoNet)) {
            return;
        }

        postMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(task, responseResult);
                callback.onFinish(task, responseResult);
            }
        });
    }

    /**
     * Uses the same dispatcher handoff as the failure path, with no network failure. Otherwise,
     * when the task turns on tracing, beginTrace runs on the sending thread before posting and
     * endTrace inside the posted runnable, so the traced span covers the wait in the main queue.
     * trackCallbackTime is recorded at that same point, just before onSuccess and onFinish.
     */
    public void sendSuccessResultCallback(final OKHttpTask task, final OKResponseResult responseResult, final OKHttpCallback callback) {
        if (callback == null) {
            return;
        }

        if (setNetworkLoaded(task, responseResult, false)) {
            return;
        }

        final boolean traceMessagePosting = task.isTraceCallbackPostCostEnabled();
        if (traceMessagePosting && messageTracer != null) {
            // 在 post 之前开始追踪
            messageTracer.beginTrace();
        }

        postMainThread(new Runnable() {
            @Override
            public void run() {
                responseResult.trackCallbackTime();
                if (traceMessagePosting && messageTracer != null) {
                    messageTracer.endTrace();
                }

                callback.onSuccess(task, responseResult);
                callback.onFinish(task, responseResult);
            }
        });
    }

    /**
     * Used for cancelled calls: posts only onFinish and skips any cache dispatcher.
     */
    public void sendFinishResultCallback(final OKHttpTask task, final OKResponseResult responseResult, final OKHttpCallback callback) {
        if (callback == null) {
            return;
        }

        postMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(task, responseResult);
            }
        });
    }

    /**
     * for https
     *
     * @param certificates 证书
     */
    public void setCertificates(InputStream... certificates) {
        // The streams are read once into byte arrays because two parts need them: the trust
        // manager built here and HttpsUtils, which gets new ByteArrayInputStreams over the same
        // bytes. A read failure throws IllegalArgumentException, and the passed streams are not
        // closed here.
        byte[][] certificateData = readCertificates(certificates);
        X509TrustManager trustManager = trustManagerFor(certificateData);
        mOkHttpClient = getOkHttpClient().newBuilder()
                .sslSocketFactory(HttpsUtils.getSslSocketFactory(toStreams(certificateData), null, null), trustManager)
                .build();
    }

    /**
     * A null array gives null. A null entry leaves a null slot at the same index so positions
     * still match the input. Each stream is read to its end in 4096-byte chunks.
     */
    private static byte[][] readCertificates(InputStream[] certificates) {
        if (certificates == null) {
            return null;
        }
        byte[][] data = new byte[certificates.length][];
        try {
            for (int i = 0; i < certificates.length; i++) {
                InputStream in = certificates[i];
                if (in == null) {
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                data[i] = out.toByteArray();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return data;
    }

    /**
     * Mirrors the byte arrays one for one, keeping null slots as null streams.
     */
    private static InputStream[] toStreams(byte[][] data) {
        if (data == null) {
            return null;
        }
        InputStream[] streams = new InputStream[data.length];
        for (int i = 0; i < data.length; i++) {
            streams[i] = data[i] != null ? new ByteArrayInputStream(data[i]) : null;
        }
        return streams;
    }

    /**
     * Loads each non-null certificate into an empty in-memory key store under aliases 0, 1, 2 and
     * so on; nulls use no alias, so {A, null, B} stores A as "0" and B as "1". If none was loaded,
     * the factory is given a null key store, which in JSSE means the platform's default trust.
     * Returns the first X509TrustManager. Any failure, including a certificate that cannot be
     * parsed, is rethrown as IllegalStateException.
     */
    private static X509TrustManager trustManagerFor(byte[][] certificateData) {
        try {
            KeyStore keyStore = null;
            if (certificateData != null && certificateData.length > 0) {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty store; a KeyStore must be loaded before
                // entries can be set.
                store.load(null, null);
                int index = 0;
                for (byte[] data : certificateData) {
                    if (data == null) {
                        continue;
                    }
                    store.setCertificateEntry(Integer.toString(index++),
                            certificateFactory.generateCertificate(new ByteArrayInputStream(data)));
                }
                if (index > 0) {
                    keyStore = store;
                }
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new IllegalStateException("no X509TrustManager available");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A later task with a positive, different connect timeout overrides this value through
     * setTimeout.
     */
    public void setConnectTimeout(long connectTimeout, TimeUnit timeUnit) {
        mOkHttpClient = getOkHttpClient().newBuilder().connectTimeout(connectTimeout, timeUnit).build();
    }

    /**
     * for https
     *
     * @param hostnameVerifier 证书
     */
    public void setHostNameVerifier(HostnameVerifier hostnameVerifier) {
        // Replaces the client; the verifier applies to requests built after this call.
        mOkHttpClient = getOkHttpClient().newBuilder()
                .hostnameVerifier(hostnameVerifier)
                .build();
    }

    /**
     * A later task with a positive, different read timeout overrides this value through
     * setTimeout.
     */
    public void setReadTimeout(long readTimeout, TimeUnit timeUnit) {
        mOkHttpClient = getOkHttpClient().newBuilder().readTimeout(readTimeout, timeUnit).build();
    }

    /**
     * A later task with a positive, different write timeout overrides this value through
     * setTimeout.
     */
    public void setWriteTimeout(long writeTimeout, TimeUnit timeUnit) {
        mOkHttpClient = getOkHttpClient().newBuilder().writeTimeout(writeTimeout, timeUnit).build();
    }

    /**
     * for https（新增包含自定义cert证书方式）
     *
     * @param certificates 证书
     * @param bksFile bks证书
     * @param password 密码
     */
    public void setCertificates(InputStream[] certificates, InputStream bksFile, String password) {
        // The BKS file and password go only to HttpsUtils; the trust manager passed next to the
        // socket factory is built from the certificate streams alone.
        byte[][] certificateData = readCertificates(certificates);
        X509TrustManager trustManager = trustManagerFor(certificateData);
        mOkHttpClient = getOkHttpClient().newBuilder()
                .sslSocketFactory(HttpsUtils.getSslSocketFactory(toStreams(certificateData), bksFile, password), trustManager)
                .build();
    }

    /** 有缓存调度器时把网络结果交给它，返回是否已交付 */
    private boolean setNetworkLoaded(OKHttpTask task, OKResponseResult result, boolean invalid) {
        // The dispatcher is looked up on the task, so only tasks set up by loadCacheIfNeeded, or
        // given one before, take this route. Callers treat true as meaning the callback must not
        // be called directly, even when result is null.
        CacheMode.Dispatcher dispatcher = task.getCacheDispatcher();
        if (dispatcher != null) {
            dispatcher.setNetworkLoaded(result, invalid);
            return true;
        }
        return false;
    }
}
