package com.belvilor.platcommon;

import android.content.Context;

import com.belvilor.platcommon.module.config.AppPreferences;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import standin.PlatformServer;

/**
 * The application of tests and of the start (robolectric.properties): before MyApplication.onCreate runs, it starts
 * the platform stand-in on 127.0.0.1 (once per run) and points the app's server preferences at it, so that nothing
 * ever contacts the address BuildInfo names.
 */
public class TestApplication extends MyApplication {

    private static PlatformServer server;

    public static synchronized PlatformServer server() {
        if (server == null) {
            try {
                server = PlatformServer.start(new File("stubs/standin/platform.json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    @Override
    public void onCreate() {
        getSharedPreferences("belvilor.config", Context.MODE_PRIVATE).edit()
                .putString(AppPreferences.SERVER_IP_KEY, "127.0.0.1")
                .putString(AppPreferences.SERVER_PORT_KEY, String.valueOf(server().getPort()))
                .commit();
        super.onCreate();
    }
}
