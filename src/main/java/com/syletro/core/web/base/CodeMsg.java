/*
 * Pairs each response outcome with its numeric code and message: 0 for success, -1 for failure.
 */
package com.syletro.core.web.base;

/**
 * 接口返回码及信息
 */
public enum CodeMsg {

	SUCCESS(0, "成功"),
	ERROR(-1, "失败");

	private final Integer code;
	private final String msg;

	CodeMsg(Integer code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public Integer getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
