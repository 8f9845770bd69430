package kd.bos.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.metadata.DataEntityType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;

/**
 * Stand-in for the host platform's ORM reader: beans read by primary key from their table.
 */
public class BusinessDataReader {

    /**
     * The bean whose primary key is pk, or null.
     */
    public static Object read(Object pk, DataEntityType type, Boolean useCache) {
        Object[] beans = load(new Object[] { pk }, type);
        return beans.length == 0 ? null : beans[0];
    }

    /**
     * Every row whose primary-key column is among pks, as beans.
     */
    public static Object[] load(Object[] pks, DataEntityType type) {
        if (pks.length == 0) {
            return new Object[0];
        }
        SqlParameter[] params = new SqlParameter[pks.length];
        for (int i = 0; i < pks.length; i++) {
            params[i] = new SqlParameter(type.getPrimaryKey(), java.sql.Types.VARCHAR, String.valueOf(pks[i]));
        }
        String sql = "select * from " + type.getTableName() + " where " + type.getPrimaryKey() + " in ("
                + String.join(",", Collections.nCopies(pks.length, "?")) + ")";
        return DB.query(DBRoute.basedata, sql, params, rs -> {
            List<Object> beans = new ArrayList<>();
            while (rs.next()) {
                beans.add(type.newInstance(rs));
            }
            return beans.toArray();
        });
    }
}
