package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityTable;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's data loading with its data cache: loading by filter reads the
 * table and refreshes the cache; loading by ids serves cached entities first.
 */
public class BusinessDataServiceHelper {

    private static final Map<String, DynamicObject> CACHE = new HashMap<>();

    /**
     * selectFields is ignored here, and every column of the table is read, whereas the platform
     * loads only the listed properties.
     */
    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectFields, QFilter[] filters) {
        return cache(entity, EntityTable.query(entity, filters));
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pkIds, String entity) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (Object pkId : pkIds) {
            DynamicObject cached = CACHE.get(entity + "#" + pkId);
            if (cached == null) {
                result.putAll(cache(entity, EntityTable.query(entity, new QFilter("id", "=", pkId))));
            } else {
                result.put(cached.getPkValue(), cached);
            }
        }
        return result;
    }

    private static Map<Object, DynamicObject> cache(String entity, List<DynamicObject> rows) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject row : rows) {
            CACHE.put(entity + "#" + row.getPkValue(), row);
            result.put(row.getPkValue(), row);
        }
        return result;
    }
}
