// Stand-in for EasyHttp (com.hjq:http): sees every request's parameters and headers before it is sent.
package com.hjq.http.config;

import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

public interface IRequestInterceptor {

    void intercept(String url, String method, HttpParams params, HttpHeaders headers);
}
