/*
 * Stores HTTP responses for OKHttpTask requests in an OkHttp DiskLruCache. Each entry holds a text
 * metadata record at index 0 and the UTF-8 body at index 1. saveCache writes a fresh entry, or
 * rewrites only the metadata when the new body text equals the body of the cached result linked to
 * it. loadCache hashes the task into a key, parses the metadata with Entry, checks it against the
 * task and reads the body into an OKCacheResult. Entry's reading constructor and writeTo must keep
 * the same field order, since every field is read back by position.
 */
package com.melrifen.http.okhttp.cache;

import android.text.TextUtils;

import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.CrashReporter;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.http.StatusLine;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import okio.Source;

public class CacheController {

    /**
     * Value indexes inside one DiskLruCache entry; ENTRY_COUNT must equal the number of indexes so
     * DiskLruCache keeps a file for each.
     */
    private static final int ENTRY_METADATA = 0;
    private static final int ENTRY_BODY = 1;
    private static final int ENTRY_COUNT = 2;

    private final DiskLruCache cache;

    /**
     * DiskLruCache keeps ENTRY_COUNT values per key and evicts least recently used entries once
     * the total size passes maxSize bytes. A different appVersion makes DiskLruCache discard what
     * was stored under the old one.
     */
    public CacheController(File directory, int appVersion, int maxSize) {
        this.cache = DiskLruCache.create(FileSystem.SYSTEM, directory, appVersion, ENTRY_COUNT, maxSize);
    }

    private void abortQuietly(DiskLruCache.Editor editor) {
        // Give up because the cache cannot be written.
        try {
            if (editor != null) {
                editor.abort();
            }
        } catch (IOException ignored) {
        }
    }

    private static String cacheKey(OKHttpTask task) {
        HttpUrl httpUrl = null;
        try {
            if (!TextUtils.isEmpty(task.getUrl())) {
                httpUrl = HttpUrl.parse(task.getUrl());
            }
        } catch (Exception e) {
            CrashReporter.log("Fail to generate cache key for http url: " + task.getUrl());
            CrashReporter.report(e);
        }
        if (httpUrl == null || task.getRequestMethod() == null) {
            return null;
        }
        HttpUrl.Builder httpBuilder = httpUrl.newBuilder();
        httpBuilder.addQueryParameter("requestMethod", task.getRequestMethod());
        TreeMap<String, String> extraKeys = task.getCacheExtraKeys();
        Iterator<String> keyIterator = extraKeys.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            String value = extraKeys.get(key);
            httpBuilder.addQueryParameter(key, value);
        }

