package net.http.base.exception;

import java.io.IOException;

/**
 * An error answer of the server, with its code.
 */
public class ApiException extends IOException {

    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
