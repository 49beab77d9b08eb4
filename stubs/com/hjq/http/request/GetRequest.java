// Stand-in for EasyHttp (com.hjq:http): a GET; parameters go in the query string.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.model.BodyType;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected Request createRequest(String url, HttpParams params, HttpHeaders headers, BodyType type) {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
            query.addQueryParameter(param.getKey(), toText(param.getValue()));
        }
        Request.Builder builder = new Request.Builder().url(query.build());
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder.get().build();
    }
}
