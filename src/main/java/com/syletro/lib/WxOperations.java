/*
 * Caches one string per openId in Redis. Every key gets CommonParam.WEIXIN_SESSION_PREFIX, so
 * store, expire, remove and fetch all address the same entry.
 */
package com.syletro.lib;

import com.syletro.core.CommonParam;
import com.syletro.core.ICacheOperations;
import com.syletro.core.StringKeyRedisTemplate;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;

public class WxOperations implements ICacheOperations<String, String> {

    @Autowired
    private StringKeyRedisTemplate redisTemplate;

    @Override
    public void store(String key, String value) {
        redisTemplate.opsForValue().set(getCacheKey(key), value);
    }

    @Override
    public void expire(String key, Long time, TimeUnit timeUnit) {
        redisTemplate.expire(getCacheKey(key), time, timeUnit);
    }

    @Override
    public void remove(String key) {
        redisTemplate.delete(getCacheKey(key));
    }

    @Override
    public String fetch(String key) {
        // The cast holds for values written by store, which saves Strings.
        return (String) redisTemplate.opsForValue().get(getCacheKey(key));
    }

    /**
     * Public and static so other code can build the same key. For example, openId "abc" becomes
     * the prefix followed by "abc".
     */
    public static String getCacheKey(String openId) {
        return CommonParam.WEIXIN_SESSION_PREFIX + openId;
    }
}
