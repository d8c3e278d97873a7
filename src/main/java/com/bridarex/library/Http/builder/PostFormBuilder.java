/*
 * Collects a URL and form fields; build turns them into an OkHttp POST request and wraps it in a
 * RequestCall to execute.
 */
package com.bridarex.library.Http.builder;

import com.bridarex.library.Http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 表单 POST 的参数
 */
public class PostFormBuilder {
    private String url;
    /**
     * LinkedHashMap keeps fields in insertion order; adding a key again replaces its value but
     * keeps its first position.
     */
    private Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        // url has to be set before build is called.
        Request request = new Request.Builder().url(url).post(body.build()).build();
        return new RequestCall(request);
    }
}
