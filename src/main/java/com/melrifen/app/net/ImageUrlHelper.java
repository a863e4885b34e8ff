/*
 * Turns an image URL into URLs of smaller variants of the same image, chosen by host: hosts whose
 * second-to-last label is shop get two thumbnail URLs, and hosts under 360buyimg.com or alicdn.com
 * get one 400x400 URL. resolveVariantUrls validates the URL and dispatches to a per-host builder.
 * Each builder starts from a copy of the parsed HttpUrl, so scheme, host, query and fragment carry
 * over and only the path is rewritten. Input that fits no pattern yields null rather than an empty
 * list.
 */
package com.melrifen.app.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;

public class ImageUrlHelper {

    @Nullable
    public static List<String> resolveVariantUrls(@Nullable String rawUrl) {
        if (rawUrl == null || rawUrl.isEmpty()) {
            return null;
        }

        HttpUrl url = HttpUrl.parse(rawUrl);
        if (url == null) {
            return null;
        }

        String scheme = url.scheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return null;
        }

        String host = url.host();
        if (host.isEmpty()) {
            return null;
        }

        // split drops trailing empty strings, so a single-label host such as localhost is rejected
        // here.
        String[] hostParts = host.split("[.]");
        if (hostParts.length < 2) {
            return null;
        }

        // Matches any host whose second-to-last label is shop (the app's), e.g. statics.shop.example.
        if ("shop".equals(hostParts[hostParts.length - 2])) {
            return jxsgUrls(url);
        } else if (host.endsWith(".360buyimg.com")) {
            return jdUrls(url);
        } else if (host.endsWith(".alicdn.com")) {
            return alicdnUrls(url);
        }

        return null;
    }

    @NonNull
    private static List<String> buildThumbUrls(@NonNull HttpUrl url) {
        // Example: /goods_gallery/p1/a.jpg gives /thumb/goods_gallery/wap/p1/a.jpg, and then the
        // wap segment at index 2 is swapped for min; the caller has already checked that there are
        // at least two segments.
        List<String> pathSegments = url.encodedPathSegments();
        HttpUrl.Builder builder = url.newBuilder()
                .encodedPath("/")
                .addEncodedPathSegment("thumb")
                .addEncodedPathSegment(pathSegments.get(0))
                .addEncodedPathSegment("wap");
        appendPathSegments(builder, pathSegments.subList(1, pathSegments.size()));
        String wapUrl = builder.toString();
        builder.setEncodedPathSegment(2, "min");
        String minUrl = builder.toString();
        return Arrays.asList(wapUrl, minUrl);
    }

    @Nullable
    private static List<String> jxsgUrls(@NonNull HttpUrl url) {
        List<String> pathSegments = url.pathSegments();
        if (pathSegments.size() < 2) {
            return null;
        }

        // The decoded first segment is checked here, while buildThumbUrls copies the encoded
        // segments.
        String type = pathSegments.get(0);
        if ("goods_gallery".equals(type)
                || "friends_circle".equals(type)) {
            return buildThumbUrls(url);
        } else {
            return null;
        }
    }

    @Nullable
    private static List<String> alicdnUrls(@NonNull HttpUrl url) {
        List<String> pathSegments = url.pathSegments();
        if (pathSegments.size() < 2) {
            return null;
        }

        String type = pathSegments.get(0);
        if (type.length() < 2) {
            return null;
        }

        char first = type.charAt(0);
        char second = type.charAt(1);
        // Accepts a first segment such as i3: the letter i followed by a digit, with any further
        // characters ignored.
        if (first != 'i' || second < '0' || second > '9') {
            return null;
        }

        List<String> encodedPathSegments = url.encodedPathSegments();
        String filename = encodedPathSegments.get(encodedPathSegments.size() - 1);
        int dotPos = filename.lastIndexOf('.');
        if (dotPos == -1) {
            return null;
        }

        HttpUrl.Builder builder = url.newBuilder()
                .encodedPath("/")
                .addEncodedPathSegment("bao")
                .addEncodedPathSegment("uploaded");
        appendPathSegments(builder, encodedPathSegments.subList(0, encodedPathSegments.size() - 1));
        // Example: /i1/ab/x.jpg becomes /bao/uploaded/i1/ab/x.jpg_400x400.jpg, keeping the whole
        // filename and repeating its extension after the size.
        filename = filename + "_400x400" + filename.substring(dotPos);
        builder.addEncodedPathSegment(filename);
        return Collections.singletonList(builder.toString());
    }

    @Nullable
    private static List<String> jdUrls(@NonNull HttpUrl url) {
        List<String> pathSegments = url.pathSegments();
        if (pathSegments.size() < 3) {
            return null;
        }

        // Example: /n1/jfs/t1/x.jpg becomes /n1/s400x400_jfs/t1/x.jpg, and the other segments stay
        // as they are.
        String type = pathSegments.get(1);
        if ("jfs".equals(type)) {
            return Collections.singletonList(url.newBuilder()
                    .setEncodedPathSegment(1, "s400x400_jfs")
                    .toString());
        } else {
            return null;
        }
    }

    /**
     * Segments are added with the encoded variant so that escapes taken from encodedPathSegments
     * are kept as they are.
     */
    private static void appendPathSegments(@NonNull HttpUrl.Builder builder, @NonNull List<String> segments) {
        int n = segments.size();
        for (int i = 0; i < n; ++i) {
            builder.addEncodedPathSegment(segments.get(i));
        }
    }
}
