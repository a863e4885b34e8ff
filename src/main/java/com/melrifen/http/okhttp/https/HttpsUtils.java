/*
 * Builds a TLS socket factory from optional trusted certificates and an optional client key store.
 * getSslSocketFactory first derives trust managers from the certificate streams, then key managers
 * from the BKS stream, and initialises one SSLContext with both. A null result from either step
 * leaves that side to the platform defaults.
 */
package com.melrifen.http.okhttp.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * 根据证书生成 SSLSocketFactory
 */
public class HttpsUtils {

    /**
     * @param certificates 信任的证书，为 null 时使用系统默认信任
     * @param bksFile      客户端 bks 证书，为 null 时不做双向认证
     * @param password     bks 证书密码
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null array for either manager, or a null random source, makes SSLContext use its
            // defaults.
            sslContext.init(keyManagers, trustManagers, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Every failure, such as a wrong password or a malformed certificate, surfaces as an
            // AssertionError, which is an Error and so escapes catch (Exception) blocks in
            // callers.
            throw new AssertionError(e);
        }
    }

    private static TrustManager[] prepareTrustManager(InputStream... certificates) throws Exception {
        // A null or empty array yields null, meaning the system's default trust is used.
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store that will hold only the given certificates.
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            if (certificate == null) {
                continue;
            }
            // The index advances only for non-null streams, so for [null, a, b] the aliases are
            // "0" and "1" and index ends at 2.
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
            try {
                // Each stream is closed here once parsed; a close failure is ignored because the
                // certificate has already been read.
                certificate.close();
            } catch (IOException e) {
                // ignore
            }
        }
        // Every stream was null, so defaults are used rather than trust built from an empty store.
        if (index == 0) {
            return null;
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        return trustManagerFactory.getTrustManagers();
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) throws Exception {
        // Both the stream and the password are needed; missing either means no client certificate
        // is offered. This stream is not closed here.
        if (bksFile == null || password == null) {
            return null;
        }
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password unlocks both the store and the keys inside it.
        keyManagerFactory.init(clientKeyStore, password.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }
}
