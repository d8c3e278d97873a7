/*
 * Entry point for requests: lazily creates one OkHttpClient shared by every call, synchronized so
 * concurrent first calls get the same instance, and returns a fresh PostFormBuilder for each form
 * POST.
 */
package com.bridarex.library.Http;

import com.bridarex.library.Http.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口，所有请求共用一个 OkHttpClient
 */
public class OkHttpUtils {
    private static OkHttpClient mOkHttpClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        return mOkHttpClient;
    }

    /**
     * 表单 POST
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
