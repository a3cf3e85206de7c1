/*
 * Declares insert, delete-by-id, find and criteria queries for any entity mapper. Each method's
 * SQL is built at call time by BasicCrudSqlProvider from the mapper's type arguments, and the
 * paged query combines a limited select with a separate count.
 */
package com.syletro.core.dao.base;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * 通用增删查 Mapper, SQL 由 BasicCrudSqlProvider 根据实体类生成
 * 用法: public interface UserMapper extends BasicCrudMapper<User, User> {}
 * @param <T> 实体
 * @param <C> 查询条件, 其非空属性以等值条件 AND 连接
 */
public interface BasicCrudMapper<T, C> {

    /**
     * Returns the affected row count; the generated key is written back into the entity's id
     * property.
     */
    @InsertProvider(type = BasicCrudSqlProvider.class, method = "save")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    Integer save(T t);

    @DeleteProvider(type = BasicCrudSqlProvider.class, method = "delete")
    Integer delete(Integer id);

    @SelectProvider(type = BasicCrudSqlProvider.class, method = "findOne")
    T findOne(Integer id);

    @SelectProvider(type = BasicCrudSqlProvider.class, method = "findAll")
    List<T> findAll();

    @SelectProvider(type = BasicCrudSqlProvider.class, method = "findAllByCriteria")
    List<T> findAllByCriteria(@Param("criteria") C criteria, @Param("pageable") Pageable pageable);

    /**
     * The total comes from a second query that ignores pageable.
     */
    default Page<T> findPageByCriteria(C criteria, Pageable pageable) {
        return new PageImpl<>(findAllByCriteria(criteria, pageable), pageable, countByCriteria(criteria));
    }

    @SelectProvider(type = BasicCrudSqlProvider.class, method = "countByCriteria")
    Long countByCriteria(C criteria);
}
