/*
 * Downloads a product-description document over HTTP and turns it into a list of image entries.
 * fetchImages wraps a blocking OkHttp call. executeCall pushes the body string into the emitter,
 * or an empty string when the body is missing. The map step hands that string to parseImageList.
 * That method finds the wdescContent object, reads the seller id and passes each string in its
 * pages array through parseImage, which filters tags by declared size or by a seller-specific URL
 * pattern.
 */
package com.melrifen.app.business.rebate.link;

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
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.tencent.bugly.crashreport.BuglyLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 解析描述里的图片
 *
 */

public class DescImageParser {
    /**
     * 获取描述中的图片
     *
     * @param descUrl 描述地址
     */
    @NonNull
    public Observable<List<AttrKey>> fetchImages(@NonNull final String descUrl) {
        // Nothing is requested until subscription, and each subscriber triggers its own HTTP call.
        // Because of subscribeOn below, the call runs synchronously on an io thread.
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Request request = new Request.Builder().url(descUrl).build();
            Call call = HttpClientProvider.getClient().newCall(request);
            executeCall(call, emitter);
        }).subscribeOn(Schedulers.io()).map(imageListJson -> {
            // Parse failures are logged with the URL and the raw body for crash reports, then
            // rethrown so the subscriber receives them through onError rather than getting an
            // empty list.
            try {
                return parseImageList(imageListJson);
            } catch (Exception e) {
                BuglyLog.e("TbDescContent", "descUrl: " + descUrl);
                BuglyLog.e("TbDescContent", imageListJson);
                BuglyLog.e("TbDescContent", "fail to parseImageList", e);
                throw e;
            }
        });
    }

    @VisibleForTesting
    @NonNull
    List<AttrKey> parseImageList(String imageListJson) {
        // A missing response body reaches here as an empty string, so it yields an empty list
        // instead of an error.
        if (imageListJson == null || imageListJson.isEmpty()) {
            return Collections.emptyList();
        }
        Gson gson = new Gson();
        JsonObject contentJson = gson.fromJson(imageListJson, JsonObject.class);
        JsonObject descJson = null;
        // The content object may sit either at the root or under a data wrapper. If neither key is
        // present, descJson stays null and the wdescContent check below throws.
        if (contentJson.has("wdescContent")) {
            // wdescContent直接在根节点
            descJson = contentJson;
        } else if (contentJson.has("data")) {
            descJson = contentJson.getAsJsonObject("data");
        }

        JsonElement sellerIdJson = descJson == null ? null : descJson.get("sellerId");
        // An absent or non-primitive sellerId becomes null, which later makes every unsized image
        // fail the seller-URL test in parseImage.
        String sellerId = sellerIdJson == null || !sellerIdJson.isJsonPrimitive() ? null : sellerIdJson.getAsString();

        JsonObject wdescContent = descJson == null ? null : descJson.getAsJsonObject("wdescContent");
        if (wdescContent == null) {
            throw new JsonParseException("No such key: wdescContent");
        }

        JsonArray pages = wdescContent.getAsJsonArray("pages");

        if (pages == null) {
            throw new JsonParseException("No such key: pages");
        }

        int size = pages.size();
        List<AttrKey> list = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            JsonElement imageJson = pages.get(i);
            // Only string primitives are considered; nested objects, arrays, nulls, numbers and
            // booleans in pages are skipped without failing the whole parse.
            if (imageJson == null || !imageJson.isJsonPrimitive()) {
                continue;
            }
            JsonPrimitive imagePrimitive = imageJson.getAsJsonPrimitive();
            if (imagePrimitive.isString()) {
                String imageTag = imagePrimitive.getAsString();
                AttrKey image = parseImage(imageTag, sellerId);
                if (image != null && !image.getLabel().isEmpty()) {
                    list.add(image);
                }
            }
        }

        return list;
    }

    /**
     * Walks the text by code point so supplementary characters are checked as a whole. An empty
     * string returns true, which lets a value such as "" reach Integer.parseInt in parseImage,
     * where the resulting exception is caught.
     */
    private static boolean isDigitsOnly(CharSequence str) {
        final int len = str.length();
        for (int cp, i = 0; i < len; i += Character.charCount(cp)) {
            cp = Character.codePointAt(str, i);
            if (!Character.isDigit(cp)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 执行call
     */
    private static void executeCall(@NonNull Call call, @NonNull ObservableEmitter<String> emitter) {
        // On a 2xx response this emits exactly one string and then completes. On a non-2xx status
        // or an I/O failure it signals onError instead, and it never does both.
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String strBody = body.string();
                    LogUtil.error("test", "TbDescContent response: ", strBody);
                    emitter.onNext(strBody);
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

    @Nullable
    private static AttrKey parseImage(@Nullable String imageTag, @Nullable String sellerId) {
        // Accepts only tags shaped like <img ...>URL</img>, where the URL is the text between the
        // first '>' and the last '<'.
        if (imageTag == null || !imageTag.startsWith("<img") || !imageTag.endsWith("/img>")) {
            return null;
        }

        int inPos = imageTag.indexOf('>');
        int outPos = imageTag.lastIndexOf('<');

        // Rejects tags such as "<img/img>", where the first '>' does not come before the last '<'
        // and the URL substring below would be invalid.
        if (inPos >= outPos) {
            return null;
        }

        int sizeW = 0;
        int sizeH = 0;
        // The prefix "<img size=" is 10 characters, so the substring is the WxH text up to the
        // first '>'. For "750x400" the split gives ["750","400"] and a width of 750. For "x400" it
        // gives ["","400"], which passes isDigitsOnly, but parseInt("") throws and both values
        // reset to 0. An overflowing number is handled the same way, and both values are reset
        // because sizeW may already be set when sizeH fails.
        if (imageTag.startsWith("<img size=")) {
            String size = imageTag.substring(10, inPos);
            String[] as = size.split("x");
            if (CollectionUtil.size(as) == 2 && isDigitsOnly(as[0]) && isDigitsOnly(as[1])) {
                try {
                    sizeW = Integer.parseInt(as[0]);
                    sizeH = Integer.parseInt(as[1]);
                } catch (RuntimeException e) {
                    sizeW = 0;
                    sizeH = 0;
                }
            } else {
                sizeW = 0;
                sizeH = 0;
            }
        }

        String imageUrl = imageTag.substring(inPos + 1, outPos);
        if (imageUrl.isEmpty()) {
            return null;
        }

        // With no usable size, a placeholder image is discarded. Any other unsized image is kept
        // only when its URL carries the seller id both as a path segment and after "!!". With a
        // known width, anything narrower than 200 is dropped, so 150x300 is rejected while 200x1
        // is kept.
        if (sizeW == 0 && imageUrl.endsWith("/imglazyload/spaceball.gif")) {
            // 空白图
            return null;
        }
        if (sizeW == 0) {
            if (sellerId != null && sellerId.length() > 0 && imageUrl.contains("/" + sellerId + "/") && imageUrl.contains("!!" + sellerId + ".")) {
                // 有明细图
            } else {
                return null;
            }
        } else if (sizeW < 200) {
            return null;
        }

        // Protocol-relative URLs get an https scheme so they can be loaded directly.
        if (imageUrl.startsWith("//")) {
            imageUrl = "https:" + imageUrl;
        }

        return new AttrKey(imageUrl, sizeW, sizeH);
    }
}
