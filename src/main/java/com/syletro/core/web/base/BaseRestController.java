/*
 * Gives REST controllers login state that is kept in the injected TokenOperations store. Login
 * stores a BaseUser under a token and sets its expiry. The getters read that user back by token,
 * and logout removes it. Each getter returns null when no user is stored for the token, so callers
 * must treat null as not logged in.
 */
package com.syletro.core.web.base;

import com.syletro.core.BaseUser;
import com.syletro.core.TokenOperations;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.map.HashedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * 接口控制基类
 */
@RestController
public abstract class BaseRestController {

    private static final Logger logger = LoggerFactory.getLogger(BaseRestController.class);


    @Autowired
    private TokenOperations tokenOperations;


    /**
     * 获取idInfo
     * @param token
     * @return
     */
    public String getIdInfo(String token) {
        // Each getter calls fetch again, so every call reads the current store entry.
        BaseUser idInfo = tokenOperations.fetch(token);
        if (idInfo == null) {
            return null;
        }
        return idInfo.createIdInfo();
    }


    /**
     * 获取身份ID
     * @param token
     * @return
     */
    public Integer getId(String token) {
        BaseUser idInfo = tokenOperations.fetch(token);
        if (idInfo == null) {
            return null;
        }
        return idInfo.getId();
    }


    /**
     * 获取身份id, typeValue必须与token对应的身份类型一致
     * @param token
     * @param typeValue
     * @return
     */
    public Integer getId(String token, int typeValue) {
        BaseUser idInfo = tokenOperations.fetch(token);
        if (idInfo == null) {
            return null;
        }
        Integer type = idInfo.getType();
        // A null stored type never matches. A mismatched type returns null, the same result as an
        // unknown token.
        if (type != null && type.intValue() == typeValue) {
            return idInfo.getId();
        }
        return null;
    }

    /**
     * 登录成功操作
     * @param id
     * @param type
     * @param auth
     * @return            Map
     *                      token : token
     *                      expire : 过期时间戳
     */
    public Map<String, Object> loginSuccess(int id, int type, int auth) {
        // Creates a new token and hands it to the overload, which does the storing.
        String token = TokenOperations.generateToken();
        return loginSuccess(id, type, auth, token);
    }

    /**
     * 登录成功操作，自定义 token
     * @param id    用户id
     * @param type  用户类型
     * @param auth  用户权限
     * @param token token
     * @return
     */
    public Map<String, Object> loginSuccess(int id, int type, int auth, String token) {
        // The expiry is set after the store call, so it applies to the entry that was just stored.
        tokenOperations.store(token, new BaseUser(id, type, auth));
        tokenOperations.expire(token, TokenOperations.TOKEN_EXPIRE, TimeUnit.HOURS);
        // This is the client-facing timestamp in milliseconds. For example, TOKEN_EXPIRE of 24
        // adds 86,400,000 ms. The 60L literals make the product long, and the value is computed
        // separately from the store's own expiry.
        Long expireTime = System.currentTimeMillis() + TokenOperations.TOKEN_EXPIRE * 60L * 60L * 1000L;
        logger.debug("login token created");
        // The returned map holds the keys "token" and "expire".
        Map<String, Object> tokenMap = new HashedMap();
        tokenMap.put("token", token);
        tokenMap.put("expire", expireTime);
        return tokenMap;
    }

    /**
     * 登出token
     * @param token
     */
    public void logoutSuccess(String token) {
        tokenOperations.remove(token);
        logger.debug("logoutSuccess success !!!");
    }
}
