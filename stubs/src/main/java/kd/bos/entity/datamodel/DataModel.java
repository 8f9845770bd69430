package kd.bos.entity.datamodel;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityTable;

/**
 * Stand-in for the host platform's data model of a form: header values and entry rows. A form
 * whose entity has a table gets a data entity typed by the table's columns, with their defaults.
 */
public class DataModel {

    private final DynamicObject dataEntity = new DynamicObject();
    private final Map<String, String> types = new HashMap<>();
    private final Map<String, List<String>> entryFields = new LinkedHashMap<>();
    private final Map<String, List<DynamicObject>> entries = new LinkedHashMap<>();
    private boolean dataChanged;

    public DataModel(String entity) {
        if (EntityTable.tableOf(entity) != null) {
            for (Map.Entry<String, Object[]> column : EntityTable.columns(entity).entrySet()) {
                types.put(column.getKey(), (String) column.getValue()[0]);
                dataEntity.set(column.getKey(), convert(column.getKey(), column.getValue()[1]));
            }
        }
    }

    /**
     * Declares an entry of the form and its fields.
     */
    public void addEntry(String entryKey, String... fields) {
        entryFields.put(entryKey, Arrays.asList(fields));
        entries.put(entryKey, new ArrayList<>());
    }

    private Object convert(String prop, Object value) {
        String type = types.get(prop);
        if (type == null || value == null) {
            return value;
        }
        switch (type) {
            case "BIGINT":
                return "".equals(value) ? null : Long.valueOf(value.toString());
            case "INTEGER":
                return "".equals(value) ? null : Integer.valueOf(value.toString());
            case "TIMESTAMP":
                return new Timestamp(((Date) value).getTime());
            case "BINARY LARGE OBJECT":
                return value;
            default:
                return value.toString();
        }
    }

    public Object getValue(String prop) {
        return dataEntity.get(prop);
    }

    public void setValue(String prop, Object value) {
        dataEntity.set(prop, convert(prop, value));
        dataChanged = true;
    }

    public void setValue(String prop, Object value, int row) {
        for (Map.Entry<String, List<String>> entry : entryFields.entrySet()) {
            if (entry.getValue().contains(prop)) {
                entries.get(entry.getKey()).get(row).set(prop, value);
                dataChanged = true;
            }
        }
    }

    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return entries.get(entryKey).get(row);
    }

    public int getEntryRowCount(String entryKey) {
        return entries.get(entryKey).size();
    }

    public void batchCreateNewEntryRow(String entryKey, int count) {
        for (int i = 0; i < count; i++) {
            entries.get(entryKey).add(new DynamicObject());
        }
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
