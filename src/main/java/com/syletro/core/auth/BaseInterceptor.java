/*
 * Gives interceptor subclasses one way to reject a request: a 403 status, with the error Result
 * written as JSON in the body.
 */
package com.syletro.core.auth;

import com.syletro.core.CommonParam;
import com.syletro.core.web.base.Result;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 拦截器基类
 *
 */
public abstract class BaseInterceptor implements HandlerInterceptor {

	/**
	 * 拒绝请求: 403, 返回错误的 Result JSON
	 * @param response
	 * @throws IOException
	 */
	protected void resetResponse(HttpServletResponse response) throws IOException {
		// Status and content type are set before the body is written, because headers can't change
		// once output is committed.
		response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		response.setContentType(CommonParam.CONTENT_TYPE);
		response.getWriter().write(Result.error().toJSONString());
	}
}
