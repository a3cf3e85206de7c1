/*
 * Drives the web layer end to end through MockMvc against a full Spring Boot context, without a
 * real server. The helpers build form requests: call performs a request and requires HTTP 200
 * before parsing the JSON body, login posts credentials, and signed adds a token, timestamp and
 * sign taken from a login response. Each test chains these steps: register, log in, then send
 * signed or token-only requests with the returned token and idInfo, and finish by logging out or
 * deleting.
 */
package com.syletro.example;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syletro.core.utils.SignUtils;
import com.syletro.core.web.base.CodeMsg;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 经 HTTP 的注册、登录、签名请求、权限与登出
 */
@SpringBootTest
@AutoConfigureMockMvc
class WebTest {

    /**
     * A refusal must show all three at once: HTTP 403, a UTF-8 JSON content type and a body code
     * equal to CodeMsg.ERROR. A response missing any of them fails the test.
     */
    private static final ResultMatcher REFUSED = result -> {
        status().isForbidden().match(result);
        content().contentType("application/json;charset=UTF-8").match(result);
        jsonPath("$.code").value(CodeMsg.ERROR.getCode()).match(result);
    };

    @Autowired
    private MockMvc mvc;

    /**
     * HTTP 200 is asserted before parsing, so application-level failures such as a wrong password
     * arrive here as status 200 with an error code in the body, not as an exception.
     */
    static JSONObject call(MockMvc mvc, MockHttpServletRequestBuilder request) throws Exception {
        String body = mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return JSON.parseObject(body);
    }

    static JSONObject login(MockMvc mvc, String name, String password) throws Exception {
        return call(mvc, post("/login").param("name", name).param("password", password));
    }

    /**
     * The login argument must be a successful login response, because data.token and data.idInfo
     * are read from it. The same timestamp string goes into both the parameter and the sign, so an
     * old timestamp still gives a matching but stale sign.
     */
    static MockHttpServletRequestBuilder signed(MockHttpServletRequestBuilder request, JSONObject login, long timestamp) {
        String token = login.getJSONObject("data").getString("token");
        String idInfo = login.getJSONObject("data").getString("idInfo");
        return request.param("token", token).param("timestamp", String.valueOf(timestamp))
                .param("sign", SignUtils.createSign(String.valueOf(timestamp), idInfo, token));
    }

    @Test
    void userLogsInSignsAndLogsOut() throws Exception {
        // The new user's id comes from data.id of the register response and is reused below for
        // the idInfo, /me and deletion checks.
        int id = call(mvc, post("/register").param("name", "alice").param("password", "pw")).getJSONObject("data").getIntValue("id");
        JSONObject wrong = login(mvc, "alice", "nope");
        assertEquals(CodeMsg.ERROR.getCode(), wrong.getInteger("code"));

        JSONObject login = login(mvc, "alice", "pw");
        String token = login.getJSONObject("data").getString("token");
        assertTrue(login.getJSONObject("data").getLongValue("expire") > System.currentTimeMillis());
        // idInfo is expected to be the user id followed by "-1", so id 7 gives "7-1"; signed feeds
        // this value into the sign.
        assertEquals(id + "-1", login.getJSONObject("data").getString("idInfo"));

        long now = System.currentTimeMillis();
        mvc.perform(signed(get("/me"), login, now)).andExpect(status().isOk()).andExpect(jsonPath("$.data.id").value(id));
        // The token and a correctly computed sign are the same, but a timestamp three minutes old
        // must be refused, so signatures are expected to expire within that window.
        mvc.perform(signed(get("/me"), login, now - 3 * 60 * 1000)).andExpect(REFUSED);
        // On /me, a token with a sign that does not match must be refused, and so must a token
        // with no sign at all on the next line.
        mvc.perform(get("/me").param("token", token).param("timestamp", String.valueOf(now)).param("sign", "0")).andExpect(REFUSED);
        mvc.perform(get("/me").param("token", token).param("timestamp", String.valueOf(now))).andExpect(REFUSED);

        // Unlike /me, listing users needs only the token, with no timestamp or sign. With page 1
        // and size 1, one user comes back while total counts 2.
        mvc.perform(get("/users").param("token", token).param("page", "1").param("size", "1"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.page.pageNum").value(1))
                .andExpect(jsonPath("$.page.total").value(2)).andExpect(jsonPath("$.data.users.length()").value(1));
        // Without a token the list is refused, and alice's token may not delete, whereas the admin
        // token in managerDeletesUser can.
        mvc.perform(get("/users")).andExpect(REFUSED);
        mvc.perform(delete("/users/" + id).param("token", token)).andExpect(REFUSED);

        // After logout, the signed request that worked above must be refused even with a fresh
        // timestamp, so the token is expected to be invalidated.
        call(mvc, post("/logout").param("token", token));
        mvc.perform(signed(get("/me"), login, System.currentTimeMillis())).andExpect(REFUSED);
    }

    @Test
    void managerDeletesUser() throws Exception {
        int id = call(mvc, post("/register").param("name", "bob").param("password", "pw")).getJSONObject("data").getIntValue("id");
        // Logs in as admin with password admin, an account the test expects to exist already,
        // since it never registers it.
        String token = login(mvc, "admin", "admin").getJSONObject("data").getString("token");
        mvc.perform(delete("/users/" + id).param("token", token)).andExpect(status().isOk()).andExpect(jsonPath("$.data.deleted").value(1));
        // A deleted user's login is expected to fail with the error code, still under HTTP 200.
        assertEquals(CodeMsg.ERROR.getCode(), login(mvc, "bob", "pw").getInteger("code"));
    }
}
