package kd.bos.servicehelper.permission;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the host platform's permission service: the function permissions the host side
 * grants, by user, entity and permission item.
 */
public class PermissionServiceHelper {

    private static final Set<String> GRANTS = new HashSet<>();

    public static void grant(long userId, String entityNumber, String permItemId) {
        GRANTS.add(userId + "/" + entityNumber + "/" + permItemId);
    }

    /**
     * 1 when granted, else 0.
     */
    public static int checkFunctionPermission(long userId, long orgId, String entityNumber, String permItemId) {
        return GRANTS.contains(userId + "/" + entityNumber + "/" + permItemId) ? 1 : 0;
    }
}
