package kd.bos.print.business.designer.datasource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.metadata.dao.EntityMetadata;
import kd.bos.metadata.dao.MetadataDao;

/**
 * Reference and custom data sources of the designer.
 */
public class PrintDataSourceUtil {

    /**
     * The reference data source of an entity, a grid data source of its fields.
     */
    public static List<Map> loadRefDs(String entityId) {
        EntityMetadata entity = MetadataDao.getEntityById(entityId);
        if (entity == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("关联数据源%s不存在。",
                    "PrintDataSourceUtil_0", "bos-print-business"), entityId));
        }
        Map<String, Object> node = new BillDsBuilder(DsType.Ref).build(entity.getNumber());
        node.put("IsDataGridDs", Boolean.TRUE);
        return new ArrayList<>(Collections.singletonList(node));
    }

    /**
     * Custom data sources from the rows of the custom data source dialog: each row has a key, a
     * name and its fields (key and name each).
     */
    @SuppressWarnings("unchecked")
    public static List buildCustomDataSource(List<Map> customRows) {
        List<Object> dataSources = new ArrayList<>();
        for (Map row : customRows) {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> field : (List<Map<String, Object>>) row.get("fields")) {
                Map<String, Object> fieldNode = BaseDsBuilder.createFieldNode((String) field.get("key"), (String) field.get("name"), FieldType.Text);
                fieldNode.put("SortedAble", Boolean.TRUE);
                items.add(fieldNode);
            }
            Map<String, Object> node = BaseDsBuilder.createContainNode((String) row.get("key"), (String) row.get("name"), items);
            node.put("DsType", DsType.Custom.getCode());
            node.put("IsDs", Boolean.TRUE);
            node.put("IsDataGridDs", Boolean.TRUE);
            dataSources.add(node);
        }
        return dataSources;
    }
}
