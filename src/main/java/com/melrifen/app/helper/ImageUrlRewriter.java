/*
 * Turns an image URL into smaller-image URLs by rewriting its path according to the host.
 * rewriteUrl checks scheme and host, then dispatches on the host: a second-to-last label of "shop"
 * yields two goods-gallery thumbnails (wap and min), hosts ending in .360buyimg.com get a sized
 * jfs segment, and hosts ending in .alicdn.com get a bao/uploaded path with a _400x400 suffix.
 * Each rewriter starts from the parsed URL's builder, so the scheme, host and query carry over and
 * only the path changes. Any URL whose scheme, host or path does not match yields null rather than
 * the original URL.
 */
package com.melrifen.app.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;

public class ImageUrlRewriter {

    @Nullable
    public static List<String> rewriteUrl(@Nullable String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }

        HttpUrl httpUrl = HttpUrl.parse(url);
        if (null == httpUrl) {
            return null;
        }

        String scheme = httpUrl.scheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return null;
        }

        String host = httpUrl.host();
        if (host.isEmpty()) {
            return null;
        }

        // Splits on literal dots: "img.shop.com" gives [img, shop, com]; a single-label host such
        // as "localhost" gives one element and returns null.
        String[] splits = host.split("[.]");
        if (splits.length < 2) {
            return null;
        }

        // Matches any host whose second-to-last label is shop (the app's), whatever the subdomain.
        if ("shop".equals(splits[splits.length - 2])) {
            // jxsg
            return rewriteGoodsGalleryUrl(httpUrl);
        }

        // The leading dot means a bare "360buyimg.com" host does not match.
        if (host.endsWith(".360buyimg.com")) {
            // jd
            return rewriteJfsUrl(httpUrl);
        }

        if (host.endsWith(".alicdn.com")) {
            // taobao
            return rewriteAlicdnUrl(httpUrl);
        }

        // 不支持的域名返回空
        return null;
    }

    @Nullable
    private static List<String> rewriteJfsUrl(@NonNull HttpUrl httpUrl) {
        List<String> pathSegments = httpUrl.pathSegments();
        // At least three segments, with "jfs" second; /n1/jfs/t1/a.jpg becomes
        // /n1/s400x400_jfs/t1/a.jpg, only index 1 being replaced.
        if (pathSegments.size() < 3) {
            // 不认识的路径，返回空
            return null;
        }

        String p = pathSegments.get(1);
        if (!"jfs".equals(p)) {
            // 不认识的路径，返回空
            return null;
        }

        String newUrl = httpUrl.newBuilder()
                .setEncodedPathSegment(1, "s400x400_jfs")
                .toString();
        return Collections.singletonList(newUrl);
    }

    @Nullable
    private static List<String> rewriteAlicdnUrl(@NonNull HttpUrl httpUrl) {
        List<String> pathSegments = httpUrl.pathSegments();
        if (pathSegments.size() < 2) {
            // 不认识的路径，返回空
            return null;
        }

        String p = pathSegments.get(0);
        if (p.length() < 2) {
            // 不认识的路径，返回空
            return null;
        }

        char f = p.charAt(0);
        char s = p.charAt(1);
        // The first segment must be 'i' followed by a digit, such as "i2"; anything after those
        // two characters is not checked.
        if (f != 'i' || s < '0' || s > '9') {
            // 不认识的路径，返回空
            return null;
        }

        List<String> encodedPathSegments = httpUrl.encodedPathSegments();
        String lastSegment = encodedPathSegments.get(encodedPathSegments.size() - 1);
        // The extension is the text from the last dot of the final encoded segment.
        int i = lastSegment.lastIndexOf('.');
        if (i == -1) {
            // 没有扩展名？！
            return null;
        }

        // Trace: /i2/x/a.jpg gives lastSegment "a.jpg", i = 1, and the new path
        // /bao/uploaded/i2/x/a.jpg_400x400.jpg; the full name stays and the size and extension are
        // appended.
        HttpUrl.Builder builder = httpUrl.newBuilder()
                .encodedPath("/")
                .addEncodedPathSegment("bao")
                .addEncodedPathSegment("uploaded");
        appendPathSegments(builder, encodedPathSegments.subList(0, encodedPathSegments.size() - 1));
        builder.addEncodedPathSegment(lastSegment + "_400x400" + lastSegment.substring(i));
        return Collections.singletonList(builder.toString());
    }

    @Nullable
    private static List<String> rewriteGoodsGalleryUrl(@NonNull HttpUrl httpUrl) {
        List<String> pathSegments = httpUrl.pathSegments();
        if (pathSegments.size() < 2) {
            // 不认识的路径，返回空
            return null;
        }

        String p = pathSegments.get(0);
        if (!"goods_gallery".equals(p) && !"friends_circle".equals(p)) {
            // 不认识的路径，返回空
            return null;
        }

        // The shop-host check guarantees at least two segments here, the first being goods_gallery
        // or friends_circle.
        return buildThumbUrls(httpUrl);
    }

    @NonNull
    private static List<String> buildThumbUrls(@NonNull HttpUrl httpUrl) {
        List<String> encodedPathSegments = httpUrl.encodedPathSegments();
        HttpUrl.Builder builder = httpUrl.newBuilder()
                .encodedPath("/")
                .addEncodedPathSegment("thumb")                   // 添加 thumb
                .addEncodedPathSegment(encodedPathSegments.get(0));  // 拷贝第一段路径
        builder.addEncodedPathSegment("wap");  // 添加wap子目录
        // Example: /goods_gallery/x/y.jpg becomes /thumb/goods_gallery/wap/x/y.jpg.
        appendPathSegments(builder, encodedPathSegments.subList(1, encodedPathSegments.size()));  // 剩下的路径
        String wap = builder.toString();
        // Index 2 is the inserted "wap" segment (0 is thumb, 1 the copied first segment), so the
        // second URL differs only in that directory.
        builder.setEncodedPathSegment(2, "min");  // 把wap替换为min
        String min = builder.toString();
        return Arrays.asList(wap, min);
    }

    /** 追加路径 */
    private static void appendPathSegments(@NonNull HttpUrl.Builder builder, @NonNull List<String> pathSegments) {
        for (int i = 0, size = pathSegments.size(); i < size; i++) {
            // Segments are added in order and already encoded, so they are not encoded a second
            // time.
            builder.addEncodedPathSegment(pathSegments.get(i));
        }
    }
}
