/*
 * A map that stores no null values: put(key, null) leaves any earlier entry untouched and returns
 * null.
 */
package com.td.datasdk.utils;

import java.util.HashMap;

/**
 * 不保存值为null的参数（retrofit的QueryMap/FieldMap不接受null值）
 */
public class HashMapFilterNull<K, V> extends HashMap<K, V> {

    @Override
    public V put(K key, V value) {
        if (value == null) {
            return null;
        }
        return super.put(key, value);
    }
}
