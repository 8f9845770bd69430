package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's local memory cache: one region's values by key.
 */
public class LocalMemoryCache {

    private final Map<String, Object> values = new HashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void remove(String... keys) {
        for (String key : keys) {
            values.remove(key);
        }
    }
}
