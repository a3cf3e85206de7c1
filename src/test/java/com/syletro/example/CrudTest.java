/*
 * Exercises the generic CRUD through UserService inside a transaction that is rolled back. It
 * saves users, reads them by id and by criteria, counts, and deletes. It then checks paging two
 * ways, with a Pageable request and with PageHelper on the plain mapper, and checks how a PageList
 * is rendered in Result JSON.
 */
package com.syletro.example;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.syletro.core.Page;
import com.syletro.core.PageList;
import com.syletro.core.web.base.Result;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.PageRequest;
import org.springframework.transaction.annotation.Transactional;

/**
 * 通用增删查与分页, 经示例的 UserService
 */
@SpringBootTest
@Transactional
class CrudTest {

    @Autowired
    private UserService userService;
    @Autowired
    private UserMapper userMapper;

    private User user(String name, int type) {
        User user = new User();
        user.setName(name);
        user.setType(type);
        user.setAuth(1);
        return user;
    }

    /**
     * Null arguments stay null and so drop out of the generated WHERE clause.
     */
    private User criteria(Integer type, String name) {
        User criteria = new User();
        criteria.setType(type);
        criteria.setName(name);
        return criteria;
    }

    private List<String> names(List<User> users) {
        return users.stream().map(User::getName).collect(Collectors.toList());
    }

    @Test
    void crud() {
        User tom = user("tom", 8);
        tom.setPassword("secret");
        tom.setConfirmPassword("secret");
        // One row is affected, and the generated key fills tom's id for the lookups below.
        assertEquals(1, userService.save(tom));
        userService.save(user("ann", 8));
        userService.save(user("bob", 7));

        User found = userService.getById(tom.getId());
        assertEquals("tom", found.getName());
        assertEquals("secret", found.getPassword());
        assertEquals(8, found.getType());
        // confirmPassword is @NoColumn, so it is neither stored nor read back.
        assertNull(found.getConfirmPassword());

        assertTrue(names(userService.findAll()).containsAll(List.of("tom", "ann", "bob")));
        assertEquals(List.of("tom", "ann"), names(userService.findAll(criteria(8, null))));
        assertEquals(List.of("ann"), names(userService.findAll(criteria(8, "ann"))));
        // tom and ann have type 8; bob, with type 7, is filtered out.
        assertEquals(2L, userService.count(criteria(8, null)));

        assertEquals(1, userService.deleteById(tom.getId()));
        assertNull(userService.getById(tom.getId()));
        assertEquals(1L, userService.count(criteria(8, null)));

        assertNull(userService.getById(null));
        assertNull(userService.findAll((User) null));
    }

    @Test
    void paging() {
        for (String name : List.of("u1", "u2", "u3", "u4", "u5")) {
            userService.save(user(name, 9));
        }
        // PageRequest is zero-based: page 1 of size 2 skips u1 and u2, which returns u3 and u4.
        PageList<User> pageList = userService.findAll(criteria(9, null), PageRequest.of(1, 2));
        assertEquals(List.of("u3", "u4"), names(pageList));
        assertPage(pageList.getPage());

        // Serializing puts the page info at the top-level page key, while the rows stay under
        // data.users.
        JSONObject json = JSON.parseObject(Result.success().putData("users", pageList).toJSONString());
        assertPage(json.getObject("page", Page.class));
        assertEquals("u3", json.getJSONObject("data").getJSONArray("users").getJSONObject(0).getString("name"));

        long total = userService.count(null);
        List<User> all = userService.findAll();
        // PageHelper is one-based and applies to the next query, so page 2 of size 2 returns the
        // rows at indexes 2 and 3 of the full list.
        PageHelper.startPage(2, 2);
        PageList<User> fromHelper = new PageList<>(userMapper.findAll());
        assertEquals(names(all.subList(2, 4)), names(fromHelper));
        assertPage(fromHelper.getPage(), total);
    }

    private void assertPage(Page page) {
        assertPage(page, 5);
    }

    private void assertPage(Page page, long total) {
        assertEquals(2, page.getPageNum());
        assertEquals(2, page.getPageSize());
        assertEquals(total, page.getTotal());
        // (total + 1) / 2 is the page count rounded up: 5 rows give 3 pages.
        assertEquals((total + 1) / 2, page.getPages());
    }
}
