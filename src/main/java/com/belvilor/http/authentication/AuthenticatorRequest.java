/*
 * OkHttp interceptor that adds an Authorization header to each outgoing request according to the
 * configured httpAuthentication mode. Mode 1 sends Basic credentials from the config and mode 2
 * sends a Bearer token. Any other mode, or a null config, sends the request without the header.
 * The config can be replaced at runtime through setHttpConfig.
 */
package com.belvilor.http.authentication;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belvilor.http.util.HttpStringUtil;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * DESC : 处理权限
 * <p>
 */

public class AuthenticatorRequest implements Interceptor {


    private HttpConfig httpConfig;

    public AuthenticatorRequest(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    @Override
    @NonNull
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String authorization = "";
        if (httpConfig != null && httpConfig.httpAuthentication == 1) {
            //Basic认证
            authorization = Credentials.basic(httpConfig.userName, httpConfig.password);
        } else if (httpConfig != null && httpConfig.httpAuthentication == 2) {
            //二级认证
            try {
                String url = request.url().url().toString();
                String token;
                // Requests to the token endpoint carry the refresh token; all other requests carry
                // the access token.
                if (url.contains("/uas/v1/api/user/token")) {
                    token = HttpStringUtil.getRefreshToken();
                } else {
                    token = HttpStringUtil.getAccessToken();
                }
                authorization = "Bearer " + token;
            } catch (Exception e) {
                e.printStackTrace();
                authorization = "Bearer " + HttpStringUtil.getAccessToken();
            }

        }

        // An empty authorization means the request goes out rebuilt but otherwise unchanged.
        if (TextUtils.isEmpty(authorization)) {
            return chain.proceed(request.newBuilder().build());
        } else {
            return chain.proceed(request.newBuilder().header("Authorization", authorization).build());
        }
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }
}
