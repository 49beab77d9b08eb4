/*
 * OkHttp Authenticator that answers a failed response with a retried request. authenticate reads
 * the result code from the response body with getCode. In mode 0 it builds a Digest header from
 * the WWW-Authenticate challenge; in other modes, when the code is 100003, it refreshes the access
 * token through getRequest and refreshToken. refreshToken makes its own call to the token endpoint
 * and stores the new access token through HttpStringUtil, so later requests pick it up. Only the
 * first failure of a chain is handled, because a response that has a prior response returns null.
 */
package com.belvilor.http.authentication;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.util.HttpStringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.http.base.body.JsonRequestBody;
import net.http.base.exception.ApiException;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Authenticator;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAuthenticator implements Authenticator {
    private static final String TAG = "HttpAuthenticator";
    private HttpConfig httpConfig;
    /**
     * Holds the request that triggered the latest refresh; it is written and read inside the
     * synchronized getRequest.
     */
    private Request refreshTokenLast;
    private Context context;

    public HttpAuthenticator(HttpConfig httpConfig, Context context) {
        this.httpConfig = httpConfig;
        this.context = context;
    }

    /**
     * With no HttpDigest in the config, the header value becomes empty.
     */
    private String buildDigest(String nonce, String opaque, String url) {
        HttpDigest mHttpDigest;
        if ((mHttpDigest = httpConfig.httpDigest) == null) {
            return "";
        } else {
            return mHttpDigest.buildDigest(httpConfig.userName, httpConfig.password, nonce, opaque, url);
        }
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // Returning null tells OkHttp to give up, and a non-null priorResponse means this request
        // was already a retry, so at most one retry is attempted per call.
        if (null == response || null != response.priorResponse()) {
            return null;
        } else {
            Request request = response.request();
            if (request == null) {
                return null;
            } else {
                // getCode reads the whole response body; an unreadable or code-less body stops the
                // retry.
                String code = getCode(response);
                if (TextUtils.isEmpty(code)){
                    return null;
                }
                HttpUrl url = request.url();
                //摘要认证
                if (httpConfig != null && httpConfig.httpAuthentication == 0) {
                    //digest认证 解析WWW-Authenticate
                    String authenticate = response.header("WWW-Authenticate");
                    // nonce and opaque are both taken from the challenge header and passed through
                    // to the configured HttpDigest.
                    String nonce = HttpStringUtil.getValueFromHeader(authenticate, "nonce=");
                    String opaque = HttpStringUtil.getValueFromHeader(authenticate, "opaque=");
                    String digest = buildDigest(nonce, opaque, url.toString());
                    return request.newBuilder().header("Authorization", digest).build();
                } else {
                    //二级认证
                    if (code.equals(String.valueOf(100003))) {
                        return   getRequest(response);

                    } else {
                        return request.newBuilder().header("Authorization","Bearer "+"").build();
                    }
                }
            }
        }
    }

    @Nullable
    private synchronized Request getRequest(Response response) throws IOException {
        refreshTokenLast = response.request();
        String token = refreshToken();
        if (TextUtils.isEmpty(token) || token.equals(String.valueOf(100203)) || token.equals(String.valueOf(100003))) {
            throw new ApiException("\u767b\u5f55\u4f1a\u8bdd\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", 100003);
        }
        return refreshTokenLast.newBuilder().header("Authorization","Bearer "+token).build();
    }


    /**
     * Builds a dedicated client with the config's certificate setup and the platform default
     * hostname check. It posts cuType 3 and the client nonce to the token endpoint, with the
     * refresh token as Bearer, and parses the JSON reply.
     */
    private String refreshToken()throws IOException {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .sslSocketFactory(IgnoredSSLSocketFactory.getSocketFactory(httpConfig, context),IgnoredSSLSocketFactory.getX509TrustManager(httpConfig))
                .build();   //设置https

        String url = httpConfig.httpUrl + "/uas/v1/api/user/token";
        Log.e(TAG, "authenticate: refresh_url = "+url);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("cuType", 3);
            jsonObject.putOpt("clientNonce", BelvilorApi.getInstance().getClientNonce());
            JsonRequestBody body = new JsonRequestBody(jsonObject);
            Request request = new Request.Builder()
                    .header("Authorization", "Bearer " + HttpStringUtil.getRefreshToken())
                    .url(url).post(body).build();
            Response response = okHttpClient.newCall(request).execute();
            String json = response.body().string();
            Gson gson = new Gson();
            RefreshTokenResponse refreshTokenResponse = new RefreshTokenResponse();
            refreshTokenResponse = gson.fromJson(json, RefreshTokenResponse.class);
            // An empty reply body makes Gson return null here, which gives an empty result.
            if (refreshTokenResponse == null) {
                return "";
            }
            // On success the new access token is stored for later requests and returned; otherwise
            // the server's result code is returned for getRequest to judge.
            if (refreshTokenResponse.isSuccess() && !TextUtils.isEmpty(refreshTokenResponse.getAccessToken())) {
                HttpStringUtil.setAccessToken(refreshTokenResponse.getAccessToken());
                return refreshTokenResponse.getAccessToken();
            } else {
                return refreshTokenResponse.getResultCode();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the result code from the body as a BaseBean; read or parse failures and an empty body
     * give "".
     */
    private String getCode(Response response) {
        try {
            String body = response.body().string();
            BaseBean bean = new Gson().fromJson(body,BaseBean.class);
            return bean == null ? "" : bean.getResultCode();
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            Log.e(TAG, "getCode:  = "+e.getMessage() );
            return "";
        }
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }
}
