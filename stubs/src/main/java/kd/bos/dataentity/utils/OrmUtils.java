package kd.bos.dataentity.utils;

import kd.bos.dataentity.metadata.DataEntityType;

/**
 * Stand-in for the host platform's ORM helpers.
 */
public class OrmUtils {

    public static DataEntityType getDataEntityType(Class<?> beanClass) {
        return new DataEntityType(beanClass);
    }
}
