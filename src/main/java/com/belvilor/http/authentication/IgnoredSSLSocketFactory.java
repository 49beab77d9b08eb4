/*
 * Builds the SSLSocketFactory and matching X509TrustManager for the HTTP clients. With a non-zero
 * certificateSwitch and a flavor set, getSocketFactory loads that flavor's bundled certificate
 * from assets into a fresh key store and trusts it. It keeps the resulting trust manager in the
 * static trustManager field, which getX509TrustManager then returns for the same config. Otherwise
 * both methods use the platform default trust managers. getSocketFactory must therefore run before
 * getX509TrustManager for a certificate config, as it does in HttpAuthenticator.refreshToken,
 * where Java evaluates the arguments left to right; until then the field is null.
 */
package com.belvilor.http.authentication;

import android.content.Context;
import android.text.TextUtils;

import lib.base.core.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class IgnoredSSLSocketFactory {
    /**
     * Written by getSocketFactory in the certificate path and shared across calls, so it holds the
     * last trust manager built there.
     */
    public static X509TrustManager trustManager;

    /**
     * Returns the first X509TrustManager in the array, or null if there is none.
     */
    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    public static SSLSocketFactory getSocketFactory(HttpConfig config, Context context) {
        try {
            // A null context returns null before any asset is read.
            if (config != null && config.certificateSwitch != 0 && !TextUtils.isEmpty(config.flavor)) {
                if (context == null || TextUtils.isEmpty(config.flavor))
                    return null;
                InputStream inputStream = null;
                // Flavor "access" loads belvilor/belvilor.cer and "gdyd" loads gdyd/gdyd.cer; any
                // other flavor has no asset and returns null.
                if (FlavorType.FLAVOR_TYPE_1.equals(config.flavor)) {
                    inputStream = context.getAssets().open("belvilor/belvilor.cer");
                }else if (FlavorType.FLAVOR_TYPE_2.equals(config.flavor)) {
                    inputStream = context.getAssets().open("gdyd/gdyd.cer");
                }

                if (inputStream == null)
                    return null;
                //初始化证书
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                // Parses one X.509 certificate from the asset stream; it is then stored in the key
                // store under the flavor name as its alias.
                Certificate ca = certificateFactory.generateCertificate(inputStream);

                //创建keystore
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Key store errors are printed, and the stream is closed however this block ends.
                try {
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry(config.flavor, ca);
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //创建TrustManager
                String algorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory fac = TrustManagerFactory.getInstance(algorithm);
                // The factory trusts the certificates in this key store, which here is only the
                // bundled one.
                fac.init(keyStore);
                trustManager = chooseTrustManager(fac.getTrustManagers());
                //创建SSLContext对象，并使用我们指定的信任管理器初始化
                SSLContext sslc;
                sslc = SSLContext.getInstance("TLS");
                sslc.init(null, fac.getTrustManagers(), new SecureRandom());
                return sslc.getSocketFactory();
            } else {
                // Default path: the wrapper below passes server checks to the platform default
                // trust manager.
                final X509TrustManager defaultTrustManager = getX509TrustManager(null);
                TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {

                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        defaultTrustManager.checkServerTrusted(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }};

                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new SecureRandom());
                return sslContext.getSocketFactory();
            }
        } catch (Throwable throwable) {
            LogUtil.log(throwable);
            return null;
        }
    }

    /**
     * Returns the static trustManager for certificate configs and the platform default otherwise;
     * a null config takes the default path.
     */
    public static X509TrustManager getX509TrustManager(HttpConfig config) {
        X509TrustManager trustManager = null;

        try {
            if (config != null && config.certificateSwitch != 0 && !TextUtils.isEmpty(config.flavor)) {
                trustManager = IgnoredSSLSocketFactory.trustManager;
            } else {
                TrustManagerFactory trustManagerFactory = null;

                trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // The default path requires exactly one X509TrustManager from the factory;
                // anything else throws IllegalStateException, which is not caught here and reaches
                // the caller.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException(" X509TrustManager Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                trustManager = (X509TrustManager) trustManagers[0];
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Algorithm or key store errors are logged and leave the result null.
            LogUtil.log(e);
        }

        return trustManager;
    }

    /**
     * Returns a verifier that defers to the platform default hostname verifier for every host.
     */
    public static HostnameVerifier getHostNameVerifier() {

        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
