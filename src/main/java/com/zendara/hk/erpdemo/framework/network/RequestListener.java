package com.zendara.hk.erpdemo.framework.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 请求监听回调接口
 */
public interface RequestListener {

    /**
     * 请求成功
     *
     * @param tag    请求标识
     * @param result 返回的字符串
     */
    void successCallBack(final String tag, final String result);

    /**
     * 请求失败
     *
     * @param tag   请求标识
     * @param error 错误
     */
    void errCallBack(final String tag, final VolleyError error);

    /**
     * 请求成功
     *
     * @param tag    请求标识
     * @param result 返回的json
     */
    void jsonCallBack(final String tag, final JSONObject result);
}
