/*
 * Exposes example endpoints over the library. Registration stores an MD5 password digest and login
 * checks it, then issues a Redis-backed token through the base controller. Other routes page
 * users, issue Qiniu upload tokens, verify callbacks, and list, rename or delete files. Access
 * control comes from the interceptors in ExampleConfig, not from these methods.
 */
package com.syletro.example;

import com.syletro.core.ParamEnum.UserType;
import com.syletro.core.utils.Md5Utils;
import com.syletro.core.web.base.BaseRestController;
import com.syletro.core.web.base.Result;
import com.syletro.lib.QiniuSDK;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例接口
 */
@RestController
public class ExampleController extends BaseRestController {

    @Autowired
    private UserService userService;
    @Autowired
    private QiniuSDK qiniuSDK;

    @PostMapping("/register")
    public Result register(String name, String password) {
        User user = new User();
        user.setName(name);
        // Only the digest is stored, so login compares digests rather than raw passwords.
        user.setPassword(Md5Utils.changeMd5(password));
        user.setType(UserType.USER.ordinal());
        user.setAuth(1);
        userService.save(user);
        // The id is available here because save writes the generated key back into user.
        return Result.success().putData("id", user.getId());
    }

    @PostMapping("/login")
    public Result login(String name, String password) {
        User criteria = new User();
        criteria.setName(name);
        // Only name is set, so only name filters the lookup, and the first match is the one
        // checked.
        List<User> users = userService.findAll(criteria);
        if (users.isEmpty() || !Md5Utils.changeMd5(password).equals(users.get(0).getPassword())) {
            return Result.error("用户名或密码错误");
        }
        User user = users.get(0);
        Map<String, Object> token = loginSuccess(user.getId(), user.getType(), user.getAuth());
        // idInfo is the id-type string, for example 7-1, which SignUtils.createSign takes along
        // with the timestamp and token.
        return Result.success().putAll(token).putData("idInfo", getIdInfo((String) token.get("token")));
    }

    @PostMapping("/logout")
    public Result logout(String token) {
        logoutSuccess(token);
        return Result.success();
    }

    @GetMapping("/me")
    public Result me(String token) {
        // Passing the user type makes getId return null for tokens of any other type.
        return Result.success().putData("id", getId(token, UserType.USER.ordinal()));
    }

    @GetMapping("/users")
    public Result users(@RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int size) {
        // The page parameter is one-based while PageRequest is zero-based, so page=1 becomes
        // PageRequest.of(0, size). The empty User sets no filter.
        return Result.success().putData("users", userService.findAll(new User(), PageRequest.of(page - 1, size)));
    }

    @DeleteMapping("/users/{id}")
    public Result deleteUser(@PathVariable Integer id) {
        return Result.success().putData("deleted", userService.deleteById(id));
    }

    @GetMapping("/qiniu/token")
    public Result qiniuToken(String fileName) {
        // Without a file name the token's scope is the bucket alone; with one it is
        // bucket:fileName.
        return Result.success().putData("uploadToken", fileName == null ? qiniuSDK.simpleUploadToken() : qiniuSDK.uploadToken(fileName));
    }

    @PostMapping("/qiniu/callback")
    public Result qiniuCallback(@RequestHeader(value = "Authorization", required = false) String authorization, @RequestBody byte[] body) {
        return qiniuSDK.validCallback(authorization, body) ? Result.success() : Result.error();
    }

    @GetMapping("/qiniu/files")
    public Result qiniuFiles(@RequestParam(defaultValue = "") String prefix) {
        return Result.success().putData("files", qiniuSDK.fileList(prefix, 1000, ""));
    }

    @PostMapping("/qiniu/files/rename")
    public Result qiniuRename(String from, String to) {
        return qiniuSDK.moveAndRename(from, to) ? Result.success() : Result.error();
    }

    @DeleteMapping("/qiniu/files")
    public Result qiniuDelete(String key) {
        return qiniuSDK.deleteFile(key) ? Result.success() : Result.error();
    }
}
