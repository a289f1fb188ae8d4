/*
 * Declares one method through which implementing objects return an Object.
 */
package com.zendara.hk.erpdemo.framework.xmlrpc.android;

public interface XMLRPCSerializable {
	public Object getSerializable();
}
