package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's app metadata cache; the host side registers its apps.
 */
public class AppMetadataCache {

    private static final Map<String, AppInfo> APPS = new HashMap<>();

    public static void register(AppInfo app) {
        APPS.put(app.getNumber(), app);
    }

    public static AppInfo getAppInfo(String appNumber) {
        return APPS.get(appNumber);
    }
}
