/*
 * Callback base class: the constructor reads T from the subclass's declared superclass, so each
 * subclass must name a concrete type argument.
 */
package com.torlanor.Http;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * DoubleOkhttp的回调; mtype是子类声明的T, 返回内容按它解析
 */
public abstract class OkhttpInter<T> {
    public Type mtype;

    public OkhttpInter() {
        mtype = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void succeed(T t);

    public abstract void error(Request request, Exception e);
}
