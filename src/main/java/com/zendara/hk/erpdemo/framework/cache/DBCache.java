/*
 * Implements BaseCache with bodies that do no work. load and find return null, and save, remove
 * and both clear methods return without effect, so callers never get stored data back.
 */
package com.zendara.hk.erpdemo.framework.cache;

import com.activeandroid.Model;

import java.util.List;
import java.util.Map;

public class DBCache implements BaseCache {
    @Override
    public Model load(String id) {
        return null;
    }

    @Override
    public void save(List list) {

    }

    @Override
    public List find(Map param) {
        return null;
    }

    @Override
    public void remove(Model domain) {

    }

    @Override
    public void clear(String name) {

    }

    @Override
    public void clear() {

    }
}
