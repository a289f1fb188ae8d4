/*
 * Declares the operations that a cache over ActiveAndroid Model objects must provide.
 */
package com.zendara.hk.erpdemo.framework.cache;

import com.activeandroid.Model;

import java.util.List;
import java.util.Map;

public interface BaseCache {

    //根据ID获取
    public Model load(String id);

    //存储缓存
    public void save(List list);

    //根据条件查询
    public List find(Map param);

    //删除缓存
    public void remove(Model domain);

    /**
     * Takes a name, unlike clear(); each implementation decides what the name selects.
     */
    public void clear(String name);

    //清空所有缓存
    public void clear();
}
