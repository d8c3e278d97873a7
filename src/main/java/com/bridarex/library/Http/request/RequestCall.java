/*
 * Runs one prepared Request asynchronously on the shared OkHttpClient and delivers the outcome on
 * the main thread. Non-2xx codes, network failures and exceptions from parsing all go to onError,
 * and only a parsed body reaches onResponse.
 */
package com.bridarex.library.Http.request;

import android.os.Handler;
import android.os.Looper;

import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次请求：异步执行，结果回到主线程
 */
public class RequestCall {
    private Request request;
    private int id = 0;
    /**
     * Bound to the main looper so callbacks can touch views whatever thread built this call.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final GenericsCallback<T> callback) {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // isSuccessful means a 2xx code; a 404, for example, becomes an IOException
                    // carrying that code.
                    if (!response.isSuccessful()) {
                        sendFailResult(call, new IOException("request failed , response's code is : " + response.code()), callback);
                        return;
                    }
                    // Parsing runs here on OkHttp's worker thread; only the finished result is
                    // posted.
                    final T result = callback.parseNetworkResponse(response, id);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendFailResult(call, e, callback);
                } finally {
                    // Closes the response on every path, after parsing or failure alike.
                    response.close();
                }
            }
        });
    }

    /**
     * The raw callback type lets one helper serve any T; id is the field, which nothing in this
     * class changes from 0.
     */
    private void sendFailResult(final Call call, final Exception e, final GenericsCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
