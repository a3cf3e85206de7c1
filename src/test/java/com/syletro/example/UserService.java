package com.syletro.example;

import com.syletro.core.service.base.BaseServiceImpl;

import org.springframework.stereotype.Service;

/**
 * 用户服务, mapper 为 bean userMapper
 */
@Service
public class UserService extends BaseServiceImpl<User> {
}
