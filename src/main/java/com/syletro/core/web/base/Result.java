/*
 * Uniform response envelope holding a code and a message taken from a CodeMsg, an optional page
 * descriptor and a data map, serialised with fastjson. Constructors and static factories choose
 * the code and message. putData and putAll add entries and return this for chaining.
 */
package com.syletro.core.web.base;

import com.alibaba.fastjson.JSON;
import com.syletro.core.Page;
import com.syletro.core.PageList;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口统一返回数据类
 */
public class Result {

    //接口返回码
    private Integer code;

    //接口返回信息
    private String msg;

    //数据返回分页信息
    private Page page;

    //数据返回内容
    private Map<String, Object> data;


    /**
     * Every other constructor chains here, so the data map exists before putData runs, unless
     * setData replaces it later.
     */
    public Result() {
        data = new HashMap<>();
    }


    public Result(CodeMsg codeMsg) {
        this();
        this.code = codeMsg.getCode();
        this.msg = codeMsg.getMsg();
    }

    /**
     * The code still comes from codeMsg, but the given message replaces codeMsg's own message.
     */
    public Result(CodeMsg codeMsg, String msg) {
        this();
        this.code = codeMsg.getCode();
        this.msg = msg;
    }

    /**
     * The page is stored twice: as a data entry under dataKey and in the page field.
     */
    public Result(CodeMsg codeMsg, String dataKey, Page page) {
        this(codeMsg);
        putData(dataKey, page);
        this.page = page;
    }

    /**
     * Because obj is declared as Object, this always binds to putData(String, Object), so a
     * PageList passed here does not set the page field.
     */
    public Result(CodeMsg codeMsg, String dataKey, Object obj) {
        this(codeMsg);
        putData(dataKey, obj);
    }


    public Result putData(String key, Object value) {
        // A null value is skipped, so the key stays absent or keeps its earlier value.
        if (value == null) {
            return this;
        }
        data.put(key, value);
        return this;
    }

    /**
     * This overload is chosen only when the argument's static type is PageList. It also copies
     * that list's page into the page field.
     */
    public Result putData(String key, PageList value) {
        if (value == null) {
            return this;
        }
        data.put(key, value);
        this.page = value.getPage();
        return this;
    }


    /**
     * Entries from map overwrite existing keys that have the same name.
     */
    public Result putAll(Map map) {
        if (map == null) {
            return this;
        }
        data.putAll(map);
        return this;
    }


    public Result setCodeMsg(CodeMsg codeMsg, String msg) {
        this.code = codeMsg.getCode();
        this.msg = msg;
        return this;
    }


    public Result setCodeMsg(CodeMsg codeMsg) {
        this.code = codeMsg.getCode();
        this.msg = codeMsg.getMsg();
        return this;
    }

    public String toJSONString() {
        // fastjson serialises through the getters, so the output has code, msg, page and data, and
        // by default it leaves out null fields.
        return JSON.toJSONString(this);
    }


    /**
     * 生成成功的Result
     *
     * @return
     */
    public static Result success() {
        return new Result(CodeMsg.SUCCESS);
    }

    public static Result success(String msg) {
        return new Result(CodeMsg.SUCCESS, msg);
    }

    /**
     * This builds the same Result as error(CodeMsg, String); only the name differs.
     */
    public static Result success(CodeMsg code, String msg) {
        return new Result(code, msg);
    }


    /**
     * 生成失败的Result
     *
     * @return
     */
    public static Result error() {
        return new Result(CodeMsg.ERROR);
    }

    public static Result error(CodeMsg code) {
        return new Result(code);
    }

    public static Result error(String msg) {
        return new Result(CodeMsg.ERROR, msg);
    }

    public static Result error(CodeMsg code, String msg) {
        return new Result(code, msg);
    }


    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }


    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
