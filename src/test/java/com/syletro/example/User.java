/*
 * Serves both as the user entity and as query criteria. Every column is a wrapper type, so an
 * unset field is null and is skipped by both inserts and WHERE clauses. The table is user, and the
 * columns are the snake_case property names.
 */
package com.syletro.example;

import com.syletro.core.dao.base.NoColumn;

/**
 * 示例实体, 对应表 user
 */
public class User {

    /**
     * Left null on insert so the database generates it; save then writes the key back here.
     */
    private Integer id;
    private String name;
    private String password;
    private Integer type;
    private Integer auth;
    /**
     * 表中无此列
     */
    @NoColumn
    private String confirmPassword;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getAuth() {
        return auth;
    }

    public void setAuth(Integer auth) {
        this.auth = auth;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
