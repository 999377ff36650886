package com.snail.snailvr.network;

/**
 * 网络请求结果回调，均在主线程调用
 */
public interface ResponseCallback {
    /**
     * 解析后的返回数据
     */
    void onResult(Object result);

    /**
     * 无网络连接或超时
     */
    void onNetworkError();

    /**
     * 服务器错误或返回数据无法解析
     */
    void onFailure();
}
