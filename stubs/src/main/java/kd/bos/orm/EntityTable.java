package kd.bos.orm;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's ORM over entity tables. The entity to table map comes from
 * every classpath resource "db/entity-tables.properties"; a property's column is "F" + its name.
 */
public class EntityTable {

    private static final Properties TABLES = new Properties();

    static {
        try {
            // Each matching resource is loaded into the same map, so a later file overrides an
            // earlier one's entry for the same entity.
            Enumeration<URL> maps = EntityTable.class.getClassLoader().getResources("db/entity-tables.properties");
            while (maps.hasMoreElements()) {
                try (InputStream in = maps.nextElement().openStream()) {
                    TABLES.load(in);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String tableOf(String entity) {
        return TABLES.getProperty(entity);
    }

    public static String column(String property) {
        return "F" + property.toUpperCase(Locale.ROOT);
    }

    public static SqlParameter param(Object value) {
        // Numbers are bound as BIGINT, Date as TIMESTAMP, byte arrays as VARBINARY and anything
        // else as VARCHAR, e.g. 5 gives BIGINT and "a" gives VARCHAR.
        int type = value instanceof Number ? Types.BIGINT : value instanceof Date ? Types.TIMESTAMP
                : value instanceof byte[] ? Types.VARBINARY : Types.VARCHAR;
        return new SqlParameter("", type, value);
    }

    private static SqlParameter[] params(List<Object> values) {
        SqlParameter[] params = new SqlParameter[values.size()];
        for (int i = 0; i < params.length; i++) {
            params[i] = param(values.get(i));
        }
        return params;
    }

    private static String where(QFilter[] filters, List<Object> values) {
        StringBuilder sql = new StringBuilder(" where 1=1");
        for (int i = 0; filters != null && i < filters.length; i++) {
            sql.append(" and ").append(filters[i].toSql(values));
        }
        return sql.toString();
    }

    /**
     * The rows matching every filter, as data entities whose properties are the columns less "F".
     */
    public static List<DynamicObject> query(String entity, QFilter... filters) {
        List<Object> values = new ArrayList<>();
        String sql = "select * from " + tableOf(entity) + where(filters, values);
        return DB.query(DBRoute.basedata, sql, params(values), rs -> {
            List<DynamicObject> rows = new ArrayList<>();
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                DynamicObject row = new DynamicObject();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    int type = meta.getColumnType(i);
                    Object value = type == Types.CLOB ? rs.getString(i) : type == Types.BLOB ? rs.getBytes(i) : rs.getObject(i);
                    // The first character is dropped and the rest lowercased, e.g. column FNUMBER
                    // becomes property number.
                    row.set(meta.getColumnName(i).substring(1).toLowerCase(Locale.ROOT), value);
                }
                rows.add(row);
            }
            return rows;
        });
    }

    public static int delete(String entity, QFilter... filters) {
        List<Object> values = new ArrayList<>();
        return DB.execute(DBRoute.basedata, "delete from " + tableOf(entity) + where(filters, values), params(values));
    }

    /**
     * Inserts or updates the row of this data entity (keyed by its id).
     */
    public static void save(String entity, DynamicObject data) {
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : data.getValues().entrySet()) {
            columns.add(column(entry.getKey()));
            values.add(entry.getValue());
        }
        String marks = String.join(",", java.util.Collections.nCopies(columns.size(), "?"));
        DB.execute(DBRoute.basedata, "merge into " + tableOf(entity) + " (" + String.join(",", columns)
                + ") key (FID) values (" + marks + ")", params(values));
    }

    /**
     * Each column of the entity's table: property name, SQL data type and default value.
     */
    public static Map<String, Object[]> columns(String entity) {
        String sql = "select COLUMN_NAME, DATA_TYPE, COLUMN_DEFAULT from INFORMATION_SCHEMA.COLUMNS"
                + " where TABLE_NAME = ? order by ORDINAL_POSITION";
        Map<String, Object[]> columns = DB.query(DBRoute.basedata, sql,
                new SqlParameter[] { param(tableOf(entity).toUpperCase(Locale.ROOT)) }, rs -> {
                    Map<String, Object[]> result = new LinkedHashMap<>();
                    while (rs.next()) {
                        result.put(rs.getString(1).substring(1).toLowerCase(Locale.ROOT),
                                new Object[] { rs.getString(2), rs.getString(3) });
                    }
                    return result;
                });
        for (Object[] column : columns.values()) {
            if (column[1] != null) {
                // The default is an SQL expression, so it is run as "select <default>" to get its
                // value; a column with no default keeps null.
                column[1] = DB.query(DBRoute.basedata, "select " + column[1], null, rs -> rs.next() ? rs.getObject(1) : null);
            }
        }
        return columns;
    }
}
