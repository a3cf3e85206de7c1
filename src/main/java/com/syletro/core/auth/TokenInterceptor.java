/*
 * Spring MVC interceptor that admits a request only when its token, timestamp and sign parameters
 * pass TokenOperations.checkSign. That means the token maps to a cached user, the timestamp is
 * within two minutes of server time, and the sign matches the one recomputed from them. Rejected
 * requests have their URL logged, are passed to resetResponse and are stopped by returning false.
 * The post and completion hooks just log and delegate to the base class.
 */
package com.syletro.core.auth;

import com.syletro.core.TokenOperations;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * 权限校验接口.
 *
 */
public class TokenInterceptor extends BaseInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(TokenInterceptor.class);
	private TokenOperations tokenOperations;

	public TokenInterceptor(TokenOperations tokenOperations) {
		this.tokenOperations = tokenOperations;
	}

	@Override
	public boolean preHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object handler) throws Exception {

		logger.debug("TokenInterceptor : pre");
		logger.debug("token    : " + (httpServletRequest.getParameter("token") != null ? "***" : null));

		String token = httpServletRequest.getParameter("token");
		String timestamp = httpServletRequest.getParameter("timestamp");
		String sign = httpServletRequest.getParameter("sign");

		// If any of the three parameters is missing or empty, checkSign returns false and the
		// request takes the rejection path.
		if (tokenOperations.checkSign(token, timestamp, sign)) {
			return true;
		}

		try {
			logger.info("[403] : " + httpServletRequest.getRequestURL());
			// An IOException here is only logged; the request is rejected either way.
			resetResponse(httpServletResponse);
		} catch (IOException e) {
			logger.error(e.getMessage());
			logger.error("{}", e);
		}

		return false;
	}

	@Override
	public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object handler,
			ModelAndView modelAndView) throws Exception {
		logger.debug("TokenInterceptor : post");

		super.postHandle(httpServletRequest, httpServletResponse, handler, modelAndView);
	}

	@Override
	public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
			Object handler, Exception e) throws Exception {
		logger.debug("TokenInterceptor : after");

		super.afterCompletion(httpServletRequest, httpServletResponse, handler, e);
	}

}
