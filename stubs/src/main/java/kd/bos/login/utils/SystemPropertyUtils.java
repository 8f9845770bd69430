package kd.bos.login.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's tenant properties.
 */
public class SystemPropertyUtils {

    /**
     * Held only in memory, so a key never set gives null.
     */
    private static final Map<String, String> PROPERTIES = new HashMap<>();

    public static String getProptyByTenant(String key, String tenantId) {
        return PROPERTIES.get(tenantId + "/" + key);
    }

    public static void setProptyByTenant(String key, String tenantId, String value) {
        PROPERTIES.put(tenantId + "/" + key, value);
    }
}
