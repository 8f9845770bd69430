package kd.bos.dataentity.metadata;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * Stand-in for the host platform's ORM entity type of a bean: its table from
 * DataEntityTypeAttribute, its columns from the SimplePropertyAttribute getters.
 */
public class DataEntityType {

    private final Class<?> beanClass;
    private final String tableName;
    private String primaryKey;
    private final Map<String, Method> setters = new LinkedHashMap<>();

    public DataEntityType(Class<?> beanClass) {
        this.beanClass = beanClass;
        this.tableName = beanClass.getAnnotation(DataEntityTypeAttribute.class).tableName();
        for (Method getter : beanClass.getMethods()) {
            SimplePropertyAttribute column = getter.getAnnotation(SimplePropertyAttribute.class);
            if (column == null) {
                continue;
            }
            if (column.isPrimaryKey()) {
                primaryKey = column.alias();
            }
            try {
                setters.put(column.alias(), beanClass.getMethod("set" + getter.getName().substring(3), getter.getReturnType()));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Makes a bean from the current row, one setter per mapped column.
     */
    public Object newInstance(ResultSet rs) throws Exception {
        Object bean = beanClass.getConstructor().newInstance();
        for (Map.Entry<String, Method> entry : setters.entrySet()) {
            Class<?> type = entry.getValue().getParameterTypes()[0];
            Object value;
            if (type == long.class) {
                value = rs.getLong(entry.getKey());
            } else if (type == int.class) {
                value = rs.getInt(entry.getKey());
            } else if (type == String.class) {
                value = rs.getString(entry.getKey());
            } else if (type == java.util.Date.class) {
                value = rs.getTimestamp(entry.getKey());
            } else {
                continue;
            }
            entry.getValue().invoke(bean, value);
        }
        return bean;
    }
}
