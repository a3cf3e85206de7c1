/*
 * Builds SQL strings for BasicCrudMapper calls by reflecting over entity and criteria classes. The
 * entity class comes from the calling mapper's generic interface and gives the table name. Column
 * fields are the instance fields up the class chain, minus @NoColumn. Inserts and filters use only
 * non-null values, each bound as a #{} placeholder.
 */
package com.syletro.core.dao.base;

import com.google.common.base.CaseFormat;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.ibatis.builder.annotation.ProviderContext;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

/**
 * BasicCrudMapper 的 SQL 生成类
 * 表名、列名为实体类名、属性名的小写下划线形式, 主键列为 id;
 * 静态属性和 @NoColumn 属性不参与 SQL; 所有值均为 #{} 参数
 */
public class BasicCrudSqlProvider {

    /**
     * Only non-null fields are inserted, so a null id lets the database generate the key.
     */
    public String save(Object entity, ProviderContext context) {
        StringJoiner columns = new StringJoiner(", ");
        StringJoiner values = new StringJoiner(", ");
        for (Field field : nonNullFields(entity, entityClass(context))) {
            columns.add(column(field));
            values.add("#{" + field.getName() + "}");
        }
        return "INSERT INTO " + table(context) + " (" + columns + ") VALUES (" + values + ")";
    }

    public String delete(ProviderContext context) {
        return "DELETE FROM " + table(context) + " WHERE id = #{id}";
    }

    public String findOne(ProviderContext context) {
        return select(context) + " WHERE id = #{id}";
    }

    public String findAll(ProviderContext context) {
        return select(context);
    }

    public String findAllByCriteria(Map<String, Object> params, ProviderContext context) {
        return select(context) + where(params.get("criteria"), "criteria.")
                + " LIMIT #{pageable.pageSize} OFFSET #{pageable.offset}";
    }

    /**
     * The single criteria argument is the parameter object itself, so its placeholders need no
     * prefix.
     */
    public String countByCriteria(Object criteria, ProviderContext context) {
        return "SELECT COUNT(*) FROM " + table(context) + where(criteria, "");
    }

    private String select(ProviderContext context) {
        StringJoiner columns = new StringJoiner(", ");
        for (Field field : fields(entityClass(context))) {
            // Aliasing each column to its field name lets MyBatis map rows straight back to
            // camelCase properties.
            columns.add(column(field) + " AS " + field.getName());
        }
        return "SELECT " + columns + " FROM " + table(context);
    }

    /**
     * 条件对象的非空属性, 以等值条件 AND 连接
     */
    private String where(Object criteria, String prefix) {
        if (criteria == null) {
            return "";
        }
        // If no criteria field is non-null, the empty value applies, so no WHERE is emitted and
        // all rows match.
        StringJoiner conditions = new StringJoiner(" AND ", " WHERE ", "").setEmptyValue("");
        for (Field field : nonNullFields(criteria, criteria.getClass())) {
            conditions.add(column(field) + " = #{" + prefix + field.getName() + "}");
        }
        return conditions.toString();
    }

    private static String table(ProviderContext context) {
        // For example, User gives user and UserRole gives user_role.
        return CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, entityClass(context).getSimpleName());
    }

    private static String column(Field field) {
        return CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, field.getName());
    }

    /**
     * Mapper 继承 BasicCrudMapper<T, C> 时的实体类 T
     */
    private static Class<?> entityClass(ProviderContext context) {
        // Only interfaces the mapper declares directly are checked, so a mapper that reaches
        // BasicCrudMapper through another interface fails here.
        for (Type type : context.getMapperType().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BasicCrudMapper.class) {
                return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        throw new IllegalStateException(context.getMapperType() + " does not extend BasicCrudMapper<T, C>");
    }

    /**
     * 对象中值非空的列属性
     */
    private static List<Field> nonNullFields(Object object, Class<?> type) {
        MetaObject meta = SystemMetaObject.forObject(object);
        List<Field> fields = fields(type);
        // MetaObject reads each value by property name, through a getter where one exists.
        fields.removeIf(field -> meta.getValue(field.getName()) == null);
        return fields;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Subclass fields come first, then each superclass's fields, stopping before Object.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(NoColumn.class)) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
