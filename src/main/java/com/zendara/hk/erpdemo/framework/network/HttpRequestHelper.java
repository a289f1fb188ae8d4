/*
 * Wraps one shared Volley RequestQueue for string and JSON GET and POST calls. request() creates
 * the helper lazily, and on its first use also builds the queue on an HttpClientStack over a
 * single DefaultHttpClient; both are kept in static fields and reused. Each do* method connects
 * Volley's success and error listeners to a RequestListener and hands the caller's tag back with
 * every result. It then applies the shared timeout and tag through settingRequest and adds the
 * request to the queue. The same tag is what cancelRequest matches on.
 */
package com.zendara.hk.erpdemo.framework.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;

import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * volley http请求帮助类
 */
public class HttpRequestHelper {

    /**
     * 请求队列
     */
    private static RequestQueue requestQueue;
    /**
     * 请求帮助类实例
     */
    private static HttpRequestHelper request;

    /**
     * 超时时间(ms)，0 表示使用默认设置
     */
    private static int TIME_OUT = 0;

    /**
     * DefaultHttpClient
     */
    private static DefaultHttpClient defaultHttpClient;

    /**
     * Private, so the only instance is the one request() stores in the static field.
     */
    private HttpRequestHelper() {

    }

    /**
     * 获得帮助类
     *
     * @return HttpRequestHelper
     */
    public static HttpRequestHelper request(BaseActivity baseActivity) {
        if (request == null) {
            request = new HttpRequestHelper();
        }
        // The queue is built once, from the activity given on the first call, and later calls
        // ignore their activity. The do* methods can only be reached through an instance from
        // here, so requestQueue is set whenever they run.
        if (requestQueue == null) {
            defaultHttpClient = new DefaultHttpClient();
            requestQueue = Volley.newRequestQueue(baseActivity, new HttpClientStack(defaultHttpClient));
        }
        return request;
    }

    /**
     * get
     *
     * @param tag            请求标识
     * @param url            url
     * @param requestListener 请求回调
     */
    public void doGet(final String tag, final String url, final RequestListener requestListener) {

        // 创建请求回调
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                requestListener.successCallBack(tag, result);
            }
        };

        // 创建错误回调
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports network failures, timeouts and responses outside the 2xx range
                // here, with the same tag that was used for the request.
                requestListener.errCallBack(tag, error);
            }
        };

        // 创建请求
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);

        // 请求设置
        settingRequest(request, tag);

        // 请求入队
        requestQueue.add(request);
    }

    /**
     * post
     *
     * @param tag            请求标识
     * @param url            url
     * @param params         请求参数
     * @param requestListener 请求回调
     */
    public void doPost(final String tag, final String url, final Map<String, String> params, final RequestListener requestListener) {
        // 创建请求回调
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                requestListener.successCallBack(tag, result);
            }
        };

        // 创建错误回调
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                requestListener.errCallBack(tag, error);
            }
        };

        // 创建请求
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            // Volley calls getParams to build the POST body and encodes the map as a form; a null
            // or empty map sends no body.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        // 请求设置
        settingRequest(request, tag);

        // 请求入队
        requestQueue.add(request);
    }

    /**
     * get，返回json
     *
     * @param tag            请求标识
     * @param url            url
     * @param requestListener 请求回调
     */
    public void doGetJson(final String tag, final String url, final RequestListener requestListener) {

        // 创建请求回调
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            // JsonObjectRequest parses the body into a JSONObject before this runs; a body that is
            // not valid JSON reaches the error listener as a ParseError instead.
            @Override
            public void onResponse(JSONObject result) {
                requestListener.jsonCallBack(tag, result);
            }
        };

        // 创建错误回调
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestListener.errCallBack(tag, error);
            }
        };

        // 创建请求
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listener, errorListener);

        // 请求设置
        settingRequest(request, tag);

        // 请求入队
        requestQueue.add(request);
    }

    /**
     * post，返回json
     *
     * @param tag            请求标识
     * @param url            url
     * @param params         请求参数
     * @param requestListener 请求回调
     */
    public void doPostJson(final String tag, final String url, final Map<String, String> params,
                           final RequestListener requestListener) {
        // 创建请求回调
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            // JSON results arrive through jsonCallBack, not successCallBack, so a listener used
            // here must handle the JSONObject path.
            @Override
            public void onResponse(JSONObject result) {
                requestListener.jsonCallBack(tag, result);
            }
        };

        // 创建错误回调
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestListener.errCallBack(tag, error);
            }
        };

        // 创建请求
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        // 请求设置
        settingRequest(request, tag);

        // 请求入队
        requestQueue.add(request);
    }


    /**
     * 请求设置
     *
     * @param request 请求
     * @param tag     请求标识
     */
    private void settingRequest(final Request request, final String tag) {
        // A TIME_OUT of 0 keeps Volley's default retry policy. After setRequestTimeout(5000), for
        // example, each new request gets a 5000 ms initial timeout with the default retry count
        // and backoff multiplier.
        if (TIME_OUT != 0) {
            request.setRetryPolicy(
                    new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        // A blank tag leaves the request untagged, so cancelRequest can never select it, though
        // the listeners still receive the blank tag.
        if (!Validate.isBlank(tag)) {
            request.setTag(tag);
        }
    }

    /**
     * 取消请求
     *
     * @param tag 请求标识
     */
    public void cancelRequest(final String tag) {
        // Volley cancels every queued or running request whose tag equals this one, and cancelled
        // requests deliver no callback; Volley rejects a null tag with IllegalArgumentException.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * 设置超时时间(单位：毫秒)
     *
     * @param timeout 超时时间
     */
    public void setRequestTimeout(final int timeout) {
        // TIME_OUT is static, so the value applies to every request created afterwards by any
        // caller until it is changed. Setting 0 restores the default policy.
        HttpRequestHelper.TIME_OUT = timeout;
    }
}
