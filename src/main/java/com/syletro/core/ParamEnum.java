/*
 * Holds parameter enums, here just the kinds of user.
 */
package com.syletro.core;

/**
 * 参数枚举类
 * 
 */
public abstract class ParamEnum {

	/**
	 * 用户类型
	 * 
	 */
	public enum UserType {
		UNKNOWN, USER, MANAGER_USER;
	}

}
