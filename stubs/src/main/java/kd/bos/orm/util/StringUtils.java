package kd.bos.orm.util;

/**
 * Stand-in for the host platform's ORM string helper.
 */
public class StringUtils {

    public static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }
}
