package com.zendara.hk.erpdemo.framework.db;

/**
 * BaseDB 可删除的对象: 表名为类名, 按 id 删除
 */
public interface Domain {
    String getId();
}
