/*
 * Runs background work one task at a time and delivers each result back on the handler's thread.
 * getHandler lazily creates one shared Handler and one single-thread executor, and must be called
 * before start. start submits doHndler to the executor, then posts callBack with the returned
 * Message through that handler. If doHndler throws, the exception is logged and callBack is
 * skipped.
 */
package com.zendara.hk.erpdemo.framework.utils;

import android.os.Handler;
import android.util.Log;

import com.zendara.hk.erpdemo.domain.vo.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HandlerHelper extends Handler {
    private static ExecutorService executorService;
    private static HandlerHelper handler;

    private HandlerHelper() {
    }

    public static HandlerHelper getHandler() {
        if (handler == null) {
            // The no-argument Handler binds to the Looper of the thread making this first call, so
            // every later callBack runs on that thread.
            handler = new HandlerHelper();
        }

        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }


        return handler;
    }

    public synchronized void start(final HandlerInterface handlerInterface) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Message message = handlerInterface.doHndler();
                    HandlerHelper.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handlerInterface.callBack(message);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("HandlerHelper", "start 失败");
                }
            }
        });
    }
}
