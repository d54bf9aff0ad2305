// Stand-in for com.okhttp.manager's BaseCallback (not served by any registry): an OkGo callback that
// parses the JSON body with fastjson.
package com.okhttp.manager.callback;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the answer into T, the type argument the subclass gives; a body that does not parse makes
 * the call fail. onSuccess does nothing unless overridden; onStart() runs when the call starts.
 */
public abstract class BaseCallback<T> extends AbsCallback<T> {

    public void onStart() {
    }

    @Override
    public void onStart(Request request) {
        onStart();
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        String text = response.body() == null ? null : response.body().string();
        return JSON.parseObject(text, resultType());
    }

    /** The first concrete type argument found going up from the subclass. */
    private Type resultType() {
        for (Class<?> c = getClass(); c != null && c != BaseCallback.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return Object.class;
    }
}
