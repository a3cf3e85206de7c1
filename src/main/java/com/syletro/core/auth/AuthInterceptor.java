/*
 * Spring MVC interceptor that lets a request through only when its token parameter maps to a
 * cached user whose auth level reaches the level set at construction. On failure it logs the URL
 * and calls the base class's resetResponse. It then returns false so the handler does not run.
 * postHandle and afterCompletion only log and delegate to the base class.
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
public class AuthInterceptor extends BaseInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(AuthInterceptor.class);
	private int auth;
	private TokenOperations tokenOperations;

	/**
	 * With this constructor auth stays 0, so any cached user with a level of at least 0 passes.
	 */
	public AuthInterceptor(TokenOperations tokenOperations) {
		this.tokenOperations = tokenOperations;
	}
	
	public AuthInterceptor(TokenOperations tokenOperations, int auth) {
		this.tokenOperations = tokenOperations;
		this.auth = auth;
	}

	@Override
	public boolean preHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object handler) throws Exception {

		logger.debug("TokenInterceptor : pre");
		// Only whether a token is present is logged, never its value.
		logger.debug("token    : " + (httpServletRequest.getParameter("token") != null ? "***" : null));

		String token = httpServletRequest.getParameter("token");

		// A missing or empty token, or one with no cached user, fails here.
		if (tokenOperations.checkAuth(token, auth)) {
			return true;
		}

		try {
			logger.info("[403] : " + httpServletRequest.getRequestURL());
			// If writing the response throws IOException, the error is logged and the request is
			// still rejected.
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
		logger.debug("AuthInterceptor : post");

		super.postHandle(httpServletRequest, httpServletResponse, handler, modelAndView);
	}

	@Override
	public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
			Object handler, Exception e) throws Exception {
		logger.debug("AuthInterceptor : after");

		super.afterCompletion(httpServletRequest, httpServletResponse, handler, e);
	}

}
