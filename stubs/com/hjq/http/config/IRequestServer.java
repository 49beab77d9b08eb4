// Stand-in for EasyHttp (com.hjq:http): the server a request goes to and how it sends parameters.
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

public interface IRequestServer {

    /** Scheme, host and port, e.g. "http://host:port". */
    String getHost();

    BodyType getType();
}
