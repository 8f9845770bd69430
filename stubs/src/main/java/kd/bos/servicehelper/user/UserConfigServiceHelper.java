package kd.bos.servicehelper.user;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's per-user settings.
 */
public class UserConfigServiceHelper {

    /**
     * Held only in memory; unset settings give null.
     */
    private static final Map<String, String> SETTINGS = new HashMap<>();

    public static String getSetting(Long userId, String key) {
        return SETTINGS.get(userId + "/" + key);
    }

    public static void setSetting(long userId, String key, String value) {
        SETTINGS.put(userId + "/" + key, value);
    }
}
