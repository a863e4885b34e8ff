/*
 * Lazily builds one OkHttpClient shared by every caller of getClient, using the DnsFix resolver,
 * following redirects including those between http and https, with 60-second read and write
 * timeouts and a 30-second connect timeout.
 */
package com.melrifen.app.net;

import com.melrifen.http.okhttp.fix.DnsFix;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientProvider {

    private static OkHttpClient client;

    private static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 修复DNS错误
        builder.dns(DnsFix.INSTANCE);
        //重定向
        builder.followRedirects(true).followSslRedirects(true);
        //读写连接超时时间
        builder.readTimeout(1000 * 60, TimeUnit.MILLISECONDS);
        builder.writeTimeout(1000 * 60, TimeUnit.MILLISECONDS);
        builder.connectTimeout(1000 * 30, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                // Rechecked under the class lock so that threads passing the first check together
                // still build the client only once.
                if (client == null) {
                    client = buildClient();
                }
            }
        }

        return client;
    }

}
