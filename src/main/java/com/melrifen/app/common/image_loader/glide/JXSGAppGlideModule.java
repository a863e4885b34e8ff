/*
 * Configures Glide app-wide: Glide calls applyOptions to set the memory and disk caches, default
 * request options and executors, then registerComponents to install an OkHttp-backed network
 * loader, an EXIF orientation parser on older platforms and GIF decoders. createHttpClient builds
 * that client with custom DNS, TLS setup from configureSsl, redirects and timeouts. A static flag
 * set at the end of registration can be read through isComponentsRegistered.
 */
package com.melrifen.app.common.image_loader.glide;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.StreamGifDecoder;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.melrifen.app.R;

import com.melrifen.app.common.image_loader.Tls12SocketFactory;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.fix.DnsFix;
import com.melrifen.imageloader.glide.gifdecoder.ByteBufferGifDecoder;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class JXSGAppGlideModule extends AppGlideModule {

    /**
     * Becomes true only after registerComponents reaches its last line, so it stays false before
     * Glide initializes or if registration throws partway.
     */
    private static boolean componentsRegistered;
    public static boolean isComponentsRegistered() {
        return componentsRegistered;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        LogUtil.error("image_loader", "registerComponents()");

        if (Build.VERSION.SDK_INT < 27) {
            // Index 0 puts this parser ahead of Glide's defaults below API 27, so its EXIF
            // orientation is used whenever it is not -1, while its unknown image type lets the
            // following parsers decide the type.
            registry.getImageHeaderParsers().add(0, new ExifImageHeaderParser());
        }

        // prepend makes this OkHttp loader take precedence over Glide's default loader for
        // GlideUrl models.
        registry.prepend(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(createHttpClient()));

        // gif
        Class<ByteBuffer> byteBufferClass = ByteBuffer.class;
        Class<GifDrawable> gifDrawableClass = GifDrawable.class;
        // Read after the EXIF insertion, so the GIF decoders see the same ordered parser list.
        List<ImageHeaderParser> parserList = registry.getImageHeaderParsers();
        ByteBufferGifDecoder byteBufferGifDecoder =
                new ByteBufferGifDecoder(context, parserList, glide.getBitmapPool(), glide.getArrayPool());
        registry.append("Gif", byteBufferClass, gifDrawableClass, byteBufferGifDecoder);
        // The stream decoder delegates to the same ByteBufferGifDecoder instance, so both input
        // types share one decoding path.
        registry.append("Gif", InputStream.class, GifDrawable.class,
                new StreamGifDecoder(parserList, byteBufferGifDecoder, glide.getArrayPool()));

        componentsRegistered = true;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        LogUtil.error("image_loader", "applyOptions()");
        ViewTarget.setTagId(R.id.common_glide_image_view_tag);
        MemorySizeCalculator.Builder memoryBuilder = new MemorySizeCalculator.Builder(context);
        // Sizes the memory cache as ten screens' worth of pixels. For example, a 1080x1920
        // ARGB_8888 screen takes about 8 MB, which gives about 80 MB, still capped by the
        // calculator's app-memory limit.
        memoryBuilder.setMemoryCacheScreens(10);
        final int memoryCacheSize = memoryBuilder.build().getMemoryCacheSize();
        LogUtil.error("image_loader", "memoryCacheSize:", memoryCacheSize / (1024 * 1024), "M");
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));

        File glideCacheFile = CacheDirManager.getInstance().getGlideDir();
        // With no cache directory available, the disk cache falls back to a relative directory
        // name.
        String path = glideCacheFile == null ? "image_manager_disk_cache" : glideCacheFile.getAbsolutePath();
        // 1024 * 1024 * 250 = 262,144,000 bytes (250 MiB).
        builder.setDiskCache(new DiskLruCacheFactory(path, 1024 * 1024 * 250));

        builder.setLogLevel(5);
        // DATA keeps only the original source bytes on disk. Disallowing hardware config keeps
        // decoded bitmaps in ordinary memory.
        builder.setDefaultRequestOptions(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA)
                .format(DecodeFormat.PREFER_ARGB_8888).disallowHardwareConfig());
        // Forwards throwables escaping Glide's worker threads to ErrorReporter for both executors
        // below.
        GlideExecutor.UncaughtThrowableStrategy exceptionHandler = ErrorReporter::reportThrowableIfNotNull;
        builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor(3, "jx_disk_cache_executor", exceptionHandler));
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(exceptionHandler));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide skips scanning AndroidManifest.xml for older-style modules.
        return false;
    }

    @NonNull
    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(DnsFix.INSTANCE);
        // https
        configureSsl(builder);
        builder.followRedirects(true).followSslRedirects(true);
        // 60L * 1000L = 60,000 ms for reads and writes; connects get 30,000 ms.
        builder.readTimeout(60L * 1000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60L * 1000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30L * 1000L, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    private static void configureSsl(OkHttpClient.Builder builder) {
        if (builder == null) {
            return;
        }

        try {
            // Trust manager backed by the platform's default trust store
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Assumes the first manager is an X509TrustManager; a ClassCastException here is
            // caught below.
            final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            // The socket factory is wrapped only below API 21.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), trustManager);
            } else {
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            }
        } catch (Exception e) {
            // On any failure the builder keeps OkHttp's default TLS setup, and the error is only
            // reported.
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }
}
