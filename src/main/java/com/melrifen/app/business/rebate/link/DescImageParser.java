package com.melrifen.app.business.rebate.link;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import c.c.b.e_2;
import c.c.b.g_2;
import c.c.b.m;
import c.c.b.n;
import c.c.b.p;

import com.melrifen.app.sku.AttrKey;
import com.melrifen.app.net.HttpClientProvider;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.tencent.bugly.crashreport.BuglyLog;

import d.a.h;
import d.a.i;
import d.a.j;
import d.a.y.a_2;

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
    public h<List<AttrKey>> fetchImages(@NonNull final String descUrl) {
        // The request is built and executed inside this lambda.
        return h.a((j<String>) emitter -> {
            Request request = new Request.Builder().url(descUrl).build();
            Call call = HttpClientProvider.getClient().newCall(request);
            executeCall(call, emitter);
        }).b(a_2.b()).c(imageListJson -> {
            // The URL and raw body are logged before rethrowing, so the caller still receives the
            // original exception.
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
        // executeCall emits "" when the body is missing, and that ends here as an empty list.
        if (imageListJson == null || imageListJson.isEmpty()) {
            return Collections.emptyList();
        }
        e_2 gson = new e_2();
        m contentJson = gson.a(imageListJson, m.class);
        m descJson = null;
        // The content may sit at the root or under "data". With neither key, descJson stays null
        // and the wdescContent exception below is thrown.
        if (contentJson.e("wdescContent")) {
            // wdescContent直接在根节点
            descJson = contentJson;
        } else if (contentJson.e("data")) {
            descJson = contentJson.c("data");
        }

        c.c.b.j sellerIdJson = descJson == null ? null : descJson.a("sellerId");
        // With a null sellerId, parseImage drops every image that has no size.
        String sellerId = sellerIdJson == null || !sellerIdJson.i() ? null : sellerIdJson.e();

        m wdescContent = descJson == null ? null : descJson.c("wdescContent");
        if (wdescContent == null) {
            throw new n("No such key: wdescContent");
        }

        g_2 pages = wdescContent.b("pages");

        if (pages == null) {
            throw new n("No such key: pages");
        }

        int size = pages.size();
        List<AttrKey> list = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            c.c.b.j imageJson = pages.get(i);
            if (imageJson == null || !imageJson.i()) {
                continue;
            }
            p imagePrimitive = imageJson.d();
            if (imagePrimitive.r()) {
                String imageTag = imagePrimitive.e();
                AttrKey image = parseImage(imageTag, sellerId);
                if (image != null && !image.getLabel().isEmpty()) {
                    list.add(image);
                }
            }
        }

        return list;
    }

    private static boolean isDigitsOnly(CharSequence str) {
        final int len = str.length();
        // An empty string passes this check. So "x300" splits to "" and "300", parseInt then
        // throws, and the size falls back to 0.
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
    private static void executeCall(@NonNull Call call, @NonNull i<String> emitter) {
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
                // A non-success status gives an IOException carrying the status message instead of
                // a value.
                emitter.a(new IOException("Status " + response.message()));
            }
        } catch (IOException e) {
            emitter.a(e);
        }
    }

    @Nullable
    private static AttrKey parseImage(@Nullable String imageTag, @Nullable String sellerId) {
        // For example, "<img size=750x300>X</img>" gives width 750, height 300 and URL "X". The
        // URL lies between the first '>' and the last '<'.
        if (imageTag == null || !imageTag.startsWith("<img") || !imageTag.endsWith("/img>")) {
            return null;
        }

        int inPos = imageTag.indexOf('>');
        int outPos = imageTag.lastIndexOf('<');

        // A tag with nothing between its markers, such as "<img/img>", is rejected.
        if (inPos >= outPos) {
            return null;
        }

        int sizeW = 0;
        int sizeH = 0;
        if (imageTag.startsWith("<img size=")) {
            // Index 10 skips "<img size=". A malformed size, or one too large for an int, leaves
            // both dimensions at 0.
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

        // Width 0 means there is no usable size. Such images are kept only when the URL contains
        // both "/sellerId/" and "!!sellerId.". Sized images narrower than 200 are dropped.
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

        // Protocol-relative URLs get an https scheme.
        if (imageUrl.startsWith("//")) {
            imageUrl = "https:" + imageUrl;
        }

        return new AttrKey(imageUrl, sizeW, sizeH);
    }
}
