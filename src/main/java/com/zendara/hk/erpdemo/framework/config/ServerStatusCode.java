package com.zendara.hk.erpdemo.framework.config;

/**
 * 服务器端返回的状态参数
 */
public class ServerStatusCode {
	/** 返回消息的标识符 */
	public static final String MESSAGE_KEY="message";
	
	/**正常-成功 */
	public static final String SUCCESS="1";
}
