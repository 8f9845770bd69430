package kd.bos.servicehelper;

import kd.bos.orm.EntityTable;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's query helpers.
 */
public class QueryServiceHelper {

    public static boolean exists(String entity, Object pk) {
        return exists(entity, new QFilter[] { new QFilter("id", "=", pk) });
    }

    public static boolean exists(String entity, QFilter[] filters) {
        // Runs the whole query and checks for any row.
        return !EntityTable.query(entity, filters).isEmpty();
    }
}
