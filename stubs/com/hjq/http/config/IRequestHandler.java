// Stand-in for EasyHttp (com.hjq:http): turns responses and failures into results for the listener.
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    /** Called on a worker thread; the returned object goes to onSucceed, a thrown one to requestFail. */
    Object requestSucceed(LifecycleOwner lifecycle, Response response, Type type) throws Exception;

    /** The exception handed to onFail. */
    Exception requestFail(LifecycleOwner lifecycle, Exception e);
}
