/*
 * Registers the library's Redis template, token, WeChat, Spring lookup and Qiniu beans, and maps
 * URL patterns to token-signature and authority interceptors.
 */
package com.syletro.example;

import com.syletro.core.StringKeyRedisTemplate;
import com.syletro.core.TokenOperations;
import com.syletro.core.auth.AuthInterceptor;
import com.syletro.core.auth.TokenInterceptor;
import com.syletro.core.auth.TokenWithOutTimeInterceptor;
import com.syletro.core.utils.SpringUtils;
import com.syletro.lib.QiniuSDK;
import com.syletro.lib.WxOperations;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 注册本库的 bean 与拦截器
 */
@Configuration
public class ExampleConfig implements WebMvcConfigurer {

    @Bean
    public StringKeyRedisTemplate stringKeyRedisTemplate(RedisConnectionFactory connectionFactory) {
        return new StringKeyRedisTemplate(connectionFactory);
    }

    @Bean
    public TokenOperations tokenOperations() {
        return new TokenOperations();
    }

    @Bean
    public WxOperations wxOperations() {
        return new WxOperations();
    }

    @Bean
    public SpringUtils springUtils() {
        return new SpringUtils();
    }

    /**
     * The three Qiniu settings come from application properties; no defaults are given, so startup
     * fails if any is unset.
     */
    @Bean
    public QiniuSDK qiniuSDK(@Value("${qiniu.accessKey}") String accessKey, @Value("${qiniu.secretKey}") String secretKey,
            @Value("${qiniu.bucket}") String bucket) {
        return new QiniuSDK(accessKey, secretKey, bucket);
    }

    /**
     * /me 需签名, /qiniu/token 需签名不限时, /users/** 需权限1, 删除用户 /users/{id} 与 /qiniu/files/** 需权限2
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new TokenInterceptor(tokenOperations())).addPathPatterns("/me");
        registry.addInterceptor(new AuthInterceptor(tokenOperations(), 1)).addPathPatterns("/users/**");
        registry.addInterceptor(new TokenWithOutTimeInterceptor(tokenOperations())).addPathPatterns("/qiniu/token");
        registry.addInterceptor(new AuthInterceptor(tokenOperations(), 2)).addPathPatterns("/users/*", "/qiniu/files/**");
    }
}
