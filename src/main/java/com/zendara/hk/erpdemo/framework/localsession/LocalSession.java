/*
 * Holds one process-wide key/value map for passing objects between screens, created on the first
 * getSession call. Values stay until cleanUpSession empties the whole map.
 */
package com.zendara.hk.erpdemo.framework.localsession;

import java.util.HashMap;
import java.util.Map;

/**
 * 画面之间传递数据用的会话, 主画面放入, 明细画面取出后清空
 */
public class LocalSession {
    private static LocalSession session;
    /**
     * A HashMap: put on an existing key replaces the old value, and get returns null both for a
     * missing key and for a stored null.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    private LocalSession() {
    }

    public static synchronized LocalSession getSession() {
        if (session == null) {
            session = new LocalSession();
        }
        return session;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void cleanUpSession() {
        values.clear();
    }
}
