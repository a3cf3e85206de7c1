/*
 * Checks the JSON shape of success and error Results and the output of the MD5 helper.
 */
package com.syletro.example;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syletro.core.utils.Md5Utils;
import com.syletro.core.web.base.CodeMsg;
import com.syletro.core.web.base.Result;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * 统一返回结果与摘要工具
 */
class ResultTest {

    @Test
    void resultJson() {
        // putAll merges into data like putData does, and a null value is left out of the JSON, as
        // the assertions below confirm.
        JSONObject ok = JSON.parseObject(Result.success().putData("name", "tom").putData("none", (Object) null)
                .putAll(Collections.singletonMap("age", 3)).toJSONString());
        assertEquals(CodeMsg.SUCCESS.getCode(), ok.getInteger("code"));
        assertEquals(CodeMsg.SUCCESS.getMsg(), ok.getString("msg"));
        assertEquals("tom", ok.getJSONObject("data").getString("name"));
        assertEquals(3, ok.getJSONObject("data").getIntValue("age"));
        assertFalse(ok.getJSONObject("data").containsKey("none"));

        JSONObject error = JSON.parseObject(Result.error("bad name").toJSONString());
        assertEquals(CodeMsg.ERROR.getCode(), error.getInteger("code"));
        assertEquals("bad name", error.getString("msg"));
        // The two codes must differ so that clients can tell the outcomes apart by code alone.
        assertNotEquals(CodeMsg.SUCCESS.getCode(), CodeMsg.ERROR.getCode());
    }

    @Test
    void md5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.changeMd5("abc"));
        // The varargs form digests several values together; the expected hex pins down how they
        // are combined.
        assertEquals("56888d28ec91fa8b391f4acf18d619c2", Md5Utils.changeMd5(1, 2, "abc"));
    }
}
