/*
 * Generic key-value cache contract to store, expire, remove and fetch entries.
 */
package com.syletro.core;

import java.util.concurrent.TimeUnit;

/**
 * 缓存操作接口
 */
public interface ICacheOperations<K, V> {
    void store(K key, V value);

    void expire(K key, Long time, TimeUnit timeUnit);

    void remove(K key);

    V fetch(K key);
}
