package com.syletro.core.dao.base;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * 通用增删查 Mapper
 * @param <T> 实体
 * @param <C> 查询条件
 */
public interface BasicCrudMapper<T, C> {

    Integer save(T t);

    Integer delete(Integer id);

    T findOne(Integer id);

    List<T> findAll();

    List<T> findAllByCriteria(C criteria, Pageable pageable);

    Page<T> findPageByCriteria(C criteria, Pageable pageable);

    Long countByCriteria(C criteria);
}
