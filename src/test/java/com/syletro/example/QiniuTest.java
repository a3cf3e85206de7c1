/*
 * Tests Qiniu support against a local stub process. The stub, stubs/QiniuStub.java, runs on a free
 * port with a temporary bucket folder, and the JVM's HTTP proxy settings point at it. The tests
 * check upload-token contents and signatures, callback signature checks, and file listing,
 * renaming and deletion as seen on disk.
 */
package com.syletro.example;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.util.Auth;
import com.qiniu.util.UrlSafeBase64;
import com.syletro.core.web.base.CodeMsg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 七牛上传凭证、回调校验, 以及对 stubs/QiniuStub 的文件列举、重命名、删除
 */
@SpringBootTest
@AutoConfigureMockMvc
class QiniuTest {

    /**
     * The same key pair is handed to the stub, and the application's tokens must verify against
     * signatures computed here.
     */
    private static final Auth AUTH = Auth.create("example-access-key", "example-secret-key");
    /**
     * Must equal the callback URL the application puts in its upload policy.
     */
    private static final String CALLBACK_URL = "http://localhost:8080/qiniu/callback";

    @TempDir
    static Path folder;
    private static Process stub;

    @Autowired
    private MockMvc mvc;

    @BeforeAll
    static void startStub() throws Exception {
        int port;
        // Binding to port 0 picks a free port; the socket is closed again so the stub can take it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Files.createDirectories(folder.resolve("example"));
        stub = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/QiniuStub.java",
                String.valueOf(port), folder.toString(), "example-access-key", "example-secret-key").redirectErrorStream(true).start();
        // Blocks until the stub prints its first line, so no test runs before it has started; its
        // error output is merged into this stream.
        new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        // HTTP requests that honor these JVM settings now go to the stub instead of the real
        // service.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterAll
    static void stopStub() {
        stub.destroy();
    }

    @Test
    void uploadToken() throws Exception {
        JSONObject login = WebTest.login(mvc, "admin", "admin");
        // An old timestamp; /qiniu/token still accepts it because TokenWithOutTimeInterceptor
        // guards that path.
        long old = System.currentTimeMillis() - 10 * 60 * 1000;
        String token = WebTest.call(mvc, WebTest.signed(get("/qiniu/token"), login, old).param("fileName", "a.png"))
                .getJSONObject("data").getString("uploadToken");
        // An upload token is the access key, a signature and a Base64 policy joined by colons; the
        // first two parts must match a signature recomputed over the third.
        String[] parts = token.split(":");
        assertEquals(AUTH.sign(parts[2]), parts[0] + ":" + parts[1]);
        JSONObject policy = JSON.parseObject(new String(UrlSafeBase64.decode(parts[2]), StandardCharsets.UTF_8));
        // A file name gives a bucket:key scope and a callback body that includes the $(key)
        // variable.
        assertEquals("example:a.png", policy.getString("scope"));
        assertEquals(CALLBACK_URL, policy.getString("callbackUrl"));
        assertTrue(policy.getString("callbackBody").contains("$(key)"));

        String simple = WebTest.call(mvc, WebTest.signed(get("/qiniu/token"), login, old)).getJSONObject("data").getString("uploadToken");
        assertEquals("example", JSON.parseObject(new String(UrlSafeBase64.decode(simple.split(":")[2]), StandardCharsets.UTF_8)).getString("scope"));

        // A wrong sign with a valid token and timestamp is rejected with 403.
        mvc.perform(get("/qiniu/token").param("token", login.getJSONObject("data").getString("token"))
                .param("timestamp", String.valueOf(old)).param("sign", "0")).andExpect(status().isForbidden());
    }

    @Test
    void callback() throws Exception {
        byte[] body = "{\"key\":\"a.png\"}".getBytes(StandardCharsets.UTF_8);
        // A callback carries QBox plus a signature over the URL, body and content type; the forged
        // one uses a different secret key.
        String signed = "QBox " + AUTH.signRequest(CALLBACK_URL, body, "application/json");
        String forged = "QBox " + Auth.create("example-access-key", "other").signRequest(CALLBACK_URL, body, "application/json");
        assertEquals(CodeMsg.SUCCESS.getCode(), WebTest.call(mvc, post("/qiniu/callback").header("Authorization", signed).content(body)).getInteger("code"));
        assertEquals(CodeMsg.ERROR.getCode(), WebTest.call(mvc, post("/qiniu/callback").header("Authorization", forged).content(body)).getInteger("code"));
    }

    @Test
    void files() throws Exception {
        Path bucket = folder.resolve("example");
        Files.createDirectories(bucket.resolve("img"));
        Files.writeString(bucket.resolve("img/a.png"), "a");
        Files.writeString(bucket.resolve("img/b.png"), "b");
        Files.writeString(bucket.resolve("notes.txt"), "n");
        String token = WebTest.login(mvc, "admin", "admin").getJSONObject("data").getString("token");

        // contains requires exactly these keys in this order, so notes.txt, which is outside img/,
        // must not be listed.
        mvc.perform(get("/qiniu/files").param("token", token).param("prefix", "img/"))
                .andExpect(jsonPath("$.data.files[*].key").value(org.hamcrest.Matchers.contains("img/a.png", "img/b.png")));

        assertEquals(CodeMsg.SUCCESS.getCode(), WebTest.call(mvc, post("/qiniu/files/rename").param("token", token)
                .param("from", "img/a.png").param("to", "img/c.png")).getInteger("code"));
        assertTrue(Files.exists(bucket.resolve("img/c.png")));
        assertFalse(Files.exists(bucket.resolve("img/a.png")));
        // img/a.png no longer exists after the rename, so a second rename fails.
        assertEquals(CodeMsg.ERROR.getCode(), WebTest.call(mvc, post("/qiniu/files/rename").param("token", token)
                .param("from", "img/a.png").param("to", "img/d.png")).getInteger("code"));

        assertEquals(CodeMsg.SUCCESS.getCode(), WebTest.call(mvc, delete("/qiniu/files").param("token", token).param("key", "notes.txt")).getInteger("code"));
        assertFalse(Files.exists(bucket.resolve("notes.txt")));
        // Deleting the same key again reports an error because the file is gone.
        assertEquals(CodeMsg.ERROR.getCode(), WebTest.call(mvc, delete("/qiniu/files").param("token", token).param("key", "notes.txt")).getInteger("code"));
    }
}
