// Stand-in for EasyHttp (com.hjq:http): a POST; parameters go as JSON or form body, as the server
// configuration says, unless a text body is given.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.model.BodyType;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");

    private RequestBody mBody;

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    /** Sends this text as the body instead of the parameters. */
    public PostRequest body(String text) {
        if (text != null) {
            mBody = RequestBody.create(TEXT, text);
        }
        return this;
    }

    @Override
    protected Request createRequest(String url, HttpParams params, HttpHeaders headers, BodyType type) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        RequestBody body = mBody;
        if (body == null && type == BodyType.JSON) {
            body = RequestBody.create(JSON, GSON.toJson(params.getParams()));
        } else if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
                form.add(param.getKey(), toText(param.getValue()));
            }
            body = form.build();
        }
        return builder.post(body).build();
    }
}
