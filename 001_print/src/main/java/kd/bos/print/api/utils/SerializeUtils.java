/*
 * Passes JSON writing and reading straight to the platform's SerializationUtils, giving the print
 * module a single place for its JSON handling.
 */
package kd.bos.print.api.utils;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * JSON helpers of the print module.
 */
public class SerializeUtils {

    public static String toJsonString(Object value) {
        return SerializationUtils.toJsonString(value);
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        return SerializationUtils.fromJsonString(json, type);
    }
}
