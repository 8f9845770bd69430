/*
 * Builds the designer's bill data source from MetadataDao. The inherited build calls init first,
 * which loads the entity and sets key, name and dsType, and then buildItems. buildItems lists the
 * header fields and then one grid node per entry. buildFields expands each base-data field one
 * level into its base entity's fields.
 */
package kd.bos.print.business.designer.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.lang.Lang;
import kd.bos.metadata.dao.EntityMetadata;
import kd.bos.metadata.dao.MetadataDao;

/**
 * Data source of a bill, from its entity metadata: the header fields, each entry as a grid data
 * source, and base-data fields with their number and name and the other fields of their base
 * entity. Images are not sortable.
 */
public class BillDsBuilder extends BaseDsBuilder {

    private final DsType type;
    private EntityMetadata entity;
    private String lang;

    /**
     * The given type becomes dsType in init, so the same builder can serve several data source
     * kinds.
     */
    public BillDsBuilder(DsType type) {
        this.type = type;
    }

    @Override
    public void init() {
        entity = MetadataDao.getEntityByNumber(entityNum);
        // The language is read once, so every name in the tree uses the same language.
        lang = Lang.get().toString();
        key = entityNum;
        name = entity.getName(lang);
        dsType = type;
    }

    @Override
    public List buildItems() {
        List<Object> items = buildFields(entity.getFields());
        for (EntityMetadata entry : entity.getEntries()) {
            // Entry fields also go through buildFields, so base-data fields in entries are
            // expanded too.
            Map<String, Object> entryNode = createContainNode(entry.getNumber(), entry.getName(lang), buildFields(entry.getFields()));
            entryNode.put("IsDataGridDs", Boolean.TRUE);
            items.add(entryNode);
        }
        return items;
    }

    private List<Object> buildFields(List<EntityMetadata.Field> fields) {
        List<Object> nodes = new ArrayList<>();
        for (EntityMetadata.Field field : fields) {
            String fieldName = field.getName(lang);
            // A base-data field becomes a container: number and name nodes first, then the other
            // fields of its base entity.
            if ("BaseData".equals(field.getType())) {
                List<Object> props = new ArrayList<>();
                props.add(createPropNode("number", ResManager.loadKDString("编码", "BillDsBuilder_0", "bos-print-business"), "NumberProp"));
                props.add(createPropNode("name", ResManager.loadKDString("名称", "BillDsBuilder_1", "bos-print-business"), "NameProp"));
                EntityMetadata baseEntity = MetadataDao.getEntityByNumber(field.getBaseEntity());
                if (baseEntity != null) {
                    // Dropping nested base data stops the recursion at one level, and dropping
                    // number and name avoids duplicating the nodes added above. For example, base
                    // fields number, name and remark add only remark.
                    props.addAll(buildFields(baseEntity.getFields().stream().filter(baseField -> !"BaseData".equals(baseField.getType())
                            && !"number".equals(baseField.getKey()) && !"name".equals(baseField.getKey())).collect(Collectors.toList())));
                }
                nodes.add(createContainNode(field.getKey(), fieldName, props));
            } else {
                // Any field type other than Image is shown as text.
                FieldType fieldType = "Image".equals(field.getType()) ? FieldType.Image : FieldType.Text;
                Map<String, Object> node = createFieldNode(field.getKey(), fieldName, fieldType);
                // Only images are marked not sortable.
                node.put("SortedAble", fieldType != FieldType.Image);
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * flag marks the node as the number or the name property; both are always sortable.
     */
    private static Map<String, Object> createPropNode(String key, String name, String flag) {
        Map<String, Object> node = createFieldNode(key, name, FieldType.Text);
        node.put(flag, Boolean.TRUE);
        node.put("SortedAble", Boolean.TRUE);
        return node;
    }
}
