package kd.bos.metadata.dao;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the host platform's metadata store: entity definitions the host side loads, found
 * by number or id.
 */
public class MetadataDao {

    private static final Map<String, EntityMetadata> ENTITIES = new LinkedHashMap<>();
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Loads an entity definition (JSON) into the store.
     */
    public static EntityMetadata load(String json) {
        try {
            EntityMetadata entity = MAPPER.readValue(json, EntityMetadata.class);
            ENTITIES.put(entity.getNumber(), entity);
            return entity;
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void remove(String number) {
        ENTITIES.remove(number);
    }

    /**
     * The category is ignored here, so only entity definitions loaded into this store are
     * searched.
     */
    public static String getIdByNumber(String number, MetaCategory category) {
        EntityMetadata entity = ENTITIES.get(number);
        return entity == null ? null : entity.getId();
    }

    public static EntityMetadata getEntityByNumber(String number) {
        return ENTITIES.get(number);
    }

    public static EntityMetadata getEntityById(String id) {
        for (EntityMetadata entity : ENTITIES.values()) {
            if (entity.getId().equals(id)) {
                return entity;
            }
        }
        return null;
    }
}
