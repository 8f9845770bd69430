/*
 * Gives each thread its own mutable map from control type to converter. The map is a plain
 * HashMap, so it is meant for use only by the thread that owns it.
 */
package kd.bos.print.business.metedata.convert;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-thread holder of the converters, one per control type.
 */
public class ConvertThreadFactory {

    private static final ThreadLocal<ConvertThreadFactory> FACTORY = ThreadLocal.withInitial(ConvertThreadFactory::new);

    private final Map<String, AbstractMetatataConvert> convertMap = new HashMap<>();

    public static ConvertThreadFactory get() {
        return FACTORY.get();
    }

    public Map<String, AbstractMetatataConvert> getConvertMap() {
        return convertMap;
    }
}
