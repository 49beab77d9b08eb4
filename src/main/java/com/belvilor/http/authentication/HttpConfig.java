/*
 * Mutable settings holder shared by the interceptor, the authenticator and the socket factory. It
 * is built through Builder and merged into an existing instance with updateFrom. Builder writes
 * directly into a single HttpConfig and build returns that same object, so Builder calls made
 * after build still change it. updateFrom copies only the non-null or non-empty fields of the new
 * config, but always copies restful, isDebug and certificateSwitch.
 */
package com.belvilor.http.authentication;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;

public class HttpConfig {


    public Dns dns;

    public SSLSocketFactory sslSocketFactory;
    public X509TrustManager x509TrustManager;
    public HostnameVerifier hostnameVerifier;
    public String userName;
    public String password;
    /**
     * HttpAuthenticator appends the token endpoint path to this base address.
     */
    String httpUrl;//http请求服务器地址
    String httpsUrl;//https请求服务器地址
    /**
     * 0 摘要认证
     * <p>
     * 1 http 用户密码认证
     * <p>
     * 2 http Authorization二级认证
     */
    public int httpAuthentication = 0;
    /**
     * Records whether httpAuthentication was chosen through the Builder, so updateFrom does not
     * overwrite the current mode with the default 0 of a config that never set it.
     */
    private boolean httpAuthenticationSet = false;
    /**
     * 0 关闭
     *
     * 1 正常环境
     */
    public int certificateSwitch = 0;
    /**
     * Together with a non-zero certificateSwitch, this selects the bundled certificate in
     * IgnoredSSLSocketFactory; see FlavorType for the accepted values.
     */
    public String flavor;//区分证书的标识
    public boolean isDebug = false;
    boolean restful = false; //是否基于 restful 接口
    /**
     * Digest strategy that HttpAuthenticator uses in mode 0; without it, the Digest header is
     * empty.
     */
    HttpDigest httpDigest;

    /**
     * Example: a new config with only httpUrl set replaces httpUrl and keeps userName and
     * password. It still resets isDebug to false and certificateSwitch to 0, and sets restful from
     * the new config, because those three are copied unconditionally.
     */
    public void updateFrom(HttpConfig newConfig) {
        this.restful = newConfig.restful;

        if (newConfig.httpUrl != null) {
            httpUrl = newConfig.httpUrl;
        }
        if (newConfig.httpsUrl != null) {
            httpsUrl = newConfig.httpsUrl;
        }
        if (newConfig.userName != null) {
            this.userName = newConfig.userName;
        }
        if (newConfig.password != null) {
            this.password = newConfig.password;
        }

        if (newConfig.httpDigest != null) {
            this.httpDigest = newConfig.httpDigest;
        }
        if (newConfig.hostnameVerifier != null) {
            this.hostnameVerifier = newConfig.hostnameVerifier;
        }

        if (newConfig.sslSocketFactory != null) {
            this.sslSocketFactory = newConfig.sslSocketFactory;
        }

        if (newConfig.x509TrustManager != null) {
            this.x509TrustManager = newConfig.x509TrustManager;
        }
        if (newConfig.dns != null) {
            this.dns = newConfig.dns;
        }
        // A mode of -1 is ignored even when it was set, so the current mode is kept.
        if (newConfig.httpAuthenticationSet && newConfig.httpAuthentication != -1) {
            this.httpAuthentication = newConfig.httpAuthentication;
        }
        if (!TextUtils.isEmpty(newConfig.flavor)) {
            this.flavor = newConfig.flavor;
        }
        this.isDebug = newConfig.isDebug;
        this.certificateSwitch = newConfig.certificateSwitch;

    }

    /**
     * Private, so instances come only from Builder.
     */
    private HttpConfig() {
    }


    public static class Builder {
        private HttpConfig httpConfig;

        public Builder() {
            this.httpConfig = new HttpConfig();
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public HttpConfig build() {
            return httpConfig;
        }

        //restful 接口
        public Builder restful() {
            httpConfig.restful = true;
            return this;
        }

        /**
         * 设置认证方式
         * 0 摘要认证
         * 1 http 用户密码认证
         * 2 http Authorization二级认证
         */
        public Builder httpAuthentication(int type) {
            httpConfig.httpAuthentication = type;
            // Marks the mode as explicit so that updateFrom will copy it.
            httpConfig.httpAuthenticationSet = true;
            return this;
        }

        public Builder httpUrl(String url) {
            httpConfig.httpUrl = url;
            return this;
        }

        public Builder httpsUrl(String url) {
            httpConfig.httpsUrl = url;
            return this;
        }

        public Builder userName(String userName) {
            httpConfig.userName = userName;
            return this;
        }

        public Builder password(String password) {
            httpConfig.password = password;
            return this;
        }

        public Builder httpDigest(HttpDigest httpDigest) {
            this.httpConfig.httpDigest = httpDigest;
            return this;
        }


        /**
         * 设置自定义dns
         */
        public Builder dns(Dns dns) {
            this.httpConfig.dns = dns;
            return this;
        }


        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.httpConfig.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder x509TrustManager(X509TrustManager x509TrustManager) {
            this.httpConfig.x509TrustManager = x509TrustManager;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.httpConfig.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public Builder flavor(String flavor) {
            this.httpConfig.flavor = flavor;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            this.httpConfig.isDebug = isDebug;
            return this;
        }

        /**
         * 0 关闭
         * <p>
         * 1 正常环境
         * <p>
         */
        public Builder certificateSwitch(int certificateSwitch) {
            this.httpConfig.certificateSwitch = certificateSwitch;
            return this;
        }
    }
}
