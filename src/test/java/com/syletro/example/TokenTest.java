/*
 * Calls the example controller's inherited login helpers and TokenOperations against Redis. Login
 * stores a BaseUser under TOKEN_ plus the token for about a day. Lookups read it back and logout
 * deletes it, and the signature and authority checks depend on that cached entry. It also covers
 * WxOperations storing session values under WX_SESSION_ keys.
 */
package com.syletro.example;

import static org.junit.jupiter.api.Assertions.*;

import com.syletro.core.BaseUser;
import com.syletro.core.StringKeyRedisTemplate;
import com.syletro.core.TokenOperations;
import com.syletro.core.utils.SignUtils;
import com.syletro.lib.WxOperations;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * 登录、登出、token 身份与签名校验, 微信会话缓存
 */
@SpringBootTest
class TokenTest {

    @Autowired
    private ExampleController controller;
    @Autowired
    private TokenOperations tokenOperations;
    @Autowired
    private WxOperations wxOperations;
    @Autowired
    private StringKeyRedisTemplate redisTemplate;

    /**
     * Logs in id 7 with type 1, so the expected idInfo is 7-1.
     */
    private String login(int auth) {
        return (String) controller.loginSuccess(7, 1, auth).get("token");
    }

    @Test
    void loginCachesUserForADayAndLogoutRemovesIt() {
        // The fourth argument sets the token, so its Redis key can be read directly.
        Map<String, Object> login = controller.loginSuccess(7, 1, 1, "fixed-token");
        assertEquals("fixed-token", login.get("token"));
        // expire is an absolute time in milliseconds; subtracting now must leave between 23 and 24
        // hours.
        long expire = (Long) login.get("expire") - System.currentTimeMillis();
        assertTrue(expire > 23 * 3600_000L && expire <= 24 * 3600_000L);
        BaseUser cached = (BaseUser) redisTemplate.opsForValue().get("TOKEN_fixed-token");
        assertEquals(7, cached.getId());
        long ttl = redisTemplate.getExpire("TOKEN_fixed-token", TimeUnit.SECONDS);
        assertTrue(ttl > 23 * 3600 && ttl <= 24 * 3600);

        assertEquals(7, controller.getId("fixed-token"));
        assertEquals(7, controller.getId("fixed-token", 1));
        // A type that doesn't match gives null rather than the id.
        assertNull(controller.getId("fixed-token", 2));
        assertEquals("7-1", controller.getIdInfo("fixed-token"));

        controller.logoutSuccess("fixed-token");
        assertNull(controller.getId("fixed-token"));
        assertNull(controller.getIdInfo("fixed-token"));
        // Even the lowest level fails once the cached user is gone.
        assertFalse(tokenOperations.checkAuth("fixed-token", 0));
    }

    @Test
    void checkSign() {
        String token = login(1);
        String now = String.valueOf(System.currentTimeMillis());
        // One second past TIME_INTERVAL, so the timed check must reject it.
        String old = String.valueOf(System.currentTimeMillis() - TokenOperations.TIME_INTERVAL - 1000);
        assertTrue(tokenOperations.checkSign(token, now, SignUtils.createSign(now, "7-1", token)));
        assertFalse(tokenOperations.checkSign(token, now, SignUtils.createSign(now, "7-2", token)));
        assertFalse(tokenOperations.checkSign(token, old, SignUtils.createSign(old, "7-1", token)));
        // A non-numeric timestamp fails instead of throwing.
        assertFalse(tokenOperations.checkSign(token, "abc", SignUtils.createSign("abc", "7-1", token)));
        assertFalse(tokenOperations.checkSign("unknown", now, SignUtils.createSign(now, "7-1", "unknown")));
        assertFalse(tokenOperations.checkSign(token, now, ""));

        assertTrue(tokenOperations.checkSignWithOutTimestamp(token, old, SignUtils.createSign(old, "7-1", token)));
        // The time isn't checked, but the sign must still be computed over the timestamp actually
        // sent.
        assertFalse(tokenOperations.checkSignWithOutTimestamp(token, old, SignUtils.createSign(now, "7-1", token)));
    }

    @Test
    void checkAuth() {
        String token = login(2);
        assertTrue(tokenOperations.checkAuth(token, 2));
        // Levels at or below the user's authority of 2 pass; 3 exceeds it.
        assertTrue(tokenOperations.checkAuth(token, 1));
        assertFalse(tokenOperations.checkAuth(token, 3));
    }

    @Test
    void wxSession() {
        wxOperations.store("open-1", "session-key");
        // The expiry applies to the WX_SESSION_open-1 key that is read back below.
        wxOperations.expire("open-1", 60L, TimeUnit.SECONDS);
        assertEquals("session-key", wxOperations.fetch("open-1"));
        long ttl = redisTemplate.getExpire("WX_SESSION_open-1", TimeUnit.SECONDS);
        assertTrue(ttl > 0 && ttl <= 60);
        wxOperations.remove("open-1");
        assertNull(wxOperations.fetch("open-1"));
    }
}
