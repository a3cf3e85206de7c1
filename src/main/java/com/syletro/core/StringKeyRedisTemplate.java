/*
 * Builds a RedisTemplate that writes keys as plain strings and values with Java serialization, so
 * stored objects must be Serializable.
 */
package com.syletro.core;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * 字符串键的 RedisTemplate, 值以 JDK 序列化保存
 */
public class StringKeyRedisTemplate extends RedisTemplate<String, Object> {

	public StringKeyRedisTemplate(RedisConnectionFactory connectionFactory) {
		setKeySerializer(RedisSerializer.string());
		setValueSerializer(new JdkSerializationRedisSerializer());
		setConnectionFactory(connectionFactory);
		// Must follow setConnectionFactory: initialization requires the factory and leaves the
		// template ready for use.
		afterPropertiesSet();
	}
}
