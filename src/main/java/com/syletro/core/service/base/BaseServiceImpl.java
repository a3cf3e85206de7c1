/*
 * Implements the generic entity service by forwarding every call to a mapper bean that it looks up
 * by name in the Spring context each time a method runs. The entity class comes from the first
 * type argument of the subclass's direct generic superclass, so a subclass must extend this class
 * directly with a concrete entity type.
 */
package com.syletro.core.service.base;

import com.google.common.base.CaseFormat;
import com.syletro.core.PageList;
import com.syletro.core.dao.base.BasicCrudMapper;
import com.syletro.core.utils.SpringUtils;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

/**
 * 动态加载Service.class基础类
 *
 * 用法:
 *      Service
 *          public class UserServiceImpl extends BaseServiceImpl<User> implements IUserService {
 *              ...
 *          }
 * 注意:
 *      系统会根据泛型实体类名查找对应的Mapper bean, bean名称为首字母小写的类名加Mapper,
 *      例子: User.class对应的mapper bean为 userMapper
 * @param <E>
 */
public abstract class BaseServiceImpl<E> implements IBaseService<E> {

    private static final String MAPPER_SUFFIX = "Mapper";


    private BasicCrudMapper<E, E> getMapper() {
        // getClass() is the concrete subclass, so for UserServiceImpl extends
        // BaseServiceImpl<User> this resolves to User; a deeper subclass would have a
        // non-parameterized superclass and the cast would fail.
        Class entity = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        String entityName = entity.getSimpleName();
        // Example: User becomes "user" + "Mapper" = "userMapper", and OrderItem becomes
        // "orderItemMapper".
        String mapperName = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL, entityName) + MAPPER_SUFFIX;
        return (BasicCrudMapper<E, E>) SpringUtils.getBean(mapperName);
    }


    public Integer save(E e) {
        return getMapper().save(e);
    }


    public Integer deleteById(Integer id) {
        return getMapper().delete(id);
    }

    public E getById(Integer id) {
        // A null id returns null before any mapper lookup.
        if (id == null) {
            return null;
        }
        return getMapper().findOne(id);
    }


    public List<E> findAll(E e) {
        if (e == null) {
            return null;
        }
        // One page of size Integer.MAX_VALUE starting at page 0 asks the criteria query for every
        // matching row.
        return getMapper().findAllByCriteria(e, PageRequest.of(0, Integer.MAX_VALUE));
    }

    public List<E> findAll() {
        return getMapper().findAll();
    }


    @Override
    public PageList<E> findAll(E e, PageRequest pageRequest) {
        Page<E> page = getMapper().findPageByCriteria(e, pageRequest);
        // The page content and totals are copied into PageList together with the caller's request.
        return new PageList<>(page.getContent(), pageRequest, page.getTotalElements(), page.getTotalPages());
    }


    public Long count(E e) {
        return getMapper().countByCriteria(e);
    }
}
