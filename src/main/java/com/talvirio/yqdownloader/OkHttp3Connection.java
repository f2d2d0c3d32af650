/*
 * Runs FileDownloader's connection calls on one OkHttp request. Headers and method collect in a
 * builder; execute builds the request once and runs the call synchronously on the calling thread;
 * the response getters read the stored response. The calls must come in order: headers and method
 * first, then execute, then the response getters, and ending last, which closes the body and
 * clears request and response. Creator gives every connection the same lazily built client.
 */
package com.talvirio.yqdownloader;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The downloader's connection over OkHttp.
 */
public class OkHttp3Connection implements FileDownloadConnection {

    private final OkHttpClient mClient;
    private final Request.Builder mRequestBuilder;
    /**
     * Built on first need; headers added after that are not sent until ending clears it.
     */
    private Request mRequest;
    private Response mResponse;

    public OkHttp3Connection(String url, OkHttpClient client) {
        mClient = client;
        mRequestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        mRequestBuilder.addHeader(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        // Adds no range header, and false reports that no resume offset was applied.
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Throws before execute and after ending.
        if (mResponse == null || mResponse.body() == null) {
            throw new IOException("no response");
        }
        return mResponse.body().byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (mRequest == null) {
            mRequest = mRequestBuilder.build();
        }
        return mRequest.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        // Null before execute, where getResponseCode throws instead.
        return mResponse == null ? null : mResponse.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return mResponse == null ? null : mResponse.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        mRequestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        if (mRequest == null) {
            mRequest = mRequestBuilder.build();
        }
        // Blocks until the response headers arrive; the body is read later through getInputStream.
        mResponse = mClient.newCall(mRequest).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (mResponse == null) {
            // Unchecked, so it is not an IOException to callers.
            throw new IllegalStateException("execute() first");
        }
        return mResponse.code();
    }

    @Override
    public void ending() {
        if (mResponse != null && mResponse.body() != null) {
            mResponse.body().close();
        }
        // Clearing lets a later execute build the request again from the builder, with any headers
        // added since.
        mResponse = null;
        mRequest = null;
    }

    /** Makes the connections, all over one shared OkHttp client. */
    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private OkHttpClient mClient;

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            // Double-checked so concurrent first calls build only one client, shared by all
            // connections.
            if (mClient == null) {
                synchronized (Creator.class) {
                    if (mClient == null) {
                        mClient = new OkHttpClient();
                    }
                }
            }
            return new OkHttp3Connection(url, mClient);
        }
    }
}
