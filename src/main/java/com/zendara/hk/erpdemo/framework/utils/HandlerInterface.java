/*
 * Pairs background work (doHndler) with a result callback, driven by HandlerHelper.start.
 */
package com.zendara.hk.erpdemo.framework.utils;

import com.zendara.hk.erpdemo.domain.vo.Message;

public interface HandlerInterface {
    public Message doHndler();
    public void callBack(Message message);
}
