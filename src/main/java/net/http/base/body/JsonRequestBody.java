/*
 * Turns a JSONObject into UTF-8 bytes once, in the constructor. The length it reports and the
 * bytes it writes therefore always match, and every write sends the same content.
 */
package net.http.base.body;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A JSON request body.
 */
public class JsonRequestBody extends RequestBody {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final byte[] content;

    public JsonRequestBody(JSONObject json) {
        // The text is taken now, so changes made to the JSONObject later do not reach the body.
        content = json.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
    }
}
