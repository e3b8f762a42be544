/*
 * Starts one stub API server per JVM and supplies waitFor, which tests use to poll for results.
 * start returns the cached server after the first call; otherwise it fills missing URL properties,
 * stops any server left by another sandbox, and starts a new one on the port.
 */
package com.td.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.td.stub.LocalApiServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the local API server (stubs/server) once per JVM on life.stub.port and points the URL
 * settings at it (surefire already passes them; they are set here only when missing).
 */
public final class TestServer {

    /**
     * System properties are JVM-wide, so this key reaches servers from other sandboxes, whose
     * static field here is separate.
     */
    private static final String KEY = "life.stub.server.instance";
    private static LocalApiServer server;

    private TestServer() {
    }

    public static synchronized LocalApiServer start() {
        if (server != null) {
            return server;
        }
        // Port comes from life.stub.port, default 18080.
        int port = Integer.getInteger("life.stub.port", 18080);
        String base = "http://127.0.0.1:" + port + "/";
        setIfAbsent("life.api.baseUrl", base);
        setIfAbsent("life.legacy.baseUrl", base + "app/");
        setIfAbsent("life.wx.oauthBaseUrl", base + "sns/oauth2/");
        setIfAbsent("life.wx.snsBaseUrl", base + "sns/");
        // A server started by another Robolectric sandbox (other class loader) holds the port:
        // stop it so this one's data is the one tests read.
        Object previous = System.getProperties().get(KEY);
        if (previous != null) {
            try {
                // Reflection is used because that server's class comes from another class loader,
                // so a cast to this LocalApiServer would fail.
                previous.getClass().getMethod("stop").invoke(previous);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            server = new LocalApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server port " + port, e);
        }
        server.start();
        System.getProperties().put(KEY, server);
        return server;
    }

    public static LocalApiServer server() {
        return start();
    }

    /** Idles the main looper until the condition holds or about 10 s have passed. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs main-thread tasks queued by background work, so callbacks can change
            // what the condition reads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    private static void setIfAbsent(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }
}
