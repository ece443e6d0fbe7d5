/*
 * Outcome callbacks for a request: response text, HTTP status, state code and message, or
 * exception.
 */
package com.Lorritia.TubbanClient.javabean.Interface.Net;

/**
 * 网络请求做一层封装
 * 对于在网络请求结束后有统一的行为（例如验证错误之类的）
 * 用此接口处理
 */
public interface INetClientHandler {
    void onSuccess(String response);
    void onNetFaile(int statusCode);
    void onStateFaile(String state, String msg);
    void onInternalFail(Exception e);
}
