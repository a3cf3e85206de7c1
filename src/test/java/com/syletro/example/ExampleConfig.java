package com.syletro.example;

import com.syletro.core.StringKeyRedisTemplate;
import com.syletro.core.TokenOperations;
import com.syletro.core.utils.SpringUtils;
import com.syletro.lib.WxOperations;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;

/**
 * 注册本库的 bean
 */
@Configuration
public class ExampleConfig {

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
}
