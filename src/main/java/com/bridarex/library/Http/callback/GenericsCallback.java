/*
 * Base callback driven by RequestCall: parseNetworkResponse reads the body and maps the JSON to T
 * with Gson, then onResponse or onError receives the result on the main thread.
 */
package com.bridarex.library.Http.callback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用 Gson 把返回的 json 解析成子类声明的泛型类型
 */
public abstract class GenericsCallback<T> {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * 在子线程解析，失败抛异常后走 onError
     */
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String json = response.body().string();
        // T comes from the direct superclass's type argument, so the callback must be a subclass
        // with a concrete T, e.g. new GenericsCallback<SomeBean>(){...}.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T bean = new Gson().fromJson(json, type);
        // Gson returns null for an empty body; throwing turns that into onError instead of a null
        // result.
        if (bean == null) {
            throw new JsonParseException("empty response");
        }
        return bean;
    }
}
