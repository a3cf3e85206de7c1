/*
 * Declares the User CRUD mapper, with User as both BasicCrudMapper type arguments.
 */
package com.syletro.example;

import com.syletro.core.dao.base.BasicCrudMapper;

public interface UserMapper extends BasicCrudMapper<User, User> {
}
