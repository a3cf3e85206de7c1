/*
 * Keeps logged-in user records in Redis and checks request tokens against them. store, expire,
 * remove and fetch all pass the raw token through getCacheKey first, so callers hand in the bare
 * token. Both sign checks fetch the user for a token and compare the given sign with one
 * recomputed from timestamp, user info and token. checkSign also rejects timestamps more than two
 * minutes from server time. checkAuth compares the user's stored auth level with a required one.
 */
package com.syletro.core;

import com.syletro.core.utils.SignUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * TokenOperations for fetch Token
 */
public class TokenOperations implements ICacheOperations<String, BaseUser> {
    private static final Logger logger = LoggerFactory.getLogger(TokenOperations.class);
    @Autowired
    private StringKeyRedisTemplate redisTemplate;
    public static final Long TOKEN_EXPIRE = 24L;
    /**
     * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
     */
    public static final Long TIME_INTERVAL = 2 * 60 * 1000L;

    @Override
    public void store(String key, BaseUser value) {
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
    public BaseUser fetch(String key) {
        // The cast expects a BaseUser under the key; a missing key yields null, which every check
        // method treats as failure.
        return (BaseUser) redisTemplate.opsForValue().get(getCacheKey(key));
    }

    /**
     * 校验sign以及时间戳(当前时间推后两分钟内有效)
     *
     * @param token：   token
     * @param timestamp：timestamp
     * @param sign：    sign
     */
    public boolean checkSign(String token, String timestamp, String sign) {
        if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(timestamp) && !StringUtils.isEmpty(sign)) {
            Long timeInterval = 0L;
            try {
                // The difference is negative when the timestamp lies in the future. A non-numeric
                // timestamp makes parseLong throw, and the check fails.
                timeInterval = System.currentTimeMillis() - Long.parseLong(timestamp);
            } catch (Exception e) {
                logger.warn("timestamp is not long ! timestamp:" + timestamp);
                return false;
            }

            // The absolute value makes the window two-sided: a timestamp 90000 ms in the past or
            // future passes, one 120000 ms away does not.
            if (Math.abs(timeInterval) < TIME_INTERVAL) {
                BaseUser idInfo = fetch(token);
                if (idInfo != null) {
                    String newSign = SignUtils.createSign(timestamp, idInfo.createIdInfo(), token);
                    if (sign.equals(newSign)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 校验auth
     *
     * @param token：token
     * @param auth:  权限
     */
    public boolean checkAuth(String token, int auth) {
        if (!StringUtils.isEmpty(token)) {
            BaseUser idInfo = fetch(token);
            if (idInfo != null) {
                int authToken = idInfo.getAuth();
                // Levels compare numerically, and equal counts as enough: a user at level 2 passes
                // a required level of 1 or 2 but not 3.
                if (authToken >= auth) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 校验sign不加时间
     *
     * @param token：      token
     * @param timestamp：  时间戳
     * @param sign： sign
     */
    public boolean checkSignWithOutTimestamp(String token, String timestamp, String sign) {
        if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(timestamp) && !StringUtils.isEmpty(sign)) {
            BaseUser idInfo = fetch(token);
            if (idInfo != null) {
                String newSign = SignUtils.createSign(timestamp, idInfo.createIdInfo(), token);
                if (sign.equals(newSign)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String generateToken() {
        return UUID.randomUUID().toString();
    }

    /**
     * A token "abc" is stored under "TOKEN_abc".
     */
    public static String getCacheKey(String token) {
        return CommonParam.TOKEN_PREFIX + token;
    }
}
