package com.syletro.core.service.base;

import com.syletro.core.PageList;

import java.util.List;

import org.springframework.data.domain.PageRequest;

/**
 * 基础操作接口
 * @param <E>  实体泛型
 */
public interface IBaseService<E> {

    /**
     * 保存实体
     * @param e
     * @return 记录数
     */
    Integer save(E e);


    /**
     * 根据id删除
     * @param id
     * @return 记录数
     */
    Integer deleteById(Integer id);


    /**
     * 根据id获取实体
     * @param id
     * @return 实体
     */
    E getById(Integer id);


    /**
     * 根据条件查找实体
     * @param e
     * @return 所有实体
     */
    List<E> findAll(E e);


    /**
     * 查询所有实体
     * @return 所有实体
     */
    List<E> findAll();



    /**
     * 查询符合条件的实体列表
     * @param e 实体基本条件
     * @param pageRequest 分页条件
     * @return 实体列表
     */
    PageList<E> findAll(E e, PageRequest pageRequest);


    /**
     * 记录数
     * @param e 实体基本条件
     * @return 记录数
     */
    Long count(E e);
}
