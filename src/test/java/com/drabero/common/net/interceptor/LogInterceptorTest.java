/*
 * Starts a local HTTP server that answers any path with a fixed JSON body and a curtime header,
 * then sends a form POST through an OkHttp client carrying LogInterceptor, and checks that the
 * body arrives whole and that getServerTime returns the header's value.
 */
package com.drabero.common.net.interceptor;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The API client's log interceptor passes the reply on untouched and keeps the server's time.
 */
@RunWith(RobolectricTestRunner.class)
public class LogInterceptorTest {

    @Test
    public void keepsServerTimeAndPassesReplyOn() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"status\":0}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("curtime", "1700000000");
            // Declaring the exact length of 12 bytes sends a fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LogInterceptor(true)).build();
            Request request = new Request.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/api/public/initmobile")
                    .post(new FormBody.Builder().add("act", "detail").build()).build();
            try (Response response = client.newCall(request).execute()) {
                // Reading the body here checks that the interceptor left it readable in full.
                assertEquals("{\"status\":0}", response.body().string());
            }
            // The time is read through a static getter after the response is closed.
            assertEquals("1700000000", LogInterceptor.getServerTime());
        } finally {
            // Runs even when an assertion fails, so the server is always stopped, with no delay.
            server.stop(0);
        }
    }
}
