package com.lidroid.xutils.http;

/** Stand-in for xUtils 2's ResponseInfo: what a request answered. */
public class ResponseInfo<T> {

    public T result;
}