        return ByteString.encodeUtf8(httpBuilder.toString()).md5().hex();
    }

    /**
     * Parses a decimal metadata field. A null value reads as 0, and any parse failure becomes an
     * IOException so Entry's reader reports a corrupt record through one exception type. Negative
     * values are rejected only when checkNegative is set, which the two timestamps use and the
     * cache age does not.
     */
    static long parseLong(String value, boolean checkNegative) throws IOException {
        try {
            long result = value != null ? Long.parseLong(value) : 0L;
            if (result < 0 && checkNegative) {
                throw new IOException("expected an non-negative but was \"" + value + "\"");
            }
            return result;
        } catch (NumberFormatException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Reads one extra key as writeTo wrote it: the key line, a line with the value's UTF-8 byte
     * count, exactly that many bytes, then a line end. Reading by byte count lets a value contain
     * line breaks. For key uid and value 42 the record is uid, 2, 42, each followed by a newline.
     */
    private static void readCacheExtraKey(TreeMap<String, String> cacheExtraKeys, BufferedSource source) throws IOException {
        String key = source.readUtf8LineStrict();
        String value = source.readUtf8(readInt(source));
        String empty = source.readUtf8LineStrict();
        if (!empty.isEmpty()) {
            throw new IOException("expected an end line but was \"" + empty + "\"");
        }
        cacheExtraKeys.put(key, value);
    }

    /**
     * Splits at the first colon after index 0, so a name starting with a colon keeps it. The value
     * is trimmed, and a line with no such colon adds no header. Builder rejections of bad names or
     * values surface as IOException.
     */
    private static void readHeader(Headers.Builder builder, BufferedSource source) throws IOException {
        String line = source.readUtf8LineStrict();
        int colon = line.indexOf(":", 1);
        if (colon != -1) {
            try {
                builder.add(line.substring(0, colon), line.substring(colon + 1).trim());
            } catch (RuntimeException e) {
                throw new IOException(e.getMessage());
            }
        }
    }

    /**
     * Reads a decimal number that must fill its whole line and fit in 0..Integer.MAX_VALUE; it is
     * used for every count in the metadata, and trailing text such as 3x fails.
     */
    static int readInt(BufferedSource source) throws IOException {
        try {
            long result = source.readDecimalLong();
            String line = source.readUtf8LineStrict();
            if (result < 0 || result > Integer.MAX_VALUE || !line.isEmpty()) {
                throw new IOException("expected an int but was \"" + result + line + "\"");
            }
            return (int) result;
        } catch (NumberFormatException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Metadata is written first, then the body, and only commit publishes them. DiskLruCache.edit
     * returns null while another edit of the same key is open, which counts as not saved. Any IO
     * or runtime failure aborts the edit, so the partly written entry is discarded instead of
     * committed.
     */
    private boolean save(OKHttpTask task, Response response, OKResponseResult responseResult, long cacheAgeSeconds) {
        String key = cacheKey(task);
        if (key == null) {
            return false;
        }

        Entry entry = new Entry(task, response, cacheAgeSeconds);
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(key);
            if (editor == null) {
                return false;
            }

            entry.writeTo(editor);
            saveBody(editor, responseResult);
            editor.commit();
            return true;
        } catch (IOException | RuntimeException ex) {
            abortQuietly(editor);
            return false;
        }
    }

    /**
     * The body is stored as the raw UTF-8 text of responseResult.result; Entry.response reads it
     * back whole with readUtf8.
     */
    private void saveBody(DiskLruCache.Editor editor, OKResponseResult responseResult) throws IOException {
        BufferedSink body = Okio.buffer(editor.newSink(ENTRY_BODY));
        try {
            body.writeUtf8(responseResult.result);
        } finally {
            Util.closeQuietly(body);
        }
    }

    /**
     * Only the metadata of the entry behind the cached snapshot is rewritten, and the stored body
     * stays in place; saveCache calls this only when the new body text equals the cached one.
     * Snapshot.edit returns null when the entry has changed since the snapshot was taken, and then
     * nothing is written and false is returned.
     */
    private boolean update(OKHttpTask task, OKResponseResult
            cachedResponseResult, Response response, long cacheAgeSeconds) {
        Entry entry = new Entry(task, response, cacheAgeSeconds);
        DiskLruCache.Snapshot snapshot = cachedResponseResult.cacheResult.snapshot;
        DiskLruCache.Editor editor = null;
        try {
            editor = snapshot.edit();
            if (editor != null) {
                entry.writeTo(editor);
                editor.commit();
                return true;
            }
        } catch (IOException e) {
            abortQuietly(editor);
        }
        return false;
    }

    /**
     * Copies the loaded entry with a new cache age and rewrites only its metadata through the
     * snapshot, so the body and timestamps stay as stored. A stale snapshot or an IO error leaves
     * the entry unchanged.
     */
    private void updateCacheAgeSeconds(DiskLruCache.Snapshot snapshot, Entry entry, long cacheAgeSeconds) {
        Entry newEntry = new Entry(entry, cacheAgeSeconds);
        DiskLruCache.Editor editor = null;
        try {
            editor = snapshot.edit();
            if (editor != null) {
                newEntry.writeTo(editor);
                editor.commit();
            }
        } catch (IOException e) {
            abortQuietly(editor);
        }
    }

    public void delete() throws IOException {
        cache.delete();
    }

    public void evictAll() throws IOException {
        cache.evictAll();
    }

    public void initialize() throws IOException {
        cache.initialize();
    }

    /**
     * Returns null for a task without a key, a read error, a miss, unreadable metadata, or a
     * stored URL, method or extra key map that differs from the task's. On a match the body is
     * read inside entry.response, before the finally block closes the snapshot.
     */
    public OKCacheResult loadCache(OKHttpTask task) {
        final String key = cacheKey(task);
        if (key == null) {
            return null;
        }
        final DiskLruCache.Snapshot snapshot;
        try {
            snapshot = cache.get(key);
        } catch (IOException ignored) {
            return null;
        }
        if (snapshot == null) {
            return null;
        }

        final Entry entry;
        try {
            entry = new Entry(snapshot.getSource(ENTRY_METADATA));
        } catch (IOException e) {
            Util.closeQuietly(snapshot);
            return null;
        }

        if (!entry.matches(task)) {
            Util.closeQuietly(snapshot);
            return null;
        }
        try {
            // The anonymous result captures the snapshot, entry and key, so later callers can
            // change the age of, or remove, this exact entry without recomputing the key.
            OKCacheResult result = new OKCacheResult(snapshot) {
                @Override
                public void updateCacheAgeSeconds(long cacheAgeSeconds) {
                    CacheController.this.updateCacheAgeSeconds(snapshot, entry, cacheAgeSeconds);
                }

                @Override
                public void remove() throws IOException {
                    cache.remove(key);
                }
            };
            return entry.response(result, snapshot);
        } catch (IOException e) {
            return null;
        } finally {
            Util.closeQuietly(snapshot);
        }

    }

    /**
     * False covers no key, no such entry and an IO failure alike.
     */
    boolean remove(OKHttpTask request) {
        String key = cacheKey(request);
        if (key == null) {
            return false;
        }

        try {
            return cache.remove(key);
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Saves the result to cache.
     *
     * @param task           The request to create result
     * @param response       The HTTP object.
     * @param responseResult The response result to be cached.
     * @return true if result has been cached successfully.
     */
    public boolean saveCache(OKHttpTask task, Response response, OKResponseResult responseResult, long cacheAgeSeconds) {
        // A non-null cacheResult here means the dispatcher linked this network result to the
        // cached one. TextUtils.equals also treats two null bodies as equal, and equal bodies lead
        // only to a metadata refresh.
        OKCacheResult cacheResult = responseResult.cacheResult;
        if (cacheResult != null) {
            OKResponseResult cachedResponseResult = cacheResult.responseResult;
            if (TextUtils.equals(cachedResponseResult.result, responseResult.result)) {
                return update(task, cachedResponseResult, response, cacheAgeSeconds);
            }
        }

        return save(task, response, responseResult, cacheAgeSeconds);
    }

    /**
     * Metadata of one cached response, kept in memory between parsing and writing; the body lives
     * in the separate ENTRY_BODY value.
     */
    private static final class Entry {
        private final String url;
        private final String requestMethod;
        private final Headers responseHeaders;
        private final Protocol protocol;
        private final int code;
        private final long sentRequestMillis;
        private final long receivedResponseMillis;
        private final String message;
        private final long cacheAgeSeconds;
        private final TreeMap<String, String> cacheExtraKeys;

        /**
         * Reads, in order: URL, method, a request header count that must be 0, sent and received
         * times, cache age, status line, response header count and headers, an empty line, then
         * the extra key count and keys. Any mismatch throws IOException, and the source is closed
         * either way.
         */
        Entry(Source in) throws IOException {
            BufferedSource source = Okio.buffer(in);
            // metaData
            try {
                this.url = source.readUtf8LineStrict();
                this.requestMethod = source.readUtf8LineStrict();
                int requestHeadersLength = readInt(source);
                if (requestHeadersLength != 0) {
                    throw new IOException("request header count must be 0");
                }

                this.sentRequestMillis = parseLong(source.readUtf8LineStrict(), true);
                this.receivedResponseMillis = parseLong(source.readUtf8LineStrict(), true);
                this.cacheAgeSeconds = parseLong(source.readUtf8LineStrict(), false);
                // responseStatus
                StatusLine statusLine = StatusLine.parse(source.readUtf8LineStrict());
                this.protocol = statusLine.protocol;
                this.code = statusLine.code;
                this.message = statusLine.message;
                // responseHeaders
                int responseHeadersLength = readInt(source);
                Headers.Builder responseHeadersBuilder = new Headers.Builder();
                for (int i = 0; i < responseHeadersLength; i++) {
                    readHeader(responseHeadersBuilder, source);
                }
                this.responseHeaders = responseHeadersBuilder.build();

                //empty line
                String empty = source.readUtf8LineStrict();
                if (empty.length() > 0) {
                    throw new IOException("expected \"\" but was \"" + empty + "\"");
                }

                //cacheExtraKeysLengths
                int cacheExtraKeysLengths = readInt(source);
                cacheExtraKeys = new TreeMap<>();
                for (int i = 0; i < cacheExtraKeysLengths; i++) {
                    readCacheExtraKey(cacheExtraKeys, source);
                }
            } finally {
                source.close();
            }
        }


        /**
         * URL and method come from the task, so that matches() compares like with like. Extra keys are copied
         * so that later changes to the task's map do not alter what gets written. A null map is
         * stored as empty.
         */
        Entry(OKHttpTask task, Response response, long cacheAgeSeconds) {
            this.url = task.getUrl();
            this.requestMethod = task.getRequestMethod();
            this.sentRequestMillis = response.sentRequestAtMillis();
            this.receivedResponseMillis = response.receivedResponseAtMillis();
            this.cacheAgeSeconds = cacheAgeSeconds;
            this.protocol = response.protocol();
            this.code = response.code();
            this.message = response.message();
            this.responseHeaders = response.headers();
            if (task.getCacheExtraKeys() != null) {
                this.cacheExtraKeys = new TreeMap<>(task.getCacheExtraKeys());
            } else {
                this.cacheExtraKeys = new TreeMap<>();
            }
        }

        /**
         * Shares the headers and the extra key map of the given entry instead of copying them;
         * only the cache age differs.
         */
        Entry(Entry entry, long cacheAgeSeconds) {
            this.url = entry.url;
            this.requestMethod = entry.requestMethod;
            this.sentRequestMillis = entry.sentRequestMillis;
            this.receivedResponseMillis = entry.receivedResponseMillis;
            this.cacheAgeSeconds = cacheAgeSeconds;
            this.protocol = entry.protocol;
            this.code = entry.code;
            this.message = entry.message;
            this.responseHeaders = entry.responseHeaders;
            this.cacheExtraKeys = entry.cacheExtraKeys;
        }

        /**
         * Rejects a stored entry that does not belong to the task, comparing the stored URL,
         * method and extra key map with the task's by value.
         */
        public boolean matches(OKHttpTask task) {
            return url.equals(task.getUrl())
                    && requestMethod.equals(task.getRequestMethod())
                    && cacheExtraKeys.equals(task.getCacheExtraKeys());
        }

        /**
         * Fills the timing fields of cacheResult from the stored metadata and stamps
         * cacheLoadTimeMillis with the current time. It then builds the OKResponseResult from the
         * status code, the headers and the whole body. The two results are linked both ways, so a
         * later saveCache can reach the cached result from the response result.
         */
        public OKCacheResult response(OKCacheResult cacheResult, DiskLruCache.Snapshot snapshot) throws IOException {
            cacheResult.sentRequestMillis = sentRequestMillis;
            cacheResult.receivedResponseMillis = receivedResponseMillis;
            cacheResult.cacheAgeSeconds = cacheAgeSeconds;
            cacheResult.cacheLoadTimeMillis = System.currentTimeMillis();

            OKResponseResult responseResult = new OKResponseResult();
            responseResult.statusCode = code;
            responseResult.headers = responseHeaders;

            BufferedSource bodySource = Okio.buffer(snapshot.getSource(ENTRY_BODY));
            try {
                responseResult.result = bodySource.readUtf8();
            } finally {
                bodySource.close();
            }

            cacheResult.responseResult = responseResult;
            responseResult.cacheResult = cacheResult;

            return cacheResult;
        }

        /**
         * Writes the record in exactly the order Entry(Source) reads it, each field ending in a
         * newline. The request header count is written as 0 to satisfy the reader's check. Header
         * lines use name: value, which readHeader splits at the colon. Closing the sink in finally
         * flushes the buffer into the editor's file.
         */
        public void writeTo(DiskLruCache.Editor editor) throws IOException {
            BufferedSink sink = Okio.buffer(editor.newSink(ENTRY_METADATA));

            try {
                sink.writeUtf8(url);
                sink.writeByte('\n');
                sink.writeUtf8(requestMethod);
                sink.writeByte('\n');

                // requestHeaders
                sink.writeDecimalLong(0);
                sink.writeByte('\n');

                //cache time
                sink.writeDecimalLong(sentRequestMillis);
                sink.writeByte('\n');
                sink.writeDecimalLong(receivedResponseMillis);
                sink.writeByte('\n');
                sink.writeDecimalLong(cacheAgeSeconds);
                sink.writeByte('\n');

                // responseStatus
                sink.writeUtf8(new StatusLine(protocol, code, message).toString());
                sink.writeByte('\n');

                // responseHeaders
                sink.writeDecimalLong(responseHeaders.size());
                sink.writeByte('\n');
                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    sink.writeUtf8(responseHeaders.name(i));
                    sink.writeUtf8(": ");
                    sink.writeUtf8(responseHeaders.value(i));
                    sink.writeByte('\n');
                }

                //empty line
                sink.writeByte('\n');

                // cacheExtraKeys, each value prefixed with its UTF-8 byte length
                sink.writeDecimalLong(cacheExtraKeys.size());
                sink.writeByte('\n');
                for (Map.Entry<String, String> entry : cacheExtraKeys.entrySet()) {
                    sink.writeUtf8(entry.getKey());
                    sink.writeByte('\n');
                    // The count is in bytes, not characters, because readCacheExtraKey reads that
                    // many bytes; a value such as é counts as 2.
                    sink.writeDecimalLong(ByteString.encodeUtf8(entry.getValue()).size());
                    sink.writeByte('\n');
                    sink.writeUtf8(entry.getValue());
                    sink.writeByte('\n');
                }

            } finally {
                sink.close();
            }
        }
    }
}
