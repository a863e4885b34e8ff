/*
 * Downloads a page over HTTP and turns its JSON body into a list of image entries. fetchDescItems
 * builds an Observable whose emitter is fed by loadDescPage and executeCall, then maps the body
 * string through parseDescItems. parseDescItems reads an optional sellerId and the pages array
 * under wdescContent, handing each string entry to parseImageItem. parseImageItem takes the size
 * and URL out of an img tag and keeps only images that are wide enough or whose URL matches the
 * seller. The instance holds no state, so calls are independent.
 */
package com.melrifen.app.business.rebate.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.melrifen.app.sku.AttrKey;
import com.melrifen.app.net.HttpClientProvider;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DescContentParser {

    @NonNull
    public Observable<List<AttrKey>> fetchDescItems(@NonNull final String descPage) {
        // Nothing runs until subscription; the blocking request and the map both run on an IO
        // thread because no observeOn follows. A JsonParseException thrown in parseDescItems
        // reaches the subscriber as onError.
        return Observable
                .create((ObservableEmitter<String> emitter) -> loadDescPage(descPage, emitter))
                .subscribeOn(Schedulers.io())
                .map(this::parseDescItems);
    }


    private static void loadDescPage(String descPage, ObservableEmitter<String> emitter) {
        final Request request = new Request.Builder()
                .url(descPage)
                .build();
        // executeCall uses the synchronous call.execute, which is why subscribeOn(Schedulers.io())
        // is required upstream.
        final Call call = HttpClientProvider.getClient().newCall(request);
        executeCall(call, emitter);
    }

    @NonNull
    @VisibleForTesting
    List<AttrKey> parseDescItems(@Nullable String pageContent) {
        // executeCall emits an empty string when the response has no body, so that case yields an
        // empty list instead of a parse failure.
        if (pageContent == null || pageContent.isEmpty()) {
            return Collections.emptyList();
        }

        final Gson gson = new Gson();
        final JsonObject root = gson.fromJson(pageContent, JsonObject.class);
        JsonElement value = root.get("sellerId");
        // A missing or non-primitive sellerId leaves it null; then only entries with a size of at
        // least 200 wide can pass parseImageItem.
        final String sellerId = value != null && value.isJsonPrimitive() ?
                value.getAsString() : null;

        final JsonObject descContent = root.getAsJsonObject("wdescContent");
        if (descContent == null) {
            throw new JsonParseException("No such key: wdescContent");
        }

        final JsonArray pages = descContent.getAsJsonArray("pages");
        if (pages == null) {
            throw new JsonParseException("No such key: pages");
        }

        final int descSize = pages.size();
        final List<AttrKey> descItems = new ArrayList<>(descSize);
        for (int i = 0; i < descSize; i++) {
            final JsonElement element = pages.get(i);
            // Null, object, array and non-string primitive entries are skipped rather than failing
            // the whole page.
            if (element == null || !element.isJsonPrimitive()) {
                continue;
            }

            final JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (!primitive.isString()) {
                continue;
            }

            final AttrKey item = parseImageItem(primitive.getAsString(), sellerId);
            if (item == null || item.getLabel().isEmpty()) {
                continue;
            }

            descItems.add(item);
        }
        return descItems;
    }

    /**
     * Parse an HTML image item of the form {@code <img ...>url</img>}.
     *
     * @param item {@link String original HTML image item}
     * @return an object of {@link AttrKey} if possible, otherwise {@code null}
     */
    @Nullable
    private static AttrKey parseImageItem(@Nullable String item, @Nullable String sellerId) {
        if (item == null || !item.startsWith("<img") || !item.endsWith("/img>")) {
            return null;
        }

        // start ends the opening tag and end begins the closing tag, e.g. "<img
        // size=750x400>//a/b.jpg</img>" yields the URL between them.
        final int start = item.indexOf('>');
        final int end = item.lastIndexOf('<');

        // For "<img/img>" start is 8 and end is 0, so malformed tags return null here.
        if (start >= end) {
            return null;
        }

        int width = 0;
        int height = 0;
        if (item.startsWith("<img size=")) {
            // Offset 10 is the length of "<img size=", so "750x400" splits into "750" and "400".
            String[] size = item.substring(10, start).split("x");
            // Width is assigned only after both numbers parse, so an overflow or an empty part
            // such as "x400" (which isAllDigits accepts) throws into the catch and leaves both
            // sizes at 0.
            if (CollectionUtils.size(size) == 2 && isAllDigits(size[0]) && isAllDigits(size[1])) {
                try {
                    final int parsedWidth = Integer.parseInt(size[0]);
                    height = Integer.parseInt(size[1]);
                    width = parsedWidth;
                } catch (RuntimeException ignored){ }
            }
        }

        String url = item.substring(start + 1, end);
        if (url.isEmpty()) {
            return null;
        }
        // 去除固定的图片链接
        if (width == 0 && url.endsWith("/imglazyload/spaceball.gif")) {
            return null;
        }

        // Unsized images need the seller id both as a path segment and after "!!", e.g. sellerId
        // 123 keeps ".../123/...!!123.jpg"; sized images only need width 200 or more, height is
        // not checked.
        if (width == 0) {
            if (sellerId == null || sellerId.length() <= 0
                    || !url.contains("/" + sellerId + "/") || !url.contains("!!" + sellerId + ".")) {
                return null;
            }
        } else if (width < 200) {
            return null;
        }
        // Protocol-relative URLs are given https so the result is directly loadable.
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        return new AttrKey(url, width, height);
    }

    /**
     * Walks by code point; an empty sequence returns true.
     */
    private static boolean isAllDigits(CharSequence s) {
        final int size = s.length();
        for (int i = 0; i < size; ) {
            final int c = Character.codePointAt(s, i);
            if (!Character.isDigit(c)) {
                return false;
            }
            i += Character.charCount(c);
        }
        return true;
    }

    private static void executeCall(@NonNull Call call, @NonNull ObservableEmitter<String> emitter) {
        try {
            // A non-2xx status becomes onError with the status message; body.string() reads the
            // whole body into memory.
            final Response response = call.execute();
            if (response.isSuccessful()) {
                final ResponseBody body = response.body();
                if (body != null) {
                    String res = body.string();
                    DebugLog.logError("test", "TbDescContent response: ", res);
                    emitter.onNext(res);
                } else {
                    emitter.onNext("");
                }
                emitter.onComplete();
            } else {
                emitter.onError(new IOException("Status " + response.message()));
            }
        } catch (IOException e) {
            emitter.onError(e);
        }
    }
}
