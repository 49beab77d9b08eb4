// Stand-in for EasyHttp (com.hjq:http): how parameters are sent in a request body.
package com.hjq.http.model;

public enum BodyType {
    /** application/x-www-form-urlencoded */
    FORM,
    /** application/json */
    JSON
}
