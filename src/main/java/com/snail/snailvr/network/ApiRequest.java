/*
 * Sends GET requests to the app server through the app's Volley queue under a tag and turns each
 * answer into one ResponseCallback call. Success gives the parsed object, no connection or a
 * timeout gives onNetworkError, and anything else gives onFailure. getBaseUrl is shared with
 * PostService.
 */
package com.snail.snailvr.network;

import com.alibaba.fastjson.JSON;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.model.BannerModel;
import com.snail.snailvr.model.UpdateModel;

/**
 * 应用服务器接口：发现页banner、版本更新检查；反馈上传见PostService
 */
public final class ApiRequest {

    private ApiRequest() {
    }

    /**
     * 服务器地址，取系统属性snailvr.api，没有时取资源api_base_url
     */
    public static String getBaseUrl() {
        // A system property, when set, wins over the resource value.
        String url = System.getProperty("snailvr.api");
        if (url == null) {
            url = VRApp.getAppContext().getString(R.string.api_base_url);
        }
        // The slash is appended only when missing, so bases ending in api and in api/ both yield
        // api/banner once a path is added.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * 发现页banner列表
     */
    public static void request(ResponseCallback callback) {
        get(getBaseUrl() + "banner", BannerModel.class, "live_banner", callback);
    }

    /**
     * 版本更新检查
     */
    public static void request(String versionCode, ResponseCallback callback) {
        get(getBaseUrl() + "update?versionCode=" + versionCode, UpdateModel.class, "tag_version_update", callback);
    }

    private static void get(String url, final Class<?> type, String tag, final ResponseCallback callback) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Object result;
                try {
                    // A body that fastjson cannot parse ends in onFailure, like a server error.
                    result = JSON.parseObject(response, type);
                } catch (RuntimeException e) {
                    callback.onFailure();
                    return;
                }
                callback.onResult(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // HTTP error statuses and other VolleyErrors are not treated as network trouble.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    callback.onNetworkError();
                } else {
                    callback.onFailure();
                }
            }
        });
        // Responses are never taken from Volley's cache, so every check reaches the server.
        request.setShouldCache(false);
        VRApp.getInstance().addToRequestQueue(request, tag);
    }
}
