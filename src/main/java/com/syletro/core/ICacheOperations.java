package com.syletro.core;

import java.util.concurrent.TimeUnit;

/**
 * In store the parameter named token is the value; in fetch it is the key.
 */
public interface ICacheOperations<K, V> {
    void store(K key, V token);

    void expire(K key, Long time, TimeUnit timeUnit);

    void remove(K key);

    V fetch(K token);
}
