package com.syletro.core;

import java.io.Serializable;

/**
 * 登录身份信息, 以 token 为键缓存在 Redis 中
 */
public class BaseUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 身份ID
	 */
	private Integer id;
	/**
	 * 身份类型
	 */
	private Integer type;
	/**
	 * 权限
	 */
	private int auth;

	public BaseUser(int id, int type, int auth) {
		this.id = id;
		this.type = type;
		this.auth = auth;
	}

	/**
	 * 生成签名用的身份信息: id-type
	 * @return idInfo
	 */
	public String createIdInfo() {
		return id + "-" + type;
	}

	public Integer getId() {
		return id;
	}

	public Integer getType() {
		return type;
	}

	public int getAuth() {
		return auth;
	}
}
