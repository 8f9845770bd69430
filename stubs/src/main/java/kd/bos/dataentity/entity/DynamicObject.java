package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's data entity: property values by name, "id" the primary key.
 */
public class DynamicObject {

    private final Map<String, Object> values;

    public DynamicObject(Map<String, Object> values) {
        this.values = values;
    }

    public DynamicObject() {
        this(new LinkedHashMap<>());
    }

    public Object get(String prop) {
        return values.get(prop);
    }

    public String getString(String prop) {
        Object value = values.get(prop);
        return value == null ? null : value.toString();
    }

    public void set(String prop, Object value) {
        values.put(prop, value);
    }

    /**
     * Always reads property id, unlike the platform, which reads its type's primary-key property.
     */
    public Object getPkValue() {
        return values.get("id");
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
