/*
 * Downloads images for the loader, handling HTTPS URLs itself and passing every other scheme to
 * the base downloader. An HTTPS URL is first percent-encoded. A fresh TLS socket factory is then
 * installed as the process-wide default. The connection opens with the captured hostname verifier
 * and this downloader's timeouts and is returned already connected.
 */
package com.melrifen.app.common.image_loader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 下载器
 */
public class JxsgImageDownloader extends BaseImageDownloader {

    public static final String TAG = JxsgImageDownloader.class.getName();

    public JxsgImageDownloader(Context context) {
        this(context, DEFAULT_HTTP_CONNECT_TIMEOUT, DEFAULT_HTTP_READ_TIMEOUT);
    }

    public JxsgImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context,connectTimeout,readTimeout);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        if (ImageDownloader.Scheme.ofUri(url) == ImageDownloader.Scheme.HTTPS) {
            URL mURL = null;
            try {
                // Characters other than letters, digits and the listed set are percent-encoded, so
                // a space becomes %20; '%' is listed, so sequences that are already encoded pass
                // through unchanged.
                String encodeUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
                mURL = new URL(encodeUrl);
            } catch (MalformedURLException e) {
                Log.e(TAG,e.getMessage(),e);
            }
            if (mURL != null) {
                installSslSocketFactory();
                HttpsURLConnection conn = (HttpsURLConnection) mURL.openConnection();
                conn.setHostnameVerifier(HOSTNAME_VERIFIER);
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                conn.connect();
                return conn;
            }
            // Reached only when the URL could not be parsed; the error was logged above.
            return null;
        }

        return super.createConnection(url, extra);
    }
    /**
     * Runs on every HTTPS request. It replaces the default socket factory for all
     * HttpsURLConnection objects created afterwards, image downloads or not. On any failure the
     * exception is printed and the previous default stays.
     */
    private static void installSslSocketFactory(){
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Uses the platform's default trust managers
            sc.init(null, null, new SecureRandom());
            // Below Lollipop the factory is wrapped in Tls12SocketFactory; from Lollipop on the
            // context's factory is used directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                HttpsURLConnection.setDefaultSSLSocketFactory(new Tls12SocketFactory(sc
                        .getSocketFactory()));
            } else {
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taken once when the class is initialised, so later changes to the platform's default
     * verifier do not reach this field.
     */
    public static final HostnameVerifier HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
}
