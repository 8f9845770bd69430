package kd.bos.print.business.designer.datasource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a designer data source node for an entity: init names it, buildItems gives its fields.
 * Nodes are maps with the keys the designer reads (Key, Name, ViewName, FieldType, DsType, IsDs,
 * IsDataGridDs, Items, ...).
 */
public abstract class BaseDsBuilder {

    protected String key;
    protected String name;
    protected DsType dsType;
    protected String entityNum;

    public abstract void init();

    public abstract List buildItems();

    @SuppressWarnings("unchecked")
    public Map<String, Object> build(String entityNum) {
        this.entityNum = entityNum;
        init();
        Map<String, Object> node = createContainNode(key, name, buildItems());
        node.put("DsType", dsType.getCode());
        node.put("IsDs", Boolean.TRUE);
        return node;
    }

    public static Map<String, Object> createFieldNode(String key, String name, FieldType type) {
        return createFieldNode(key, name, name, type);
    }

    public static Map<String, Object> createFieldNode(String key, String name, String fullName, FieldType type) {
        Map<String, Object> node = new HashMap<>();
        node.put("Key", key);
        node.put("Name", name);
        node.put("ViewName", fullName);
        node.put("FieldType", type.getCode());
        return node;
    }

    public static Map<String, Object> createContainNode(String key, String name, List<Object> items) {
        Map<String, Object> node = new HashMap<>();
        node.put("Key", key);
        node.put("Name", name);
        node.put("Items", items);
        return node;
    }
}
