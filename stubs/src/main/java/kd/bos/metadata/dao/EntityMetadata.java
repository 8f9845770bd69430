package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform's entity metadata, read from an entity definition (JSON): id,
 * number, app, name per language, header fields and entries. An entry is an EntityMetadata whose
 * number is the entry key.
 */
public class EntityMetadata {

    private String id;
    private String number;
    private String appId;
    private Map<String, String> name;
    private List<Field> fields = new ArrayList<>();
    private List<EntityMetadata> entries = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getAppId() {
        return appId;
    }

    public String getName(String lang) {
        return textOf(name, lang);
    }

    public List<Field> getFields() {
        return fields;
    }

    public List<EntityMetadata> getEntries() {
        return entries;
    }

    static String textOf(Map<String, String> texts, String lang) {
        if (texts == null || texts.isEmpty()) {
            return null;
        }
        String text = texts.get(lang);
        return text != null ? text : texts.values().iterator().next();
    }

    /**
     * A field: its key, name per language, type (Text, Decimal, Date, BaseData, Image, ...) and,
     * for base data, the number of its base entity.
     */
    public static class Field {

        private String key;
        private Map<String, String> name;
        private String type = "Text";
        private String baseEntity;

        public String getKey() {
            return key;
        }

        public String getName(String lang) {
            return textOf(name, lang);
        }

        public String getType() {
            return type;
        }

        public String getBaseEntity() {
            return baseEntity;
        }
    }
}
