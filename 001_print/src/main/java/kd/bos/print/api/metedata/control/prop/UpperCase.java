/*
 * Normalizes a text's upper-case setting to the type strings. A legacy boolean becomes "upper" or
 * "none", and any other value, strings included, passes through unchanged. toLocalObject applies
 * the same rule to each language's value.
 */
package kd.bos.print.api.metedata.control.prop;

import kd.bos.print.api.metedata.LocaleValue;

/**
 * Upper-case types of a text: "none" or "upper". Older templates carry a boolean instead.
 */
public class UpperCase {

    private static final String NONE = "none";

    private static final String UPPER = "upper";

    public static String convert(boolean uppercase) {
        return uppercase ? UPPER : NONE;
    }

    public static boolean judgeUpperCase(String uppercaseType) {
        return UPPER.equals(uppercaseType);
    }

    public static Object toObject(Object value) {
        return value instanceof Boolean ? convert((Boolean) value) : value;
    }

    public static LocaleValue toLocalObject(Object value) {
        return Border.toLocalObject(value, UpperCase::toObject);
    }
}
