package com.zendara.hk.erpdemo.framework.network;

/**
 * volley img请求帮助类
 */
public class ImgRequestHelper {
}
