// Stand-in for EasyHttp (com.hjq:http): a request; its fields are the parameters.
package com.hjq.http.config;

public interface IRequestApi {

    /** The path, appended to the server's host. */
    String getApi();
}
