/*
 * Spring MVC interceptor that admits a request when its token, timestamp and sign parameters pass
 * TokenOperations.checkSignWithOutTimestamp. The token must map to a cached user and the sign must
 * match the one recomputed from timestamp, user info and token. The timestamp's age is never
 * compared with the clock. Rejections log the URL, call resetResponse and return false; the other
 * hooks log and delegate to the base class.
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
 * 权限校验接口
 *
 */
public class TokenWithOutTimeInterceptor extends BaseInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(TokenWithOutTimeInterceptor.class);
	private TokenOperations tokenOperations;

	public TokenWithOutTimeInterceptor(TokenOperations tokenOperations) {
		this.tokenOperations = tokenOperations;
	}

	@Override
	public boolean preHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object handler) throws Exception {

		logger.debug("TokenInterceptor : pre");
		logger.debug("token    : " + (httpServletRequest.getParameter("token") != null ? "***" : null));

		String token = httpServletRequest.getParameter("token");
		// The timestamp must be non-empty and feeds the signature. Since its age is not checked,
		// the same token, timestamp and sign keep passing as long as the token's user stays
		// cached.
		String timestamp = httpServletRequest.getParameter("timestamp");
		String sign = httpServletRequest.getParameter("sign");

		if (tokenOperations.checkSignWithOutTimestamp(token, timestamp, sign)) {
			return true;
		}

		try {
			logger.info("[403] : " + httpServletRequest.getRequestURL());
			// A failure while resetting the response is logged, and false is still returned.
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
