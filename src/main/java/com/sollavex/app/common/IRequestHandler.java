package com.sollavex.app.common;

/**
 * Implementers supply a cache path, a network request with untyped arguments, and a callback
 * taking cached JSON.
 */
public interface IRequestHandler {
    String getCachePath();

    /**
     * 请求网络接口调用
     */
    void requestByURL(Object... params);

    /**
     * 缓存到文件的结果
     *
     * @param json json串
     */
    void onCacheResult(String json);
}
